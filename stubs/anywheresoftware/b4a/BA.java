// Replacement of the runtime library's core (stubs/): sub tables, events, resumable subs.
package anywheresoftware.b4a;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javafx.application.Platform;

public class BA {
    @Retention(RetentionPolicy.RUNTIME) public @interface Author { String value(); }
    @Retention(RetentionPolicy.RUNTIME) public @interface ShortName { String value(); }
    @Retention(RetentionPolicy.RUNTIME) public @interface Version { float value(); }

    public interface SubDelegator {
        Object SubNotFound = new Object();
        Object callSub(String sub, Object sender, Object[] args) throws Exception;
    }

    public abstract static class ResumableSub {
        public int state;
        public int catchState;
        public abstract void resume(BA ba, Object[] result) throws Exception;
    }

    public static final ThreadLocal<Object> senderHolder = new ThreadLocal<>();
    /** Delays for Sleep and Timer; what it runs is handed to the JavaFX thread. */
    public static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "b4j-timers");
        t.setDaemon(true);
        return t;
    });
    public HashMap<String, Method> htSubs = new HashMap<>();
    public final Object target;
    /** Subs waiting in WaitFor, by event name. */
    public final HashMap<String, ResumableSub> waiting = new HashMap<>();
    public Exception lastException;

    protected BA(Object target) {
        this.target = target;
    }

    public static void Log(String text) {
        System.out.println(text);
    }

    /** Sub table: each public method named _xxx under the lower-case name xxx. */
    public void loadHtSubs(Class<?> cls) {
        htSubs = new HashMap<>();
        for (Method m : cls.getMethods())
            if (m.getName().startsWith("_")) htSubs.put(m.getName().substring(1).toLowerCase(), m);
    }

    public boolean subExists(String sub) {
        return htSubs.containsKey(sub.toLowerCase());
    }

    /** Offers the event to a sub waiting in WaitFor, then to the target's callSub, then calls the sub by name. */
    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwIfMissing, Object... params) {
        event = event.toLowerCase();
        senderHolder.set(sender);
        try {
            ResumableSub waiter = waiting.remove(event);
            if (waiter != null) {
                waiter.resume(this, params);
                return null;
            }
            if (target instanceof SubDelegator) {
                Object result = ((SubDelegator) target).callSub(event, sender, params);
                if (result != SubDelegator.SubNotFound) return result;
            }
            Method m = htSubs.get(event);
            if (m == null) {
                if (throwIfMissing) throw new NoSuchMethodException("Sub not found: " + event);
                return null;
            }
            return m.invoke(target, params);
        } catch (InvocationTargetException e) {
            throw new RuntimeException("Error in sub " + event, e.getCause());
        } catch (Exception e) {
            throw new RuntimeException("Error in sub " + event, e);
        }
    }

    public void raiseEventFromDifferentThread(Object sender, Object container, int taskId, String event, boolean throwIfMissing, Object[] params) {
        Platform.runLater(() -> raiseEvent2(sender, false, event, throwIfMissing, params));
    }

    public void setLastException(Exception e) {
        lastException = e;
    }

    public static boolean isShellModeRuntimeCheck(BA ba) {
        // Gives a fixed false, so generated code never takes its debugger path, unlike the
        // runtime, which gives true when the program runs in the rapid debugger.
        return false;
    }

    public static String ObjectToString(Object o) {
        return String.valueOf(o);
    }

    public static double ObjectToNumber(Object o) {
        return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(String.valueOf(o));
    }

    public static int switchObjectToInt(Object test, Object... values) {
        return Arrays.asList(values).indexOf(test);
    }

    public static boolean fastSubCompare(String sub, String name) {
        return sub.equalsIgnoreCase(name);
    }
}
