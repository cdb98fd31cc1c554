/*
 * Serializable snapshot of one cell's content: an ID, an image kept as an int pixel array with its
 * width and height, the drawn cell elements, a sub distance, free text, two coordinates kept as
 * strings and a reset-point flag. Every accessor is a plain get or set except getSubDistance,
 * which first turns any stored string sub distance into the double.
 */
package galsatra.pub;

import java.io.Serializable;
import java.util.Vector;

public class RBCellSaveObject implements Serializable
{
	public static final long serialVersionUID = 200001L;

	/**
	 * ID, imageID, image width and image height are -1, and the pixel array is null, until set.
	 */
	private int ID = -1;

	private int imageID = -1;
	private int[] imagePixels = null;
	private int imageWidth = -1;
	private int imageHeight = -1;

	/**
	 * The setter stores the Vector reference as given, without copying it; null until set.
	 */
	private Vector cellElements = null;

	/**
	 * Only getSubDistance reads this string, and no setter in this class assigns it.
	 */
	private String subDistance = null;
	private double subDistanceDouble = 0d;
	private String text = "";

	/**
	 * Coordinates are kept as the text given, empty by default, with no parsing.
	 */
	private String XCoord = "";
	private String YCoord = "";
	private boolean resetPoint;


	public void setID(int ID)
	{
		this.ID = ID;
	}

	public int getID()
	{
		return ID;
	}

	public void setImageID(int imageID)
	{
		this.imageID = imageID;
	}

	public int getImageID()
	{
		return imageID;
	}

	public void setImagePixels(int[] imagePixels)
	{
		this.imagePixels = imagePixels;
	}

	public int[] getImagePixels()
	{
		return imagePixels;
	}

	public void setImageHeight(int imageHeight)
	{
		this.imageHeight = imageHeight;
	}

	public int getImageHeight()
	{
		return imageHeight;
	}

	public void setImageWidth(int imageWidth)
	{
		this.imageWidth = imageWidth;
	}

	public int getImageWidth()
	{
		return imageWidth;
	}

	public void setCellElements(Vector cellElements)
	{
		this.cellElements = cellElements;
	}

	public Vector getCellElements()
	{
		return cellElements;
	}


	/**
	 * Sets only the double. A string still pending in subDistance would replace this value at the
	 * next getSubDistance.
	 */
	public void setSubDistance(double subDistanceDouble)
	{
		this.subDistanceDouble = subDistanceDouble;
	}

	public double getSubDistance()
	{
		// Convert a stored string sub distance into the double value once
		if (subDistance != null)
		{
			try
			{
				// Unparsable text throws NumberFormatException, which is ignored, so the earlier
				// double (0 by default) is kept.
				subDistanceDouble = Double.valueOf(subDistance);
			}
			catch(NumberFormatException nfe){}
			// The string is cleared even after a failed parse, so each string is tried only once.
			subDistance = null;
		}

		return subDistanceDouble;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public void setResetPoint(boolean resetPoint)
	{
		this.resetPoint = resetPoint;
	}

	/**
	 * @return Returns the resetPoint.
	 */
	public boolean isResetPoint()
	{
		return resetPoint;
	}

	public String getText()
	{
		return text;
	}

	public void setXCoord(String XCoord)
	{
		this.XCoord = XCoord;
	}

	public String getXCoord()
	{
		return XCoord;
	}

	public void setYCoord(String YCoord)
	{
		this.YCoord = YCoord;
	}

	public String getYCoord()
	{
		return YCoord;
	}
}
