// Stand-in for the runtime library's JavaObject (anywheresoftware.b4j.object): written from the app's calls.
package anywheresoftware.b4j.object;

import java.lang.reflect.Method;

public class JavaObject {
    private Class<?> cls;

    public void InitializeStatic(String className) throws ClassNotFoundException {
        cls = Class.forName(className);
    }

    public Object GetField(String name) throws Exception {
        return cls.getField(name).get(null);
    }

    public Object RunMethod(String name, Object[] args) throws Exception {
        int n = args == null ? 0 : args.length;
        // This stub takes the first public method that has the right name and argument count,
        // whatever the argument types. B4A's JavaObject also matches the argument types to choose
        // among overloads.
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == n) return m.invoke(null, args);
        }
        throw new NoSuchMethodException(cls.getName() + "." + name);
    }
}
