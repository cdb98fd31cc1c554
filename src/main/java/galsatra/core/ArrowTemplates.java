/*
 * Turns an integer template code into a list of CellElement parts. Each part has a kind (line,
 * dashed line, arrow, dashed arrow or shape) and the anchor IDs it runs between.
 * createArrowElements is the only behaviour: each call builds a new Vector, adds one or two parts
 * in a switch and returns it, so the caller owns the list. A code without a case adds nothing, and
 * the result is an empty Vector rather than null or an exception. Parts keep the order in which
 * they were added.
 */
package galsatra.core;

import java.util.Vector;

import galsatra.pub.CellElement;

/**
 * Numeric codes for arrow templates, plus a factory that builds each one from CellElement parts,
 * except the two curves (7 and 8), for which no parts are written. The codes run from 0 to 34
 * without gaps, but 23 and 24 are declared further down, so check both places before adding a
 * code.
 */
public abstract class ArrowTemplates {
    /**
     * 直箭头.
     */
    public static final int ARROW_STRAIGHT = 0;
    /**
     * 左转箭头.
     */
    public static final int ARROW_LEFT = 1;
    /**
     * 右转箭头.
     */
    public static final int ARROW_RIGHT = 2;
    /**
     * 左斜箭头.
     */
    public static final int ARROW_45UP_LEFT = 3;
    /**
     * 右斜箭头.
     */
    public static final int ARROW_45UP_RIGHT = 4;
    /**
     * 左90度钩状箭头.
     */
    public static final int ARROW_90_LEFT = 5;
    /**
     * 右90度钩状箭头.
     */
    public static final int ARROW_90_RIGHT = 6;
    /**
     * 左弧状箭头.
     */
    public static final int ARROW_CURVE_LEFT = 7;
    /**
     * 右弧状箭头.
     */
    public static final int ARROW_CURVE_RIGHT = 8;
    /**
     * 从左下方起的直箭头.
     */
    public static final int ARROW_STRAIGHT_CONNECTING_LEFT_DOWN = 9;
    /**
     * 从左下方起的缩短直箭头.
     */
    public static final int ARROW_STRAIGHT_CONNECTING_SMALL_LEFT_DOWN = 10;
    /**
     * 从左下方起的左箭头.
     */
    public static final int ARROW_LEFT_CONNECTING_LEFT_DOWN = 11;
    /**
     * 从左下方起的缩短左箭头.
     */
    public static final int ARROW_LEFT_CONNECTING_SMALL_LEFT_DOWN = 12;
    /**
     * 从左下方起的左上箭头.
     */
    public static final int ARROW_LEFT_CONNECTING_LEFT_UP = 13;
    /**
     * 从左下方起的缩短左上箭头.
     */
    public static final int ARROW_LEFT_CONNECTING_SMALL_LEFT_UP = 14;
    /**
     * 从右下方起的直箭头.
     */
    public static final int ARROW_STRAIGHT_CONNECTING_RIGHT_DOWN = 15;
    /**
     * 从右下方起的缩短直箭头.
     */
    public static final int ARROW_STRAIGHT_CONNECTING_SMALL_RIGHT_DOWN = 16;
    /**
     * 从右下方起的右箭头.
     */
    public static final int ARROW_RIGHT_CONNECTING_RIGHT_DOWN = 17;
    /**
     * 从右下方起的缩短右箭头.
     */
    public static final int ARROW_RIGHT_CONNECTING_SMALL_RIGHT_DOWN = 18;
    /**
     * 从右下方起的右上箭头.
     */
    public static final int ARROW_RIGHT_CONNECTING_RIGHT_UP = 19;
    /**
     * 从右下方起的缩短右上箭头.
     */
    public static final int ARROW_RIGHT_CONNECTING_SMALL_RIGHT_UP = 20;
    /**
     * 控制T形状直箭头.
     */
    public static final int ARROW_STRAIGHT_BIG_T_LEFT = 21;
    /**
     * 控制T形状缩短直箭头.
     */
    public static final int ARROW_STRAIGHT_SMALL_T_LEFT = 22;
    
    /**
     * Two parts, an arrow and a solid line. The line ends at anchor 22 where code 21's line ends
     * at 2.
     */
    public static final int ARROW_STRAIGHT_BIG_T_RIGHT = 25;
    
