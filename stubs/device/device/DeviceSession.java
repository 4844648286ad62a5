// Stand-in for the phone's screen and finger: an interactive session that drives the app in Robolectric (Android's host here) from typed commands.
package device;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Reads commands from standard input, one a line: show, tap NAME, type NAME TEXT, link URL,
 * dialog TEXT, back, quit. A reader thread hands each command to the main thread through the
 * main Handler, so a command also runs while a modal dialog waits in its nested message loop.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSession {
    static final String HELP = "commands: show | tap NAME | type NAME TEXT | link URL | dialog TEXT | back | quit";

    private volatile boolean quit;
    private volatile boolean settleDue;
    private volatile int settled;
    private final AtomicInteger running = new AtomicInteger();
    private final AtomicInteger finished = new AtomicInteger();
    private Device device;

    @Test
    public void session() throws Exception {
        device = Device.start();
        System.out.println("-> " + device.screenName());
        String screen = device.screenName();
        Dialog dialog = device.openDialog();
        Thread reader = new Thread(this::read, "device-stdin");
        reader.setDaemon(true);
        reader.start();
        while (!quit) {
            try {
                ShadowLooper.shadowMainLooper().idle();
                if (settleDue) {
                    settleDue = false;
                    int upTo = finished.get();
                    try {
                        device.settle();
                    } finally {
                        if (!device.screenName().equals(screen)) {
                            screen = device.screenName();
                            System.out.println("-> " + screen);
                        }
                        Dialog now = device.openDialog();
                        if (now != null && now != dialog)
                            System.out.print(device.dialogText(now));
                        dialog = now;
                        settled = upTo;
                    }
                }
            } catch (Throwable e) {
                // An error while settling is printed and the loop goes on, where on a phone an
                // uncaught exception on the main thread ends the app.
                System.out.println("error: " + describe(e));
            }
            Thread.sleep(10);
        }
    }

    private void read() {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        Handler main = new Handler(Looper.getMainLooper());
        boolean prompt = System.console() != null;
        int posted = 0;
        Dialog reported = null;
        try {
            while (true) {
                if (prompt) {
                    System.out.print("> ");
                    System.out.flush();
                }
                String line = in.readLine();
                if (line == null || line.trim().equals("quit"))
                    break;
                String cmd = line.trim();
                if (cmd.isEmpty())
                    continue;
                if (!known(cmd)) {
                    System.out.println("unknown command; " + HELP);
                    continue;
                }
                int index = ++posted;
                AtomicBoolean ran = new AtomicBoolean();
                main.post(() -> run(cmd, ran));
                int seen = 0;
                while (settled < index) {
                    Thread.sleep(25);
                    Dialog d = device.openDialog();
                    // A command still running with a dialog open waits in a modal dialog for a "dialog" command.
                    boolean modal = running.get() > 0 && d != null && (ran.get() || d != reported);
                    seen = modal ? seen + 1 : 0;
                    if (seen >= 2) {
                        if (d != reported)
                            System.out.print(device.dialogText(d));
                        reported = d;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("error: " + describe(e));
        }
        quit = true;
    }

    private static boolean known(String cmd) {
        String word = cmd.split("\\s+", 2)[0];
        return word.equals("show") || word.equals("tap") || word.equals("type") || word.equals("link")
                || word.equals("dialog") || word.equals("back");
    }

    private void run(String cmd, AtomicBoolean ran) {
        running.incrementAndGet();
        try {
            String[] w = cmd.split("\\s+", 2);
            String arg = w.length > 1 ? w[1] : "";
            switch (w[0]) {
                case "show":
                    System.out.print(device.show());
                    break;
                case "tap":
                    device.doTap(arg);
                    break;
                case "type": {
                    String[] nt = arg.split(" ", 2);
                    device.doType(nt[0], nt.length > 1 ? nt[1] : "");
                    break;
                }
                case "link":
                    device.doLink(arg);
                    break;
                case "dialog":
                    device.doDialog(arg);
                    break;
                case "back":
                    device.doBack();
                    break;
                default:
                    System.out.println("unknown command; " + HELP);
            }
        } catch (Throwable e) {
            // An exception from the command, including one thrown by the app's own handler, is
            // only printed, so the session and the app keep running, unlike a phone, where an
            // uncaught exception in a click handler ends the process.
            System.out.println("error: " + describe(e));
        } finally {
            ran.set(true);
            running.decrementAndGet();
            finished.incrementAndGet();
            settleDue = true;
        }
    }

    private static String describe(Throwable e) {
        StringBuilder sb = new StringBuilder(e.toString());
        for (StackTraceElement f : e.getStackTrace()) {
            if (f.getClassName().startsWith("M.IS.")) {
                sb.append(" (at ").append(f).append(')');
                break;
            }
        }
        return sb.toString();
    }
}
