// Stand-in for the runtime library's activity root layout (anywheresoftware.b4a.BALayout): written from the app's calls.
package anywheresoftware.b4a;

import android.content.Context;
import android.widget.AbsoluteLayout;

public class BALayout extends AbsoluteLayout {
    public static float deviceScale = 1f;

    public BALayout(Context ctx) {
        super(ctx);
    }

    public static void setDeviceScale(float density) {
        deviceScale = density;
    }
}
