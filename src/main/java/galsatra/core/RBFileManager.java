package galsatra.core;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import galsatra.GUI.MainFrame;
import galsatra.GUI.RBCell;
import galsatra.GUI.RBInternalFrame;
import galsatra.GUI.WPPanels.ShapeDrawCell;
import galsatra.GUI.WPPanels.StandardSmallWPPanel;
import galsatra.GUI.WPPanels.StandardWPPanel;
import galsatra.pub.BasicDrawCell;
import galsatra.pub.RBCellSaveObject;
import galsatra.pub.RBPrintFormat;
import galsatra.pub.RBSaveObject;

public final class RBFileManager {
	public static final String workingDir = System.getProperty("user.dir") + File.separator;
	
	private static ArrayList locales = null;
	
	MainFrame owner;
	private static PanelClassLoader wpClassResolver = new PanelClassLoader();
	/**
	 * A roadbook file holds only these classes (fonts bring their attribute table); any other class
	 * is refused and the file reported as invalid.
	 */
	private static final ObjectInputFilter RB_FILE_CLASSES = ObjectInputFilter.Config.createFilter(
			"galsatra.pub.RBSaveObject;galsatra.pub.RBCellSaveObject;galsatra.pub.RBPrintFormat;galsatra.pub.CellElement;"
			+ "java.awt.Color;java.awt.Font;java.awt.font.TextAttribute;java.text.AttributedCharacterIterator$Attribute;"
			+ "java.util.Vector;java.util.Hashtable;java.util.Map$Entry;java.lang.Object;java.lang.Number;java.lang.Integer;"
			+ "java.lang.Float;!*");
	public RBFileManager(MainFrame owner) {
		this.owner = owner;
		Settings cfg = loadUserConfig();
		Messages.setLocale(cfg.getLocale());
	}
	
	public final void exportCoordinates(RoadbookModel model, File f) {
		String coordSystem = new String();
		try {
			FileOutputStream fileOutput = new FileOutputStream(f);
			PrintStream outToFile = new PrintStream(fileOutput, true);
			RBCell cell;
			if (f.getName().endsWith("kwf") || f.getName().endsWith("txt")) {
				coordSystem = CoordinateSystems.getCoordinateSystems()[model.getDatumFormat()];
				outToFile.println("#Coordinates exported from GalsaTra.");
				outToFile.println("#" + coordSystem);
				for (int i = 0; i < model.getCellCount(); i++) {
					cell = (RBCell) model.getCells().get(i);
					String line = new String((Integer.toString(cell.getPanel().getID()) + ","));
					line += cell.getPanel().getXCoord() + ",";
					line += cell.getPanel().getYCoord();
					outToFile.println(line);
				}
			}
			outToFile.close();
			fileOutput.close();
			this.owner.setStatusText(Messages.getFormattedString("RBECore_1", f.getName()));
			return;
		} catch (IOException ioe) {
			AppLogger.logError("Error exporting coordinates", ioe);
		}catch(Exception e) {
			AppLogger.logError("Error exporting coordinates (Exc)", e);
		}
		JOptionPane.showMessageDialog(owner, Messages.getString("RBECore_6"), Messages.getString("RBECore_3"), JOptionPane.ERROR_MESSAGE);
	}

	public final void exportToText(final RoadbookModel model, final File file, final SettingsTarget target) {
		if (!(target instanceof SettingsTarget))
			return;
		Runnable runnable = new Runnable(){
		String line = new String();
		RBCell cell;
		public void run() {
			synchronized (model) {
				target.setLabel(Messages.getFormattedString("RBECore_4", file.getName()));
				target.setVisible(true);
				try (FileOutputStream fileOutput = new FileOutputStream(file);
						PrintStream outToFile = new PrintStream(fileOutput, true)) {
					outToFile.println("Name: " + model.getRbName());
					outToFile.println("Author: " + model.getRbAuthor());
					outToFile.println("Description: " + model.getRbDesc());
					outToFile.println("WPID;Distance;Text;X;Y");
					double progressStepSize = 100.0 / model.getCellCount();
					for (int i = 0; i < model.getCellCount(); i++) {
						target.setProgress((int)(progressStepSize * (i+1)));
						cell = (RBCell)model.getCells().get(i);
						line = Integer.toString(cell.getPanel().getID());
						line += ";" + cell.getPanel().getSubDistance();
						line += ";" + cell.getPanel().getText().trim();
						line += ";" + cell.getPanel().getXCoord().trim();
						line += ";" + cell.getPanel().getYCoord().trim();
						outToFile.println(line);
					}
					outToFile.close();
					fileOutput.close();
					target.setVisible(false);
					owner.setStatusText(Messages.getFormattedString("RBECore_5", file.getName()));
				} catch (IOException ioe) {
					AppLogger.logError("Error exporting to text", ioe);
					target.setVisible(false);
					JOptionPane.showMessageDialog(owner, Messages.getString("RBECore_6"), Messages.getString("RBECore_3"), JOptionPane.ERROR_MESSAGE);
				} catch(Exception e) {
					AppLogger.logError("Error exporting to text (Exc)", e);
					target.setVisible(false);
					JOptionPane.showMessageDialog(owner, Messages.getString("RBECore_6"), Messages.getString("RBECore_3"), JOptionPane.ERROR_MESSAGE);
				}
			}
		}};
		Thread t = new Thread(runnable);
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
	}
	
