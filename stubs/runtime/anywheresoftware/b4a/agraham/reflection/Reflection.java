// Stand-in for the runtime library's Reflection object (anywheresoftware.b4a.agraham.reflection): written from the app's calls.
package anywheresoftware.b4a.agraham.reflection;

public class Reflection {
    public Object Target;

    public Object RunMethod(String method) throws Exception {
        return Target.getClass().getMethod(method).invoke(Target);
    }

    public Object RunMethod3(String method, String arg1, String type1, String arg2, String type2) throws Exception {
        Class<?> t1 = type(type1), t2 = type(type2);
        return Target.getClass().getMethod(method, t1, t2).invoke(Target, convert(arg1, t1), convert(arg2, t2));
    }

    private static Class<?> type(String name) throws ClassNotFoundException {
        switch (name) {
            case "java.lang.int": return int.class;
            case "java.lang.long": return long.class;
            case "java.lang.float": return float.class;
            case "java.lang.double": return double.class;
            case "java.lang.boolean": return boolean.class;
            case "java.lang.short": return short.class;
            case "java.lang.byte": return byte.class;
            case "java.lang.char": return char.class;
            default: return Class.forName(name);
        }
    }

    private static Object convert(String value, Class<?> t) {
        if (t == int.class) return Integer.parseInt(value);
        if (t == long.class) return Long.parseLong(value);
        if (t == float.class) return Float.parseFloat(value);
        if (t == double.class) return Double.parseDouble(value);
        if (t == boolean.class) return Boolean.parseBoolean(value);
        if (t == short.class) return Short.parseShort(value);
        if (t == byte.class) return Byte.parseByte(value);
        if (t == char.class) return value.charAt(0);
        return value;
    }
}
