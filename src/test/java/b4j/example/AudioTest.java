/*
 * End-to-end audio checks against the one meeting started by Meeting.start, using peers on the
 * local broker that compress and encrypt as the page does. The microphone input is a counting
 * pattern, so any captured piece shows whether it is contiguous. Played sound is appended to
 * Meeting.heard, so playback is checked by that file's growth and its last bytes. All tests share
 * the page, and each one that toggles mic or speaker clicks them back.
 */
package b4j.example;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.randomaccessfile.CompressedStreams;
import anywheresoftware.b4j.objects.FxBA;

import com.cydatix.JAudioRecord;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.LineEvent;

import javafx.scene.input.MouseEvent;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AudioTest {
    @Test
    public void capturedSoundArrivesCompressedAndIsPlayedUnchanged() throws Exception {
        meetatpoint page = Meeting.start();
        Meeting.Peer erin = new Meeting.Peer("8800ffherin", "key1");
        // Once zlib-decompressed, one audio message holds exactly one record buffer of 2048 bytes.
        ByteBuffer piece = ByteBuffer.wrap(new CompressedStreams().DecompressBytes((byte[]) erin.next("audio", 5000).get("audio"), "zlib"));
        assertEquals(main._recordbuffersize, piece.limit());
        // Each int must be one more than the int before it, so all 512 ints are in order with no
        // gap; a piece starting at 7000 holds 7000 to 7511.
        for (int i = 1; i < piece.limit() / 4; i++) assertEquals(piece.getInt(0) + i, piece.getInt(4 * i));

        byte[] said = new byte[3000];
        new java.util.Random(1).nextBytes(said);
        long before = Files.size(Meeting.heard);
        erin.send("audio", "audio", new CompressedStreams().CompressBytes(said, "zlib"));
        // Waits for exactly the sent length to be appended and then compares only the tail, since
        // the file may already hold earlier sound.
        Meeting.waitUntil(() -> Meeting.heard.toFile().length() == before + said.length, 5000);
        byte[] heard = Files.readAllBytes(Meeting.heard);
        assertArrayEquals(said, Arrays.copyOfRange(heard, heard.length - said.length, heard.length));
    }

    @Test
    public void withTheMicOffNothingIsSentAndWithTheSpeakerOffNothingPlayed() throws Exception {
        meetatpoint page = Meeting.start();
        Meeting.Peer frank = new Meeting.Peer("88ff00frank", "key1");
        // Clicking both turns mic and speaker off, which sets _transmitmode to 0.
        Meeting.mouse(page._mic.getObject(), MouseEvent.MOUSE_CLICKED);
        Meeting.mouse(page._speaker.getObject(), MouseEvent.MOUSE_CLICKED);
        assertEquals(0, main._transmitmode);
        // The pause and the clear drop audio that was already queued before the mic went off.
        Thread.sleep(300);
        frank.received.clear();
        long before = Files.size(Meeting.heard);
        frank.send("audio", "audio", new CompressedStreams().CompressBytes(new byte[1000], "zlib"));
        assertNull(frank.next("audio", 1500));
        assertEquals(before, Files.size(Meeting.heard));
        Meeting.mouse(page._mic.getObject(), MouseEvent.MOUSE_CLICKED);
        Meeting.mouse(page._speaker.getObject(), MouseEvent.MOUSE_CLICKED);
        assertEquals(2, main._transmitmode);
        assertTrue(frank.next("audio", 3000) != null);
    }

    @Test
    public void pushToTalkSwapsTheColoursAndWithTheMicOffSendsOnlyWhileHeld() throws Exception {
        meetatpoint page = Meeting.start();
        Meeting.Peer grace = new Meeting.Peer("8888ffgrace", "key1");
        int first = page._presstalk._primarycolor;
        Meeting.mouse(page._presstalk._mbase.getObject(), MouseEvent.MOUSE_PRESSED);
        // Pressing swaps the button colours, so the old primary becomes the secondary.
        Meeting.waitUntil(() -> page._presstalk._secondarycolor == first, 2000);
        Meeting.mouse(page._presstalk._mbase.getObject(), MouseEvent.MOUSE_RELEASED);
        Meeting.waitUntil(() -> page._presstalk._primarycolor == first, 2000);
        assertTrue(page._audiorecord1.IsRunning());

        // With the mic off, audio goes out only while the button is held, and releasing stops the
        // recorder.
        Meeting.mouse(page._mic.getObject(), MouseEvent.MOUSE_CLICKED);
        Meeting.mouse(page._presstalk._mbase.getObject(), MouseEvent.MOUSE_PRESSED);
        Meeting.waitUntil(() -> page._presstalk._secondarycolor == first, 2000);
        grace.received.clear();
        assertTrue(grace.next("audio", 3000) != null);
        Meeting.mouse(page._presstalk._mbase.getObject(), MouseEvent.MOUSE_RELEASED);
        Meeting.waitUntil(() -> page._presstalk._primarycolor == first, 2000);
        assertTrue(!page._audiorecord1.IsRunning());
        Thread.sleep(300);
        grace.received.clear();
        assertNull(grace.next("audio", 1000));
        Meeting.mouse(page._mic.getObject(), MouseEvent.MOUSE_CLICKED);
    }

    public static class Listener {
        final LinkedBlockingQueue<Object> events = new LinkedBlockingQueue<>();

        /**
         * Found by loadHtSubs as the sub for the event prefix Line given to AddLineListener.
         */
        public void _line_event(Object type) {
            events.add(type);
        }
    }

    @Test
    public void theLineListenerRaisesItsEventToASub() throws Exception {
        Meeting.start();
        Listener listener = new Listener();
        BA ba = new FxBA("b4j.example", "b4j.example.AudioTest.Listener", listener);
        ba.loadHtSubs(Listener.class);
        JAudioRecord record = new JAudioRecord();
        assertTrue(record.Initialize(ba, 22050, 16, 1));
        record.AddLineListener(ba, "Line");
        record.Start();
        // The listener must report the START type within three seconds of Start.
        assertEquals(LineEvent.Type.START, listener.events.poll(3, TimeUnit.SECONDS));
        record.Release();
    }
}
