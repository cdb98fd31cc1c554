/*
 * Abstract Swing panel that stores and returns its drawn cell elements as a Vector.
 */
package galsatra.pub;

import java.util.Vector;

import javax.swing.JPanel;

public abstract class BasicDrawCell extends JPanel
{
	public abstract void setCellElements(Vector cellElements);

	public abstract Vector getCellElements();
}
