// Stand-in for the runtime library's compound button wrappers (anywheresoftware.b4a.objects.CompoundButtonWrapper): written from the app's calls.
package anywheresoftware.b4a.objects;

import android.widget.CheckBox;

public class CompoundButtonWrapper {
    public static class CheckBoxWrapper extends ViewWrapper<CheckBox> {
        public void setText(CharSequence text) {
            getObject().setText(text);
        }

        public boolean getChecked() {
            return getObject().isChecked();
        }

        public void setChecked(boolean checked) {
            getObject().setChecked(checked);
        }
    }
}
