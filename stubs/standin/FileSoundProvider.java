// Stand-in for a sound device (stubs/): a Java Sound mixer that exists only when the settings
// -Dsound.in and -Dsound.out name two raw files. Its capture line gives the input file's bytes at
// the line's real rate (silence after the end); its playback line appends what it plays to the
// output file.
package standin;

import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;
import javax.sound.sampled.spi.MixerProvider;

public class FileSoundProvider extends MixerProvider {
    private static final Mixer.Info INFO = new Mixer.Info("Sound files", "stand-in", "raw files for a microphone and a speaker", "1") {
    };

    @Override
    public Mixer.Info[] getMixerInfo() {
        return System.getProperty("sound.in") == null || System.getProperty("sound.out") == null ? new Mixer.Info[0] : new Mixer.Info[] {INFO};
    }

    @Override
    public Mixer getMixer(Mixer.Info info) {
        // The info argument is ignored here, whereas MixerProvider's contract throws
        // IllegalArgumentException for an info the provider does not support.
        return (Mixer) Proxy.newProxyInstance(Mixer.class.getClassLoader(), new Class<?>[] {Mixer.class}, (proxy, m, a) -> {
            switch (m.getName()) {
                case "getMixerInfo": return INFO;
                case "isLineSupported": return lineClass(a[0]) != null;
                case "getLine": return new FileLine(lineClass(a[0])).proxy;
                // These lists stay empty even though isLineSupported and getLine accept both data
                // line kinds, whereas a real mixer lists the lines it offers.
                case "getSourceLineInfo": case "getTargetLineInfo": return new Line.Info[0];
                default: return zero(m);
            }
        });
    }

    private static Class<?> lineClass(Object info) {
        Class<?> c = ((Line.Info) info).getLineClass();
        return c == TargetDataLine.class || c == SourceDataLine.class ? c : null;
    }

    private static Object zero(Method m) {
        Class<?> type = m.getReturnType();
        return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
    }

    /** A capture line (reads sound.in) or a playback line (appends to sound.out). */
    static class FileLine {
        final Object proxy;
        final List<LineListener> listeners = new ArrayList<>();
        AudioFormat format;
        RandomAccessFile in;
        FileOutputStream out;
        boolean running;
        long position;
        long startNanos;

        FileLine(Class<?> lineClass) {
            proxy = Proxy.newProxyInstance(lineClass.getClassLoader(), new Class<?>[] {lineClass}, (p, m, a) -> {
                switch (m.getName()) {
                    case "open":
                        format = (AudioFormat) a[0];
                        if (lineClass == TargetDataLine.class) in = new RandomAccessFile(System.getProperty("sound.in"), "r");
                        else out = new FileOutputStream(System.getProperty("sound.out"), true);
                        return event(LineEvent.Type.OPEN);
                    case "start":
                        running = true;
                        startNanos = System.nanoTime() - nanos(position);
                        return event(LineEvent.Type.START);
                    case "stop":
                        running = false;
                        return event(LineEvent.Type.STOP);
                    case "close":
                        running = false;
                        if (in != null) in.close();
                        if (out != null) out.close();
                        return event(LineEvent.Type.CLOSE);
                    case "read": return read((byte[]) a[0], (int) a[1], (int) a[2]);
                    case "write":
                        out.write((byte[]) a[0], (int) a[1], (int) a[2]);
                        // Writes go straight to the file without waiting, unlike a real
                        // SourceDataLine, whose write blocks while its buffer is full.
                        return a[2];
                    case "addLineListener": return listeners.add((LineListener) a[0]);
                    case "getFormat": return format;
                    case "isOpen": return in != null || out != null;
                    case "isActive": case "isRunning": return running;
                    // A fixed half second of audio whatever size open was given: 16000 two-byte
                    // frames a second give 16000 bytes.
                    case "getBufferSize": return format.getFrameSize() * (int) format.getFrameRate() / 2;
                    default: return zero(m);
                }
            });
        }

        long nanos(long bytes) {
            return (long) (bytes * 1e9 / (format.getFrameRate() * format.getFrameSize()));
        }

        /** Returns once the bytes' worth of time has passed since start; nothing while stopped. */
        int read(byte[] b, int off, int len) throws Exception {
            if (!running) return 0;
            long wait = startNanos + nanos(position + len) - System.nanoTime();
            if (wait > 0) Thread.sleep(wait / 1000000, (int) (wait % 1000000));
            java.util.Arrays.fill(b, off, off + len, (byte) 0);
            in.seek(Math.min(position, in.length()));
            in.read(b, off, len);
            position += len;
            return len;
        }

        Object event(LineEvent.Type type) {
            for (LineListener l : listeners) l.update(new LineEvent((Line) proxy, type, position / format.getFrameSize()));
            return null;
        }
    }
}
