package galsatra.GUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listener that rotates the owner's shape in 45 degree steps.
 */
final class RotationListener implements ActionListener {
    final AngleDial owner;
    
    /** Returns rotation listener that manipulates the owner's angle values.
     * @param owner The owner whose angle is being manipulated.
     */
    RotationListener(AngleDial owner) {
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent event) {
        // Increment the angle by 45 degrees every time the rotate button is pressed.
        owner.angle = (owner.angle < 315) ? owner.angle + 45 : 0;

        // Rotate the drawn shape and how it is placed
        owner.drawPanel.rotation = Math.toRadians(owner.angle);

        // Change the drawn button's angle as well
        ShapeButton.angle = owner.drawPanel.rotation;

        // Update the change to the button
        owner.drawPanel.repaintOptions();
    }
}
