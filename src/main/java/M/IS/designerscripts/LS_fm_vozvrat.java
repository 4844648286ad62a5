/*
 * Scales all views by a 0.3 rate, then centers four panels across the screen width from their
 * scaled widths.
 */
package M.IS.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_fm_vozvrat {

public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
LayoutBuilder.setScaleRate(0.3);
LayoutBuilder.scaleAll(views);
// Center the panels horizontally
views.get("panelet").vw.setLeft((int)((50d * width / 100)-(views.get("panelet").vw.getWidth() / 2)));
views.get("paneleditt").vw.setLeft((int)((50d * width / 100)-(views.get("paneleditt").vw.getWidth() / 2)));
views.get("panelkalk").vw.setLeft((int)((50d * width / 100)-(views.get("panelkalk").vw.getWidth() / 2)));
views.get("panel1").vw.setLeft((int)((50d * width / 100)-(views.get("panel1").vw.getWidth() / 2)));
}
}
