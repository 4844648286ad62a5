// Stand-in for the runtime library's Button wrapper (anywheresoftware.b4a.objects.ButtonWrapper): written from the app's calls.
package anywheresoftware.b4a.objects;

import android.widget.Button;

public class ButtonWrapper extends ViewWrapper<Button> {
}
