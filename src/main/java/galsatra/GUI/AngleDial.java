/*
 * Paints a button that shows an angle as a green pie wedge, swept clockwise from twelve o'clock,
 * with the angle's whole-degree value centered over it. When disabled, the wedge is light gray and
 * the text gray. Clicks go to a RotationListener that is built with this dial.
 */
package galsatra.GUI;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionListener;
import java.awt.font.TextLayout;
import java.awt.geom.Arc2D;

final class AngleDial extends SidePanelButton {

    final DrawPanel drawPanel;

    String degreeSymbol = "°";

    /**
     * Angle in degrees; while it is 0, no wedge is drawn and only the label "0°" appears.
     */
    double angle = 0.0;

    int inset = 5;

    /**
     * One Arc2D is reused on every paint and reset by setArc each time.
     */
    Arc2D.Double arc;

    private ActionListener rotationListener = new RotationListener(this);

    public AngleDial(DrawPanel drawPanel) {
        super();
        this.drawPanel = drawPanel;
        this.arc = new Arc2D.Double();
        this.setToolTipText(Messages.getString("DrawPanel_4"));
        // The action command -1 matches none of the numbered cases in DrawPanel.onAction's switch.
        this.setActionCommand("-1");
        this.addActionListener(this.rotationListener);
    }

    @Override
    public final void paintComponent(Graphics g) {
        super.paintComponent(g);

        Graphics2D g2D = (Graphics2D) g;
        int offset = 0;

        if (this.model.isPressed()) {
            // While the button is pressed, the wedge and the text shift 1 pixel right and down.
            offset = 1;
        }

        if (this.angle != 0) {
            // Start 90 is twelve o'clock and the negative extent sweeps clockwise, so angle 90
            // fills the top-right quarter. The box is inset 5 pixels on each side.
            this.arc.setArc(
                    this.inset + offset,
                    this.inset + offset,
                    this.getWidth() -
                            this.inset * 2,
                    this.getHeight() -
                            this.inset * 2,
                    90.0,
                    -this.angle,
                    Arc2D.PIE);

            g2D.setColor(this.isEnabled() ? Color.green
                    : Color.lightGray);

            g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);

            g2D.fill(arc);
            g2D.setColor(Color.gray);
            g2D.draw(arc);
            // Antialiasing is switched off again after the wedge, so the label text below is drawn
            // with it off.
            g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_OFF);
        }

        // The int cast truncates, so an angle of 45.7 shows as 45°.
        TextLayout textLayout = new TextLayout(
                (int) this.angle +
                        this.degreeSymbol, g2D.getFont(), g2D
                        .getFontRenderContext());

        float size = (float) textLayout.getBounds().getWidth();
        float x = this.getWidth() / 2.0f -
                size / 2.0f;
        size = (float) textLayout.getBounds().getHeight();
        // Adding half the text height to the vertical center places the baseline so the glyphs sit
        // roughly centered.
        float y = this.getHeight() / 2.0f + size / 2.0f;
        g2D.setColor(this.isEnabled() ? Color.black : Color.gray);
        textLayout.draw(g2D, x + offset, y + offset);
    }
}
