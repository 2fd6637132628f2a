// Replacement of the runtime library's Timer (stubs/): raises <EventName>_Tick on the JavaFX thread.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class Timer {
    private BA ba;
    private String event;
    /**
     * Only Initialize sets this; the library's Timer also exposes a settable Interval.
     */
    private long interval;
    private ScheduledFuture<?> task;

    public void Initialize(BA ba, String eventName, long interval) {
        this.ba = ba;
        this.event = eventName.toLowerCase() + "_tick";
        this.interval = interval;
    }

    public void setEnabled(boolean enabled) {
        if (task != null) task.cancel(false);
        task = enabled ? BA.scheduler.scheduleAtFixedRate(() -> ba.raiseEventFromDifferentThread(this, null, 0, event, false, null),
                interval, interval, TimeUnit.MILLISECONDS) : null;
    }
}
