/*
 * Serializable description of one drawn item in a cell: a type code from the constants below,
 * anchor IDs, a shape ID and angle, and six coordinates. The coordinates are transient, so Java
 * serialization keeps only the type, the three anchor IDs and the shape data. The static
 * initializer marks the same coordinate properties as transient in the bean info, so java.beans
 * XML encoding leaves them out as well.
 */
package galsatra.pub;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class CellElement implements Serializable
{
	public static final long serialVersionUID = 300001L;

	/**
	 * Type codes for the type field; setType stores any int without checking it against these.
	 */
	public static final int ARROW = 0;
	public static final int DASHED_ARROW = 1;
	public static final int LINE = 2;
	public static final int DASHED_LINE = 3;
	public static final int FILLED_CIRCLE = 4;
	public static final int FILLED_RECTANGLE = 5;
	public static final int BIG_LINE = 6;
	public static final int BIG_LINE_ARROW = 7;
	public static final int TWIN_LINE = 8;
	public static final int SHAPE = 9;

	/**
	 * Stays -1 until a type is given through the int constructor or setType; the no-argument
	 * constructor leaves it at -1.
	 */
	private int type = -1;

	/**
	 * These start at -50 in a new element. Because they are transient, they come back as 0.0 after
	 * deserialization, since field initializers of a Serializable class do not run then.
	 */
	private transient double xCoord = -50;
	private transient double yCoord = -50;
	private transient double xStart = -50;
	private transient double yStart = -50;
	private transient double xEnd = -50;
	private transient double yEnd = -50;

	/**
	 * The start and end anchor IDs and the single anchorID are all -1 until set; unlike the
	 * coordinates, they are serialized.
	 */
	private int startAnchorID = -1;
	private int endAnchorID = -1;

	private int anchorID = -1;

	private int shapeID = -1;
	private double shapeAngle = 0;


	// Flag bean properties backed by transient fields as transient
	static
	{
		try
		{
			// Introspector derives property names from the accessors; for example, getxCoord gives
			// xCoord, which matches the field name, so getDeclaredField finds it.
			BeanInfo bi = Introspector.getBeanInfo(CellElement.class);
			PropertyDescriptor[] pds = bi.getPropertyDescriptors();
			for (int i=0; i<pds.length; i++)
			{
				PropertyDescriptor pd = pds[i];
				try
				{
					// Properties without a field of the same name, such as class from getClass,
					// throw NoSuchFieldException and are skipped.
					Field field = CellElement.class.getDeclaredField(pd.getName());
					int modifier = field.getModifiers();
					// XMLEncoder skips any property whose descriptor carries transient set to
					// TRUE.
					if (Modifier.isTransient(modifier))
					pd.setValue("transient", Boolean.TRUE);
				}
				catch(SecurityException e){}
				catch(NoSuchFieldException e){}
			}
		}
		catch(IntrospectionException ex){}
	}

	/**
	 * A public no-argument constructor lets java.beans XMLDecoder create the element before it
	 * sets the properties.
	 */
	public CellElement()
	{
	}

	public CellElement(int type)
	{
		setType(type);
	}

	public final int getType()
	{
		return type;
	}

	public final void setType(int type)
	{
		this.type = type;
	}

	public final void setAnchorID(int anchorID)
	{
		this.anchorID = anchorID;
	}

	public final int getAnchorID()
	{
		return anchorID;
	}

	public final void setStartAnchorID(int startAnchorID)
	{
		this.startAnchorID = startAnchorID;
	}

	public final int getStartAnchorID()
	{
		return startAnchorID;
	}

	public final void setEndAnchorID(int endAnchorID)
	{
		this.endAnchorID = endAnchorID;
	}

	public final int getEndAnchorID()
	{
		return endAnchorID;
	}

	public final double getxCoord()
	{
		return xCoord;
	}

	public final void setxCoord(double xCoord)
	{
		this.xCoord = xCoord;
	}

	public final double getyCoord()
	{
		return yCoord;
	}

	public final void setyCoord(double yCoord)
	{
		this.yCoord = yCoord;
	}

	public final double getxStart()
	{
		return xStart;
	}

	public final void setxStart(double xStart)
	{
		this.xStart = xStart;
	}

	public final double getyStart()
	{
		return yStart;
	}

	public final void setyStart(double yStart)
	{
		this.yStart = yStart;
	}

	public final double getxEnd()
	{
		return xEnd;
	}

	public final void setxEnd(double xEnd)
	{
		this.xEnd = xEnd;
	}

	public final double getyEnd()
	{
		return yEnd;
	}

	public final void setyEnd(double yEnd)
	{
		this.yEnd = yEnd;
	}

	/**
	 * Unlike the other accessors, the shape accessors are not final, so subclasses may override
	 * them.
	 */
	public int getShapeID()
	{
		return shapeID;
	}

	public void setShapeID(int shapeID)
	{
		this.shapeID = shapeID;
	}

	public double getShapeAngle()
	{
		return shapeAngle;
	}

	public void setShapeAngle(double shapeAngle)
	{
		this.shapeAngle = shapeAngle;
	}
}
