// Stand-in for the runtime library's service helper (anywheresoftware.b4a.objects.ServiceHelper): written from the app's calls.
package anywheresoftware.b4a.objects;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;

import java.util.ArrayList;

public class ServiceHelper {
    public ServiceHelper(Service service) {
    }

    public static void init() {
    }

    public static class StarterHelper {
        private static final ArrayList<Runnable> waitForLayouts = new ArrayList<>();
        private static boolean starterCreated;
        private static boolean starterRequested;

        public static void startServiceFromReceiver(Context ctx, Intent intent, boolean flag, Class<?> baClass) {
            ctx.startService(intent);
        }

        public static boolean startFromActivity(BA processBA, Runnable waitForLayout, boolean flag) {
            if (starterCreated)
                return true;
            waitForLayouts.add(waitForLayout);
            if (!starterRequested) {
                starterRequested = true;
                try {
                    Context ctx = BA.applicationContext;
                    ctx.startService(new Intent(ctx, Class.forName(processBA.packageName + ".starter")));
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException(e);
                }
            }
            return false;
        }

        public static boolean onStartCommand(BA processBA, Runnable handleStart) {
            if (!starterCreated)
                return false;
            handleStart.run();
            return true;
        }

        public static void addWaitForLayout(Runnable r) {
            waitForLayouts.add(r);
        }

        public static void removeWaitForLayout() {
        }

        public static void runWaitForLayouts() {
            starterCreated = true;
            while (!waitForLayouts.isEmpty())
                waitForLayouts.remove(0).run();
        }

        public static IntentWrapper handleStartIntent(Intent intent, ServiceHelper helper, BA processBA) {
            if (intent != null && intent.hasExtra("b4a_internal_intent"))
                intent = intent.getParcelableExtra("b4a_internal_intent");
            return new IntentWrapper(intent);
        }
    }
}
