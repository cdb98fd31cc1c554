/*
 * Shows a blocking error dialog that points to errlog.txt, then terminates the JVM.
 */
package galsatra.GUI;

import javax.swing.JOptionPane;

public final class FatalErrorDialog {
    private FatalErrorDialog() {}

    public static void showErrorAndExit() {
        JOptionPane.showMessageDialog(null, Messages.getFormattedString("DieDialog_0", "errlog.txt"),  // message //$NON-NLS-1$ //$NON-NLS-2$
                Messages.getString("DieDialog_1"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
        // Reached once the user closes the modal dialog.
        System.exit(-1);
    }
}
