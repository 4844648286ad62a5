/*
 * Scales every view by a 0.3 rate, then moves three panels so each sits centered across the screen
 * width.
 */
package M.IS.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_fm_dokum {

public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
LayoutBuilder.setScaleRate(0.3);
LayoutBuilder.scaleAll(views);
// Center the panels horizontally
views.get("panelet").vw.setLeft((int)((50d * width / 100)-(views.get("panelet").vw.getWidth() / 2)));
// Each left edge is half the screen width minus half the scaled view width: width 1080 and panel
// width 600 give 540 - 300 = 240.
views.get("panelkalk").vw.setLeft((int)((50d * width / 100)-(views.get("panelkalk").vw.getWidth() / 2)));
views.get("panel1").vw.setLeft((int)((50d * width / 100)-(views.get("panel1").vw.getWidth() / 2)));
}
}
