// Stand-in for the runtime library's activity wrapper (anywheresoftware.b4a.objects.ActivityWrapper): written from the app's calls.
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashMap;

public class ActivityWrapper {
    private final BA ba;

    public ActivityWrapper(BA activityBA, String eventName) {
        this.ba = activityBA;
    }

    public void reinitializeForShell(BA ba, String eventName) {
    }

    public void Finish() {
        ba.activity.finish();
    }

    public void LoadLayout(String layoutName, BA ba) {
        Activity act = ba.activity;
        BALayout parent = ba.layout;
        // Layouts come from Android XML layout resources named after the layout, not from the
        // designer files in the assets that B4A's LoadLayout reads.
        int id = act.getResources().getIdentifier(layoutName, "layout", BA.applicationContext.getPackageName());
        View root = LayoutInflater.from(act).inflate(id, parent, false);
        parent.addView(root, new AbsoluteLayout.LayoutParams(parent.getWidth(), parent.getHeight(), 0, 0));
        LinkedHashMap<String, ViewWrapperAndAnchor> views = new LinkedHashMap<>();
        if (root instanceof ViewGroup)
            collect(ba, (ViewGroup) root, views);
        try {
            Class.forName(ba.packageName + ".designerscripts.LS_" + layoutName)
                    .getMethod("LS_general", LinkedHashMap.class, int.class, int.class, float.class)
                    .invoke(null, views, parent.getWidth(), parent.getHeight(), BALayout.deviceScale);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static void collect(BA ba, ViewGroup group, LinkedHashMap<String, ViewWrapperAndAnchor> views) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v.getTag() != null) {
                String name = v.getTag().toString().toLowerCase(BA.cul);
                ViewWrapper<?> w = bind(ba, name, v);
                views.put(name, new ViewWrapperAndAnchor(w));
                wireEvents(ba, name, v, w);
            }
            if (v instanceof ViewGroup && !(v instanceof WebView))
                collect(ba, (ViewGroup) v, views);
        }
    }

    private static ViewWrapper<?> bind(BA ba, String name, View v) {
        ViewWrapper<?> w;
        try {
            Field f = ba.activity.getClass().getDeclaredField("_" + name);
            f.setAccessible(true);
            Object current = f.get(ba.activity);
            if (current != null && f.getType().isInstance(current))
                w = (ViewWrapper<?>) current;
            else
                w = (ViewWrapper<?>) f.getType().getDeclaredConstructor().newInstance();
            w.setObject(v);
            f.set(ba.activity, w);
        } catch (NoSuchFieldException e) {
            w = new ViewWrapper<View>();
            w.setObject(v);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return w;
    }

    private static void wireEvents(final BA ba, final String name, View v, final ViewWrapper<?> w) {
        if (ba.subExists(name + "_click"))
            v.setOnClickListener(view -> ba.raiseEvent(w, name + "_click"));
        if (v instanceof WebView) {
            ((WebView) v).setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (!ba.subExists(name + "_overrideurl"))
                        return false;
                    return Boolean.TRUE.equals(ba.raiseEvent(w, name + "_overrideurl", url));
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    return shouldOverrideUrlLoading(view, request.getUrl().toString());
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    ba.raiseEvent(w, name + "_pagefinished", url);
                }

                // A page that does not load raises <name>_receivederror with its URL.
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    ba.raiseEvent(w, name + "_receivederror", failingUrl);
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
                    if (request.isForMainFrame())
                        ba.raiseEvent(w, name + "_receivederror", request.getUrl().toString());
                }
            });
        }
    }
}
