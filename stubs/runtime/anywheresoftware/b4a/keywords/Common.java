// Stand-in for the runtime library's keyword functions (anywheresoftware.b4a.keywords.Common): written from the app's calls.
package anywheresoftware.b4a.keywords;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.util.DisplayMetrics;
import android.util.Log;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4AException;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class Common {
    public static final boolean True = true;
    public static final boolean False = false;
    public static final Object Null = null;
    public static final String CRLF = "\n";
    public static float Density = 1f;
    public static File File = new File();
    public static DateTime DateTime = new DateTime();
    public static Regex Regex = new Regex();
    private static final Random random = new Random();

    public static class LayoutValues {
        public int Width;
        public int Height;
    }

    public static class DialogResponse {
        public static final int POSITIVE = DialogInterface.BUTTON_POSITIVE;
        public static final int CANCEL = DialogInterface.BUTTON_NEUTRAL;
        public static final int NEGATIVE = DialogInterface.BUTTON_NEGATIVE;
    }

    public static boolean Not(boolean b) {
        return !b;
    }

    public static void LogImpl(String id, String message, int color) {
        Log.i("B4A", message);
    }

    public static B4AException LastException(BA ba) {
        Exception e = ba.getLastException();
        return e == null ? null : new B4AException(e);
    }

    public static List ArrayToList(Object[] a) {
        List l = new List();
        l.setObject(new ArrayList<>(Arrays.asList(a)));
        return l;
    }

    public static double Round2(double v, int digits) {
        return BigDecimal.valueOf(v).setScale(digits, RoundingMode.HALF_UP).doubleValue();
    }

    public static int Rnd(int min, int max) {
        return min + random.nextInt(max - min);
    }

    public static char Chr(int code) {
        return (char) code;
    }

    public static String NumberToString(double v) {
        return BA.NumberToString(v);
    }

    /**
     * The format argument is ignored here and the value is only turned to text, unlike B4A's smart
     * strings, which apply a format such as a number format to the value first.
     */
    public static String SmartStringFormatter(String format, Object value) {
        return BA.ObjectToString(value);
    }

    public static void StartActivity(BA ba, Object target) {
        Intent intent = target instanceof Intent ? (Intent) target
                : new Intent(BA.applicationContext, (Class<?>) target);
        Activity act = currentActivity(ba);
        if (act != null) {
            act.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BA.applicationContext.startActivity(intent);
        }
    }

    private static Activity currentActivity(BA ba) {
        if (ba.activity != null)
            return ba.activity;
        BA a = ba.sharedProcessBA.activityBA == null ? null : ba.sharedProcessBA.activityBA.get();
        return a == null ? null : a.activity;
    }

    /**
     * This stub shows the dialog and returns at once, unlike B4A's Msgbox, which is modal and
     * returns only after the user closes the dialog.
     */
    public static void Msgbox(CharSequence message, CharSequence title, BA ba) {
        AlertDialog d = new AlertDialog.Builder(currentActivity(ba))
                .setTitle(title).setMessage(message).setPositiveButton("OK", null).create();
        anywheresoftware.b4a.Msgbox.current = d;
        d.show();
    }

    public static int Msgbox2(CharSequence message, CharSequence title, String positive, String cancel,
            String negative, Bitmap icon, BA ba) {
        final int[] result = {0};
        DialogInterface.OnClickListener click = (dialog, which) -> result[0] = which;
        AlertDialog.Builder b = new AlertDialog.Builder(currentActivity(ba)).setTitle(title).setMessage(message);
        if (positive.length() > 0)
            b.setPositiveButton(positive, click);
        if (cancel.length() > 0)
            b.setNeutralButton(cancel, click);
        if (negative.length() > 0)
            b.setNegativeButton(negative, click);
        b.setOnDismissListener(dialog -> {
            if (result[0] == 0)
                result[0] = DialogResponse.CANCEL;
        });
        AlertDialog d = b.create();
        anywheresoftware.b4a.Msgbox.current = d;
        d.show();
        MessageQueue queue = Looper.myQueue();
        while (result[0] == 0) {
            if (!dispatchNext(queue))
                break;
        }
        if (anywheresoftware.b4a.Msgbox.current == d)
            anywheresoftware.b4a.Msgbox.current = null;
        return result[0] == 0 ? DialogResponse.CANCEL : result[0];
    }

    public static LayoutValues GetDeviceLayoutValues(BA ba) {
        DisplayMetrics dm = BA.applicationContext.getResources().getDisplayMetrics();
        LayoutValues lv = new LayoutValues();
        lv.Width = dm.widthPixels;
        lv.Height = dm.heightPixels;
        return lv;
    }

    public static void DoEvents() {
        MessageQueue queue = Looper.myQueue();
        while (!queue.isIdle()) {
            if (!dispatchNext(queue))
                break;
        }
    }

    public static void Sleep(final BA ba, final BA.ResumableSub rs, int ms) {
        BA.handler.postDelayed(() -> {
            try {
                rs.resume(ba, null);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, ms);
    }

    private static boolean dispatchNext(MessageQueue queue) {
        try {
            Method next = MessageQueue.class.getDeclaredMethod("next");
            next.setAccessible(true);
            Message msg = (Message) next.invoke(queue);
            if (msg == null)
                return false;
            msg.getTarget().dispatchMessage(msg);
            Method recycle = Message.class.getDeclaredMethod("recycleUnchecked");
            recycle.setAccessible(true);
            recycle.invoke(msg);
            return true;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
