/*
 * Serializable record of page geometry for printing: the imageable area's origin and size, the
 * full width and height, an orientation code and a multi-column flag. Every field has a plain
 * getter and setter with no checks, so values are stored exactly as given.
 */
package galsatra.pub;

import java.io.Serializable;

public class RBPrintFormat implements Serializable
{
	public static final long serialVersionUID = 6831458498219369588L;

	/**
	 * All doubles and orientation start at 0 until set, and no relation between the imageable area
	 * and the page size is enforced.
	 */
	private double imageableX;
	private double imageableY;
	private double imageableHeight;
	private double imageableWidth;
	private double width;
	private double height;
	private int orientation;
	/**
	 * Defaults to false.
	 */
	private boolean multipleColumnPrint = false;

	public void setImageableX(double imageableX)
	{
		this.imageableX = imageableX;
	}
	
	public void setImageableY(double imageableY)
	{
		this.imageableY = imageableY;
	}
	
	public void setImageableHeight(double imageableHeight)
	{
		this.imageableHeight = imageableHeight;
	}

	public void setImageableWidth(double imageableWidth)
	{
		this.imageableWidth = imageableWidth;
	}

	public void setWidth(double width)
	{
		this.width = width;
	}
	
	public void setHeight(double height)
	{
		this.height = height;
	}
	
	public void setOrientation(int orientation)
	{
		this.orientation = orientation;
	}
	
	public double getImageableX()
	{
		return imageableX;
	}

	public double getImageableY()
	{
		return imageableY;
	}
		
	public double getImageableHeight()
	{
		return imageableHeight;
	}
	
	public double getImageableWidth()
	{
		return imageableWidth;
	}
	
	public double getWidth()
	{
		return width;
	}
	
	public double getHeight()
	{
		return height;
	}
	
	public int getOrientation()
	{
		return orientation;
	}

	public boolean isMultipleColumnPrint()
	{
		return multipleColumnPrint;
	}

	public void setMultipleColumnPrint(boolean multipleColumnPrint)
	{
		this.multipleColumnPrint = multipleColumnPrint;
	}
}
