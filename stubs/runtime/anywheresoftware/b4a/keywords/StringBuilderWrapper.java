// Stand-in for the runtime library's StringBuilder object (anywheresoftware.b4a.keywords): written from the app's calls.
package anywheresoftware.b4a.keywords;

public class StringBuilderWrapper {
    private StringBuilder sb;

    public void Initialize() {
        sb = new StringBuilder();
    }

    public StringBuilderWrapper Append(String s) {
        sb.append(s);
        return this;
    }

    public String ToString() {
        return sb.toString();
    }
}
