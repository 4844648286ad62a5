// Stand-in for the phone's screen and finger: drives the app in Robolectric (Android's host here) by view names.
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

public class Device {
    private static final long QUIET_MS = 400;
    private static final long SETTLE_CAP_MS = 20000;

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    public static Device start() {
        newProcess();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("M.IS");
        if (intent == null)
            throw new IllegalStateException("the manifest has no launcher activity for M.IS");
        Device d = new Device();
        d.launch(intent);
        d.settle();
        return d;
    }

    /**
     * A phone starts the app in a new process, so the statics a run before left in this JVM are cleared
     * as a process death would: each activity's and the starter's process BA, the once-a-process
     * globals guard and the runtime's record of a running starter service.
     */
    private static void newProcess() {
        try {
            for (String n : new String[] {"main", "starter", "md_tovar", "md_dokum", "md_vozvrat", "md_obmen",
                    "md_obmen_2", "md_kontra", "mdf_akcii", "md_setup"}) {
                for (java.lang.reflect.Field f : Class.forName("M.IS." + n).getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (!java.lang.reflect.Modifier.isStatic(m) || java.lang.reflect.Modifier.isFinal(m))
                        continue;
                    f.setAccessible(true);
                    switch (f.getName()) {
                        case "processBA": case "mostCurrent": case "previousOne": f.set(null, null); break;
                        case "afterFirstLayout": case "processGlobalsRun": f.set(null, false); break;
                        case "isFirst": f.set(null, true); break;
                        default: break;
                    }
                }
            }
            Class<?> starter = Class.forName("anywheresoftware.b4a.objects.ServiceHelper$StarterHelper");
            for (String n : new String[] {"starterCreated", "starterRequested"}) {
                java.lang.reflect.Field f = starter.getDeclaredField(n);
                f.setAccessible(true);
                f.set(null, false);
            }
            java.lang.reflect.Field w = starter.getDeclaredField("waitForLayouts");
            w.setAccessible(true);
            ((List<?>) w.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity current() {
        ActivityController<? extends Activity> top = stack.peek();
        return top == null ? null : top.get();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T view(String name) {
        Activity a = current();
        if (a == null)
            return null;
        List<View> found = new ArrayList<>();
        collect(a.getWindow().getDecorView(), found);
        View first = null;
        for (View v : found) {
            if (v.getTag() != null && v.getTag().toString().equalsIgnoreCase(name)) {
                if (shown(v))
                    return (T) v;
                if (first == null)
                    first = v;
            }
        }
        return (T) first;
    }

    public Device tap(String name) {
        doTap(name);
        settle();
        return this;
    }

    public Device type(String name, String text) {
        doType(name, text);
        settle();
        return this;
    }

    public Device link(String url) {
        doLink(url);
        settle();
        return this;
    }

    public Device answer(String button) {
        new Handler(Looper.getMainLooper()).post(() -> doDialog(button));
        return this;
    }

    public Device dialog(String button) {
        doDialog(button);
        settle();
        return this;
    }

    public Device back() {
        doBack();
        settle();
        return this;
    }

    public String page(String webViewName) {
        View v = view(webViewName);
        if (!(v instanceof WebView))
            throw new IllegalArgumentException("no WebView named " + webViewName + " on " + screenName());
        String[] p = page((WebView) v);
        return p == null ? null : p[0] != null ? p[0] : p[1];
    }

    // ---- actions without settling (the interactive session settles after the main loop returns)

    void doTap(String name) {
        View v = shownView(name);
        // The click listener fires through performClick with no touch events and no check of
        // isEnabled, so a tap here reaches a disabled view, which ignores a finger on a phone.
        v.performClick();
    }

    void doType(String name, String text) {
        // The whole text is set at once, with no key events, keyboard or focus, and with no check
        // that the field is enabled, where typing on a phone goes key by key into a focused field.
        View v = shownView(name);
        if (!(v instanceof EditText))
            throw new IllegalArgumentException(name + " is not an edit field");
        ((EditText) v).setText(text);
    }

    /** Taps a link as a finger does: only one that a shown page holds. */
    void doLink(String url) {
        WebView target = null;
        for (View v : shownViews()) {
            if (v instanceof WebView && shadowOf((WebView) v).getWebViewClient() != null) {
                String html = html((WebView) v);
                if (html != null && links(html).contains(url)) {
                    target = (WebView) v;
                    break;
                }
            }
        }
        if (target == null)
            throw new IllegalArgumentException("no page shown on " + screenName() + " holds the link " + url);
        WebViewClient client = shadowOf(target).getWebViewClient();
        if (!client.shouldOverrideUrlLoading(target, url))
            target.loadUrl(url);
    }

    void doDialog(String button) {
        Dialog d = openDialog();
        if (d == null)
            throw new AssertionError("no dialog is open (wanted button \"" + button + "\")");
        for (Button b : dialogButtons(d)) {
            if (b.getText().toString().equalsIgnoreCase(button)) {
                b.performClick();
                return;
            }
        }
        throw new AssertionError("the dialog has no button \"" + button + "\"");
    }

    void doBack() {
        Activity a = current();
        if (a == null)
            throw new IllegalStateException("the app is closed");
        long now = SystemClock.uptimeMillis();
        // Both key events go straight to the activity, even while a dialog is showing, whereas on
        // a phone the dialog's window gets the back key first.
        a.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        a.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
    }

    // ---- settling

    /**
     * Runs queued UI work (advancing the clock 50 ms a round so short delays come due), creates
     * started services, follows started and finished activities, and ends once the main queue has
     * had nothing new from other threads (HTTP replies) and no HTTP call was running for 400 ms of
     * real time (at most 20 s).
     */
    public void settle() {
        long start = System.currentTimeMillis();
        long quietSince = start;
        while (true) {
            // The app's clock moves 50 ms each round, while a round takes about 20 ms of real
            // sleep plus the work it runs, so delayed posts come due sooner in real time than on a
            // phone.
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(50));
            notePages();
            boolean changed = components();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            long now = System.currentTimeMillis();
            if (changed || !Looper.getMainLooper().getQueue().isIdle() || httpRunning())
                quietSince = now;
            if (now - quietSince >= QUIET_MS)
                return;
            if (now - start >= SETTLE_CAP_MS) {
                System.err.println("(device: the app was still busy after " + SETTLE_CAP_MS / 1000 + " s)");
                return;
            }
        }
    }

    private static boolean httpRunning() {
        ThreadGroup g = Thread.currentThread().getThreadGroup();
        while (g.getParent() != null)
            g = g.getParent();
        Thread[] threads = new Thread[g.activeCount() + 16];
        int n = g.enumerate(threads, true);
        for (int i = 0; i < n; i++)
            if (threads[i].getName().startsWith("OkHttp http"))
                return true;
        return false;
    }

    private boolean components() {
        boolean changed = false;
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent i;
        while ((i = app.getNextStartedService()) != null) {
            startService(i);
            changed = true;
        }
        while ((i = app.getNextStartedActivity()) != null) {
            launch(i);
            changed = true;
        }
        ActivityController<? extends Activity> top = stack.peek();
        if (top != null && top.get().isFinishing()) {
            stack.pop();
            top.pause().stop().destroy();
            while (!stack.isEmpty() && stack.peek().get().isFinishing())
                stack.pop().destroy();
            if (!stack.isEmpty())
                stack.peek().restart().resume().topActivityResumed(true);
            changed = true;
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (c != stack.peek() && c.get().isFinishing()) {
                stack.remove(c);
                c.destroy();
                changed = true;
            }
        }
        return changed;
    }

    private void startService(Intent i) {
        String name = i.getComponent() == null ? null : i.getComponent().getClassName();
        if (name == null)
            return;
        ServiceController<? extends Service> c = services.get(name);
        if (c == null) {
            c = Robolectric.buildService(classFor(name).asSubclass(Service.class), i).create();
            services.put(name, c);
        }
        // The start id passed is the number of distinct services built so far, not a count of this
        // service's starts as on a phone, and this code never destroys a service once it is
        // created.
        c.withIntent(i).startCommand(0, services.size());
    }

    private void launch(Intent i) {
        if (i.getComponent() == null) {
            // An intent without a component is only printed, so no other app or chooser opens and
            // the app gets nothing back, unlike a phone, which resolves the intent to another app.
            System.out.println("(the app opened another app: " + i.getAction() + " " + i.getDataString() + ")");
            return;
        }
        Class<? extends Activity> cls = classFor(i.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> old = stack.peek();
        if (old != null)
            old.pause();
        // Intent flags and launch modes are ignored: every launch builds and pushes a new
        // instance, where a phone may reuse an existing activity or clear the ones above it.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, i);
        stack.push(c);
        c.create().start().postCreate(null).resume().visible().topActivityResumed(true);
        if (old != null)
            old.stop();
    }

    private static Class<?> classFor(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("the manifest names " + name + " but the class is missing", e);
        }
    }

    // ---- screen

    public String show() {
        StringBuilder sb = new StringBuilder();
        Activity a = current();
        if (a == null)
            return "== (the app is closed)\n";
        sb.append("== ").append(a.getClass().getSimpleName()).append('\n');
        for (View v : shownViews()) {
            Object tag = v.getTag();
            if (tag == null || tag.toString().isEmpty())
                continue;
            String name = tag.toString();
            if (v instanceof CheckBox) {
                sb.append(name).append(": ").append(((CheckBox) v).isChecked() ? "[x]" : "[ ]").append(' ')
                        .append(((CheckBox) v).getText()).append('\n');
            } else if (v instanceof TextView) {
                String t = ((TextView) v).getText().toString().replace('\n', ' ');
                sb.append(name).append(":").append(t.isEmpty() ? "" : " " + t).append('\n');
            } else if (v instanceof WebView) {
                sb.append(name).append(":\n");
                String html = html((WebView) v);
                if (html != null)
                    pageText(html, sb);
            } else if (v instanceof ImageView) {
                sb.append(name).append(": [image]\n");
            }
        }
        Dialog d = openDialog();
        if (d != null)
            sb.append(dialogText(d));
        return sb.toString();
    }

    /** The dialog as text: its title, message and buttons. */
    String dialogText(Dialog d) {
        StringBuilder sb = new StringBuilder("-- dialog");
        CharSequence title = d instanceof AlertDialog ? shadowOf((AlertDialog) d).getTitle() : shadowOf(d).getTitle();
        if (title != null && title.length() > 0)
            sb.append(": ").append(title);
        sb.append('\n');
        if (d instanceof AlertDialog) {
            CharSequence msg = shadowOf((AlertDialog) d).getMessage();
            if (msg != null && msg.length() > 0)
                sb.append("  ").append(msg.toString().replace("\n", "\n  ")).append('\n');
        }
        sb.append("  buttons:");
        for (Button b : dialogButtons(d))
            sb.append(" [").append(b.getText()).append(']');
        sb.append('\n');
        return sb.toString();
    }

    /** The showing dialog, or null. */
    Dialog openDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing())
            return d;
        d = null;
        for (Dialog x : ShadowDialog.getShownDialogs())
            if (x.isShowing())
                d = x;
        return d;
    }

    private static List<Button> dialogButtons(Dialog d) {
        List<Button> out = new ArrayList<>();
        if (d instanceof AlertDialog) {
            for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE}) {
                Button b = ((AlertDialog) d).getButton(which);
                if (b != null && b.getVisibility() == View.VISIBLE && b.getText().length() > 0)
                    out.add(b);
            }
        }
        if (out.isEmpty() && d.getWindow() != null) {
            List<View> all = new ArrayList<>();
            collect(d.getWindow().getDecorView(), all);
            for (View v : all)
                if (v instanceof Button && !(v instanceof CheckBox) && shown(v))
                    out.add((Button) v);
        }
        return out;
    }

    String screenName() {
        Activity a = current();
        return a == null ? "(the app is closed)" : a.getClass().getSimpleName();
    }

    private View shownView(String name) {
        View v = view(name);
        if (v == null)
            throw new IllegalArgumentException("no view named " + name + " on " + screenName());
        if (!shown(v))
            throw new IllegalArgumentException(name + " is not shown on " + screenName());
        return v;
    }

    private List<View> shownViews() {
        List<View> all = new ArrayList<>();
        Activity a = current();
        if (a != null)
            collect(a.getWindow().getDecorView(), all);
        List<View> out = new ArrayList<>();
        for (View v : all)
            if (shown(v))
                out.add(v);
        return out;
    }

    private static void collect(View v, List<View> out) {
        out.add(v);
        // The views inside a WebView are not walked; what a page shows is read from its loaded
        // HTML instead.
        if (v instanceof ViewGroup && !(v instanceof WebView)) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++)
                collect(g.getChildAt(i), out);
        }
    }

    /**
     * Only visibility up the parent chain is checked, not size, position on screen or whether
     * another view covers this one, so views a finger could not reach still count as shown.
     */
    private static boolean shown(View v) {
        View x = v;
        while (true) {
            if (x.getVisibility() != View.VISIBLE)
                return false;
            if (!(x.getParent() instanceof View))
                return true;
            x = (View) x.getParent();
        }
    }

    // ---- WebView pages

    /** Per WebView: its last URL load and HTML load as last seen, and whether the HTML load came later. */
    private static final Map<WebView, Object[]> loads = new WeakHashMap<>();

    /** Notes which kind of load each WebView of the current screen had since the last look (Robolectric keeps no order). */
    private void notePages() {
        Activity a = current();
        if (a == null)
            return;
        List<View> all = new ArrayList<>();
        collect(a.getWindow().getDecorView(), all);
        for (View v : all) {
            if (!(v instanceof WebView))
                continue;
            ShadowWebView s = shadowOf((WebView) v);
            Object[] seen = loads.computeIfAbsent((WebView) v, k -> new Object[] {null, null, false});
            if (s.getLastLoadedUrl() != seen[0]) {
                seen[0] = s.getLastLoadedUrl();
                seen[2] = false;
                if (seen[0] != null)
                    load((WebView) v, (String) seen[0]);
            }
            if (s.getLastLoadDataWithBaseURL() != seen[1]) {
                seen[1] = s.getLastLoadDataWithBaseURL();
                seen[2] = true;
            }
        }
    }

    /** Loads a URL as the phone's WebView does, and tells the page's client when it does not load. */
    private static void load(WebView w, String url) {
        WebViewClient client = shadowOf(w).getWebViewClient();
        if (client == null || url.startsWith("file:"))
            return;
        try {
            // Only the status code is read before disconnecting: the page is not rendered and runs
            // no scripts, the client hears only of a status of 400 or more or of a failed request,
            // and every failure is reported as ERROR_CONNECT.
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            int code = c.getResponseCode();
            c.disconnect();
            if (code >= 400)
                client.onReceivedHttpError(w, new WebResourceRequest() {
                    public Uri getUrl() { return Uri.parse(url); }
                    public boolean isForMainFrame() { return true; }
                    public boolean isRedirect() { return false; }
                    public boolean hasGesture() { return false; }
                    public String getMethod() { return "GET"; }
                    public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
                }, new WebResourceResponse("text/html", "UTF-8", code, "Error", null, null));
        } catch (Exception e) {
            client.onReceivedError(w, WebViewClient.ERROR_CONNECT, e.toString(), url);
        }
    }

    /** {html, url}: the page last loaded into the WebView (html null for a loaded URL), or null. */
    private static String[] page(WebView w) {
        ShadowWebView s = shadowOf(w);
        ShadowWebView.LoadDataWithBaseURL withBase = s.getLastLoadDataWithBaseURL();
        String url = s.getLastLoadedUrl();
        Object[] seen = loads.get(w);
        if (withBase != null && seen != null && seen[1] == withBase && seen[2] == Boolean.TRUE)
            return new String[] {withBase.data, null};
        if (url != null && url.equals(w.getUrl()) && (withBase == null || !url.equals(withBase.baseUrl)))
            return new String[] {null, url};
        if (withBase != null)
            return new String[] {withBase.data, null};
        if (s.getLastLoadData() != null)
            return new String[] {s.getLastLoadData().data, null};
        return url == null ? null : new String[] {null, url};
    }

    /** The WebView's page as HTML: the loaded data, or the loaded URL fetched through the JVM's proxy. */
    private static String html(WebView w) {
        String[] p = page(w);
        if (p == null)
            return null;
        if (p[0] != null)
            return p[0];
        // The URL is fetched again on each call, so every show and every link lookup makes a fresh
        // request, where a phone shows the page it has already loaded.
        try (InputStream in = new URL(p[1]).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "(could not load " + p[1] + ": " + e + ")";
        }
    }

    private static final Pattern LINK = Pattern.compile(
            "(?is)<a\\b[^>]*?href\\s*=\\s*(?:'([^']*)'|\"([^\"]*)\"|([^\\s>]+))[^>]*>(.*?)(?=</a>|<a\\b|$)");

    private static void pageText(String html, StringBuilder sb) {
        String s = html.replaceAll("(?is)<(script|style|head)\\b.*?</\\1\\s*>", " ");
        s = s.replaceAll("(?is)<br\\s*/?>|</?tr\\b[^>]*>|</?p\\b[^>]*>|</?div\\b[^>]*>|</?li\\b[^>]*>|</?table\\b[^>]*>|</h[1-6]>", "\n");
        s = s.replaceAll("(?is)<t[dh]\\b[^>]*>", "\t");
        for (String line : text(s).split("\n")) {
            StringBuilder row = new StringBuilder();
            for (String cell : line.split("\t")) {
                String c = cell.replaceAll("\\s+", " ").trim();
                if (!c.isEmpty())
                    row.append(row.length() == 0 ? "" : " | ").append(c);
            }
            if (row.length() > 0)
                sb.append("  ").append(row).append('\n');
        }
        Matcher m = LINK.matcher(html);
        while (m.find()) {
            String label = text(m.group(4)).replaceAll("\\s+", " ").trim();
            sb.append("  link: ").append(href(m)).append(label.isEmpty() ? "" : "  (" + label + ")").append('\n');
        }
    }

    private static String href(Matcher m) {
        return m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3);
    }

    /** The targets of the page's links. */
    private static List<String> links(String html) {
        List<String> out = new ArrayList<>();
        Matcher m = LINK.matcher(html);
        while (m.find())
            out.add(href(m));
        return out;
    }

    /** Tags removed and entities decoded. */
    private static String text(String s) {
        s = s.replaceAll("(?s)<!--.*?-->", "").replaceAll("(?s)<[^>]*>", "");
        s = s.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&apos;", "'");
        Matcher m = Pattern.compile("&#(?:[xX]([0-9a-fA-F]+)|([0-9]+));").matcher(s);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            int cp = m.group(1) != null ? Integer.parseInt(m.group(1), 16) : Integer.parseInt(m.group(2));
            m.appendReplacement(out, Matcher.quoteReplacement(new String(Character.toChars(cp))));
        }
        m.appendTail(out);
        return out.toString().replace("&amp;", "&");
    }
}
