/*
 * Saves a model with a given datum format into a save object and applies it to a fresh model, to
 * check that the format comes back unchanged.
 */
package galsatra.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The save object (of .rbf and XML files) carries the document's coordinate system. */
public class SaveObjectTest {

  private static int roundTrip(int datumFormat) {
    RoadbookModel model = new RoadbookModel();
    model.setWpClass(galsatra.GUI.WPPanels.StandardWPPanel.class);
    model.setDatumFormat(datumFormat);
    RoadbookModel loaded = new RoadbookModel();
    // Loading into a second, fresh model shows that the value comes from the save object and not
    // from shared state.
    RBFileManager.applySaveObject(RBFileManager.toRBSaveObject(model), loaded);
    return loaded.getDatumFormat();
  }

  @Test
  public void coordinateSystemSurvivesSaveAndNoneStaysNone() {
    assertEquals(2, roundTrip(2));
    // A datum format of -1 must come back as -1 and not be replaced by a default.
    assertEquals(-1, roundTrip(-1));
  }
}
