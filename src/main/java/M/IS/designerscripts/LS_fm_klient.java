/*
 * Scales all views by a 0.3 rate, then sets panel_centr's left edge to half the screen width minus
 * half its scaled width.
 */
package M.IS.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_fm_klient {

public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
LayoutBuilder.setScaleRate(0.3);
LayoutBuilder.scaleAll(views);
// Center the panel horizontally
views.get("panel_centr").vw.setLeft((int)((50d * width / 100)-(views.get("panel_centr").vw.getWidth() / 2)));
}
}
