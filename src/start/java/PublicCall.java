/*
 * invoke splits the call string at its last dot into a class name and a method name, and runs an
 * optional static getter first to get the target. It then tries each public method with that name
 * and argument count, in the order getMethods returns them. convert turns each JSON argument into
 * the parameter's type and throws IllegalArgumentException when it can't, which moves invoke on to
 * the next overload. The first overload whose arguments all convert is invoked, and its result or
 * exception ends the search. If none fits, NoSuchMethodException gives the call and the count.
 */
import android.app.Activity;
import android.app.Application;

import com.google.gson.Gson;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The start's {"call":"a.b.C.method","args":[..]} step: calls a library class's public method by
 * reflection; "a.b.C.getInstance().method" calls it on what the static getInstance() returns. Each
 * argument is converted to the parameter's type: "@app" is the application, "@screen" the
 * runtime's web screen, a number becomes
 * int/long/double or a Calendar (ms), a string an enum constant or, for byte[], the bytes of that
 * file, an array a List of strings. Prints the result as JSON, or the exception.
 */
class PublicCall {

    static String invoke(Application app, Activity screen, String call, JSONArray args) throws Exception {
        Object target = null;
        // "a.b.C.getInstance().m" gives owner "a.b.C.getInstance()" and name "m". The next lines
        // take "getInstance" as the getter and "a.b.C" as the class. A call with no dot throws
        // StringIndexOutOfBoundsException here.
        String owner = call.substring(0, call.lastIndexOf('.'));
        String name = call.substring(call.lastIndexOf('.') + 1);
        if (owner.endsWith("()")) {
            String getter = owner.substring(owner.lastIndexOf('.') + 1, owner.length() - 2);
            owner = owner.substring(0, owner.lastIndexOf('.'));
            // For a static call target stays null, and Method.invoke ignores the target for static
            // methods.
            target = Class.forName(owner).getMethod(getter).invoke(null);
        }
        // A missing args array counts as zero arguments, so only no-parameter methods match and
        // args is never read.
        int count = args == null ? 0 : args.length();
        for (Method m : Class.forName(owner).getMethods()) {
            if (!m.getName().equals(name) || m.getParameterCount() != count) {
                continue;
            }
            Object[] values = new Object[count];
            // Only RuntimeExceptions, such as those from convert or Enum.valueOf, move on to the
            // next overload. A checked exception, such as an IOException while reading a byte[]
            // file, leaves invoke.
            try {
                for (int i = 0; i < count; i++) {
                    values[i] = convert(app, screen, args.get(i), m.getParameterTypes()[i]);
                }
            } catch (RuntimeException e) {
                continue;
            }
            try {
                Object result = m.invoke(target, values);
                // Gson writes a null result as "null", which keeps it apart from "(void)".
                return m.getReturnType() == void.class ? "(void)" : new Gson().toJson(result);
            } catch (InvocationTargetException e) {
                // Only exceptions thrown inside the called method become text. An access failure
                // in invoke itself propagates to the caller.
                Throwable t = e.getCause();
                String code = "";
                try {
                    // If the thrown type has a public no-argument getErrorCode, its value is
                    // appended. For any other type, code stays empty.
                    code = " code " + t.getClass().getMethod("getErrorCode").invoke(t);
                } catch (ReflectiveOperationException none) {
                    // not an SDK error
                }
                return "exception " + t.getClass().getSimpleName() + code + ": " + t.getMessage();
            }
        }
        throw new NoSuchMethodException(call + " with " + count + " arguments");
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convert(Application app, Activity screen, Object v, Class<?> type) throws Exception {
        // JSON null becomes Java null, which a primitive parameter can't take.
        if (v == JSONObject.NULL) {
            if (type.isPrimitive()) {
                throw new IllegalArgumentException("null for " + type);
            }
            return null;
        }
        // The markers match only when the parameter type accepts the object. Otherwise "@app"
        // falls through and is treated as a plain string.
        if ("@app".equals(v) && type.isInstance(app)) {
            return app;
        }
        if ("@screen".equals(v) && type.isInstance(screen)) {
            return screen;
        }
        // A Number for any other type, such as float or String, reaches the final throw. intValue
        // drops fractions, so 2.7 gives 2.
        if (v instanceof Number) {
            Number n = (Number) v;
            if (type == int.class || type == Integer.class) return n.intValue();
            if (type == long.class || type == Long.class) return n.longValue();
            if (type == double.class || type == Double.class) return n.doubleValue();
            if (type == Calendar.class) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(n.longValue());
                return c;
            }
        } else if (v instanceof Boolean && (type == boolean.class || type == Boolean.class)) {
            return v;
        } else if (v instanceof String) {
            if (type == String.class) return v;
            if (type.isEnum()) return Enum.valueOf((Class<Enum>) type, (String) v);
            if (type == byte[].class) return Files.readAllBytes(Paths.get((String) v));
        } else if (v instanceof JSONArray && type == List.class) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) v).length(); i++) {
                list.add(((JSONArray) v).getString(i));
            }
            return list;
        }
        throw new IllegalArgumentException(v + " is no " + type.getSimpleName());
    }
}