	public final void exportToXml(final RoadbookModel model, final File file, final SettingsTarget target) {
		if (!(target instanceof SettingsTarget))
			return;
		Runnable runnable = new Runnable(){public void run() {
			synchronized (model) {
				target.setLabel(Messages.getFormattedString("RBECore_4", file.getName()));
				target.setVisible(true);
				try {
					XMLEncoder enc = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(file)));
					enc.writeObject(toRBSaveObject(model));
					double progressStepSize = 100.0 / model.getCellCount();
					for (int i = 0; i < model.getCellCount(); i++) {
						target.setProgress((int)(progressStepSize * (i+1)));
						RBCellSaveObject o = new RBCellSaveObject();
						RBCell cell = (RBCell)model.getCells().get(i);
						captureCell(cell, o);
						enc.writeObject(o);
					}
					enc.flush();
					enc.close();
					target.setVisible(false);
					target.setHint(Messages.getFormattedString("RBECore_5", file.getName()));
				} catch (IOException ioe) {
					AppLogger.logError("Error exporting to XML", ioe);
					target.setVisible(false);
					JOptionPane.showMessageDialog(owner, Messages.getString("RBECore_6"), Messages.getString("RBECore_3"), JOptionPane.ERROR_MESSAGE);
				} catch(Exception e) {
					AppLogger.logError("Error exporting to XML (Exc)", e);
					target.setVisible(false);
					JOptionPane.showMessageDialog(owner, Messages.getString("RBECore_6"), Messages.getString("RBECore_3"), JOptionPane.ERROR_MESSAGE);
				}
			}
		}};
		Thread t = new Thread(runnable);
		t.setPriority(Thread.currentThread().getPriority() - 1);
		t.start();
	}
	
	public final void importFromText(final RBInternalFrame frame, final File file, final SettingsTarget target) {
		if (!(target instanceof SettingsTarget))
			return;
		Runnable runnable = new Runnable(){
			FileReader fileInput = null;
			BufferedReader inFromFile = null;
		public void run() {
			synchronized (frame) {
				target.setLabel(Messages.getFormattedString("RBECore_7", file.getName()));
				target.setPercentShown(false);
				target.setVisible(true);
				try {
					fileInput = new FileReader(file);
					inFromFile = new BufferedReader(fileInput);
					String line = inFromFile.readLine();
					
					String[] header = line.split("\",\"", -1);
					line = header[0].replace('"', ' ').trim();
					String author = header[2].replace('"', ' ').trim();
					String desc = header[1].replace('"', ' ').trim() + "\n" + header[3].replace('"', ' ').trim();
					frame.setDocumentInfo(line, author, desc, 1, -1);
					frame.getDocument().setShowGPS(false);
					frame.getDocument().setLockGPSFields(true);
					String separator = ",";
					frame.setDatumFormat(3);
					int progress = 2;
					while ((line = inFromFile.readLine()) != null) {
						line = line.trim();
						if (line.length() == 0)
							continue;
						progress+=2;
						if (progress < 100)
							target.setProgress(progress);
						else {
							progress = 2;
							target.setProgress(progress);
						}
						String[] fields = line.split(separator);
						RBCell cell = frame.addCell();
						cell.getPanel().setGPSCoordinatesVisible(false);
						cell.getPanel().setID(Integer.parseInt(fields[1]) + 1);
						if (fields[2].length() > 0) {
							fields[2] = fields[2].replace('"', ' ').trim();
							cell.getPanel().setXCoord(fields[2]);
						}
						if (fields[3].length() > 0) {
							fields[3] = fields[3].replace('"', ' ').trim();
							cell.getPanel().setYCoord(fields[3]);
						}
						cell.getPanel().setText(fields[4].replace('"', ' ').trim());
						String[] mapping = GBEMapping.getMapping(Integer.parseInt(fields[5]));
						cell.getPanel().setCellElements(ArrowTemplates.createArrowElements(Integer.parseInt(mapping[0])));
						String text = cell.getPanel().getText();
						cell.getPanel().setText(mapping[1] + " " + text);
					}
					inFromFile.close();
					fileInput.close();
					frame.updateTotals();
					frame.clearSelection();
					frame.getCellPanel().updateUI();
					frame.scrollToTop();
					owner.setStatusText(Messages.getFormattedString("RBECore_8", file.getName()));
					target.setVisible(false);
				} catch (IOException ioe) {
					AppLogger.logError("Error konverting RB-file (IO)", ioe);
					target.setVisible(false);
					JOptionPane.showMessageDialog(owner, Messages.getString("RBECore_9"), Messages.getString("RBECore_3"), JOptionPane.ERROR_MESSAGE);
				} catch (Exception e) {
					AppLogger.logError("Error konverting RB-file (Exc)", e);
					target.setVisible(false);
					JOptionPane.showMessageDialog(owner, Messages.getString("RBECore_10"), Messages.getString("RBECore_11"), JOptionPane.ERROR_MESSAGE);
				} finally {
					try {
						inFromFile.close();
					} catch (Exception e) { }
					try {
						fileInput.close();
					} catch (Exception e) { }
				}
			}
		}};
		Thread t = new Thread(runnable);
		t.setPriority(Thread.currentThread().getPriority() - 1);
		t.start();		
	}
	
	public final void importFromXml(final RBInternalFrame frame, final File file, final SettingsTarget target) {
		if (!(target instanceof SettingsTarget))
			return;
		Thread t = new Thread(new XmlImportTask(this, frame, target, file));
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
	}
	
	public final Settings loadConfig() {
		Settings cfg = null;
		try {
			cfg = new Settings();
			FileInputStream fInput = new FileInputStream(workingDir + "conf.ini");
			cfg.load(fInput);
			fInput.close();
		} catch(FileNotFoundException e) {
			cfg = Settings.createDefault();
			saveProperties("conf.ini", cfg);
			saveProperties("usrconf.ini", cfg);
		} catch(IOException e) {
			AppLogger.logError("Error when reading default properties (IO)", e);
		}

		if (!cfg.isSettingsValid()) {
			cfg = Settings.createDefault();
			saveProperties("conf.ini", cfg);
		}		
		
		return cfg;
	}

	public final Settings loadUserConfig() {
		Settings cfg = null;
		try {
			cfg = new Settings();
			FileInputStream fInput = new FileInputStream(workingDir + "usrconf.ini");
			cfg.load(fInput);
			fInput.close();
		} catch(FileNotFoundException e) {
			cfg = Settings.createDefault();
			saveProperties("conf.ini", cfg);
			saveProperties("usrconf.ini", cfg);
		} catch(Exception e) {
			AppLogger.logError("Error when loading user properties", e);
			JOptionPane.showMessageDialog(owner, Messages.getString("RBECore_17"), Messages.getString("RBECore_3"), JOptionPane.ERROR_MESSAGE);
		}
		
		if ((cfg == null) || (!cfg.isSettingsValid())) {
			cfg = Settings.createDefault();
			saveProperties("usrconf.ini", cfg);
		}		

		return cfg;
	}
	
	public final void saveProperties(String filename, Properties props) {
		try {
			synchronized(props) {
				FileOutputStream fop = new FileOutputStream(workingDir + filename);
				props.store(fop, "---Settings for GalsaTra. This file is automatically created by the application. Do not edit.---");
				fop.close();
			}
		} catch(IOException e) {
			AppLogger.logError("Error when saving user properties (IO)", e);
			JOptionPane.showMessageDialog(owner, Messages.getString("RBECore_18"), Messages.getString("RBECore_3"), JOptionPane.ERROR_MESSAGE);
		}
	}
	
	public final void openRBFile(final RBInternalFrame frame, final File file, final SettingsTarget target) {
		if (!(target instanceof SettingsTarget))
			return;
		Runnable runnable = new Runnable(){
		Object loadedObject;
		public void run() {
			synchronized (frame) {
				boolean success = true;
				target.setLabel(Messages.getFormattedString("RBECore_19", file.getName()));
				FileInputStream fInput = null;
				BufferedInputStream bInput = null;
				ObjectInputStream inFromFile = null;
				try {
					fInput = new FileInputStream(file);
					bInput = new BufferedInputStream(fInput);
					inFromFile = new ObjectInputStream(bInput);
					inFromFile.setObjectInputFilter(RB_FILE_CLASSES);
					try {
						loadedObject = inFromFile.readObject();
						RBSaveObject o = (RBSaveObject)loadedObject;
						boolean proceed = true;
						if (o.getVer() > 4) {
							int answer = JOptionPane.showConfirmDialog(owner, Messages.getString("RBECore_14"), Messages.getString("RBECore_15"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
							 if ( answer == JOptionPane.NO_OPTION)
								proceed = false;
						}
						if (proceed) {
							applySaveObject(o, frame.getDocument());
							int numberOfRBCells = o.getNoOfRBCells();
							if (numberOfRBCells > 0) {
								double progressStepSize = 100.0 / numberOfRBCells;
								target.setVisible(true);
								ArrayList rbCells = new ArrayList(numberOfRBCells);
								for (int i = numberOfRBCells; i > 0; i--) {
									target.setProgress((int)(progressStepSize * (numberOfRBCells - i)));
									loadedObject = inFromFile.readObject();
									if (loadedObject instanceof RBCellSaveObject) {
										RBCellSaveObject rbCellSO = (RBCellSaveObject)loadedObject;
										RBCell rbCell = new RBCell(frame.getCellPanel(), frame.getDocument().getWpClass());
										restoreCell(rbCellSO, rbCell);
										rbCells.add(rbCell);
									} // objekt null eller av felaktig klass
								}
								RBCell cell;
								for (int i = 0; i < rbCells.size(); i++) {
									cell = (RBCell)rbCells.get(i);
									frame.appendCell(cell);
								}
							}
							frame.updateTotals();
							frame.clearSelection();
							frame.setFile(file);
							frame.getCellPanel().updateUI();
							frame.setModified(false);
							target.setHint(Messages.getFormattedString("RBECore_20", file.getName()));
						} else
							success = false;
						target.setVisible(false);
					} catch (InvalidClassException ice) {
						AppLogger.logError("Error open RB-file (InvalidClass)", ice);
						success = false;
						target.setVisible(false);
						JOptionPane.showMessageDialog(owner, Messages.getString("RBECore_23"), Messages.getString("RBECore_11"), JOptionPane.ERROR_MESSAGE);
					} catch (ClassNotFoundException cnfe) {
						AppLogger.logError("Error open RB-file (ClassNotFound)", cnfe);
						success = false;
						target.setVisible(false);
						JOptionPane.showMessageDialog(owner, Messages.getString("RBECore_24"), Messages.getString("RBECore_11"), JOptionPane.ERROR_MESSAGE);
					} catch (ClassCastException cce) {
						AppLogger.logError("Error open RB-file (ClassCast)", cce);
						success = false;
						target.setVisible(false);
						JOptionPane.showMessageDialog(owner, Messages.getString("RBECore_16"), Messages.getString("RBECore_11"), JOptionPane.ERROR_MESSAGE);
					}
				} catch (FileNotFoundException fnfe) {
					success = false;
					JOptionPane.showMessageDialog(owner, Messages.getString("RBECore_27").replaceFirst("XXX", file.getName()), Messages.getString("RBECore_2"), JOptionPane.ERROR_MESSAGE);
				} catch(IOException e) {
					AppLogger.logError("Error open RB-file (IO)", e);
					success = false;
					target.setVisible(false);
					JOptionPane.showMessageDialog(owner, Messages.getString("RBECore_9"), Messages.getString("RBECore_3"), JOptionPane.ERROR_MESSAGE);
				} catch(Exception e) {
					AppLogger.logError("Error open RB-file (Exc)", e);
					success = false;
					target.setVisible(false);
					JOptionPane.showMessageDialog(owner, Messages.getString("RBECore_9"), Messages.getString("RBECore_3"), JOptionPane.ERROR_MESSAGE);
				} finally {
					try {
						if (inFromFile != null)
							inFromFile.close();
					} catch(IOException ioe) {}
					try {
						if (bInput != null)
							bInput.close();
					} catch(IOException ioe) {}
					try {
						if (fInput != null)
							fInput.close();
					} catch(IOException ioe) { }
				}
				if (!success)
					frame.resetDocument();
			}
		}};
		Thread t = new Thread(runnable);
		t.setPriority(Thread.currentThread().getPriority() - 1);
		t.start();
	}

	public final void insertRBFile(final RBInternalFrame frame, final File file, final int offset, final SettingsTarget target) {
		if (!(target instanceof SettingsTarget))
			return;
		Runnable runnable = new Runnable(){
		Object loadedObject;
		public void run() {
			synchronized (frame) {
				boolean success = true;
				target.setLabel(Messages.getFormattedString("RBECore_21", file.getName()));
				try {
					FileInputStream fInput = new FileInputStream(file);
					ObjectInputStream inFromFile = new ObjectInputStream(fInput);
					inFromFile.setObjectInputFilter(RB_FILE_CLASSES);
					try {
						loadedObject = inFromFile.readObject();
						RBSaveObject o = (RBSaveObject)loadedObject;
						boolean proceed = true;
						if (o.getVer() > 4) {
							int answer = JOptionPane.showConfirmDialog(owner, Messages.getString("RBECore_14"), Messages.getString("RBECore_15"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
							 if ( answer == JOptionPane.NO_OPTION)
								proceed = false;
						}
						if (proceed) {
							int numberOfRBCells = o.getNoOfRBCells();
							if (numberOfRBCells > 0) {
								double progressStepSize = 100.0 / numberOfRBCells;
								target.setVisible(true);
								ArrayList rbCells = new ArrayList(numberOfRBCells);
								for (int i = numberOfRBCells; i > 0; i--) {
									target.setProgress((int)(progressStepSize * (numberOfRBCells - i)));
									loadedObject = inFromFile.readObject();
									if (loadedObject instanceof RBCellSaveObject) {
										RBCellSaveObject rbCellSO = (RBCellSaveObject)loadedObject;
										RBCell rbCell = new RBCell(frame.getCellPanel(), frame.getCellClass());
										restoreCell(rbCellSO, rbCell);
										rbCells.add(rbCell);
									} // objekt null eller av felaktig klass
								}
								RBCell cell;
								for (int i = 0; i < rbCells.size(); i++) {
									cell = (RBCell)rbCells.get(i);
									if (i == 0 && offset > 0)
										cell.setResChecked(true);
									frame.insertCell(cell, offset + i);
								}
								frame.clearSelection();
								frame.updateTotals();
								frame.getCellPanel().updateUI();
								target.setHint(Messages.getFormattedString("RBECore_22", file.getName()));
							}
						} else
							success = false;
					} catch (InvalidClassException ice) {
						AppLogger.logError("Error open RB-file (InvalidClass)", ice);
						JOptionPane.showMessageDialog(owner, Messages.getString("RBECore_23"), Messages.getString("RBECore_11"), JOptionPane.ERROR_MESSAGE);
					} catch (ClassNotFoundException cnfe) {
						AppLogger.logError("Error open RB-file (ClassNotFound)", cnfe);
						JOptionPane.showMessageDialog(owner, Messages.getString("RBECore_24"), Messages.getString("RBECore_11"), JOptionPane.ERROR_MESSAGE);
					} catch (ClassCastException cce) {
						AppLogger.logError("Error open RB-file (ClassCast)", cce);
						JOptionPane.showMessageDialog(owner, Messages.getString("RBECore_16"), Messages.getString("RBECore_11"), JOptionPane.ERROR_MESSAGE);
					} finally {
						target.setVisible(false);
						inFromFile.close();
						fInput.close();
					}
				} catch(IOException e) {
					AppLogger.logError("Error open RB-file (IO)", e);
					JOptionPane.showMessageDialog(owner, Messages.getString("RBECore_9"), Messages.getString("RBECore_3"), JOptionPane.ERROR_MESSAGE);
				} catch(Exception e) {
					AppLogger.logError("Error open RB-file (Exc)", e);
					JOptionPane.showMessageDialog(owner, Messages.getString("RBECore_9"), Messages.getString("RBECore_3"), JOptionPane.ERROR_MESSAGE);			
				} finally {
					target.setVisible(false);
				}
			}
		}};
		Thread t = new Thread(runnable);
		t.setPriority(Thread.currentThread().getPriority() - 1);
		t.start();		
	}
	
	public final void saveRBFile(final RoadbookModel model, final File file, final SettingsTarget target) {
		synchronized (model) {
			if (!(target instanceof SettingsTarget))
				return;
			FileOutputStream fOutput = null;
			BufferedOutputStream bOutput = null;
			ObjectOutputStream outToFile = null;
			target.setLabel(Messages.getFormattedString("RBECore_25", file.getName()));
			target.setVisible(true);
			try {
				fOutput = new FileOutputStream(file);
				bOutput = new BufferedOutputStream(fOutput);
				outToFile = new ObjectOutputStream(bOutput);
				RBSaveObject o = toRBSaveObject(model);
				outToFile.writeObject(o);
				if (model.getCellCount() > 0) {
					double progressStepSize = 100.0 / model.getCellCount();
					for (int i = 0; i < model.getCellCount(); i++) {
						target.setProgress((int)(progressStepSize * (i+1)));
						RBCellSaveObject rbCellSO = new RBCellSaveObject();
						RBCell cell = (RBCell)model.getCells().get(i);
						captureCell(cell, rbCellSO);
						outToFile.writeObject(rbCellSO);
					}
				}
				outToFile.flush();
				outToFile.close();
				fOutput.close();
				target.setVisible(false);
				target.setHint(Messages.getFormattedString("RBECore_26", file.getName()));
			} catch (IOException ioe) {
				AppLogger.logError("Error saving RB-file", ioe);
				target.setVisible(false);
				JOptionPane.showMessageDialog(owner, Messages.getString("RBECore_6"), Messages.getString("RBECore_3"), JOptionPane.ERROR_MESSAGE);
			} catch(Exception e) {
				AppLogger.logError("Error saving RB-file (Exc)", e);
				target.setVisible(false);
				JOptionPane.showMessageDialog(owner, Messages.getString("RBECore_6"), Messages.getString("RBECore_3"), JOptionPane.ERROR_MESSAGE);
			} finally {
				try {
					outToFile.close();
				} catch(Exception e) { }
				try {
					bOutput.close();
				} catch(Exception e) { }
				try {
					fOutput.close();
				} catch(Exception e) { }
			}
		}
	}
	
	/**
	 * Restore a cell from a <code>RBCellSaveObject</code> object.
	 * @param o <code>RBCellSaveObject</code> object to restore cell from.
	 * @param cell cell to restore.
	 */
	static final void restoreCell(RBCellSaveObject o, RBCell cell) {
		if (o.getCellElements() != null) {
			ShapeDrawCell sdc = cell.getWPDrawCell() == null ? cell.createDrawCell() : cell.getWPDrawCell();
			sdc.setCellElements(o.getCellElements());
		} else if ((o.getImagePixels() != null) && (o.getImageWidth() > 0) && (o.getImageHeight() > 0)) {
			ImageIcon img = new ImageIcon(ImageUtils.createImage(o.getImagePixels(), o.getImageWidth(), o.getImageHeight()));
			cell.getPanel().setImageIcon(img);
			cell.getPanel().setImageID(o.getImageID());
		}
		cell.getPanel().setSubDistance(o.getSubDistance());
		cell.getPanel().setText(o.getText());
		cell.getPanel().setXCoord(o.getXCoord());
		cell.getPanel().setYCoord(o.getYCoord());
		cell.setResChecked(o.isResetPoint());
	}
	
	
	/**
	 * Stores a cell into a <code>RBCellSaveObject</code> object.
	 *
	 * @param cell cell to capture into a <code>RBCellSaveObject</code> object.
	 * @param rbCellSO <code>RBCellSaveObject</code> object receiving the cell.
	 */
	private static final void captureCell(RBCell cell, RBCellSaveObject rbCellSO) {
		rbCellSO.setID(cell.getPanel().getID());
		rbCellSO.setResetPoint(cell.isEditable());
		BasicDrawCell sdc = cell.getWPDrawCell();
		if (sdc != null) {
			rbCellSO.setCellElements(sdc.getCellElements());
		} else {
			ImageIcon icon = cell.getPanel().getImageIcon();
			if (icon instanceof ImageIcon) {
				rbCellSO.setImageID(cell.getPanel().getImageID());
				rbCellSO.setImagePixels(ImageUtils.getPixels(icon));
				rbCellSO.setImageHeight(icon.getIconHeight());
				rbCellSO.setImageWidth(icon.getIconWidth());
			}
		}
		rbCellSO.setSubDistance(cell.getPanel().getSubDistance());
		rbCellSO.setText(cell.getPanel().getText());
		rbCellSO.setXCoord(cell.getPanel().getXCoord());
		rbCellSO.setYCoord(cell.getPanel().getYCoord());
	}
	
	/**
	 * Create a <code>RBPrintFormat</code> object from a
	 * <code>PageFormat</code> object.
	 * @param pf <code>PageFormat</code> object to convert to a <code>RBPrintFormat</code> object.
	 * @return <code>RBPrintFormat</code> object or <code>null</code> if
	 * <code>pf</code> isn't a <code>PageFormat</code> object.
	 */
	private static final RBPrintFormat toRBPrintFormat(PageFormat pf) {
		RBPrintFormat pFormat = null;
		if (pf instanceof PageFormat) {
			pFormat = new RBPrintFormat();
			Paper paper = pf.getPaper();
			pFormat.setHeight(paper.getHeight());
			pFormat.setWidth(paper.getWidth());
			pFormat.setImageableHeight(paper.getImageableHeight());
			pFormat.setImageableWidth(paper.getImageableWidth());
			pFormat.setImageableX(paper.getImageableX());
			pFormat.setImageableY(paper.getImageableY());
			pFormat.setOrientation(pf.getOrientation());
		}
		return pFormat;
	}
	
	/**
	 * Create an RBSaveObject from a <code>RoadbookModel</code> object.
	 *
	 * @param model the <code>RoadbookModel</code> object.
	 * @return the <code>RBSaveObject</code> object.
	 */
	public static final RBSaveObject toRBSaveObject(RoadbookModel model) {
		RBSaveObject o = new RBSaveObject();
		o.setRBName(model.getRbName());
		o.setRBAuthor(model.getRbAuthor());
		o.setRBDesc(model.getRbDesc());
		o.setShowGPS(model.isShowGPS());
		o.setLockGPSFields(model.isLockGPSFields());
		// A document without a coordinate system (-1) saves no name.
		o.setDatumFormat(model.getDatumFormat() < 0 ? null : CoordinateSystems.getCoordinateSystems()[model.getDatumFormat()]);
		o.setNoOfRBCells(model.getCellCount());
		o.setRBCellWidth(model.getCellWidth());
		o.setStartID(model.getStartID());
		o.setPrintFormat(toRBPrintFormat(model.getPageFormat()));
		o.setSubDistanceFieldBackground(model.getSubDistanceBackground());
		o.setSubDistanceFont(model.getSubDistanceFont());
		o.setTotalDistanceFieldBackground(model.getTotalDistanceBackground());
		o.setTotalDistanceFont(model.getTotalDistanceFont());
		o.setTextFont(model.getTextFont());
		o.getPrintFormat().setMultipleColumnPrint(model.isMultipleColumnPrint());
		o.setCreationTime(model.getCreationTime());
		o.setWpClassName(model.getWpClass().getName());
		return o;
	}
	
	/**
	 * Create a <code>PageFormat</code> object from a <code>RBPrintFormat</code> object.
	 * @param pf <code>RBPrintFormat</code> object.
	 * @return <code>PageFormat</code> object.
	 */
	private static final PageFormat toPageFormat(RBPrintFormat pf) {
		PageFormat pFormat = null;
		if (pf instanceof RBPrintFormat) {
			pFormat = new PageFormat();
			pFormat.setOrientation(pf.getOrientation());
			Paper paper = new Paper();
			paper.setImageableArea(pf.getImageableX(), pf.getImageableY(), pf.getImageableWidth(), pf.getImageableHeight());
			paper.setSize(pf.getWidth(), pf.getHeight());
			pFormat.setPaper(paper);
		} else
			pFormat = PrinterJob.getPrinterJob().defaultPage();
		return pFormat;
	}
	
	/**
	 * Apply settings from a <code>RBSaveObject</code> object to a <code>RoadbookModel</code> object.
	 *
	 * @param o the <code>RBSaveObject</code> object.
	 * @param model the <code>RoadbookModel</code> object.
	 */
	static final void applySaveObject(RBSaveObject o, RoadbookModel model) {
		Class clazz = wpClassResolver.loadPanelClass(o.getWpClassName(), null);
		if (clazz == null)
			clazz = MainFrame.getStandardWPPanelClass();
		model.setWpClass(clazz);
		model.setShowGPS(o.isShowGPS());
		model.setLockGPSFields(o.isLockGPSFields());
		model.setDatumFormat(Arrays.asList(CoordinateSystems.getCoordinateSystems()).indexOf(o.getDatumFormat()));
		// Every new coordinate field takes the one shared mask, so it is set before restoreCell
		// parses the saved coordinates.
		new StandardWPPanel().setCoordFormat(model.getDatumFormat());
		model.setRbName(o.getRBName());
		model.setRbAuthor(o.getRBAuthor());
		model.setRbDesc(o.getRBDesc());
		model.setStartID(o.getStartID());
		model.setCellWidth(o.getRBCellWidth());
		model.setSubDistanceBackground(o.getSubDistanceFieldBackground());
		model.setSubDistanceFont(o.getSubDistanceFont());
		model.setTotalDistanceBackground(o.getTotalDistanceFieldBackground());
		model.setTotalDistanceFont(o.getTotalDistanceFont());
		model.setTextFont(o.getTextFont());
		model.setPageFormat(toPageFormat(o.getPrintFormat()));
		model.setCreationTime(o.getCreationTime());
		if (o.getPrintFormat() != null)
			model.setMultipleColumnPrint(o.getPrintFormat().isMultipleColumnPrint());
	}

	/**
	 * Finds all available localised resource bundles. This method searches for properties
	 * files whose names starts with <code>bundleName</code> and ends with <code>.properties</code>.
	 *
	 * @param bundleName name of resource bundle being searched for.
	 * @return <code>ArrayList</code> containing all locales found, always including the
	 * default US locale.
	 */
	public static ArrayList findLocales(String bundleName) {
		if (locales != null)
			return locales;
		ArrayList foundLocales = new ArrayList();
		foundLocales.add(Settings.US_LOCALE);
		
		ArrayList entities = new ArrayList();
		// search CLASSPATH
		String classp = System.getProperty("java.class.path");
		StringTokenizer st = new StringTokenizer(classp, File.pathSeparator);
		while (st.hasMoreTokens())
			entities.add(st.nextToken());
		//search RESOURCES dir
		URL resUrl = RBFileManager.class.getClassLoader().getResource("resources");
		if (resUrl == null)
			return foundLocales;
		entities.add(new File(workingDir).getPath()); // add app.dir
		while(!entities.isEmpty()) {
			File f = new File((String)entities.remove(0));
			if (f.exists()) {
				if (f.isDirectory() && (workingDir.equals(f.getPath() + File.separator) || ("resources".compareToIgnoreCase(f.getName()) == 0))) {
					String[] list = f.list();
					for (String s : list) {
						entities.add(f.getPath()+ File.separator + s);
					}
				} else if (f.isFile()) {
					if (f.getName().endsWith(".properties")) {
						addLocale(bundleName, f.getName(), foundLocales);
					} else if (f.getName().endsWith(".jar")) {
						try (JarFile jar = new JarFile(f)) {
							for (Enumeration e = jar.entries(); e.hasMoreElements();) {
								JarEntry entry = (JarEntry)e.nextElement();
								if (!entry.isDirectory() && entry.getName().endsWith(".properties")) {
									addLocale(bundleName, entry.getName(), foundLocales);
								}
							}
						} catch (IOException e) {} // ignore
					}
				}
			}
		}
		locales = foundLocales;
		return locales;
	}
	
	static public ArrayList getWPPanelNames() {
		ArrayList panelNames = new ArrayList(2);
		panelNames.add((new StandardWPPanel()).getPanelName());
		panelNames.add((new StandardSmallWPPanel()).getPanelName());
		return panelNames;
	}
	
	static public Class getWPPanelClass(String panelName) {
		Class clazz = MainFrame.getStandardWPPanelClass();
		if (panelName != null) {
			if (new StandardWPPanel().getPanelName().equals(panelName)) {
				clazz = StandardWPPanel.class;
			} else if (new StandardSmallWPPanel().getPanelName().equals(panelName)) {
				clazz = StandardSmallWPPanel.class;
			}
		}
		return clazz;
	}
	
	private static void addLocale(String bundleName, String file, ArrayList foundLocales) {
		String lang;
		String country = "";
		file = file.substring((file.lastIndexOf('/') + 1), file.length());
		if (file.startsWith(bundleName)) {
			switch (file.length() - bundleName.length() - 11) { // "_<ln>_<cn>.properties"
			case 6:
				if (file.charAt(3 + bundleName.length()) != '_')
					return;
				country = file.substring(bundleName.length() + 4, bundleName.length() + 6); // cn: LEN 2
			case 3:
				if (file.charAt(bundleName.length()) == '_') {
					lang = file.substring(bundleName.length() + 1, bundleName.length() + 3);  // ln: LEN 2
					Locale l = new Locale(lang, country, ""); // empty variant since it is not parsed from bundle name
					if (!foundLocales.contains(l))
						foundLocales.add(l);
					break;
				}
			}
		}
	}


	
}
