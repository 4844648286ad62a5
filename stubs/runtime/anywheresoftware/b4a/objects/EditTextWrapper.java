// Stand-in for the runtime library's EditText wrapper (anywheresoftware.b4a.objects.EditTextWrapper): written from the app's calls.
package anywheresoftware.b4a.objects;

import android.widget.EditText;

public class EditTextWrapper extends ViewWrapper<EditText> {
    public void setText(CharSequence text) {
        getObject().setText(text);
    }

    public String getText() {
        CharSequence t = getObject().getText();
        return t == null ? "" : t.toString();
    }
}
