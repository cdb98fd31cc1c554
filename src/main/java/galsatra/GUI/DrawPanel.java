/*
 * Side panel of drawing tools for the enclosing MainFrame's selected cell: a row of element
 * buttons, a lock toggle, a grid of numbered shape buttons and an angle dial. Every direct button
 * child of the four sub-panels reports to one handler, onAction. That handler starts the matching
 * element on the selected cell's draw cell, asks the frame to create a draw cell, or flips the
 * lock. updateState enables buttons based on whether documents are open and a draw cell exists;
 * while the toggle is selected, the tools are disabled again and the draw cell is marked locked.
 * doLayout recomputes each sub-panel's preferred height for the current width, so wrapped rows of
 * buttons are not cut off.
 */
package galsatra.GUI;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

import galsatra.GUI.WPPanels.ShapeDrawCell;
import galsatra.core.AppLogger;
import galsatra.pub.CellElement;

final class DrawPanel extends SizedFlowPanel {

    /**
     * The icons are loaded in initLayout from resources beside MainFrame.
     */
    private ImageIcon dashedLineIcon;

    private ImageIcon dashedArrowIcon;

    private ImageIcon cellIcon;

    private ImageIcon arrowIcon;

    private ImageIcon lineIcon;

    private ImageIcon circleIcon;

    private ImageIcon rectangleIcon;

    private ImageIcon bigArrowIcon;

    private ImageIcon bigLineIcon;

    private ImageIcon deleteStartIcon;

    private ImageIcon deleteStopIcon;

    /**
     * The nine element buttons live in shapePanel; their action commands 1 to 9 select a case in
     * onAction's switch.
     */
    private SidePanelButton cellButton = new SidePanelButton();

    private SidePanelButton arrowButton = new SidePanelButton();

    private SidePanelButton lineButton = new SidePanelButton();

    private SidePanelButton circleButton = new SidePanelButton();

    private SidePanelButton rectangleButton = new SidePanelButton();

    private SidePanelButton dashedArrowButton = new SidePanelButton();

    private SidePanelButton dashedLineButton = new SidePanelButton();

    private SidePanelButton bigArrowButton = new SidePanelButton();

    private SidePanelButton bigLineButton = new SidePanelButton();

    /**
     * Each option button carries a shape number from 1 to 21, which onAction passes to
     * beginElementOfType. Their on-screen order comes from the add calls in initLayout, not from
     * these numbers.
     */
    private ShapeButton optionButton1 = new ShapeButton();

    private ShapeButton optionButton2 = new ShapeButton();

    private ShapeButton optionButton3 = new ShapeButton();

    private ShapeButton optionButton4 = new ShapeButton();

    private ShapeButton optionButton6 = new ShapeButton();

    private ShapeButton optionButton5 = new ShapeButton();

    private ShapeButton optionButton7 = new ShapeButton();

    private ShapeButton optionButton8 = new ShapeButton();

    private ShapeButton optionButton9 = new ShapeButton();

    private ShapeButton optionButton10 = new ShapeButton();

    private ShapeButton optionButton11 = new ShapeButton();

    private ShapeButton optionButton12 = new ShapeButton();

    private ShapeButton optionButton13 = new ShapeButton();

    private ShapeButton optionButton14 = new ShapeButton();

    private ShapeButton optionButton15 = new ShapeButton();

    private ShapeButton optionButton16 = new ShapeButton();

    private ShapeButton optionButton17 = new ShapeButton();

    private ShapeButton optionButton18 = new ShapeButton();

    private ShapeButton optionButton19 = new ShapeButton();

    private ShapeButton optionButton20 = new ShapeButton();

    private ShapeButton optionButton21 = new ShapeButton();

    /**
     * Built with a reference to this panel during field initialization, before the constructor
     * body runs.
     */
    private AngleDial angleDial = new AngleDial(this);

    /**
     * Action command 99. Its selected state is synced from, and written back to, the selected draw
     * cell's lock.
     */
    private SidePanelToggleButton toggleButton = new SidePanelToggleButton();

    private JPanel shapePanel = new JPanel();

    private JPanel togglePanel = new JPanel();

    private JPanel optionPanel = new JPanel();

