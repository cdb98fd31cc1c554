/*
 * Contract for a cell that holds a WPPanel and a draw cell, can be refreshed or reset, and reports
 * edit, hatch, selection and highlight state; WPPanel reads selection, highlight and hatch through
 * it.
 */
package galsatra.pub;

public interface BasicRBCell
{
	public WPPanel getPanel();

	public void setPanelClass(Class wpPanelClass);

	public BasicDrawCell getDrawCell();

	public void refresh();

	public void reset();

	public boolean isEditable();

	public boolean isHatched();

	public void setSelected2(boolean b);

	public boolean isSelected();

	public boolean isHighlighted();
}
