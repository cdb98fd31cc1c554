/*
 * Checks the elements that ArrowTemplates.createArrowElements builds for each arrow code. Each
 * element is written as a short string by describe, and its anchors must fall between 0 and 24. A
 * few codes are matched to exact element lists, and an unknown code gives an empty list.
 */
package galsatra.core;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import galsatra.pub.CellElement;

/** The element kinds and anchors each arrow template yields. */
public class ArrowTemplatesTest {

  @Test
  public void everyCodeYieldsElementsOnTheGridAndShortVariantsUseDashedKinds() {
    for (int code = 0; code <= 34; code++) {
      if (code == ArrowTemplates.ARROW_CURVE_LEFT || code == ArrowTemplates.ARROW_CURVE_RIGHT)
        continue; // no element list is written for the two curves
      List<String> elements = describe(code);
      assertFalse("code " + code, elements.isEmpty());
      for (Object o : ArrowTemplates.createArrowElements(code)) {
        CellElement e = (CellElement) o;
        // Type 9 elements have a single anchor, while other types have a start anchor and an end
        // anchor.
        int[] anchors = e.getType() == 9 ? new int[] {e.getAnchorID()}
            : new int[] {e.getStartAnchorID(), e.getEndAnchorID()};
        for (int a : anchors)
          assertTrue("code " + code, a >= 0 && a < 25);
      }
    }
    assertEquals(List.of("0:14>10"), describe(ArrowTemplates.ARROW_STRAIGHT));
    assertEquals(List.of("0:22>2"), describe(ArrowTemplates.ARROW_LEFT));
    assertEquals(List.of("0:2>22"), describe(ArrowTemplates.ARROW_RIGHT));
    // The second element starts at anchor 11, where the first element ends.
    assertEquals(List.of("2:14>11", "0:11>1"), describe(ArrowTemplates.ARROW_90_LEFT));
    assertEquals(List.of("0:14>10", "3:12>2"),
        describe(ArrowTemplates.ARROW_STRAIGHT_SMALL_T_LEFT));
    assertEquals(List.of("2:14>10", "1:12>22"),
        describe(ArrowTemplates.ARROW_RIGHT_SMALL_T_RIGHT));
    // The type 9 element shows up as anchor 12 with shape 5.
    assertEquals(List.of("9:12/5"), describe(ArrowTemplates.GASSTATION));
    assertTrue(describe(99).isEmpty());
  }

  /**
   * Returns "type:start>end" for each element, or "9:anchor/shape" for type 9, in the order
   * createArrowElements gives them.
   */
  private static List<String> describe(int code) {
    List<String> list = new ArrayList<>();
    for (Object o : ArrowTemplates.createArrowElements(code)) {
      CellElement e = (CellElement) o;
      list.add(e.getType() == 9 ? "9:" + e.getAnchorID() + "/" + e.getShapeID()
          : e.getType() + ":" + e.getStartAnchorID() + ">" + e.getEndAnchorID());
    }
    return list;
  }
}
