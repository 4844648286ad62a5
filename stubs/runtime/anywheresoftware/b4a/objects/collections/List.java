// Stand-in for the runtime library's List object (anywheresoftware.b4a.objects.collections): written from the app's calls.
package anywheresoftware.b4a.objects.collections;

import java.util.ArrayList;

public class List {
    /**
     * Unlike B4A's List, which holds no list until Initialize is called, this list can be used as
     * soon as it is constructed.
     */
    private java.util.List<Object> items = new ArrayList<>();

    public java.util.List<Object> getObject() {
        return items;
    }

    public void setObject(java.util.List<Object> items) {
        this.items = items;
    }
}