    private JPanel dialPanel = new JPanel();

    /**
     * The only direct child of this panel; it holds the four sub-panels in a wrapping FlowLayout
     * with no gaps.
     */
    private JPanel rootPanel = new JPanel();

    /**
     * The shape and option rows use vertical gap 3 and the toggle and dial rows 0; sizePanel reads
     * these gaps when computing heights.
     */
    private FlowLayout shapeLayout = new FlowLayout(FlowLayout.CENTER, 3, 3);

    private FlowLayout toggleLayout = new FlowLayout(FlowLayout.CENTER, 3, 0);

    private FlowLayout optionLayout = new FlowLayout(FlowLayout.CENTER, 3, 3);

    private FlowLayout dialLayout = new FlowLayout(FlowLayout.CENTER, 3, 0);

    /**
     * Passed as the rotation of every shape started from an option button; nothing in this class
     * changes it from 0.0.
     */
    double rotation = 0.0;

    /**
     * One listener instance is shared by every button found by addButtonListeners, so all clicks
     * go through onAction.
     */
    private ActionListener actionHandler = new ActionListener() {

        @Override
        public final void actionPerformed(ActionEvent e) {
            DrawPanel.this.onAction(e);
        }
    };

    public DrawPanel() {
        super(Messages.getString("DrawPanel_1"));

        // Construction errors are logged and leave a partly built panel instead of failing.
        try {
            this.initLayout();
        } catch (Exception ex) {
            AppLogger.logError("Error initializing DrawPanel", ex);
        }
    }

