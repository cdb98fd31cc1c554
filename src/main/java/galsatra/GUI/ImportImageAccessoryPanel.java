package galsatra.GUI;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import galsatra.core.AppLogger;

/** A display panel for a JFileChooser that allows previewing and zooming of an image selection.
 */
final class ImportImageAccessoryPanel extends JPanel implements PropertyChangeListener, ChangeListener {
  private BorderLayout mainLayout = new BorderLayout();
  private TitledBorder titledBorder;
  private JPanel imageHolder = new JPanel();
  private JPanel bottomPanel = new JPanel();
  private JSlider zoomSlider = new JSlider();
  private BorderLayout bottomLayout = new BorderLayout();
  private JPanel topControlsPanel = new JPanel();
  private JLabel zoomLabel = new JLabel();
  private FlowLayout topFlowLayout = new FlowLayout();
  private ImportImagePanel imagePreview = new ImportImagePanel();
  private BorderLayout imageLayout = new BorderLayout();
  private JPanel checkboxPanel = new JPanel();
  private FlowLayout checkboxLayout = new FlowLayout();
  private JCheckBox checkbox = new JCheckBox();
    
  private JFileChooser fileChooser;

  /**
   * Init failures are logged, not rethrown, so the panel may be only partly built while it still
   * listens to the chooser.
   */
  public ImportImageAccessoryPanel(JFileChooser fileChooser) {
    try {
      initComponents();
    } catch (Exception e) {
      AppLogger.logError("Error initializing ImportImageAccessoryPanel", e); //$NON-NLS-1$
    }
    // This registration routes the chooser's directory and selection changes to propertyChange.
    fileChooser.addPropertyChangeListener(this);
    this.fileChooser = fileChooser;
  }

  private void initComponents() throws Exception {
    titledBorder = BorderFactory.createTitledBorder(Messages.getString("ImportImageAccessoryPanel_3"));     //$NON-NLS-1$
    this.setBorder(titledBorder);
    this.setLayout(mainLayout);
    bottomPanel.setLayout(bottomLayout);
    topControlsPanel.setLayout(topFlowLayout);
    topFlowLayout.setHgap(5);
    topFlowLayout.setVgap(0);
    // The slider keeps its default minimum of 0, so it spans 0 to 300, and 100 gives a scale of
    // 1.0 in stateChanged.
    zoomSlider.setMajorTickSpacing(50);
    zoomSlider.setMaximum(300);
    zoomSlider.setMinorTickSpacing(10);
    zoomSlider.setPaintLabels(true);
    zoomSlider.setPaintTicks(true);
    zoomSlider.setToolTipText(Messages.getString("ImportImageAccessoryPanel_6")); //$NON-NLS-1$
    zoomSlider.setValue(100);
    zoomSlider.addChangeListener(this);
    imageHolder.setLayout(imageLayout);
    checkboxPanel.setLayout(checkboxLayout);
    checkboxLayout.setAlignment(FlowLayout.LEFT);
    checkboxLayout.setHgap(0);
    checkboxLayout.setVgap(0);
    checkbox.setText(Messages.getString("ImportImageAccessoryPanel_4")); //$NON-NLS-1$
    checkbox.setToolTipText(Messages.getString("ImportImageAccessoryPanel_5"));     //$NON-NLS-1$

    imageHolder.add(imagePreview, BorderLayout.CENTER);
    add(imageHolder, BorderLayout.CENTER);
    add(bottomPanel, BorderLayout.SOUTH);
    bottomPanel.add(zoomSlider, BorderLayout.CENTER);
    bottomPanel.add(topControlsPanel, BorderLayout.NORTH);
    topControlsPanel.add(zoomLabel, null);
    bottomPanel.add(checkboxPanel, BorderLayout.SOUTH);
    checkboxPanel.add(checkbox, null);

    // Make the checkbox panel invisible by default. Only show it if requested by external caller.
    checkboxPanel.setVisible(false);
  }

  /** Gets the user's current image selection.
   * @return The image selected by the user.
   */
  public final ImageIcon getPreviewIcon() {
      return imagePreview.cropImage();
  }
  
  /** Sets the visibility of the panel at the bottom of the accessory panel that holds
   * the optional checkbox.
   * @param isVisible true to display the panel, false to hide it.
   */
  public final void setCheckboxPanelVisible(boolean isVisible) {
      checkboxPanel.setVisible(isVisible);
  }
  
  /** Determines whether the optional checkbox in the image file chooser accessory panel is selected.
   * @return true if the checkbox is selected; false if the checkbox is not selected.
   */
  public final boolean isCheckboxSelected() {
      return checkbox.isSelected();
  }
  
  /** Sets the state of the optional checkbox in the image file chooser accessory panel.
   * @param selected true to select the checkbox, false to unselect it.
   */
  public final void setCheckboxSelected(boolean selected) {
      checkbox.setSelected(selected);
  }
  
  /** Called when the property changes in the FileChooser.
   * - "directoryChanged" when the current directory changes.
   * - "SelectedFileChangedProperty" when file selection changes.
   * @param event The property change event.
   */
  public final void propertyChange(PropertyChangeEvent event) {
    String propertyName = event.getPropertyName();
    if ("directoryChanged".equals(propertyName)) { //$NON-NLS-1$
        // Reset the image preview after switching to another directory.
        imagePreview.setImage(null);
        return;
    } 
    if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(propertyName)) {
        // A new file has been selected. Ensure it is an instantiation of File then try to load it.
        Object newValue = event.getNewValue();
        // The new value is null when the selection is cleared, and instanceof rejects null, so the
        // preview then keeps its last image.
        if ((newValue instanceof File)) {
            File newFile = (File)newValue;
            Cursor saveCursor = fileChooser.getCursor();
            // ImageIcon loads the file synchronously, so the wait cursor covers the load. A file
            // that is not an image does not throw; it only yields an icon whose load status is an
            // error.
            fileChooser.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            ImageIcon newIcon = new ImageIcon(newFile.getPath());
            imagePreview.setImage(newIcon);
            fileChooser.setCursor(saveCursor);
            // Each newly selected file starts at 100 percent zoom.
            zoomSlider.setValue(100);
        }
    }
  }

  /** Called when the position of the zoom slider changes.
   * @param event The change event.
   */
  public final void stateChanged(ChangeEvent event) {
      if (event.getSource() instanceof JSlider) {
          JSlider changingSlider = (JSlider)event.getSource();
          double sliderValue = changingSlider.getValue();
          // A value of 0 would give a zero scale, so it is raised to 1. It is then shown as 1 and
          // applied as 0.01.
          if (sliderValue == 0) sliderValue = 1;
          zoomLabel.setText(Messages.getFormattedString("ImportImageAccessoryPanel_1", Integer.toString((int)sliderValue))); //$NON-NLS-1$

          // While the knob is being dragged, only the label follows. The scale is applied once on
          // release; for example, 150 becomes 1.5.
          if (!changingSlider.getValueIsAdjusting()) {
              imagePreview.setScale(sliderValue / 100);
          }
      }
  }
}
