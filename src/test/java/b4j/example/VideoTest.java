/*
 * Video tests on the shared page. A peer receives camera frames as JPEG bytes 320 wide, and frames
 * a peer sends are shown in that peer's slot. _imagetojpegbytes scales by percent and refuses a
 * quality out of range, and _saveimage writes a PNG.
 */
package b4j.example;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import javafx.scene.image.Image;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class VideoTest {
    @Test
    public void framesFromTheCameraReachTheOtherSidesSlot() throws Exception {
        meetatpoint page = Meeting.start();
        Meeting.Peer dave = new Meeting.Peer("ff8800dave", "key1");
        BufferedImage alicesFrame = ImageIO.read(new ByteArrayInputStream((byte[]) dave.next("video", 10000).get("image")));
        assertEquals(320, alicesFrame.getWidth());

        dave.send("idping");
        Meeting.waitUntil(() -> "ff8800dave".equals(page._imageview2.getTag()) || "ff8800dave".equals(page._imageview3.getTag()), 5000);
        // A frame from the page's own camera is used as dave's video.
        byte[] frame = Meeting.fx(() -> page._imagetojpegbytes(page._webcam._getfximage(page._webcamhandle).getObject(), 0, 0, -1));
        dave.send("video", "image", frame);
        Meeting.waitUntil(() -> "dave".equals(page._lbl2.getText()) || "dave".equals(page._lbl3.getText()), 5000);
        Image shown = ("dave".equals(page._lbl2.getText()) ? page._imageview2 : page._imageview3).GetImage().getObject();
        assertEquals(240, shown.getHeight(), 0);
    }

    @Test
    public void imageToJpegBytesTakesPercentsAndRefusesAQualityOutOfRange() throws Exception {
        meetatpoint page = Meeting.start();
        Image image = Meeting.fx(() -> page._webcam._getfximage(page._webcamhandle).getObject());
        // The arguments -50 and 0 turn the 320 by 240 frame into 160 by 120.
        BufferedImage half = ImageIO.read(new ByteArrayInputStream(page._imagetojpegbytes(image, -50, 0, 90)));
        assertEquals(160, half.getWidth());
        assertEquals(120, half.getHeight());
        // Quality 101 is out of range and yields an empty array rather than an exception.
        assertEquals(0, page._imagetojpegbytes(image, 0, 0, 101).length);
    }

    @Test
    public void saveImageWritesAPng() throws Exception {
        meetatpoint page = Meeting.start();
        File file = File.createTempFile("frame", ".png");
        Meeting.fx(() -> page._webcam._saveimage(page._webcamhandle, file.getPath()));
        // In any PNG file, bytes 1 to 3 read PNG after the leading signature byte.
        assertTrue(new String(Files.readAllBytes(file.toPath()), 1, 3, "ISO-8859-1").equals("PNG"));
        assertEquals(320, ImageIO.read(file).getWidth());
    }
}