    private void initLayout() throws Exception {
        // Stacks children vertically; rootPanel below is the only child added.
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        this.rootPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
        this.shapePanel.setLayout(this.shapeLayout);
        this.togglePanel.setLayout(this.toggleLayout);
        this.optionPanel.setLayout(this.optionLayout);
        this.dialPanel.setLayout(this.dialLayout);
        // Resource names are resolved relative to MainFrame's package on the classpath.
        this.dashedLineIcon = new ImageIcon(MainFrame.class
                .getResource("draw_dashed_line.gif"));
        this.dashedArrowIcon = new ImageIcon(MainFrame.class
                .getResource("draw_dashed_arrow.gif"));
        this.cellIcon = new ImageIcon(MainFrame.class.getResource("drawcell.gif"));
        this.arrowIcon = new ImageIcon(MainFrame.class.getResource("draw_arrow.gif"));
        this.lineIcon = new ImageIcon(MainFrame.class.getResource("draw_line.gif"));
        this.circleIcon = new ImageIcon(MainFrame.class.getResource("draw_circle.gif"));
        this.rectangleIcon = new ImageIcon(MainFrame.class
                .getResource("draw_rectangle.gif"));
        this.bigArrowIcon = new ImageIcon(MainFrame.class
                .getResource("draw_big_arrow.gif"));
        this.bigLineIcon = new ImageIcon(MainFrame.class
                .getResource("draw_big_line.gif"));
        this.deleteStartIcon = new ImageIcon(MainFrame.class
                .getResource("draw_delete_start.gif"));
        this.deleteStopIcon = new ImageIcon(MainFrame.class
                .getResource("draw_delete_stop.gif"));
        rectangleButton.setIcon(rectangleIcon);
        rectangleButton.setToolTipText(Messages.getString("DrawPanel_10"));
        rectangleButton.setActionCommand("5");
        circleButton.setIcon(circleIcon);
        circleButton.setToolTipText(Messages.getString("DrawPanel_11"));
        circleButton.setActionCommand("4");
        lineButton.setIcon(lineIcon);
        lineButton.setToolTipText(Messages.getString("DrawPanel_12"));
        lineButton.setActionCommand("3");
        arrowButton.setIcon(arrowIcon);
        arrowButton.setToolTipText(Messages.getString("DrawPanel_13"));
        arrowButton.setActionCommand("2");
        cellButton.setIcon(cellIcon);
        cellButton.setToolTipText(Messages.getString("DrawPanel_14"));
        cellButton.setActionCommand("1");
        dashedArrowButton.setToolTipText(Messages.getString("DrawPanel_15"));
        dashedArrowButton.setActionCommand("6");
        dashedArrowButton.setIcon(dashedArrowIcon);
        dashedLineButton.setToolTipText(Messages.getString("DrawPanel_16"));
        dashedLineButton.setActionCommand("7");
        dashedLineButton.setIcon(dashedLineIcon);
        bigArrowButton.setToolTipText(Messages.getString("DrawPanel_17"));
        bigArrowButton.setActionCommand("8");
        bigArrowButton.setIcon(bigArrowIcon);
        bigLineButton.setToolTipText(Messages.getString("DrawPanel_18"));
        bigLineButton.setActionCommand("9");
        bigLineButton.setIcon(bigLineIcon);
        optionButton1.setToolTipText(Messages.getString("DrawPanel_30"));
        optionButton1.setShape(1);
        optionButton2.setToolTipText(Messages.getString("DrawPanel_31"));
        optionButton2.setShape(2);
        optionButton3.setToolTipText(Messages.getString("DrawPanel_32"));
        optionButton3.setShape(3);
        optionButton4.setToolTipText(Messages.getString("DrawPanel_33"));
        optionButton4.setShape(4);
        optionButton6.setToolTipText(Messages.getString("DrawPanel_34"));
        optionButton6.setShape(6);
        optionButton5.setToolTipText(Messages.getString("DrawPanel_35"));
        optionButton5.setShape(5);
        optionButton7.setToolTipText(Messages.getString("DrawPanel_36"));
        optionButton7.setShape(7);
        optionButton8.setToolTipText(Messages.getString("DrawPanel_37"));
        optionButton8.setShape(8);
        optionButton9.setToolTipText(Messages.getString("DrawPanel_38"));
        optionButton9.setShape(9);
        optionButton10.setToolTipText(Messages.getString("DrawPanel_39"));
        optionButton10.setShape(10);
        optionButton11.setToolTipText(Messages.getString("DrawPanel_40"));
        optionButton11.setShape(11);
        optionButton12.setToolTipText(Messages.getString("DrawPanel_41"));
        optionButton12.setShape(12);
        optionButton13.setToolTipText(Messages.getString("DrawPanel_42"));
        optionButton13.setShape(13);
        optionButton14.setToolTipText(Messages.getString("DrawPanel_43"));
        optionButton14.setShape(14);
        optionButton15.setToolTipText(Messages.getString("DrawPanel_44"));
        optionButton15.setShape(15);
        optionButton16.setToolTipText(Messages.getString("DrawPanel_45"));
        optionButton16.setShape(16);
        optionButton17.setToolTipText(Messages.getString("DrawPanel_46"));
        optionButton17.setShape(17);
        optionButton18.setToolTipText(Messages.getString("DrawPanel_47"));
        optionButton18.setShape(18);
        optionButton19.setToolTipText(Messages.getString("DrawPanel_48"));
        optionButton19.setShape(19);
        optionButton20.setToolTipText(Messages.getString("DrawPanel_49"));
        optionButton20.setShape(20);
        optionButton21.setToolTipText(Messages.getString("DrawPanel_50"));
        optionButton21.setShape(21);
        this.toggleButton.setToolTipText(Messages.getString("DrawPanel_2"));
        this.toggleButton.setActionCommand("99");
        this.toggleButton.setIcon(this.deleteStartIcon);
        this.toggleButton.setSelectedIcon(this.deleteStopIcon);
        this.shapePanel.add(this.cellButton);
        this.shapePanel.add(this.arrowButton);
        this.shapePanel.add(this.dashedArrowButton);
        this.shapePanel.add(this.lineButton);
        this.shapePanel.add(this.dashedLineButton);
        this.shapePanel.add(this.circleButton);
        this.shapePanel.add(this.rectangleButton);
        this.shapePanel.add(this.bigArrowButton);
        this.shapePanel.add(this.bigLineButton);
        this.togglePanel.add(this.toggleButton);
        // Added in a display order that differs from the shape numbers; the shape number, not the
        // position, decides what gets drawn.
        this.optionPanel.add(this.optionButton1);
        this.optionPanel.add(this.optionButton3);
        this.optionPanel.add(this.optionButton19);
        this.optionPanel.add(this.optionButton4);
        this.optionPanel.add(this.optionButton2);
        this.optionPanel.add(this.optionButton8);
        this.optionPanel.add(this.optionButton16);
        this.optionPanel.add(this.optionButton9);
        this.optionPanel.add(this.optionButton17);
        this.optionPanel.add(this.optionButton18);
        this.optionPanel.add(this.optionButton7);
        this.optionPanel.add(this.optionButton10);
        this.optionPanel.add(this.optionButton6);
        this.optionPanel.add(this.optionButton11);
        this.optionPanel.add(this.optionButton5);
        this.optionPanel.add(this.optionButton13);
        this.optionPanel.add(this.optionButton14);
        this.optionPanel.add(this.optionButton15);
        this.optionPanel.add(this.optionButton12);
        this.optionPanel.add(this.optionButton20);
        this.optionPanel.add(this.optionButton21);
        this.dialPanel.add(this.angleDial);

        // Must come after all the add calls above, because addButtonListeners only sees children
        // present now; a button added later would get no listener.
        this.addButtonListeners(this.shapePanel);
        this.addButtonListeners(this.togglePanel);
        this.addButtonListeners(this.optionPanel);
        this.addButtonListeners(this.dialPanel);

        this.rootPanel.add(this.shapePanel);
        this.rootPanel.add(this.togglePanel);
        this.rootPanel.add(this.optionPanel);
        this.rootPanel.add(this.dialPanel);
        this.add(this.rootPanel);
        // Starts with every button disabled. A panel that is not yet in a window also has no
        // top-level ancestor, which updateState treats as no draw cell.
        this.updateState(false);
    }

