/*
 * Panel of image buttons, one per static int constant declared on ArrowTemplates that has a
 * matching GIF resource, each button carrying the constant as its index. The constructor builds
 * the buttons through init and leaves them disabled, and setButtonsEnabled later toggles every
 * ImageButton child while other children keep their state. Any failure during construction is
 * logged rather than thrown.
 */
package galsatra.GUI;

import java.awt.Component;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;

import galsatra.core.AppLogger;
import galsatra.core.ArrowTemplates;

public final class PreDefPanel extends SizedFlowPanel {

    public PreDefPanel() {

        super(Messages.getString("PreDefPanel_1"));

        try {

            init();

        } catch (final Exception e) {

            AppLogger.logError("Error initializing PreDefPanel", e);
        }
    }

    public void setButtonsEnabled(final boolean enabled) {

        for (int i = 0; i < getComponentCount(); i++) {

            final Component comp = getComponent(i);

            if (comp instanceof ImageButton) {

                ((ImageButton) comp).setEnabled(enabled);
            }
        }
    }

    private void init() throws Exception {

        addPreDefIcons();

        // Buttons start disabled until a caller enables them through setButtonsEnabled.
        setButtonsEnabled(false);
    }

    /**
     * Adds one button per static int constant of ArrowTemplates, in
     * ascending order, using the matching GIF as icon.
     */
    private final void addPreDefIcons() {

        final Class preDefs = ArrowTemplates.class;

        final Field[] fields = preDefs.getDeclaredFields();

        final Vector predefs = new Vector(fields.length);

        for (int i = 0; i < fields.length; i++) {

            // Only static fields of primitive int type count; Integer-typed or instance fields are
            // skipped.
            if (Modifier.isStatic(fields[i].getModifiers())
                    && fields[i].getType().equals(Integer.TYPE)) {

                try {

                    // For a static field Field.get ignores its object argument, so passing the
                    // Field itself still returns the constant's value.
                    predefs.add(fields[i].get(fields[i]));

                } catch (final IllegalAccessException e) {
                    // Ignore.
                } catch (final IllegalArgumentException e) {
                    // Ignore.
                }
            }
        }

        predefs.trimToSize();

        // Sorting the boxed values puts buttons in ascending numeric order, e.g. constants 3, 1, 2
        // give buttons 1, 2, 3; two constants with the same value give two buttons.
        Collections.sort(predefs);

        for (int i = 0; i < predefs.size(); i++) {

            try {

                final int code = (Integer) predefs.get(i);

                // Code 7 loads /galsatra/PreDefs/7.gif. A missing file makes getResource return
                // null and the ImageIcon constructor throw, so the button is skipped.
                final ImageIcon icon = new ImageIcon(
                        getClass().getResource(
                                "/galsatra/PreDefs/" + code + ".gif"));

                final ImageButton button = new ImageButton();

                button.setIndex(code);

                button.setIcon(icon);

                add(button);

            } catch (final Exception e) {
                // Ignore.
            }
        }

        doLayout();

        // Refresh predefs panel:
        //------------------------------------------------------------
        if (getParent() instanceof JScrollPane) {

            getParent().repaint();
        }
    }
}
