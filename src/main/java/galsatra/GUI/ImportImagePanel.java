package galsatra.GUI;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import galsatra.core.AppLogger;

/******************************************************
* Image Importer [JPanel] class
******************************************************/
final class ImportImagePanel extends JPanel implements MouseListener, MouseMotionListener 
{
    /**
     * Recomputed on every paint to sit centred in the panel. Until the first paint its frame is
     * empty, so its centre is 0,0 and cropImage returns null.
     */
    private Rectangle2D cropRect = new Rectangle2D.Double();
    private static final Color borderColor = Color.red;
    private static final BasicStroke borderStroke = new BasicStroke(2.0F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
    /**
     * Fixed crop size in pixels. The crop rectangle is this size whatever the panel size.
     */
    private int cropWidth = 68;
    private int cropHeight = 68;
    private double scale = 1.0D;
    private double rotation = 0;
    private ImageIcon image = null;
    private ImageIcon croppedIcon = null;
    private double offsetX = 0;
    private double offsetY = 0;
    private int lastMouseX = 0;
    private int lastMouseY = 0;

    public ImportImagePanel() 
    {
        try {
            this.init();
        }
        catch (Exception e) {
            AppLogger.logError("Error initializing ImportImagePanel", e);
        }
    }

    private void init() throws Exception 
    {
        this.setPreferredSize(new Dimension(100, 100));
        this.setToolTipText(Messages.getString("ImportImagePanel_2"));
        this.setMinimumSize(new Dimension(100, 100));
        this.addMouseListener(this);
        this.addMouseMotionListener(this);
    }

    // Override the paintComponent method of JPanel
    @Override
    public final void paintComponent(Graphics gr) 
    {
        super.paintComponent(gr);
        this.update(gr);
    }
    
 // An update method for ImportImagePanel that draws the image
    @Override
    public final void update(Graphics gr) 
    {
        // Works on a copy of the graphics so the stroke, colour and hints set here do not leak
        // into later painting; the copy is disposed at the end.
        var g2d = (Graphics2D)gr.create();

        if (this.image != null) 
        {
        	// Set the rendering hints of the graphics object
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            // Create an AffineTransform object [trasforms]
            var at = new AffineTransform();
            // Translate and rotate the AffineTransform object using the offset and rotation values
            at.translate(this.offsetX, this.offsetY);
            // The pivot is the crop centre minus the offset, i.e. the crop centre in the
            // translated space. So the image always turns about the crop centre. It uses the crop
            // rectangle placed by the previous paint, since the frame is set only after drawing.
            at.rotate(this.rotation, this.cropRect.getCenterX() - this.offsetX, this.cropRect.getCenterY() - this.offsetY);
            // Scaling comes last so it works in image pixels, leaving the image's top-left corner
            // at the offset before rotation.
            at.scale(this.scale, this.scale);
            // Draw the image using the drawImage method of the graphics object
            g2d.drawImage(this.image.getImage(), at, this);
        }
        
        // Set the frame of the crop rectangle using the width and height of the panel and the crop size
        this.cropRect.setFrame(this.getWidth() / 2 - this.cropWidth / 2, this.getHeight() / 2 - this.cropHeight / 2, this.cropWidth, this.cropHeight);
        // The border is drawn after the image so it stays on top.
        g2d.setStroke(borderStroke);
        g2d.setColor(borderColor);
        g2d.draw(this.cropRect);
        g2d.dispose();
    }
    
    // Set the image to be imported to the panel
    public final void setImage(ImageIcon image) 
    {
        // Scale and rotation are reset even when the new image is rejected.
        this.scale = 1.0D;
        
        // Check if the image is a valid ImageIcon object and has positive width and height
        if (image instanceof ImageIcon && image.getIconWidth() > 0 && image.getIconHeight() > 0) {
            // If the image is valid, set the image field and the offset values based on the panel and image dimensions
            this.image = image;
            // Drops the crop of the previous image.
            this.croppedIcon = null;
            // Centres the unscaled image, e.g. panel height 200 and image height 100 give offsetY
            // 50. The panel size is read now, so a panel not yet laid out gives an off-centre
            // start.
            this.offsetY = ((double)this.getHeight() / 2.0D - (double)this.image.getIconHeight() / 2.0D);
            this.offsetX = ((double)this.getWidth() / 2.0D - (double)this.image.getIconWidth() / 2.0D);
        }
        else 
        {
            // If the image is not valid, set the image field to null
            this.image = null;
        }

        // Reset the rotation value to zero
        this.rotation = 0.0D;
        // Repaint the panel to show the changes
        this.repaint();
    }

 // Set the scale of the image to be imported to the panel
    public final void setScale(double scale) 
    {
        /*
        In the setScale method, parameter scale is the new scale value to be applied to the image
        this.scale is the current scale value of the image
        iWidth and iHeight are the original width and height of the image
        offsetX and offsetY are the current top-left x and y coordinates of the image
        distC and distR give the position of the panel center on the image, as a fraction of the currently scaled image size
        offsetX and offsetY are then moved so that the same point of the image stays at the panel center at the new scale
        */
        if (image == null) {
        	// Return from the method without doing anything if the image is not set
            return;
        }
        
        // Store the original height and width of the image in variables
        double iHeight = (double)this.image.getIconHeight();
        double iWidth = (double)this.image.getIconWidth();
        
     // Calculate the position of the panel center relative to the top-left corner of the image, as a fraction of the current scaled size
        double distC = (this.getWidth() / 2 - this.offsetX) / (iWidth * this.scale);
        double distR = (this.getHeight() / 2 - this.offsetY) / (iHeight * this.scale);
        // Move the image so that the same point stays at the panel center under the new scale
        this.offsetX = this.getWidth() / 2 - iWidth * scale * distC;
        // Example: panel width 200 (centre 100), offsetX 50, iWidth 100, scale 1 gives distC 0.5.
        // A new scale of 2 gives offsetX = 100 - 100*2*0.5 = 0. getWidth() / 2 is integer
        // division.
        this.offsetY = this.getHeight() / 2 - iHeight * scale * distR;
        // The next call divides by the scale stored here, so a scale of 0 makes those offsets NaN.
        this.scale = scale;
        this.repaint();
    }

    // Crop the image to the crop rectangle and store the result in croppedIcon
    public final ImageIcon cropImage() 
    {
        // With no image loaded there is nothing to crop; null makes the dialog warn.
        if (this.image == null) {
            this.croppedIcon = null;
            return null;
        }
    	// Create a new AffineTransform object to store the transformation of the image
        var iImageTransform = new AffineTransform();
        // Apply the translation, rotation and scale of the image to the transform object
        iImageTransform.translate(this.offsetX, this.offsetY);
        // Must match the transform in update exactly, or the crop would not match what is on
        // screen.
        iImageTransform.rotate(this.rotation, this.cropRect.getCenterX() - this.offsetX, this.cropRect.getCenterY() - this.offsetY);
        iImageTransform.scale(this.scale, this.scale);
        
        // Create a rectangle that represents the bounds of the image before transformation
        Rectangle2D.Double iBounds = new Rectangle2D.Double(0.0D, 0.0D, (double)this.image.getIconWidth(), (double)this.image.getIconHeight());
        
        // Apply the transform to the bounds and get the resulting shape as a general path
        GeneralPath transformedBounds = new GeneralPath(iBounds);
        // After the transform this is the rotated, scaled outline of the image in panel
        // coordinates.
        transformedBounds.transform(iImageTransform);
        
        // Create an area from the transformed bounds and intersect it with the crop rectangle area
        Area intersection = new Area(transformedBounds);
        // Limits the crop to where the image actually covers the crop rectangle, so the result can
        // be smaller than 68x68.
        intersection.intersect(new Area(this.cropRect));
        
        // Get the bounds of the intersection area as a rectangle
        Rectangle b2 = intersection.getBounds();
        
     // If the bounds are empty, set the cropped icon to null and return null
        if (b2.isEmpty()) {
            // Reached when the image lies wholly outside the crop rectangle, or before the first
            // paint.
            this.croppedIcon = null;
            return null;
        }
        else {
        	// Create a new buffered image with the same size as the panel
        	// Create a graphics object from the buffered image
        	// Set the rendering hints for the graphics object to improve the quality of the drawing
            var buffer = new BufferedImage(this.getWidth(), this.getHeight(), BufferedImage.TYPE_INT_ARGB);
            // The buffer (type 2, ARGB) is panel-sized, so b2 in panel coordinates indexes it
            // directly. Pixels outside the rotated image stay transparent.
            var g2d = buffer.createGraphics();
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            
         // Draw the image to the graphics object using the same transform as before
            g2d.drawImage(this.image.getImage(), iImageTransform, this);
            
            // Apply a crop filter to the source of the buffered image using the bounds of the intersection area
            var cropBounds = new CropImageFilter(b2.x, b2.y, b2.width, b2.height);
            // The filter cuts out the b2 region of the rendered buffer.
            var croppedSource = new FilteredImageSource(buffer.getSource(), cropBounds);
            // Create a new image icon from the cropped source and assign it to the cropped icon
            this.croppedIcon = new ImageIcon(this.createImage(croppedSource));
            buffer.flush();
            return this.croppedIcon;
        }
    }

    // Implement the mouseClicked method
    @Override
    public final void mouseClicked(MouseEvent e) {}

    // Implement the mousePressed method
    @Override
    public final void mousePressed(MouseEvent e) 
    {
        // Cursor 13 is the move cursor. The press point is the anchor for both panning and
        // rotating.
        this.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
        this.lastMouseX = e.getX();
        this.lastMouseY = e.getY();
    }

    // Implement the mouseReleased method
    @Override
    public final void mouseReleased(MouseEvent e) {
        this.setCursor(Cursor.getDefaultCursor());
    }

    // Implement the mouseEntered method
    @Override
    public final void mouseEntered(MouseEvent e) {}

    // Implement the mouseExited method
    @Override
    public final void mouseExited(MouseEvent e) {}

 // Implement the mouseDragged method
    @Override
    public final void mouseDragged(MouseEvent e) 
    {
        
        /*
        In the mouseDragged method, e is the MouseEvent object that contains information about the mouse event
        this.offsetX and this.offsetY are the current x and y offsets of the image
        this.lastMouseX and this.lastMouseY are the x and y coordinates of the last mouse event
        e.getX() and e.getY() are the x and y coordinates of the current mouse event
        this.rotation is the current rotation angle of the image in radians
        this.cropRect is the rectangle that defines the crop area
        this.cropRect.getCenterX() and this.cropRect.getCenterY() are the x and y coordinates of the center of the crop area
        Math.cos(this.rotation) and Math.sin(this.rotation) are the cosine and sine of the rotation angle
        */
        if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK)
        {
        	// Check if the left mouse button is being dragged
            this.offsetY -= Math.cos(this.rotation) * (double)(this.lastMouseY - e.getY()) - Math.sin(this.rotation) * (double)(this.lastMouseX - e.getX());
            // Modifier 16 is the left button and is checked first, so a drag with both buttons
            // pans. The offset sits inside the rotation about the crop centre, so the screen delta
            // is turned back by -rotation to make the image follow the pointer.
            this.offsetX -= Math.cos(this.rotation) * (double)(this.lastMouseX - e.getX()) + Math.sin(this.rotation) * (double)(this.lastMouseY - e.getY());
            this.lastMouseX = e.getX();
            this.lastMouseY = e.getY();
        }
        else if ((e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK)
        {
        	// Check if the right mouse button is being dragged
            double angle1 = Math.atan2(this.cropRect.getCenterY() - e.getY(), this.cropRect.getCenterX() - e.getX());
            // The rotation accumulates without wrapping. Crossing the atan2 seam adds about ±2π,
            // which draws the same.
            double angle2 = Math.atan2(this.cropRect.getCenterY() - this.lastMouseY, this.cropRect.getCenterX() - this.lastMouseX);
            // Modifier 1 is Shift. Snapping sets an absolute angle and ignores angle2.
            if ((e.getModifiers() & InputEvent.SHIFT_MASK) == InputEvent.SHIFT_MASK)
            {
            	// Check if the shift key is also being pressed
                // Snap the rotation to one of eight steps of 45 degrees
                double choice = 0.0D;
                
                // Normalize the angle1 to be positive
                while (angle1 < 0.0D) {
                    // Brings angle1 into [0, 2π) to match the choices 0, π/4, ..., 7π/4.
                    angle1 += Math.PI * 2;
                }
                
                // Loop over each choice to find the one that matches the angle1
                for (int i = 1; i <= 8; i++) {
                    // Each window is ±π/16 wide, so only half the circle snaps. Between windows,
                    // or above 2π - π/16, rotation is left unchanged.
                    if (angle1 >= choice - Math.PI / 16 && angle1 <= choice + Math.PI / 16)
                    {
                    	// Update the rotation angle to the value of the choice
                        this.rotation = choice - Math.PI / 2;
                        break;
                    }
                    
                    // Increment the choice by the step
                    choice += Math.PI / 4;
                }
                
                // Reset the lastMouseX and lastMouseY to the current mouse coordinates
                this.lastMouseX = e.getX();
                // Keeps the anchor current so an unshifted drag continues smoothly from here.
                this.lastMouseY = e.getY();
                
                // Repaint the panel to show the changes
                this.repaint();
                
                // Return from the method
                return;
            }
            
            // Increment the rotation by the difference of the angles
            this.rotation += angle1 - angle2;
            // Reset the lastMouseX and lastMouseY to the current mouse coordinates
            this.lastMouseX = e.getX();
            this.lastMouseY = e.getY();
        }
        
     // Repaint the panel to show the changes
        this.repaint();
    }

    // Implement the mouseMoved method
    @Override
    public final void mouseMoved(MouseEvent e) {}

}