    private void addButtonListeners(JPanel panel) {

        // Only direct children that are AbstractButtons are wired; other components and anything
        // nested deeper are skipped.
        for (int i = 0; i < panel.getComponentCount(); i++) {
            if (panel.getComponent(i) instanceof AbstractButton) {
                ((AbstractButton) panel.getComponent(i))
                        .addActionListener(this.actionHandler);
            }
        }

    }

    /**
     * documentsOpen alone enables only the cell button. The other tools also need a MainFrame
     * ancestor whose selected cell already has a draw cell.
     */
    public final void updateState(boolean documentsOpen) {

        // getTopLevelAncestor returns null outside a window, which the check below handles; a
        // top-level window that is not a MainFrame makes this cast throw ClassCastException.
        MainFrame parentFrame = (MainFrame) this.getTopLevelAncestor();
        boolean docOk = false;

        if ((parentFrame != null) &&
                (parentFrame.getSelectedCell() != null) &&
                parentFrame.getSelectedCell().getWPDrawCell() != null) {
            docOk = true;
        }

        // The tool buttons and the toggle need both open documents and an existing draw cell.
        this.setPanelsEnabled(documentsOpen && docOk);
        this.updateToggle(documentsOpen && docOk);
        // This runs after setPanelsEnabled because cellButton sits in shapePanel. Without this
        // later call, it would stay disabled whenever no draw cell exists yet.
        this.cellButton.setEnabled(documentsOpen);
    }

    private void setPanelsEnabled(boolean enabled) {
        DrawPanel.setChildrenEnabled(this.shapePanel, enabled);
        DrawPanel.setChildrenEnabled(this.togglePanel, enabled);
        DrawPanel.setChildrenEnabled(this.optionPanel, enabled);
        DrawPanel.setChildrenEnabled(this.dialPanel, enabled);
    }

    private void updateToggle(boolean enabled) {
        // When not enabled, the toggle is only disabled; its selected state and border stay as
        // they were.
        this.toggleButton.setEnabled(enabled);

        MainFrame parentFrame;

        // enabled is true only when updateState has just found a MainFrame with a draw cell, so
        // this ancestor is non-null. The assignment happens only on that branch because of
        // short-circuit evaluation.
        if (enabled &&
                (parentFrame = (MainFrame) this.getTopLevelAncestor())
                .getSelectedCell() != null &&
                parentFrame.getSelectedCell().getWPDrawCell() != null) {
            // Copies the draw cell's lock into the toggle, then toggleDrawing reapplies it. For
            // example, if the cell is locked, the toggle becomes selected, the tools just enabled
            // by updateState are disabled again, and setLocked(true) writes the same value back.
            this.toggleButton.setSelected(parentFrame
                    .getSelectedCell().getWPDrawCell()
                    .isLocked());
            this.toggleDrawing();
        }

    }

