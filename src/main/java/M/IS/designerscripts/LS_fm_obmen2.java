/*
 * Scales all views by a 0.3 rate, then places panel_info in the middle of the screen on both axes.
 */
package M.IS.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_fm_obmen2 {

public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
LayoutBuilder.setScaleRate(0.3);
LayoutBuilder.scaleAll(views);
// Center the info panel on screen
views.get("panel_info").vw.setLeft((int)((50d * width / 100)-(views.get("panel_info").vw.getWidth() / 2)));
// With height 1920 and a panel height of 700, the top is 960 - 350 = 610.
views.get("panel_info").vw.setTop((int)((50d * height / 100)-(views.get("panel_info").vw.getHeight() / 2)));
}
}
