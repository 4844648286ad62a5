// Stand-in for the runtime library's Regex keywords (anywheresoftware.b4a.keywords): written from the app's calls.
package anywheresoftware.b4a.keywords;

import java.util.regex.Pattern;

public class Regex {
    public static String[] Split(String pattern, String text) {
        return Pattern.compile(pattern).split(text);
    }
}
