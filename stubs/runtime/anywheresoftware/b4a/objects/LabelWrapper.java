// Stand-in for the runtime library's Label wrapper (anywheresoftware.b4a.objects.LabelWrapper): written from the app's calls.
package anywheresoftware.b4a.objects;

import android.widget.TextView;

public class LabelWrapper extends ViewWrapper<TextView> {
    public void setText(CharSequence text) {
        getObject().setText(text);
    }
}