    /**
     * Only SidePanelButton children change, the AngleDial among them; other components keep their
     * enabled state.
     */
    private static void setChildrenEnabled(JPanel panel, boolean enabled) {
        Component comp;

        for (int i = 0; i < panel.getComponentCount(); i++) {
            if ((comp = panel.getComponent(i)) instanceof SidePanelButton) {
                comp.setEnabled(enabled);
            }
        }

    }

    private void toggleDrawing() {
        MainFrame parentFrame = (MainFrame) this.getTopLevelAncestor();

        // A selected toggle disables the SidePanelButtons in all four sub-panels; an unselected
        // one enables them.
        this.setPanelsEnabled(!this.toggleButton.isSelected());

        if (this.toggleButton.isSelected()) {
            this.toggleButton.setBorder(this.toggleButton.loweredBorder);
            this.toggleButton.setToolTipText(Messages.getString("DrawPanel_3"));

            try {
                // If the frame, the selected cell or its draw cell is missing, the
                // NullPointerException is dropped, so only the button's look and the panels'
                // enabled state change.
                parentFrame.getSelectedCell().getWPDrawCell().setLocked(true);
            } catch (NullPointerException ex) {
            }

        } else {
            // The unselected branch mirrors the selected one: raised border, the start tooltip,
            // and the draw cell unlocked.
            this.toggleButton.setBorder(this.toggleButton.raisedBorder);
            this.toggleButton.setToolTipText(Messages.getString("DrawPanel_2"));

            try {
                parentFrame.getSelectedCell().getWPDrawCell().setLocked(false);
            } catch (NullPointerException ex) {
            }
        }

    }

    final void repaintOptions() {
        // Repaints only the ShapeButton children of optionPanel; the other sub-panels are not
        // touched.
        for (int i = 0; i < this.optionPanel.getComponentCount(); i++) {
            Component comp;

            if ((comp = this.optionPanel.getComponent(i)) instanceof ShapeButton) {
                comp.repaint();
            }
        }

    }

    /**
     * Assumes the top-level ancestor is a MainFrame. With no selected cell, every action
     * is ignored.
     */
    private void onAction(ActionEvent e) {

        MainFrame parentFrame = (MainFrame) this.getTopLevelAncestor();

        if (parentFrame.getSelectedCell() == null) {
            return;
        }

        // Option buttons are recognized by type rather than by action command. If a draw cell
        // exists, each starts a SHAPE element with its shape number and the current rotation.
        if (e.getSource() instanceof ShapeButton) {
            ShapeDrawCell draw;

            if ((draw = parentFrame.getSelectedCell()
                    .getWPDrawCell()) != null) {
                draw.beginElementOfType(
                        CellElement.SHAPE,
                        ((ShapeButton) e.getSource())
                                .getShape(), this.rotation);

            }
        } else {
            // Every other button carries a numeric command, and a non-integer command would throw
            // NumberFormatException here. Numbers with no case, such as the dial's -1, do nothing.
            switch (Integer.parseInt(e.getActionCommand())) {
                case 1:

                    // updateState(true) runs only when applyDrawCell reports success; it enables
                    // the remaining tools if the selected cell now has a draw cell.
                    if (parentFrame.applyDrawCell()) {
                        this.updateState(true);
                    }

                    break;

                case 2:

                    // Cases 2 to 9 differ only in the CellElement constant they begin. Each checks
                    // for a draw cell first, since the cell button is the only tool enabled
                    // without one.
                    if (parentFrame.getSelectedCell()
                            .getWPDrawCell() != null) {
                        parentFrame.getSelectedCell()
                                .getWPDrawCell().beginElement(CellElement.ARROW);
                    }

                    break;

                case 3:

                    if (parentFrame.getSelectedCell()
                            .getWPDrawCell() != null) {
                        parentFrame.getSelectedCell()
                                .getWPDrawCell().beginElement(CellElement.LINE);
                    }

                    break;

                case 4:

                    if (parentFrame.getSelectedCell()
                            .getWPDrawCell() != null) {
                        parentFrame.getSelectedCell()
                                .getWPDrawCell().beginElement(CellElement.FILLED_CIRCLE);
                    }

                    break;

                case 5:

                    if (parentFrame.getSelectedCell()
                            .getWPDrawCell() != null) {
                        parentFrame.getSelectedCell()
                                .getWPDrawCell().beginElement(CellElement.FILLED_RECTANGLE);
                    }

                    break;

                case 6:

                    if (parentFrame.getSelectedCell()
                            .getWPDrawCell() != null) {
                        parentFrame.getSelectedCell()
                                .getWPDrawCell().beginElement(CellElement.DASHED_ARROW);
                    }

                    break;

                case 7:

                    if (parentFrame.getSelectedCell()
                            .getWPDrawCell() != null) {
                        parentFrame.getSelectedCell()
                                .getWPDrawCell().beginElement(CellElement.DASHED_LINE);
                    }

                    break;

                case 8:

                    if (parentFrame.getSelectedCell()
                            .getWPDrawCell() != null) {
                        parentFrame.getSelectedCell()
                                .getWPDrawCell().beginElement(CellElement.BIG_LINE_ARROW);
                    }

                    break;

                case 9:

                    if (parentFrame.getSelectedCell()
                            .getWPDrawCell() != null) {
                        parentFrame.getSelectedCell()
                                .getWPDrawCell().beginElement(CellElement.BIG_LINE);
                    }

                    break;

                case 99:
                    // Applies the toggle's selected state as it stands when the event arrives.
                    this.toggleDrawing();
                    break;

            }
        }

    }

