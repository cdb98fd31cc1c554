package galsatra.GUI;

import java.beans.PropertyVetoException;
import java.util.ArrayList;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/** Special desktop pane class specifically designed to hold RBInternalFrame objects.
 */
public final class FrameDesktopPane extends JDesktopPane {
    /**
     * Pixel step between successive frames, used both for new-frame placement and for cascading.
     */
    private int cascadeOffsetX = 20;
    private int cascadeOffsetY = 20;
    private MainFrame mainFrame;
    private int frameCounter = 0;

    /** Creates a new FrameDesktopPane
     * @param owner The application main frame.
     */
    public FrameDesktopPane(MainFrame owner) {
        super();
        mainFrame = owner;
    }

    /** Instantiates a new RBInternalFrame and adds it to the desktop at a position 
     * consistent with other frames.
     * @return A new internal frame.
     */
    public final RBInternalFrame addNewFrame() {
        RBInternalFrame newFrame = new RBInternalFrame(mainFrame);
        add(newFrame);
    
        // Place the frame at an appropriate x,y location.
        int frameCount = getAllFrames().length;
        // The count includes the new frame, so frame n lands n times 20 pixels from the top left.
        // For example, with 3 frames in an 800 by 600 pane, offsetX is 740 and the frame goes to
        // 60,60. The pane must already have a size, because a zero width or height makes the
        // modulo throw ArithmeticException.
        int offsetX = getWidth() - frameCount * cascadeOffsetX;
        int offsetY = getHeight() - frameCount * cascadeOffsetY;
        int bottomY = offsetY % getHeight();
        int rightX = offsetX % getWidth();
        newFrame.setLocation(getWidth() - Math.abs(rightX), getHeight() - Math.abs(bottomY));
        try {
            // A veto is ignored; the frame is added but stays unselected.
            newFrame.setSelected(true);
        } catch (java.beans.PropertyVetoException err) {
        }
        return newFrame;
    }

    /** Compiles an array list of the currently displaying frames.
     * @return An array list containing an internal frame object for each displaying frame.
     */
    public final ArrayList getFrames() {
        ArrayList frames = new ArrayList();
        for (int i = 0; i < getAllFrames().length; i++){
            // Every frame on the pane must be an RBInternalFrame, or the cast throws
            // ClassCastException.
            RBInternalFrame thisFrame = (RBInternalFrame)getAllFrames()[i];
            frames.add(thisFrame);
        }
        return frames;
    }

    /** Asks each frame to confirm closing and disposes the frames that return 0.
     * @return The sum of the values returned by the frames' close confirmations.
     */
    public final int closeEmptyFrames() {
        int emptyFrameCount = 0;
        int confirmClick;
        // The list is a snapshot, so disposing frames inside the loop does not shift the indices.
        ArrayList frames = getFrames();
        for (int index = 0; index < frames.size(); index++) {
            confirmClick = ((RBInternalFrame)frames.get(index)).confirmClose();
            if (confirmClick == 0) {
                ((RBInternalFrame)frames.get(index)).dispose();
            }
            emptyFrameCount += confirmClick;
        }
        return emptyFrameCount;
    }

    /** Selects the specified frame.
     * @param frame The frame to select.
     */
    public static void selectFrame(RBInternalFrame frame) {
        try {
            frame.setSelected(true);
        } catch (PropertyVetoException err) {
        }
    }

    /** Arranges the frames in a tiled pattern. Does not affect iconified frames.
     */
    public final void tileFrames() {
        if (getAllFrames().length == 0) return;

        JInternalFrame[] allFrames = getAllFrames();

        // Get a count of only visible frames
        int frameCount = 0;
        for (int i=0; i < allFrames.length; i++) {
          if (!allFrames[i].isIcon()) {
            frameCount++;
          }
        }

        // Exit if there are no frames to raise.
        if (frameCount == 0) return;

        // rows is at least 1 because frameCount is positive. With 5 visible frames, rows is 2,
        // cols 2 and extra 1. The first column takes two frames at half height, then rows grows to
        // 3 and the second column takes three frames at a third of the height.
        int rows = (int)Math.sqrt(frameCount);
        int cols = frameCount / rows;
        int extra = frameCount % rows;
        int width = getWidth() / cols;
        int height = getHeight() / rows;
        int r = 0;
        int c = 0;

        for (int i = allFrames.length - 1; i  >= 0; i--) {
          if (!allFrames[i].isIcon()) {
            try {
              allFrames[i].setMaximum(false); // Restore maximized frames to normal size.
              allFrames[i].reshape(c * width, r * height, width, height);
              r++;
              if (r == rows) {
                r = 0;
                c++;
                if (c == cols - extra) {
                  // Start adding an extra row for the leftovers.
                  rows++;
                  height = getHeight() / rows;
                }
              }
            } catch (java.beans.PropertyVetoException pve) {}
          }
        }
    }

    /** Arranges the frames in a cascaded pattern. Does not affect iconified frames.
     */
    public final void cascadeFrames() {
        if (getAllFrames().length == 0) return;

        JInternalFrame[] allFrames = getAllFrames();

        int x = 0;
        int y = 0;

        for (int i = allFrames.length - 1; i >= 0; i--) {
            if (!allFrames[i].isIcon()) {
                try {
                    allFrames[i].setMaximum(false); // Restore maximized frames to normal size.
                    // Each frame keeps its preferred size. x and y wrap to 0 separately once the
                    // next offset plus this frame's size passes that edge of the pane.
                    int widthOfFrame = (allFrames[i].getPreferredSize().width);
                    int heightOfFrame = (allFrames[i].getPreferredSize().height);
                    allFrames[i].reshape(x, y, widthOfFrame, heightOfFrame);
                    x += cascadeOffsetX;
                    y += cascadeOffsetY;
                    if ((x + widthOfFrame) > getWidth()) {
                        x = 0;
                    }
                    if ((y + heightOfFrame) > getHeight()) {
                        y = 0;
                    }
                } catch (java.beans.PropertyVetoException pve) {}
            }
        }
    }

    /** Iconifies all frames. */
    public final void iconifyAllFrames() {
        int allFramesCount = getAllFrames().length;
        JInternalFrame[] allFrames = getAllFrames();

        for (int i = (allFramesCount - 1); i >= 0; i--) {
            try {
                // A vetoing frame is left as it is, and the remaining frames are still processed.
                allFrames[i].setIcon(true);
            } catch (PropertyVetoException err) {
            }
        }
    }

    /** Maximizes all frames. */
    public final void maximizeAllFrames() {
        int allFramesCount = getAllFrames().length;
        JInternalFrame[] allFrames = getAllFrames();

        for (int i = (allFramesCount - 1); i >= 0; i--) {
            try {
                allFrames[i].setMaximum(true);
            } catch (PropertyVetoException err) {
            }
        }
    }

    /**
     * Numbers start at 1 and are never reused, even after frames close.
     */
    protected final int nextFrameNumber() {
        frameCounter++;
        return frameCounter;
    }

}
