package galsatra.GUI;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JPanel;

/** A JPanel whose preferred size is calculated to
 * display all of its components within a vertical FlowLayout.
 */
abstract class SizedFlowPanel extends JPanel {

    public SizedFlowPanel(String name) {
        super();

        // set default size for initial rendering
        setPreferredSize(new Dimension(110, 390));

        setLayout(new FlowLayout(FlowLayout.CENTER, 3, 3));

        setName(name);

        setRequestFocusEnabled(false);
    }

    // Calculate preferred size based on controls inside
    @Override
    public Dimension getPreferredSize() {
        // Before the first layout, or while empty, nothing can be measured, so the stored size is
        // returned, initially 110 by 390.
        if (getHeight() <= 0 || getWidth() <= 0 || getComponentCount() <= 0) {
            return super.getPreferredSize();
        }

        Dimension pref = super.getPreferredSize();
        Component component = (getComponent(getComponentCount() - 1));
        // The last component sits lowest. For example, at y 300 with height 40 and insets of 5 and
        // 5, this gives 350.
        int height = component.getY() + component.getPreferredSize().height
                + getInsets().top + getInsets().bottom;

        pref.setSize(pref.getWidth(), height);
        super.setPreferredSize(pref);
        return pref;
    }
}
