package galsatra.GUI;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.util.List;

/** Listens for a file-based drop onto a target.
 */
final class FileDropListener implements DropTargetListener {
    DropTarget dropTarget;

    /** Constructs DropTarget, and adds this object as a DropTargetListener.
     * @param component The Component to make drop-enabled.
     */
    public FileDropListener(Component component) {
        // Constructing the DropTarget attaches it to the component, with copy as the only accepted
        // action.
        dropTarget = new DropTarget(component, DnDConstants.ACTION_COPY, this);
    }

    /** Called when a drag initiates, but before the drag enters the drop component.
     */
    public final void dragEnter(DropTargetDragEvent event) {
    }

    /** Called when a drag moves over the drop component.
     */
    public final void dragOver(DropTargetDragEvent event) {
    }

    /** Called when the drop action is modified.
     */
    public final void dropActionChanged(DropTargetDragEvent event) {
    }

    /** Called when the drag exits the drop component.
     */
    public final void dragExit(DropTargetEvent event) {
    }

    /** Called when the drop occurs. This implementation also checks the validity of
     * the dropped file. If it is a correct type for the frame, the method will instruct
     * the frame to open the file. Otherwise, the file will be refused.
     */
    public final void drop(DropTargetDropEvent event) {
        File file = null;
        boolean accepted = false;
    
        // Accept the drop
        event.acceptDrop(DnDConstants.ACTION_COPY);
    
        Transferable transferable = event.getTransferable();
        DataFlavor flavors[] = event.getCurrentDataFlavors();
    
        // Only a drop offering a file list, beside any other flavors, is examined. Anything else
        // is reported as failed.
        if (event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            try {
                List list = (List)transferable.getTransferData(DataFlavor.javaFileListFlavor);
    
                // Take the first dropped file and make sure it is of the correct type
                file = (File)list.get(0);
                if (isRbfFile(file)) accepted = true;
                else accepted = false;
            } catch (IOException err) {
                // give up on the drag and drop operation
                event.dropComplete(false);
                return;
            } catch (UnsupportedFlavorException err) {
                // give up on the drag and drop operation
                event.dropComplete(false);
                return;
            }
        }
    
        if (accepted) {
            // Completion is reported before opening, so the drag source is released while the
            // document loads.
            event.dropComplete(true);
    
            // A target other than MainFrame gets a successful drop that opens nothing.
            if (dropTarget.getComponent() instanceof MainFrame) {
                MainFrame frame = (MainFrame)dropTarget.getComponent();
    
                // Open the dropped file
                frame.openDocument(file);
            }
        } else {
            // give up on the drag and drop operation
            event.dropComplete(false);
        }
    }

    /** Determines whether the specified file is an .rbf file.
     * @param file The file to test.
     * @return true if the file name ends with ".rbf"; otherwise false.
     */
    private static boolean isRbfFile(File file) {
        String name = file.getName();
        // The test is case sensitive: "notes.rbf" is accepted and "notes.RBF" is refused.
        if (name.endsWith(".rbf")) { //$NON-NLS-1$
            return true;
        } else {
            return false;
        }
    }

}
