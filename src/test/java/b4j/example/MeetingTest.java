/*
 * Chat and presence tests against the shared page, using peers on the local broker. bubble finds a
 * chat entry by the message text stored as its node's user data. The tests check bubble position,
 * label and colour; that trimmed text is sent and blank text is not; that a wrong key is refused;
 * and that slots fill on an id ping and free up after silence.
 */
package b4j.example;

import anywheresoftware.b4j.objects.ImageViewWrapper;

import java.util.Arrays;

import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.input.Clipboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MeetingTest {
    static Pane bubble(meetatpoint page, String text) {
        for (Node n : page._chatpane.getObject().getChildren())
            if (text.equals(n.getUserData())) return (Pane) n;
        return null;
    }

    @Test
    public void textSentArrivesAndIsShownOnBothSides() throws Exception {
        meetatpoint page = Meeting.start();
        Meeting.Peer bob = new Meeting.Peer("00aa00bob", "key1");
        // The spaces around the text are sent unchanged, and the page is expected to show it
        // trimmed.
        bob.send("text", "text", " hello alice ");
        Meeting.waitUntil(() -> bubble(page, "hello alice") != null, 5000);
        Pane received = bubble(page, "hello alice");
        assertTrue(((Label) received.getChildren().get(0)).getText().startsWith("bob - "));
        // The colour comes from the first six characters of the peer id.
        assertTrue(received.getStyle().contains("#00aa00"));
        // Received bubbles sit in the left half, while own bubbles sit right of the first third.
        assertTrue(received.getLayoutX() < page._scrollview1.getWidth() / 2);

        int shown = page._chatpane.getObject().getChildren().size();
        Meeting.fx(() -> {
            page._messagetxt._settext("   ");
            // Enter on a blank field must add no bubble, which is checked by comparing the child
            // count before and after.
            page._messagetxt._tf.fireEvent(new ActionEvent());
            return null;
        });
        assertEquals(shown, page._chatpane.getObject().getChildren().size());
        Meeting.fx(() -> page._messagetxt._settext("  hello bob "));
        Meeting.mouse(page._xsend._mbase.getObject(), MouseEvent.MOUSE_CLICKED);
        assertEquals("hello bob", bob.next("text", 5000).get("text"));
        assertEquals("", page._messagetxt._gettext());
        Pane own = bubble(page, "hello bob");
        assertTrue(((Label) own.getChildren().get(0)).getText().startsWith("You - "));
        assertTrue(own.getLayoutX() > page._scrollview1.getWidth() / 3);
        // Clicking a bubble is expected to copy its text to the clipboard, and the sleep allows
        // time for that.
        Meeting.mouse(own, MouseEvent.MOUSE_CLICKED);
        Thread.sleep(600);
        assertEquals("hello bob", Meeting.fx(() -> Clipboard.getSystemClipboard().getString()));
    }

    @Test
    public void aMessageWithAnotherKeyIsRefused() throws Exception {
        meetatpoint page = Meeting.start();
        // Sent first, so that once bob's later message is shown, the earlier one has had its turn.
        new Meeting.Peer("cc0000mallory", "key2").send("text", "text", "from another key");
        Meeting.Peer bob = new Meeting.Peer("00aa00bob", "key1");
        bob.send("text", "text", "after that");
        Meeting.waitUntil(() -> bubble(page, "after that") != null, 5000);
        assertNull(bubble(page, "from another key"));
        // The wrong key fails the authentication tag check, and that exception is kept as the
        // page's last exception.
        assertTrue(page.ba.lastException.getClass().getName(), page.ba.lastException instanceof javax.crypto.AEADBadTagException);
    }

    @Test
    public void anIdPingTakesAFreeSlotAndSilenceFreesIt() throws Exception {
        meetatpoint page = Meeting.start();
        ImageViewWrapper[] views = {page._imageview2, page._imageview3, page._imageview4, page._imageview5};
        new Meeting.Peer("0000ffcarol", "key1").send("idping");
        Meeting.waitUntil(() -> Arrays.stream(views).anyMatch(v -> "0000ffcarol".equals(v.getTag())), 5000);
        int slot = Arrays.asList(views).indexOf(Arrays.stream(views).filter(v -> "0000ffcarol".equals(v.getTag())).findFirst().get());
        Node panel = new Node[] {page._p2.getObject(), page._p3.getObject(), page._p4.getObject(), page._p5.getObject()}[slot];
        assertTrue(panel.isVisible());
        assertTrue(Arrays.stream(views).noneMatch(v -> main._uniqueid.equals(v.getTag())));
        // Backdating the slot's last-seen time by 31 seconds lets the page's silence check free
        // the slot within three seconds.
        Meeting.fx(() -> page._lastseentimes[slot] -= 31000);
        Meeting.waitUntil(() -> !panel.isVisible(), 3000);
        assertEquals("", views[slot].getTag());
    }
}
