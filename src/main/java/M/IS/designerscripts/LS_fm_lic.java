/*
 * Scales all views by a 0.3 rate, then centers panel_start both ways on the screen and centers
 * imageview1 across the width.
 */
package M.IS.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_fm_lic {

public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
LayoutBuilder.setScaleRate(0.3);
LayoutBuilder.scaleAll(views);
// Center the start panel on screen and the image horizontally
views.get("panel_start").vw.setLeft((int)((50d * width / 100)-(views.get("panel_start").vw.getWidth() / 2)));
// The top uses the same rule on height: height 1920 and panel height 800 give 960 - 400 = 560.
views.get("panel_start").vw.setTop((int)((50d * height / 100)-(views.get("panel_start").vw.getHeight() / 2)));
views.get("imageview1").vw.setLeft((int)((50d * width / 100)-(views.get("imageview1").vw.getWidth() / 2)));
}
}
