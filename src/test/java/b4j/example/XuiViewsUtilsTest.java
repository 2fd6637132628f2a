/*
 * Tests xuiviewsutils helpers directly on the JavaFX objects they change: label text from any
 * value, a created image view that fits a bitmap, alpha and a background image on a view, padding
 * a short list to its bottom, and the initialised flag. Each test calls Meeting.start first so the
 * toolkit is running.
 */
package b4j.example;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4j.objects.LabelWrapper;

import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class XuiViewsUtilsTest {
    @Test
    public void labelsTakeAnyValueAsText() throws Exception {
        Meeting.start();
        B4XViewWrapper label = xuiviewsutils._createlabel();
        xuiviewsutils._settext(label, 42);
        assertEquals("42", ((Label) label.getObject()).getText());
    }

    @Test
    public void createdImageViewFitsABitmapInItsPanel() throws Exception {
        Meeting.start();
        // Created on the JavaFX thread through fx.
        b4ximageview view = Meeting.fx(xuiviewsutils::_createimageview);
        ImageView image = view._iv.getObject();
        assertEquals(Color.rgb(0xaa, 0xaa, 0xaa), ((Pane) view._mbase.getObject()).getBackground().getFills().get(0).getFill());
        image.setImage(new WritableImage(200, 100));
        // The 200 by 100 bitmap keeps its 2:1 ratio in the 100-wide view, so it shows at 100 by
        // 50.
        assertEquals(100, image.getBoundsInParent().getWidth(), 0.01);
        assertEquals(50, image.getBoundsInParent().getHeight(), 0.01);
    }

    @Test
    public void alphaAndBackgroundImage() throws Exception {
        Meeting.start();
        ImageView image = new ImageView();
        image.setFitWidth(100);
        image.setFitHeight(100);
        B4XViewWrapper view = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), image);
        xuiviewsutils._setalpha2(view, 0.5f);
        Image bitmap = new WritableImage(200, 100);
        xuiviewsutils._setbackgroundimage(view, (B4XViewWrapper.B4XBitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper.B4XBitmapWrapper(), bitmap));
        assertEquals(0.5, image.getOpacity(), 0.001);
        assertEquals(bitmap, image.getImage());
        // A height of 100 means the bitmap is stretched to the 100 by 100 fit box instead of being
        // scaled to 100 by 50.
        assertEquals(100, image.getBoundsInParent().getHeight(), 0.01);
    }

    @Test
    public void fillRemainingSpaceAddsAStubOnlyBelowAShortList() throws Exception {
        Meeting.start();
        B4XViewWrapper base = new B4XViewWrapper();
        base.setObject(new Pane());
        base.SetLayoutAnimated(0, 0, 0, 300, 500);
        customlistview list = new customlistview();
        list._initialize(null, null, "list");
        list._designercreateview(base.getObject(), new LabelWrapper(), Common.createMap(new Object[0]));
        // On an empty list the call adds nothing.
        xuiviewsutils._fillremainingspace(list, 0xff00ff00);
        assertEquals(0, list._getsize());
        for (int height : new int[] {298, 100}) {
            B4XViewWrapper item = new B4XViewWrapper();
            item.setObject(new Pane());
            item.SetLayoutAnimated(0, 0, 0, 300, height);
            list._add(item, "");
        }
        // With 402 of the 500-high list used, the test expects one 102-high stub and a content
        // height of 504.
        xuiviewsutils._fillremainingspace(list, 0xff00ff00);
        assertEquals(3, list._getsize());
        assertEquals(102, list._getrawlistitem(2).Panel.getHeight(), 0);
        assertEquals(402 + 102, list._sv.getScrollViewContentHeight(), 0);
        // A second call adds nothing once the list reaches its bottom.
        xuiviewsutils._fillremainingspace(list, 0xff00ff00);
        assertEquals(3, list._getsize());
    }

    @Test
    public void initializeSetsTheFlagOnce() throws Exception {
        Meeting.start();
        // _process_globals resets the flag to false, _reinitialize then sets it, and _initialize
        // leaves it set.
        xuiviewsutils._process_globals();
        assertFalse(xuiviewsutils._initialized);
        xuiviewsutils._reinitialize(null);
        assertTrue(xuiviewsutils._initialized);
        xuiviewsutils._initialize();
        assertTrue(xuiviewsutils._initialized);
    }
}
