/*
 * Shows an import button and one thumbnail per clip image stored as a file in the working
 * directory's clips folder. At startup, loadClips lists that folder and adds a thumbnail for each
 * readable image. The import button, active only when a cell is selected, applies the chosen image
 * to the main window and, if asked, writes it as a new JPEG clip. Right-clicking a thumbnail
 * deletes its file after confirmation. Each thumbnail's icon description holds its file name,
 * which ties the button to its file.
 */
package galsatra.GUI;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import galsatra.core.AppLogger;
import galsatra.core.RBFileManager;

/**
 * An accessory bar that contains a button to import images and the saved
 * clip thumbnails.
 */

final class ImagePanel extends SizedFlowPanel {
	
	private ImageImportDialog importDialog = new ImageImportDialog();
	private SidePanelButton addButton = new SidePanelButton();
	private ImageIcon importIcon;
	/**
	 * Ends with the separator so that file names can be appended directly.
	 */
	private String clipsDir = RBFileManager.workingDir + "clips" + File.separator; //$NON-NLS-1$
	
	private MouseAdapter thumbClickListener = new MouseAdapter() {

		public final void mouseClicked(MouseEvent mouseEvent) {
			// Only the right button (BUTTON3) deletes; other clicks are ignored here.
			if (mouseEvent.getButton() == MouseEvent.BUTTON3)
				deleteClip((ImageButton) mouseEvent.getSource());
		}
	};
	
	private ActionListener buttonListener = new ActionListener() {

		public final void actionPerformed(ActionEvent e) {
			onAction(e);
		}
	};

	public ImagePanel() {
		super(Messages.getString("ImagePanel_1")); //$NON-NLS-1$
		try {
			initComponents();
		} catch (Exception ex) {
			AppLogger.logError("Error initializing ImagePanel", ex); //$NON-NLS-1$
		}
	}

	/** Initialize the components on the panel */
	private void initComponents() throws Exception {
		importIcon = new ImageIcon(getClass().getResource("import_image.gif")); //$NON-NLS-1$
		addButton.setIcon(importIcon);
		addButton.setToolTipText(Messages.getString("ImagePanel_2")); //$NON-NLS-1$
		// onAction parses this command as an integer, and case 1 handles it.
		addButton.setActionCommand("1"); //$NON-NLS-1$
		this.add(addButton, null);
		loadClips();
		addButton.addActionListener(buttonListener);
		// Changes only components that are SidePanelButton instances, starting them disabled.
		setButtonsEnabled(false);
	}

	public final void setButtonsEnabled(boolean enable) {
		Component tempComp;
		
		for (int i = 0; i < this.getComponentCount(); i++) {
			tempComp = this.getComponent(i);
			if (tempComp instanceof SidePanelButton) {
				tempComp.setEnabled(enable);
			}
		}
	}

	/**
	 * Loads previously saved clips into the panel.
	 */
	private void loadClips() {
		File clipsFile = new File(clipsDir);
		
		try {
			// A false return for an existing folder is ignored; the isDirectory check below
			// catches a real failure.
			clipsFile.mkdirs();
		} catch (SecurityException se) {
			return;
		}
		if (!clipsFile.isDirectory())
			return;
		File[] clipsFP = null;
		
		try {
			clipsFP = clipsFile.listFiles();
		} catch (SecurityException securityException) {
			return;
		}
		if (clipsFP == null)
			return;
		
		ImageIcon icon;
		
		for (int i = 0; i < clipsFP.length; i++) {
			icon = new ImageIcon(clipsFP[i].getPath());
			// Files that are not images give an icon with non-positive size and are skipped.
			if (icon.getIconHeight() <= 0 || icon.getIconWidth() <= 0)
				continue;
			addClipThumb(icon, clipsFP[i].getName());
		}
	}

	/**
	 * Adds a clip thumbnail to the panel. Does NOT write to permanent storage.
	 * 
	 * @param thumb
	 *            The image to use for the thumbnail
	 * @param fileName
	 *            The name of the actual file on the hard disk.
	 */
	private void addClipThumb(ImageIcon thumb, String fileName) {
		ImageButton button = new ImageButton();
		
		// deleteClip rebuilds the path from this description, so it must be the bare file name.
		thumb.setDescription(fileName);
		button.setToolTipText(Messages.getString("ImagePanel_3")); //$NON-NLS-1$
		button.setImageIcon(thumb);
		button.setIcon(thumb);
		button.addMouseListener(thumbClickListener);
		this.add(button, null);
		doLayout();
		if (getParent() instanceof JScrollPane) {
			getParent().repaint();
		}
	}

