package galsatra.core;

/**
 * Receives label, progress, percentage display, visibility and hint settings.
 */
public interface SettingsTarget {
    public abstract void setLabel(String text);

    public abstract void setProgress(int percent);

    public abstract void setPercentShown(boolean shown);

    public abstract void setVisible(boolean visible);

    public abstract void setHint(String text);
}
