package galsatra.pub;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;

/**
 * Document-wide settings saved with the cells: name, author, GPS options, fonts, colours and print
 * format.
 */
public class RBSaveObject implements Serializable
{
	/**
	 * Changing this UID makes previously serialized documents unreadable.
	 */
	public static final long serialVersionUID = 6831458439919369588L;
	public static final int VERSION = 4;

	private String RBName = "";
	private String RBAuthor = "";
	private String RBDesc = "";
	private boolean showGPS = false;
	private boolean lockGPSFields = true;

	/**
	 * Not checked against any cell list here.
	 */
	private int noOfRBCells = 0;

	/**
	 * Datum label used until another one is set.
	 */
	private String datumFormat = "WGS-84";

	private int RBCellWidth = -1;

	/**
	 * The constructor sets ver to VERSION, but deserialization skips the constructor. A loaded
	 * object keeps its stored value, or 0 if the stream has no ver field.
	 */
	private int ver = -1;

	private RBPrintFormat printFormat = null;

	/**
	 * Starts at 1, unlike the other numeric fields, which start at -1 or 0.
	 */
	private int startID = 1;

	/**
	 * Colours and fonts stay null until set.
	 */
	private Color subDistanceFieldBackground;
	private Font subDistanceFont;
	private Color totalDistanceFieldBackground;
	private Font totalDistanceFont;
	/**
	 * Kept as a class name string, not a Class object.
	 */
	private String wpClassName;
	private Font textFont;

	/**
	 * Stays 0 until set.
	 */
	private long creationTime = 0;


	public RBSaveObject()
	{
		ver = VERSION;
	}


	/**
	 * @return Returns the creationTime.
	 */
	public long getCreationTime()
	{
		return creationTime;
	}

	/**
	 * @param creationTime The creationTime to set.
	 */
	public void setCreationTime(long creationTime)
	{
		this.creationTime = creationTime;
	}

	/**
	 * @return Returns the wpClassName.
	 */
	public String getWpClassName()
	{
		return wpClassName;
	}
	

	/**
	 * @param wpClassName The wpClassName to set.
	 */
	public void setWpClassName(String wpClassName)
	{
		this.wpClassName = wpClassName;
	}


	public boolean isLockGPSFields()
	{
		return lockGPSFields;
	}

	public void setLockGPSFields(boolean lockGPSFields)
	{
		this.lockGPSFields = lockGPSFields;
	}

	public int getNoOfRBCells()
	{
		return noOfRBCells;
	}

	public void setNoOfRBCells(int noOfRBCells)
	{
		this.noOfRBCells = noOfRBCells;
	}

	public String getRBAuthor()
	{
		return RBAuthor;
	}

	public void setRBAuthor(String rbAuthor)
	{
		RBAuthor = rbAuthor;
	}

	public String getRBDesc()
	{
		return RBDesc;
	}

	public void setRBDesc(String rbDesc)
	{
		RBDesc = rbDesc;
	}

	public String getRBName()
	{
		return RBName;
	}

	public void setRBName(String rbName)
	{
		RBName = rbName;
	}

	/**
	 * @param showGPS The showGPS to set.
	 */
	public void setShowGPS(boolean showGPS)
	{
		this.showGPS = showGPS;
	}

	/**
	 * @return Returns the showGPS.
	 */
	public boolean isShowGPS()
	{
		return showGPS;
	}

	/**
	 * @param datumFormat The datumFormat to set.
	 */
	public void setDatumFormat(String datumFormat)
	{
		this.datumFormat = datumFormat;
	}

	public String getDatumFormat()
	{
		return datumFormat;
	}

	public int getRBCellWidth()
	{
		return RBCellWidth;
	}

	public void setRBCellWidth(int rbCellWidth)
	{
		RBCellWidth = rbCellWidth;
	}

	public int getVer()
	{
		return ver;
	}

	private void setVer(int ver)
	{
		this.ver = ver;
	}

	/**
	 * @param printFormat The printFormat to set.
	 */
	public void setPrintFormat(RBPrintFormat printFormat)
	{
		this.printFormat = printFormat;
	}

	/**
	 * @return Returns the printFormat.
	 */
	public RBPrintFormat getPrintFormat()
	{
		return printFormat;
	}

	/**
	 * @param startID The startID to set.
	 */
	public void setStartID(int startID)
	{
		this.startID = startID;
	}

	/**
	 * @return Returns the startID.
	 */
	public int getStartID()
	{
		return startID;
	}

	/**
	 * @return Returns the subDistanceFieldBackground.
	 */
	public Color getSubDistanceFieldBackground()
	{
		return subDistanceFieldBackground;
	}

	/**
	 * @param subDistanceFieldBackground The subDistanceFieldBackground to set.
	 */
	public void setSubDistanceFieldBackground(Color subDistanceFieldBackground)
	{
		this.subDistanceFieldBackground = subDistanceFieldBackground;
	}

	/**
	 * @return Returns the subDistanceFont.
	 */
	public Font getSubDistanceFont()
	{
		return subDistanceFont;
	}

	/**
	 * @param subDistanceFont The subDistanceFont to set.
	 */
	public void setSubDistanceFont(Font subDistanceFont)
	{
		this.subDistanceFont = subDistanceFont;
	}

	/**
	 * @return Returns the totalDistanceFieldBackground.
	 */
	public Color getTotalDistanceFieldBackground()
	{
		return totalDistanceFieldBackground;
	}

	/**
	 * @param totalDistanceFieldBackground The totalDistanceFieldBackground to set.
	 */
	public void setTotalDistanceFieldBackground(Color totalDistanceFieldBackground)
	{
		this.totalDistanceFieldBackground = totalDistanceFieldBackground;
	}

	/**
	 * @return Returns the totalDistanceFont.
	 */
	public Font getTotalDistanceFont()
	{
		return totalDistanceFont;
	}

	/**
	 * @param totalDistanceFont The totalDistanceFont to set.
	 */
	public void setTotalDistanceFont(Font totalDistanceFont)
	{
		this.totalDistanceFont = totalDistanceFont;
	}

	/**
	 * @return Returns the textFont.
	 */
	public Font getTextFont()
	{
		return textFont;
	}

	/**
	 * @param textFont The textFont to set.
	 */
	public void setTextFont(Font textFont)
	{
		this.textFont = textFont;
	}
}
