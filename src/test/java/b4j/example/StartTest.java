/*
 * Checks the started page: the window title, labels bound to the room and nickname arguments, and
 * the layout of the five panels. p1 is centred, p2 and p3 sit 10 from the window edges, and p4 and
 * p5 sit 10 from either side of p1. A second test checks that the page reconnects after losing its
 * connection.
 */
package b4j.example;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class StartTest {
    @Test
    public void startOpensTheMeetingPageWithItsViewsBound() throws Exception {
        meetatpoint page = Meeting.start();
        assertEquals("meet@point", b4xpages._mainform.getTitle());
        assertEquals("room1", page._label1.getText());
        assertEquals("alice", page._myname.getText());
        assertNotNull(page._xsend._mbase);
        assertNotNull(page._messagetxt._tf.getScene());
        double width = b4xpages._mainform.getWidth();
        assertEquals(width / 2 - page._p1.getWidth() / 2, page._p1.getLeft(), 0.01);
        assertEquals(10, page._p2.getLeft(), 0.01);
        assertEquals(width - 10 - page._p3.getWidth(), page._p3.getLeft(), 0.01);
        assertEquals(page._p1.getLeft() - 10 - page._p4.getWidth(), page._p4.getLeft(), 0.01);
        assertEquals(page._p1.getLeft() + page._p1.getWidth() + 10, page._p5.getLeft(), 0.01);
    }

    @Test
    public void aDroppedConnectionIsMadeAgain() throws Exception {
        meetatpoint page = Meeting.start();
        // the broker drops alice's connection for a client with her id
        new Meeting.Peer(main._uniqueid, "key1");
        // _announced turns false when the connection drops and true again once the page has
        // reconnected.
        Meeting.waitUntil(() -> !page._announced, 5000);
        Meeting.waitUntil(() -> page._announced, 15000);
    }
}
