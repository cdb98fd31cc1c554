package galsatra.GUI;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The file chooser shared by the open, save, insert, export and import actions. Its filter type
 * chooses the kind of file it shows; a save adds the filter's extension to a name that has none.
 */
public class OpenSaveDialog extends JFileChooser
	{
	/** The extension of each filter type; null where the type has no filter. */
	private static final String[] EXTENSIONS = { "rbf", "txt", null, "kwf", "txt", "txt", "xml" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

	/** The extension of the current filter type. */
	private String extension = EXTENSIONS[0];


	/**
	 * Default constructor. Returns a new OpenSaveDialog showing roadbook files.
	 */
	public OpenSaveDialog()
		{
		super();
		this.setFilterType(0);
		}


	/**
	 * Chooses the file filter: 0 roadbook, 1 text export, 3 and 4 coordinates, 5 GBE text
	 * roadbook, 6 XML.
	 * @param type The filter type.
	 */
	public final void setFilterType(int type)
		{
		this.resetChoosableFileFilters();
		this.extension = EXTENSIONS[type];
		FileNameExtensionFilter filter = new FileNameExtensionFilter(
				Messages.getString("OpenSaveDialog_" + type), this.extension); //$NON-NLS-1$
		this.addChoosableFileFilter(filter);
		this.setFileFilter(filter);
		}


	/**
	 * Shows a save dialog proposing the given file name.
	 * @param parent The parent component of the dialog.
	 * @param name The proposed file name.
	 * @return APPROVE_OPTION or CANCEL_OPTION.
	 */
	public final int showSaveDialogFor(Component parent, String name)
		{
		this.setSelectedFile(new File(this.getCurrentDirectory(), name));
		return this.showSaveDialog(parent) == APPROVE_OPTION ? APPROVE_OPTION : CANCEL_OPTION;
		}


	/**
	 * Adds the filter's extension to a saved file whose name has none.
	 * @see javax.swing.JFileChooser#approveSelection()
	 */
	@Override
	public void approveSelection()
		{
		File file = this.getSelectedFile();
		if (this.getDialogType() == SAVE_DIALOG && file != null && !file.getName().contains(".")) //$NON-NLS-1$
			this.setSelectedFile(new File(file.getPath() + "." + this.extension)); //$NON-NLS-1$
		super.approveSelection();
		}
	}
