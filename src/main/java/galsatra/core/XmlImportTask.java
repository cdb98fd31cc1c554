/*
 * Imports a roadbook from an XML file written by the XML export, on the worker thread that
 * importFromXml starts. run first has checkExportedXml scan the whole file with SAX and reject
 * anything the export never writes. Only then does XMLDecoder read an RBSaveObject, whose settings
 * go to the frame's document, followed by up to its cell count of RBCellSaveObject records, each
 * restored into a new cell. All of this holds the frame's lock, and the document is reset when an
 * exception ends the import or the user declines a newer file version.
 */
package galsatra.core;

import java.awt.Color;
import java.awt.Font;
import java.beans.ExceptionListener;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import galsatra.GUI.RBCell;
import galsatra.GUI.RBInternalFrame;
import galsatra.pub.CellElement;
import galsatra.pub.RBCellSaveObject;
import galsatra.pub.RBPrintFormat;
import galsatra.pub.RBSaveObject;

/**
 * Task for imports of .rb files saved in xml format.
 */
final class XmlImportTask implements Runnable {

	/**
	 * Supplies the owner window for dialogs and the status line.
	 */
	final RBFileManager fileManager;

	private final RBInternalFrame frame;
	private final SettingsTarget target;
	private final File file;
	/**
	 * Holds whichever object the decoder returned last.
	 */
	Object decodedObject;

	/** The classes the XML export writes; the first four are the save objects, whose properties it sets. */
	private static final Class[] XML_CLASSES = { RBSaveObject.class, RBCellSaveObject.class, RBPrintFormat.class, CellElement.class, Color.class, Font.class, Vector.class, int.class };
	/**
	 * The only element names checkExportedXml accepts.
	 */
	private static final List XML_ELEMENTS = Arrays.asList(new String[] { "java", "object", "void", "array", "null", "string", "char", "boolean", "int", "long", "float", "double" });
	/**
	 * The only attribute names checkExportedXml accepts.
	 */
	private static final List XML_ATTRIBUTES = Arrays.asList(new String[] { "version", "class", "property", "method", "index", "length", "id", "idref", "code" });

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
				// The check runs before the decoder exists. A rejected file throws SAXException,
				// which the generic Exception handler turns into the RBECore_9 dialog and a
				// document reset.
				checkExportedXml();
				// Decoding errors are reported to this listener. Only these two types get a
				// dialog, and neither clears success, so the document is kept.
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
					// A first object of another type fails this cast. A null one fails at getVer
					// and lands in the generic handler instead.
					RBSaveObject rbSaveObject = (RBSaveObject) decodedObject;
					boolean proceed = true;
					// Above version 4 the user is asked. Only an explicit No stops the import;
					// closing the dialog proceeds.
					if (rbSaveObject.getVer() > 4) {
						int answer = JOptionPane.showConfirmDialog(fileManager.owner, Messages.getString("RBECore_14"), Messages.getString("RBECore_15"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
						if (answer == JOptionPane.NO_OPTION)
							proceed = false;
					}
					if (proceed) {
						RBFileManager.applySaveObject(rbSaveObject, frame.getDocument());
						int numberOfRBCells = rbSaveObject.getNoOfRBCells();
						// For 4 cells the step is 25, so progress reads 0, 25, 50 and 75 before
						// each read. With zero cells the step is infinite but never used.
						double progressStepSize = 100.0 / numberOfRBCells;
						target.setVisible(true);
						ArrayList rbCells = new ArrayList(numberOfRBCells);
						// Counts down, so numberOfRBCells - i runs from 0 up to n-1.
						for (int i = numberOfRBCells; i > 0; --i) {
							target.setProgress((int) (progressStepSize * (numberOfRBCells - i)));
							decodedObject = dec.readObject();
							if (decodedObject instanceof RBCellSaveObject) {
								RBCellSaveObject rbCellSO = (RBCellSaveObject) decodedObject;
								RBCell rbCell = new RBCell(frame.getCellPanel(), frame.getDocument().getWpClass());
								RBFileManager.restoreCell(rbCellSO, rbCell);
								rbCells.add(rbCell);
							} // objekt null eller av felaktig klass
						}
						RBCell cell;
						// Cells reach the frame only after every record has been read, so a
						// failure during reading appends none.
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

	/**
	 * Reads the file without decoding it and throws <code>SAXException</code> at the first element,
	 * attribute, class, property or method (only <code>Vector.add</code>) that the XML export does
	 * not write, so that <code>XMLDecoder</code> creates and calls nothing else.
	 */
	private void checkExportedXml() throws Exception {
		// Every listed class name is allowed in class attributes. Property names come only from
		// the first four classes, and any of them is accepted on any element.
		final HashSet classes = new HashSet(), properties = new HashSet();
		for (int i = 0; i < XML_CLASSES.length; i++) {
			classes.add(XML_CLASSES[i].getName());
			if (i < 4) {
				// Stopping at Object leaves out the getClass-based "class" property.
				PropertyDescriptor[] pds = Introspector.getBeanInfo(XML_CLASSES[i], Object.class).getPropertyDescriptors();
				for (int j = 0; j < pds.length; j++)
					properties.add(pds[j].getName());
			}
		}
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Rejects any DOCTYPE declaration, so the file can define no entities.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		factory.newSAXParser().parse(file, new DefaultHandler() {
			public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
				boolean valid = XML_ELEMENTS.contains(qName);
				for (int i = 0; valid && i < attributes.getLength(); i++) {
					String name = attributes.getQName(i);
					String value = attributes.getValue(i);
					// On <java> the class must be XMLDecoder and <void> may carry no class.
					// Elsewhere the class must be a listed one: <object class="java.awt.Color">
					// passes, while <void class="java.awt.Color"> fails.
					valid = XML_ATTRIBUTES.contains(name)
							&& (!name.equals("class") || (qName.equals("java") ? value.equals(XMLDecoder.class.getName()) : !qName.equals("void") && classes.contains(value)))
							&& (!name.equals("property") || properties.contains(value))
							&& (!name.equals("method") || value.equals("add"));
				}
				if (!valid)
					throw new SAXException("Not written by the XML export: <" + qName + ">");
			}
		});
	}
}
