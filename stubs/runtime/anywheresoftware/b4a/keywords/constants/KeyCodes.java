// Stand-in for the runtime library's key code constants (anywheresoftware.b4a.keywords.constants.KeyCodes): written from the app's calls.
package anywheresoftware.b4a.keywords.constants;

public class KeyCodes {
    public static final int KEYCODE_BACK = 4;
}
