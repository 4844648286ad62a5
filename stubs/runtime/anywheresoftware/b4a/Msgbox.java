// Stand-in for the runtime library's dialog holder (anywheresoftware.b4a.Msgbox): written from the app's calls.
package anywheresoftware.b4a;

import android.app.Dialog;

public class Msgbox {
    public static boolean isDismissing;
    public static Dialog current;

    public static void dismiss(boolean flag) {
        if (current != null) {
            isDismissing = true;
            Dialog d = current;
            current = null;
            d.dismiss();
        }
    }
}