	private void saveClip(ImageIcon thumb) {
		long basedFileNum = Calendar.getInstance().getTimeInMillis();
		
		// Divides the time by ten to half its digit count, making a shorter base name; for example
		// 1,000,000,000,000 ms has log10 12, so it is divided by 10^6 to give 1,000,000.
		basedFileNum = Math
				.round(basedFileNum
						/ Math.pow(10, Math.log(basedFileNum) / Math.log(10) / 2));
		String iconFile = clipsDir;
		File outputFile = null;
		// Try successive numbers until a new file can be created
		while (outputFile == null) {
			outputFile = new File(iconFile + basedFileNum + ".jpg"); //$NON-NLS-1$
			try {
				// createNewFile returns false when the name exists, so the number is incremented
				// until an unused name is found.
				if (!outputFile.createNewFile()) {
					outputFile = null;
					++basedFileNum;
				}
			} catch (IOException ioe) {
				// On an I/O or security error, no file is written and no thumbnail is added.
				return;
			} catch (SecurityException se) {
				return;
			}
		}
		if (outputFile != null) {
			try (FileOutputStream fos = new FileOutputStream(outputFile)) {
				// The image is redrawn onto an RGB buffer with no alpha channel before being
				// written as JPEG.
				BufferedImage img = new BufferedImage(thumb.getIconWidth(),
						thumb.getIconHeight(), BufferedImage.TYPE_INT_RGB);
				Graphics2D g = img.createGraphics();
				g.drawImage(thumb.getImage(), 0, 0, null);
				ImageIO.write(img, "jpg", fos); //$NON-NLS-1$
				// The thumbnail is added only after the write succeeds; on failure, the file just
				// created is removed.
				addClipThumb(thumb, outputFile.getName());
			} catch (IOException ie) {
				outputFile.delete();
				return;
			}
		}
	}

	/**
	 * Removes a clip thumbnail from the panel.
	 */
	private void deleteClip(ImageButton buttonClicked) {
		int response = JOptionPane.showConfirmDialog(this.getTopLevelAncestor(),
				Messages.getString("ImagePanel_4"), //$NON-NLS-1$
				Messages.getString("ImagePanel_5"), JOptionPane.YES_NO_OPTION, //$NON-NLS-1$
				JOptionPane.QUESTION_MESSAGE);
		// Any answer but Yes, including closing the dialog, leaves the clip untouched.
		if (response != JOptionPane.YES_OPTION)
			return;
		
		File clipToDelete = new File(clipsDir
				+ buttonClicked.getImageIcon().getDescription());
		boolean result = false;
		try {
			result = clipToDelete.delete();
		} catch (SecurityException se) {}
		// On a false result or a SecurityException, the thumbnail stays, and the user gets a beep
		// and a status message.
		if (result) {
			remove(buttonClicked);
			doLayout();
			this.repaint();
		} else {
			this.getToolkit().beep();
			((MainFrame) getTopLevelAncestor())
					.setStatusText(Messages.getString("ImagePanel_6")); //$NON-NLS-1$
			return;
		}
		if (getParent() instanceof JScrollPane) {
			getParent().repaint();
		}
	}

	private void onAction(ActionEvent evt) {
		int action = Integer.parseInt(evt.getActionCommand());
		MainFrame w = (MainFrame) this.getTopLevelAncestor();
		// With no selected cell, the action is dropped before any dialog is shown.
		if (w.getSelectedCell() == null)
			return;
		ImageIcon newImage;
		switch (action) {
		case 1:
			// Import the image
			int dialogResult = importDialog.showImportDialog(this
					.getTopLevelAncestor(), true);
			if (dialogResult == JFileChooser.APPROVE_OPTION) {
				newImage = ((ImportImageAccessoryPanel) importDialog
						.getAccessory()).getPreviewIcon();
				if (newImage != null) {
					w.applyImage(-1, newImage);
					// The imported image is kept as a clip only when "Save as clip" was ticked.
					if (importDialog.isSaveAsClip()) {
						// addClipThumb reuses this same icon and overwrites its description with
						// the new file name.
						saveClip(newImage);
					}
				}
			}
		}
	}
}
