// Stand-in for the runtime library's key code constants (anywheresoftware.b4a.keywords.constants.KeyCodes): written from the app's calls.
package anywheresoftware.b4a.keywords.constants;

import android.view.KeyEvent;

public class KeyCodes {
    public static final int KEYCODE_BACK = KeyEvent.KEYCODE_BACK;
}
