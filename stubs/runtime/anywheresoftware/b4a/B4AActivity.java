// Stand-in for the runtime library's activity interface (anywheresoftware.b4a.B4AActivity): written from the app's calls.
package anywheresoftware.b4a;

public interface B4AActivity {
    void addMenuItem(B4AMenuItem item);
}