    @Override
    public final void doLayout() {
        // Preferred heights are set before super.doLayout, so the vertical BoxLayout uses heights
        // that fit the current width.
        this.sizePanel(this.shapePanel);
        this.sizePanel(this.togglePanel);
        this.sizePanel(this.optionPanel);
        this.sizePanel(this.dialPanel);
        super.doLayout();
    }

    // Sets the panel's preferred height so its wrapped rows fit the current width.
    private void sizePanel(JPanel panel) {
        int size = panel.getComponentCount();

        if (size <= 0) {
            // An empty panel keeps whatever preferred size it already had.
            return;
        }

        Component comp;
        int stored = 0;
        int height = 0;
        int actWidth = 0;
        // The row limit is this panel's width, not the sub-panel's own width.
        int width = this.getWidth();
        int vgap = ((FlowLayout) panel.getLayout()).getVgap();
        int hgap = ((FlowLayout) panel.getLayout()).getHgap();

        // The height starts at one vertical gap plus the bottom inset, and each finished row then
        // adds its height.
        int actHeight = vgap +
                panel.getInsets().bottom;

        for (int i = 0; i < size; i++) {
            comp = panel.getComponent(i);
            // stored is the row width if this component joined the current row, counting one hgap
            // per component.
            stored = (int) (actWidth + (comp.getPreferredSize()
                    .getWidth() +
                    hgap));

            // If the component would overflow a non-empty row, that row is closed and i-- retries
            // the same component on a new row. The actWidth > 0 guard keeps a component wider than
            // the panel from retrying forever; it sits alone on its own row instead.
            if (stored > width && actWidth > 0) {
                actHeight += height;
                height = 0;
                i--;
                actWidth = 0;
            } else {
                // Row height is the tallest component's preferred height plus the vertical gap.
                height = (int) ((height > (comp.getPreferredSize().getHeight() + vgap))
                        ? height
                        : (comp.getPreferredSize().getHeight() + vgap));

                actWidth = stored;
            }

            if (i == (size - 1)) {
                // The last row's height is added only once the final component is placed; after a
                // wrap, i was decremented, so this test cannot fire early.
                actHeight += height;
            }
        }

        // For example, with width 100, gaps of 3, a bottom inset of 0 and four 30x20 buttons, the
        // running widths 33, 66 and 99 fit. The fourth gives 132 > 100, so actHeight becomes 3 +
        // 23 = 26, and the new row adds 23, for a preferred height of 49.
        panel.setPreferredSize(new Dimension(width, actHeight));
    }
}
