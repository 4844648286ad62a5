// Stand-in for the runtime library's exception wrapper (anywheresoftware.b4a.objects.B4AException): written from the app's calls.
package anywheresoftware.b4a.objects;

public class B4AException {
    private final Exception e;

    public B4AException(Exception e) {
        this.e = e;
    }

    public Exception getObject() {
        return e;
    }

    @Override
    public String toString() {
        return String.valueOf(e);
    }
}
