// Replacement of the runtime library's keywords (stubs/).
package anywheresoftware.b4a.keywords;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;

import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

public class Common {
    public static final boolean True = true;
    public static final boolean False = false;
    public static final Object Null = null;

    public static boolean Not(boolean value) {
        return !value;
    }

    public static char Chr(int code) {
        return (char) code;
    }

    /**
     * Drops id and color, unlike the runtime, which colours LogColor lines in the IDE log.
     */
    public static void LogImpl(String id, String text, int color) {
        System.out.println(text);
    }

    public static Exception LastException(BA ba) {
        return ba.lastException;
    }

    /** One dip is one pixel on the desktop. */
    public static int DipToCurrent(int dips) {
        return dips;
    }

    /** Resumes the sub on the JavaFX thread after the delay. */
    public static void Sleep(BA ba, BA.ResumableSub rsub, int milliseconds) {
        BA.scheduler.schedule(() -> Platform.runLater(() -> {
            try {
                rsub.resume(ba, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }), milliseconds, TimeUnit.MILLISECONDS);
    }

    public static void WaitFor(String event, BA ba, BA.ResumableSub rsub, Object sender) {
        // Ignores sender, so any sender's event resumes the sub, unlike Wait For (sender) in B4X.
        ba.waiting.put(event.toLowerCase(), rsub);
    }

    public static void ExitApplication() {
        System.exit(0);
    }

    public static Map createMap(Object[] keysAndValues) {
        Map map = new Map();
        map.Initialize();
        for (int i = 0; i < keysAndValues.length; i += 2) map.Put(keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    public static Object Sender(BA ba) {
        return BA.senderHolder.get();
    }
}
