// Stand-in for the runtime library's designer-script helper (anywheresoftware.b4a.keywords.LayoutBuilder): written from the app's calls.
package anywheresoftware.b4a.keywords;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsoluteLayout;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ViewWrapper;

import java.util.LinkedHashMap;

public class LayoutBuilder {
    private static final double REFERENCE_DIAGONAL_DP = Math.hypot(320, 470);
    private static double scaleRate;

    public static class ViewWrapperAndAnchor {
        public final ViewWrapper<?> vw;

        public ViewWrapperAndAnchor(ViewWrapper<?> vw) {
            this.vw = vw;
        }
    }

    public static void setScaleRate(double rate) {
        scaleRate = rate;
    }

    public static void scaleAll(LinkedHashMap<String, ViewWrapperAndAnchor> views) {
        DisplayMetrics dm = BA.applicationContext.getResources().getDisplayMetrics();
        double diagonalDp = Math.hypot(dm.widthPixels, dm.heightPixels) / dm.density;
        double factor = 1 + scaleRate * (diagonalDp / REFERENCE_DIAGONAL_DP - 1);
        for (ViewWrapperAndAnchor a : views.values()) {
            View v = a.vw.getObject();
            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) v.getLayoutParams();
            lp.x = (int) Math.round(lp.x * factor);
            lp.y = (int) Math.round(lp.y * factor);
            if (lp.width >= 0)
                lp.width = (int) Math.round(lp.width * factor);
            if (lp.height >= 0)
                lp.height = (int) Math.round(lp.height * factor);
            v.setLayoutParams(lp);
        }
    }
}
