/*
 * Test harness shared by every test class. start launches the program once, with its sound going
 * to temp files, waits until the page is registered and announced, and returns that same page on
 * later calls. waitUntil polls a condition, fx runs a job on the JavaFX thread and waits for its
 * result, and mouse fires mouse events through fx. Peer joins the same broker to send and receive
 * encrypted, serialized maps.
 */
package b4j.example;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.randomaccessfile.B4XSerializator;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.MqttAsyncClientWrapper;
import anywheresoftware.b4x.object.B4XEncryption;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventType;
import javafx.scene.Node;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import static org.junit.Assert.assertTrue;

/** The program, started once as the README starts it (alice in room1, key1), and peers built from the same classes. */
public class Meeting {
    static meetatpoint page;
    static Path heard;

    static synchronized meetatpoint start() throws Exception {
        if (page == null) {
            // the microphone's input: int i at byte 4 * i, so that any captured piece tells where it was taken
            ByteBuffer said = ByteBuffer.allocate(22050 * 2 * 120);
            // 120 seconds of 16-bit mono at 22050 Hz is 5,292,000 bytes, filled with 1,323,000
            // consecutive ints.
            for (int i = 0; said.hasRemaining(); i++) said.putInt(i);
            Path input = Files.write(Files.createTempFile("said", ".raw"), said.array());
            heard = Files.createTempFile("heard", ".raw");
            System.setProperty("sound.in", input.toString());
            System.setProperty("sound.out", heard.toString());
            standin.DummyCameraLauncher.main(new String[] {"room1", "alice", "key1", "tcp://127.0.0.1:1883"});
            waitUntil(() -> b4xpages._pagesbyid.get("meet@point") != null, 10000);
            page = (meetatpoint) b4xpages._pagesbyid.get("meet@point");
            // Registration alone is not enough: start also waits for _announced to turn true.
            waitUntil(() -> page._announced, 10000);
        }
        return page;
    }

    static void waitUntil(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            // Checks the condition at least once, then every 50 ms, and fails the calling test
            // with "timed out" once ms have passed.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    static <T> T fx(Callable<T> job) throws Exception {
        FutureTask<T> task = new FutureTask<>(job);
        Platform.runLater(task);
        // Waits at most ten seconds, and an exception thrown by job surfaces from get as an
        // ExecutionException.
        return task.get(10, TimeUnit.SECONDS);
    }

    static void mouse(Object node, EventType<MouseEvent> type) throws Exception {
        fx(() -> {
            // Coordinates are zero, with one primary click, the primary button down and the event
            // marked synthesized, so the type alone decides press, release or click.
            Event.fireEvent((Node) node, new MouseEvent(type, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                    false, false, false, false, true, false, false, true, false, false, null));
            return null;
        });
    }

    /** Another copy in the room (id: six hex digits, then the nickname): sends maps as meetatpoint does and queues what it can decrypt, by channel. */
    public static class Peer {
        final String id;
        final String key;
        final BA ba = new FxBA("b4j.example", "b4j.example.Meeting.Peer", this);
        final MqttAsyncClientWrapper client = new MqttAsyncClientWrapper();
        final BlockingQueue<Object[]> received = new LinkedBlockingQueue<>();
        volatile boolean connected;

        Peer(String id, String key) throws Exception {
            this.id = id;
            this.key = key;
            ba.loadHtSubs(Peer.class);
            // The id is also the MQTT client id, so a peer created with the page's id makes the
            // broker drop the page's connection.
            client.Initialize(ba, "peer", "tcp://127.0.0.1:1883", id);
            client.Connect();
            waitUntil(() -> connected, 5000);
            // Runs only after the connected event. The topic # receives every topic, this peer's
            // own messages included, which next filters out.
            client.Subscribe("#", 0);
        }

        public void _peer_connected(boolean success) {
            connected = success;
        }

        public void _peer_messagearrived(String topic, byte[] payload) {
            try {
                // Payloads under another key fail to decrypt and are dropped. The channel is the
                // last backslash-separated part of the topic.
                Object map = new B4XSerializator().ConvertBytesToObject(new B4XEncryption().Decrypt(payload, key));
                received.add(new Object[] {topic.substring(topic.lastIndexOf('\\') + 1), map});
            } catch (Exception e) {
                // another key
            }
        }

        void send(String channel, Object... keysAndValues) throws Exception {
            Map map = anywheresoftware.b4a.keywords.Common.createMap(keysAndValues);
            map.Put("uniqueid", id);
            // The nickname is the id minus its first six characters, so 00aa00bob gives bob.
            map.Put("nickname", id.substring(6));
            client.Publish("meet_at_point\\room1\\" + channel, new B4XEncryption().Encrypt(new B4XSerializator().ConvertObjectToBytes(map.getObject()), key));
        }

        /** The next map on the channel from another sender, or null after the wait. */
        java.util.Map<?, ?> next(String channel, long ms) throws InterruptedException {
            long end = System.currentTimeMillis() + ms;
            // Each poll waits only for the time left. Maps from other channels, or carrying this
            // peer's own id, are taken from the queue and discarded.
            for (Object[] m; (m = received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; )
                if (m[0].equals(channel) && !id.equals(((java.util.Map<?, ?>) m[1]).get("uniqueid"))) return (java.util.Map<?, ?>) m[1];
            return null;
        }
    }
}
