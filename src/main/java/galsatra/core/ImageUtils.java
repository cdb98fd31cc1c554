/*
 * Static helpers that convert between Swing icons, AWT images and raw pixel arrays, shrink icons,
 * and check the system clipboard for text. getPixels and createImage form a round trip: an array
 * from getPixels, stored row by row with the width as scan size, rebuilds the image when passed
 * back with the same width and height. Errors the helpers catch become a null or false result.
 */
package galsatra.core;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

import javax.swing.ImageIcon;

public abstract class ImageUtils {
    public static final int[] getPixels(ImageIcon img) {
        // img is declared as ImageIcon, so this test fails only for null.
        if(!(img instanceof ImageIcon))
            return null;
        Image image = img.getImage();
        int width = image.getWidth(null);
        int height = image.getHeight(null);
        // One int per pixel in the default RGB model, row after row. In a 4x3 image the array has
        // 12 entries, and pixel (1, 2) is at index 2 * 4 + 1 = 9.
        int pixels[] = new int[width * height];
        PixelGrabber pg = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);

        try {
            // grabPixels blocks until delivery ends; false means the grab was aborted or failed.
            if(!pg.grabPixels()) return null;
        }
        catch(InterruptedException e) {
            return null;
        }
        return pixels;
    }

    public static final Image createImage(int pixels[], int width, int height) {
        if(pixels == null || pixels.length == 0 || width <= 0 || height <= 0)
            return null;
        try {
            // Offset 0 and scan size equal to width read the array the same way getPixels fills
            // it.
            MemoryImageSource source = new MemoryImageSource(width, height, pixels, 0, width);
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            return toolkit.createImage(source);
        }catch(Exception e) {
            return null;
        }
    }

    /**
     * Only shrinks, keeping the aspect ratio. An icon already within both limits is returned
     * unchanged. The side furthest past its limit sets the factor: 200x100 into 50x50 gives
     * d = 0.25 and a 50x25 result, 40x30 into 50x20 gives d = 2/3 and a 27x20 result.
     */
    public static final ImageIcon scaleIcon(ImageIcon ico, double width, double height) {
        if(ico == null)
            return ico;
        int w = ico.getIconWidth();
        int h = ico.getIconHeight();
        if(w <= width && h <= height)
            return ico;
        int h1 = 0;
        int w1 = 0;
        double d = Math.min(width / w, height / h);
        h1 = (int) Math.round(h * d);
        w1 = (int) Math.round(w * d);
        // The scaled image is wrapped in a new icon, so the icon passed in is left unchanged.
        ico = new ImageIcon(ico.getImage().getScaledInstance(w1, h1, Image.SCALE_SMOOTH));
        return ico;
    }

    public static final boolean hasClipboardString() {
        Object data = null;
        try {
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Clipboard clipboard = toolkit.getSystemClipboard();
            Transferable content = clipboard.getContents(null);
            DataFlavor flavor = DataFlavor.stringFlavor;
            // Any exception, including a null content or an unavailable clipboard, leaves data
            // null, so the result is false.
            if(content.isDataFlavorSupported(flavor))
                data = toolkit.getSystemClipboard().getContents(null).getTransferData(flavor);
        } catch(Exception e) {
            ;
        }
        // stringFlavor yields a String, so this is true exactly when text was read.
        return data instanceof String;
    }
}
