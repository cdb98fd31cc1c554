package galsatra.core;

import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import galsatra.GUI.RBCell;
import galsatra.GUI.RBInternalFrame;
import galsatra.pub.RBCellSaveObject;
import galsatra.pub.RBSaveObject;

/**
 * Task for imports of .rb files saved in xml format.
 */
final class XmlImportTask implements Runnable {

	final RBFileManager fileManager;

	private final RBInternalFrame frame;
	private final SettingsTarget target;
	private final File file;
	Object decodedObject;

	XmlImportTask(RBFileManager fileManager, RBInternalFrame frame, SettingsTarget target, File file) {
		this.fileManager = fileManager;
		this.frame = frame;
		this.target = target;
		this.file = file;
	}

	public final void run() {
		synchronized(frame) {
			boolean success = true;
			target.setLabel(Messages.getFormattedString("RBECore_7", file.getName()));
			XMLDecoder dec = null;
			try {
				dec = new XMLDecoder(new BufferedInputStream(new FileInputStream(file)), this, new ExceptionListener() {
					public void exceptionThrown(Exception exception) {
						if (exception instanceof InvalidClassException) {
							AppLogger.logError("Error open RB-file (InvalidClass)", exception);
							target.setVisible(false);
							JOptionPane.showMessageDialog(fileManager.owner, Messages.getString("RBECore_12"), Messages.getString("RBECore_11"), JOptionPane.ERROR_MESSAGE);
						}
						if (exception instanceof ClassNotFoundException) {
							AppLogger.logError("Error open RB-file (ClassNotFound)", exception);
							target.setVisible(false);
							JOptionPane.showMessageDialog(fileManager.owner, Messages.getString("RBECore_13"), Messages.getString("RBECore_11"), JOptionPane.ERROR_MESSAGE);
						}
					}
				});
				try {
					decodedObject = dec.readObject();
					RBSaveObject rbSaveObject = (RBSaveObject) decodedObject;
					boolean proceed = true;
					if (rbSaveObject.getVer() > 4) {
						int n = JOptionPane.showConfirmDialog(fileManager.owner, Messages.getString("RBECore_14"), Messages.getString("RBECore_15"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
						if (n == JOptionPane.NO_OPTION)
							proceed = false;
					}
					if (proceed) {
						RBFileManager.applySaveObject(rbSaveObject, frame.getDocument());
						int numberOfRBCells = rbSaveObject.getNoOfRBCells();
						double progressStepSize = 100.0 / numberOfRBCells;
						target.setVisible(true);
						ArrayList rbCells = new ArrayList(numberOfRBCells);
						for (int i = numberOfRBCells; i > 0; --i) {
							target.setFontSize((int) (progressStepSize * (numberOfRBCells - i)));
							decodedObject = dec.readObject();
							if (decodedObject instanceof RBCellSaveObject) {
								RBCellSaveObject rbCellSO = (RBCellSaveObject) decodedObject;
								RBCell rbCell = new RBCell(frame.getCellPanel(), frame.getDocument().getWpClass());
								RBFileManager.restoreCell(rbCellSO, rbCell);
								rbCells.add(rbCell);
							} // objekt null eller av felaktig klass
						}
						RBCell cell;
						for (int i = 0; i < rbCells.size(); ++i) {
							cell = (RBCell) rbCells.get(i);
							frame.appendCell(cell);
						}
						frame.updateTotals();
						frame.clearSelection();
						frame.getCellPanel().updateUI();
						fileManager.owner.setStatusText(Messages.getFormattedString("RBECore_8", file.getName()));
					} else
						success = false;
				} catch (ClassCastException cce) {
					AppLogger.logError("Error open RB-file (ClassCast)", cce);
					success = false;
					target.setVisible(false);
					JOptionPane.showMessageDialog(fileManager.owner, Messages.getString("RBECore_16"), Messages.getString("RBECore_11"), JOptionPane.ERROR_MESSAGE);
				}
				target.setVisible(false);
			} catch (IOException ioe) {
				AppLogger.logError("Error open RB-file (IO)", ioe);
				success = false;
				target.setVisible(false);
				JOptionPane.showMessageDialog(fileManager.owner, Messages.getString("RBECore_9"), Messages.getString("RBECore_3"), JOptionPane.ERROR_MESSAGE);
			} catch (Exception e) {
				AppLogger.logError("Error open RB-file (Exc)", e);
				success = false;
				target.setVisible(false);
				JOptionPane.showMessageDialog(fileManager.owner, Messages.getString("RBECore_9"), Messages.getString("RBECore_3"), JOptionPane.ERROR_MESSAGE);
			} finally {
				if (dec != null) {
					dec.close();
				}
			}
			if (!success)
				frame.resetDocument();
		}
	}
}
