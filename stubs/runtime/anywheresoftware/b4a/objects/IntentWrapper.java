// Stand-in for the runtime library's intent wrapper (anywheresoftware.b4a.objects.IntentWrapper): written from the app's calls.
package anywheresoftware.b4a.objects;

import android.content.Intent;

public class IntentWrapper {
    private final Intent intent;

    public IntentWrapper(Intent intent) {
        this.intent = intent;
    }

    public Intent getObject() {
        return intent;
    }
}
