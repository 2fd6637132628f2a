// Replacement of the runtime library's JFX object (stubs/): colours, fonts, clipboard.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;

import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.text.Font;

public class JFX {
    public final Colors Colors = new Colors();

    public FontWrapper DefaultFont(double size) {
        return (FontWrapper) AbsObjectWrapper.ConvertToWrapper(new FontWrapper(), Font.font(size));
    }

    /**
     * Only Red and Green exist here; the library's Colors also offers Black, White and others.
     */
    public static class Colors {
        public final Paint Red = Color.RED;
        public final Paint Green = Color.GREEN;
    }

    public static class FontWrapper extends AbsObjectWrapper<Font> {
    }

    public static class ClipboardWrapper {
        public static void SetString(String text) {
            ClipboardContent content = new ClipboardContent();
            content.putString(text);
            Clipboard.getSystemClipboard().setContent(content);
        }
    }
}
