package galsatra.GUI;

import javax.swing.JWindow;

/** A window owned by the application main frame.
 */
class RootWindow extends JWindow {

    /** Creates a new RootWindow.
     * @param owner The application main frame.
     */
    public RootWindow(MainFrame owner) {
        // An owned window is disposed along with its owner, the main frame.
        super(owner);
    }

}
