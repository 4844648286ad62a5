// Stand-in for the runtime library's Phone object (anywheresoftware.b4a.phone): written from the app's calls.
package anywheresoftware.b4a.phone;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;
import anywheresoftware.b4a.BA;
import java.lang.ref.WeakReference;

public class Phone {
    public void SetScreenOrientation(BA ba, int orientation) {
        Activity a = currentActivity(ba);
        if (a != null) a.setRequestedOrientation(orientation);
    }

    static Activity currentActivity(BA ba) {
        WeakReference<BA> ref = ba.sharedProcessBA.activityBA;
        BA activityBA = ref == null ? null : ref.get();
        return activityBA == null ? null : activityBA.activity;
    }

    public static class PhoneWakeState {
        private WeakReference<Activity> held;

        /**
         * This stub ignores brightScreen and only sets the keep-screen-on flag on the current
         * activity's window. B4A's PhoneWakeState takes a wake lock instead, dim or bright as that
         * flag says.
         */
        public void KeepAlive(BA ba, boolean brightScreen) {
            ReleaseKeepAlive();
            Activity a = currentActivity(ba);
            if (a == null) return;
            a.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            held = new WeakReference<>(a);
        }

        public void ReleaseKeepAlive() {
            Activity a = held == null ? null : held.get();
            if (a != null) a.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            held = null;
        }
    }

    public static class PhoneIntents {
        public static Intent OpenBrowser(String url) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
    }
}
