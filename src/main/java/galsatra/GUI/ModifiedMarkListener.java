package galsatra.GUI;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/** Marks the selected editor as modified whenever a property change is reported.
 */
final class ModifiedMarkListener implements PropertyChangeListener {
    private MainFrame frame;

    /** Constructs a property listener for the specified frame.
     * @param frame The frame whose selected editor is marked as modified.
     */
    public ModifiedMarkListener(MainFrame frame) {
        this.frame = frame;
    }

    /** Calls setModified() on the selected editor pane.
     */
    public final void propertyChange(PropertyChangeEvent evt) {
        // Every event marks the document modified, whatever the property name or its old and new
        // values.
        frame.getSelectedEditor().setModified(true);
    }
}