    /**
     * Code 25 with its line dashed.
     */
    public static final int ARROW_STRAIGHT_SMALL_T_RIGHT = 26;
    
    /**
     * A plain line plus an arrow, with the head on the second part.
     */
    public static final int ARROW_RIGHT_T_RIGHT = 27;
    
    /**
     * Code 27 with its arrow dashed.
     */
    public static final int ARROW_RIGHT_SMALL_T_RIGHT = 28;
    
    /**
     * An arrow crossed by a solid line that joins anchors 2 and 22 without touching 12.
     */
    public static final int ARROW_STRAIGHT_X = 29;
    
    /**
     * Code 29 with the head moved from the first part to the crossing part.
     */
    public static final int ARROW_RIGHT_X = 30;
    
    /**
     * Code 30 with the crossing arrow running the other way.
     */
    public static final int ARROW_LEFT_X = 31;
    
    
    /**
     * A line that stops at anchor 12 and a separate arrow that shares no anchor with it.
     */
    public static final int ARROW_LEFT_T = 32;
    
    /**
     * Code 32 with the arrow reversed.
     */
    public static final int ARROW_RIGHT_T = 33;
    
    
    /**
     * Т形左箭头.
     */
    public static final int ARROW_LEFT_T_LEFT = 23;
    /**
     * 缩短T型左箭头.
     */
    public static final int ARROW_LEFT_SMALL_T_LEFT = 24;
    
    /**
     * The only code built from a SHAPE part instead of lines and arrows.
     */
    public static final int GASSTATION = 34;

    public ArrowTemplates(){
    }

