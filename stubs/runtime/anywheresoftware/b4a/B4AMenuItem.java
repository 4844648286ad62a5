// Stand-in for the runtime library's menu item (anywheresoftware.b4a.B4AMenuItem): written from the app's calls.
package anywheresoftware.b4a;

import android.graphics.drawable.Drawable;

public class B4AMenuItem {
    public CharSequence title;
    public Drawable drawable;
    public boolean addToBar;
    public String eventName;
}
