package galsatra.GUI;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import galsatra.core.AppLogger;

/**
 * File chooser used to import images inside the current roadbook.
 */
final class ImageImportDialog
    extends JFileChooser {

  /** Used to view/set import image options */
  private ImportImageAccessoryPanel accessory;

  /** Determines what kind of files can be selected */
  private FileFilter fileFilter = new FileFilter() {

    /** List of all kind of file extensions this dialog accepts */
    private String[] supportedExtensions = new String[] {"gif", "jpg", "jpeg", "png"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$


    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.filechooser.FileFilter#accept(java.io .File)
     */
    public final boolean accept(final File f) {
      // Directories are accepted so the user can still navigate through them.
      if (f.isDirectory()) return true;

      String extension = getFileExtension(f);
      boolean found = false;
      if (extension != null) {
        // Extensions are compared after lower-casing, so "PNG" also matches.
        for (String element : this.supportedExtensions) {
          if (extension.equals(element)) {
            found = true;
            break;
          }
        }
      }

      return found;
    }


    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.filechooser.FileFilter#getDescription( )
     */
    public final String getDescription() {
      // With the current list this builds "*.gif, *.jpg, *.jpeg, *.png". The separator is left off
      // after the last entry.
      String descr = ""; //$NON-NLS-1$
      for (int i = 0; i < this.supportedExtensions.length; i++) {
        descr += "*." + this.supportedExtensions[i]; //$NON-NLS-1$
        if (i < this.supportedExtensions.length - 1) {
          descr += ", "; //$NON-NLS-1$
        }
      }
      return Messages.getFormattedString("ImportImageDialog_9", descr); //$NON-NLS-1$
    }


    /**
     * Extract the extension from a <code>java.io.File</code> object.
     */
    private static String getFileExtension(final File f) {
      String ext = null;
      String s = f.getName();
      int i = s.lastIndexOf('.');

      // A dot at position 0 or as the last character gives no extension, so names like ".png" or
      // "photo." are rejected.
      if ((i > 0) && (i < s.length() - 1)) {
        ext = s.substring(i + 1).toLowerCase();
      }
      return ext;
    }
  };


  /**
   * Creates the dialog to select images to import inside the current roadbook. Supported
   * extensions are <i>gif, jpg, jpeg, png</i>.
   */
  public ImageImportDialog() {
    try {
      this.initialize();
    } catch (Exception e) {
      AppLogger.logError("Error initializing ImportImageDialog", e); //$NON-NLS-1$
    }
  }


  /**
   * Initializes content pane.
   */
  private void initialize() throws Exception {
    this.accessory = new ImportImageAccessoryPanel(this);
    this.setAccessory(this.accessory);
    this.setApproveButtonText(Messages.getString("ImportImageDialog_2")); //$NON-NLS-1$
    // The first character of the translated string is used as the mnemonic.
    this.setApproveButtonMnemonic(Messages.getString("ImportImageDialog_single_char_2").charAt(0)); //$NON-NLS-1$
    this.setApproveButtonToolTipText(Messages.getString("ImportImageDialog_3")); //$NON-NLS-1$
    this.setDialogTitle(Messages.getString("ImportImageDialog_4")); //$NON-NLS-1$
    // Turning off "All files" leaves the image filter as the only choice.
    this.setAcceptAllFileFilterUsed(false);
    this.setFileFilter(this.fileFilter);
  }


  /**
   * Resets the selected file and the accessory checkbox, then shows the open dialog and returns the
   * user choice.
   *
   * @param parent the parent component of the dialog
   * @param showCheckbox if <code>true</code> the checkbox panel is shown.
   * @return the value returned by this dialog box.
   * @see JFileChooser#APPROVE_OPTION
   * @see JFileChooser#ERROR_OPTION
   * @see JFileChooser#CANCEL_OPTION
   */
  public final int showImportDialog(final Component parent, final boolean showCheckbox) {
    // The selection and checkbox are reset because the same chooser is reused for every import,
    // and values from the last use would otherwise carry over.
    this.setSelectedFile(new File("")); //$NON-NLS-1$
    this.accessory.setCheckboxPanelVisible(showCheckbox);
    this.accessory.setCheckboxSelected(false);
    return this.showOpenDialog(parent);
  }


  /**
   * Returns whether the accessory checkbox is selected.
   *
   * @return <code>true</code> if the checkbox is selected, otherwise <code>false</code>
   * @see #showImportDialog(Component, boolean)
   */
  public final boolean isSaveAsClip() {
    return this.accessory.isCheckboxSelected();
  }


  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.JFileChooser#approveSelection()
   */

  public final void approveSelection() {
    // A file for which the accessory has no preview icon cannot be approved. The dialog stays open
    // after the warning.
    if (this.accessory.getPreviewIcon() == null) {
      JOptionPane.showMessageDialog(this, Messages.getString("ImportImageDialog_6"), Messages.getString("ImportImageDialog_5"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
      return;
    } else {
      // Ask the user to confirm the import
      int res = JOptionPane.showConfirmDialog(this, Messages.getString("ImportImageDialog_8"), Messages.getString("ImportImageDialog_7"), JOptionPane.YES_NO_OPTION, //$NON-NLS-1$ //$NON-NLS-2$
                                              JOptionPane.QUESTION_MESSAGE);

      // OK_OPTION and YES_OPTION have the same value, so this matches "Yes".
      if (res == JOptionPane.OK_OPTION) {
        super.approveSelection();
      }
    }
  }
}