    /**
     * Each SMALL code is its plain counterpart with the part that starts at anchor 12 dashed: LINE
     * becomes DASHED_LINE and ARROW becomes DASHED_ARROW, and every other part stays the same. So
     * 22 pairs with 21, 10 with 9, 12 with 11, 26 with 25, 24 with 23, and so on. Most two-part
     * templates begin with a part from anchor 14 to anchor 10. That part is an ARROW when the head
     * sits there and a LINE when the head moves to the second part.
     */
    public static final Vector createArrowElements(int type){
    	// A raw Vector, so readers must cast each element to CellElement.
    	Vector vector = new Vector();
    	// These three locals serve all cases. Each case assigns the ones it uses before adding
    	// them, and none is read outside its own case.
    	CellElement element;
    	CellElement element2;
    	CellElement element3;
        switch(type){
            // The head is on the first part, with a plain line from 12 to 2 added second.
            case ARROW_STRAIGHT_BIG_T_LEFT: // '\025'
                element = new CellElement(CellElement.ARROW);
                element2 = new CellElement(CellElement.LINE);
                element.setStartAnchorID(14);
                element.setEndAnchorID(10);
                element2.setStartAnchorID(12);
                element2.setEndAnchorID(2);
                vector.add(element);
                vector.add(element2);
                break;
            // 控制缩短箭头
            case ARROW_STRAIGHT_SMALL_T_LEFT: // '\026'
                element = new CellElement(CellElement.ARROW);
                element2 = new CellElement(CellElement.DASHED_LINE);
                element.setStartAnchorID(14);
                element.setEndAnchorID(10);
                element2.setStartAnchorID(12);
                element2.setEndAnchorID(2);
                vector.add(element);
                vector.add(element2);
                break;
            // Same as 21 except that the line ends at 22 instead of 2.
            case ARROW_STRAIGHT_BIG_T_RIGHT:
            	element = new CellElement(CellElement.ARROW);
                element2 = new CellElement(CellElement.LINE);
                element.setStartAnchorID(14);
                element.setEndAnchorID(10);
                element2.setStartAnchorID(12);
                element2.setEndAnchorID(22);
                vector.add(element);
                vector.add(element2);
            	break;
            // Differs from 25 only in the dashed line.
            case ARROW_STRAIGHT_SMALL_T_RIGHT:
                element = new CellElement(CellElement.ARROW);
                element2 = new CellElement(CellElement.DASHED_LINE);
                element.setStartAnchorID(14);
                element.setEndAnchorID(10);
                element2.setStartAnchorID(12);
                element2.setEndAnchorID(22);
                vector.add(element);
                vector.add(element2);
            	break;
            // The second part starts at anchor 2 rather than 12, unlike the T codes.
            case ARROW_STRAIGHT_X:
            	element = new CellElement(CellElement.ARROW);
                element2 = new CellElement(CellElement.LINE);
                element.setStartAnchorID(14);
                element.setEndAnchorID(10);
                element2.setStartAnchorID(2);
                element2.setEndAnchorID(22);
                vector.add(element);
                vector.add(element2);
            	break;
            // The 14-to-10 part becomes a LINE, and the head sits on the 2-to-22 part.
            case ARROW_RIGHT_X:
            	element = new CellElement(CellElement.LINE);
                element2 = new CellElement(CellElement.ARROW);
                element.setStartAnchorID(14);
                element.setEndAnchorID(10);
                element2.setStartAnchorID(2);
                element2.setEndAnchorID(22);
                vector.add(element);
                vector.add(element2);
            	break;
            // Start and end of the second part are swapped relative to 30.
            case ARROW_LEFT_X:
            	element = new CellElement(CellElement.LINE);
                element2 = new CellElement(CellElement.ARROW);
                element.setStartAnchorID(14);
                element.setEndAnchorID(10);
                element2.setStartAnchorID(22);
                element2.setEndAnchorID(2);
                vector.add(element);
                vector.add(element2);
            	break;
            // Same anchors as 25; only the kinds swap, so the head is on the 12-to-22 part.
            case ARROW_RIGHT_T_RIGHT:
                element = new CellElement(CellElement.LINE);
                element2 = new CellElement(CellElement.ARROW);
                element.setStartAnchorID(14);
                element.setEndAnchorID(10);
                element2.setStartAnchorID(12);
                element2.setEndAnchorID(22);
                vector.add(element);
                vector.add(element2);
            	break;
            // The second part is a DASHED_ARROW; otherwise identical to 27.
            case ARROW_RIGHT_SMALL_T_RIGHT:
                element = new CellElement(CellElement.LINE);
                element2 = new CellElement(CellElement.DASHED_ARROW);
                element.setStartAnchorID(14);
                element.setEndAnchorID(10);
                element2.setStartAnchorID(12);
                element2.setEndAnchorID(22);
                vector.add(element);
                vector.add(element2);
            	break;
            // The first part ends at 12 instead of 10, and the arrow runs 22 to 2, the same
            // direction as code 1.
            case ARROW_LEFT_T:
                element = new CellElement(CellElement.LINE);
                element2 = new CellElement(CellElement.ARROW);
                element.setStartAnchorID(14);
                element.setEndAnchorID(12);
                element2.setStartAnchorID(22);
                element2.setEndAnchorID(2);
                vector.add(element);
                vector.add(element2);
            	break;
            // Same as 32 with the arrow running 2 to 22, the direction of code 2.
            case ARROW_RIGHT_T:
                element = new CellElement(CellElement.LINE);
                element2 = new CellElement(CellElement.ARROW);
                element.setStartAnchorID(14);
                element.setEndAnchorID(12);
                element2.setStartAnchorID(2);
                element2.setEndAnchorID(22);
                vector.add(element);
                vector.add(element2);
            	break;
            // Same anchors as 21, but the head moves onto the 12-to-2 part.
            case ARROW_LEFT_T_LEFT:	// '\027' T形左箭头
                element = new CellElement(CellElement.LINE);
                element2 = new CellElement(CellElement.ARROW);
                element.setStartAnchorID(14);
                element.setEndAnchorID(10);
                element2.setStartAnchorID(12);
                element2.setEndAnchorID(2);
                vector.add(element);
                vector.add(element2);
                break;
            // Dashed-arrow form of 23.
            case ARROW_LEFT_SMALL_T_LEFT: // '\030' 缩短T型左箭头
                element = new CellElement(CellElement.LINE);
                element2 = new CellElement(CellElement.DASHED_ARROW);
                element.setStartAnchorID(14);
                element.setEndAnchorID(10);
                element2.setStartAnchorID(12);
                element2.setEndAnchorID(2);
                vector.add(element);
                vector.add(element2);
                break;
            // A single part: the same 14-to-10 arrow that leads most two-part templates.
            case ARROW_STRAIGHT: // 直箭头
                element = new CellElement(CellElement.ARROW);
                element.setStartAnchorID(14);
                element.setEndAnchorID(10);
                vector.add(element);
                break;
            // One arrow from 22 to 2; code 2 uses the same anchors the other way round.
            case ARROW_LEFT: // 左箭头
                element = new CellElement(CellElement.ARROW);
                element.setStartAnchorID(22);
                element.setEndAnchorID(2);
                vector.add(element);
                break;
            // Reverse of code 1.
            case ARROW_RIGHT: // 右箭头
                element = new CellElement(CellElement.ARROW);
                element.setStartAnchorID(2);
                element.setEndAnchorID(22);
                vector.add(element);
                break;
            // One arrow from 24 to 0. Codes 13 and 14 also end their arrow at 0.
            case ARROW_45UP_LEFT: // 左上箭头
                element = new CellElement(CellElement.ARROW);
                element.setStartAnchorID(24);
                element.setEndAnchorID(0);
                vector.add(element);
                break;
            // One arrow from 4 to 20. Codes 19 and 20 also end their arrow at 20.
            case ARROW_45UP_RIGHT: // 右上箭头
                element = new CellElement(CellElement.ARROW);
                element.setStartAnchorID(4);
                element.setEndAnchorID(20);
                vector.add(element);
                break;
            // Two parts joined at anchor 11: a line from 14 to 11, then an arrow from 11 to 1. The
            // line's end is the arrow's start.
            case ARROW_90_LEFT: // 左90度钩状箭头
                element = new CellElement(CellElement.LINE);
                element2 = new CellElement(CellElement.ARROW);
                element.setStartAnchorID(14);
                element.setEndAnchorID(11);
                element2.setStartAnchorID(11);
                element2.setEndAnchorID(1);
                vector.add(element);
                vector.add(element2);
                break;
            // Same as 5 except that the arrow ends at 21.
            case ARROW_90_RIGHT: // 右90度钩状箭头
                element = new CellElement(CellElement.LINE);
                element2 = new CellElement(CellElement.ARROW);
                element.setStartAnchorID(14);
                element.setEndAnchorID(11);
                element2.setStartAnchorID(11);
                element2.setEndAnchorID(21);
                vector.add(element);
                vector.add(element2);
                break;
            case ARROW_STRAIGHT_CONNECTING_LEFT_DOWN: // '\t' 从左下方起的直箭头
                element2 = new CellElement(CellElement.ARROW);
                element3 = new CellElement(CellElement.LINE);
                element2.setStartAnchorID(14);
                element2.setEndAnchorID(10);
                element3.setStartAnchorID(12);
                element3.setEndAnchorID(4);
                vector.add(element2);
                vector.add(element3);
                break;
            // Same as 9 with the line ending at 24.
            case ARROW_STRAIGHT_CONNECTING_RIGHT_DOWN: // '\017' 从右下方起的直箭头
                element2 = new CellElement(CellElement.ARROW);
                element3 = new CellElement(CellElement.LINE);
                element2.setStartAnchorID(14);
                element2.setEndAnchorID(10);
                element3.setStartAnchorID(12);
                element3.setEndAnchorID(24);
                vector.add(element2);
                vector.add(element3);
                break;
            // Anchors of 9, with the head moved from the first part to the 12-to-4 part.
            case ARROW_LEFT_CONNECTING_LEFT_DOWN: // '\013' 从左下方起的左箭头
                element = new CellElement(CellElement.LINE);
                element2 = new CellElement(CellElement.ARROW);
                element.setStartAnchorID(14);
                element.setEndAnchorID(10);
                element2.setStartAnchorID(12);
                element2.setEndAnchorID(4);
                vector.add(element);
                vector.add(element2);
                break;
            // Anchors of 15, with the head on the 12-to-24 part.
            case ARROW_RIGHT_CONNECTING_RIGHT_DOWN: // '\021' 从右下方起的右箭头
                element = new CellElement(CellElement.LINE);
                element2 = new CellElement(CellElement.ARROW);
                element.setStartAnchorID(14);
                element.setEndAnchorID(10);
                element2.setStartAnchorID(12);
                element2.setEndAnchorID(24);
                vector.add(element);
                vector.add(element2);
                break;
            // The second part is an arrow from 12 to 0.
            case ARROW_LEFT_CONNECTING_LEFT_UP: // '\r' 从左下方起的左上箭头
                element = new CellElement(CellElement.LINE);
                element2 = new CellElement(CellElement.ARROW);
                element.setStartAnchorID(14);
                element.setEndAnchorID(10);
                element2.setStartAnchorID(12);
                element2.setEndAnchorID(0);
                vector.add(element);
                vector.add(element2);
                break;
            // Like 13, but the arrow ends at 20.
            case ARROW_RIGHT_CONNECTING_RIGHT_UP: // '\023' 从右下方起的右上箭头
                element = new CellElement(CellElement.LINE);
                element2 = new CellElement(CellElement.ARROW);
                element.setStartAnchorID(14);
                element.setEndAnchorID(10);
                element2.setStartAnchorID(12);
                element2.setEndAnchorID(20);
                vector.add(element);
                vector.add(element2);
                break;
            // From here the cases are out of numeric order. The switch matches by value, so
            // placement has no effect. This case is 9 with its line dashed.
            case ARROW_STRAIGHT_CONNECTING_SMALL_LEFT_DOWN: // '\n' 从左下方起的缩短直箭头
                element = new CellElement(CellElement.ARROW);
                element2 = new CellElement(CellElement.DASHED_LINE);
                element.setStartAnchorID(14);
                element.setEndAnchorID(10);
                element2.setStartAnchorID(12);
                element2.setEndAnchorID(4);
                vector.add(element);
                vector.add(element2);
                break;
            // 13 with its arrow dashed.
            case ARROW_LEFT_CONNECTING_SMALL_LEFT_UP: // '\016' 从左下方起的缩短左上箭头
                element = new CellElement(CellElement.LINE);
                element2 = new CellElement(CellElement.DASHED_ARROW);
                element.setStartAnchorID(14);
                element.setEndAnchorID(10);
                element2.setStartAnchorID(12);
                element2.setEndAnchorID(0);
                vector.add(element);
                vector.add(element2);
                break;
            // 19 with its arrow dashed.
            case ARROW_RIGHT_CONNECTING_SMALL_RIGHT_UP: // '\024' 从右下方起的缩短右上箭头
                element = new CellElement(CellElement.LINE);
                element2 = new CellElement(CellElement.DASHED_ARROW);
                element.setStartAnchorID(14);
                element.setEndAnchorID(10);
                element2.setStartAnchorID(12);
                element2.setEndAnchorID(20);
                vector.add(element);
                vector.add(element2);
                break;
            // 11 with its arrow dashed.
            case ARROW_LEFT_CONNECTING_SMALL_LEFT_DOWN: // '\f' 从左下方起的缩短左箭头
                element = new CellElement(CellElement.LINE);
                element2 = new CellElement(CellElement.DASHED_ARROW);
                element.setStartAnchorID(14);
                element.setEndAnchorID(10);
                element2.setStartAnchorID(12);
                element2.setEndAnchorID(4);
                vector.add(element);
                vector.add(element2);
                break;
            // 15 with its line dashed.
            case ARROW_STRAIGHT_CONNECTING_SMALL_RIGHT_DOWN: // '\020' 从右下方起的缩短直箭头
                element = new CellElement(CellElement.ARROW);
                element2 = new CellElement(CellElement.DASHED_LINE);
                element.setStartAnchorID(14);
                element.setEndAnchorID(10);
                element2.setStartAnchorID(12);
                element2.setEndAnchorID(24);
                vector.add(element);
                vector.add(element2);
                break;
            // 17 with its arrow dashed.
            case ARROW_RIGHT_CONNECTING_SMALL_RIGHT_DOWN: // '\022' 从右下方起的缩短右箭头
                element = new CellElement(CellElement.LINE);
                element2 = new CellElement(CellElement.DASHED_ARROW);
                element.setStartAnchorID(14);
                element.setEndAnchorID(10);
                element2.setStartAnchorID(12);
                element2.setEndAnchorID(24);
                vector.add(element);
                vector.add(element2);
                break;
            // Positioned by the single anchor 12 through setAnchorID rather than start and end
            // anchors, with shape ID 5 at angle 0.0.
            case GASSTATION:
                element = new CellElement(CellElement.SHAPE);
                element.setAnchorID(12);
                element.setShapeID(5);
                element.setShapeAngle(0.0);
                vector.add(element);
            	break;
        }
        return vector;
    }

    
}
