// Stand-in for the runtime library's Panel wrapper (anywheresoftware.b4a.objects.PanelWrapper): written from the app's calls.
package anywheresoftware.b4a.objects;

import android.view.ViewGroup;

public class PanelWrapper extends ViewWrapper<ViewGroup> {
}
