package galsatra.core;

/**
 * Provides the names of the coordinate systems the program supports.
 */
public final class CoordinateSystems {
    private static String []coordinateSystems = new String[]{"WGS-84","SWEREF-99","RT-90 Lat, Long","RT-90 X, Y"};

    /**
     * Static getter.
     *
     * @return An array of the coordinate systems we support.
     */
    public static String[] getCoordinateSystems() {
        // The same array is returned on every call, so changes by one caller are seen by all.
        return coordinateSystems;
    }
}
