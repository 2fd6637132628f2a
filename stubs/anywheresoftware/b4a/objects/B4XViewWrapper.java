// Replacement of the runtime library's cross-platform view (stubs/), on JavaFX, with the layout loader.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import javafx.animation.FadeTransition;
import javafx.embed.swing.SwingFXUtils;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Labeled;
import javafx.scene.control.ScrollPane;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.util.Duration;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class B4XViewWrapper extends NodeWrapper<Node> {
    /**
     * Loads the layout file Files/name.txt, one view a line: class, name, parent (root or an earlier
     * pane), left, top, width, height, style (JavaFX CSS without spaces, or -), text. Each view is bound to the field _name of the BA's target
     * and raises its events to the subs name_xxx. A class that is no node is a custom view, made on a
     * pane through its _initialize and _designercreateview.
     */
    public void LoadLayout(String name, BA ba) throws Exception {
        // Reads a plain-text file from the classpath, unlike B4X's LoadLayout, which loads a
        // designer .bjl layout and runs its designer script.
        HashMap<String, Pane> parents = new HashMap<>();
        parents.put("root", (Pane) getObject());
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                getClass().getResourceAsStream("/Files/" + name + ".txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] v = line.split(" +", 9);
                if (line.startsWith("#") || v.length < 8) continue;
                String text = v.length > 8 ? v[8] : "";
                Object view = Class.forName(v[0]).getConstructor().newInstance();
                Node node = view instanceof Node ? (Node) view : new Pane();
                place(parents.get(v[2]), node, Double.parseDouble(v[3]), Double.parseDouble(v[4]), Double.parseDouble(v[5]), Double.parseDouble(v[6]));
                node.setUserData("");
                if (!v[7].equals("-")) node.setStyle(v[7]);
                wire(ba, node, v[1]);
                if (node instanceof Labeled) ((Labeled) node).setText(text);
                if (node instanceof Pane) parents.put(v[1], (Pane) node);
                Field field = ba.target.getClass().getField("_" + v[1]);
                if (view instanceof Node) {
                    view = AbsObjectWrapper.ConvertToWrapper((AbsObjectWrapper<?>) field.getType().getConstructor().newInstance(), node);
                } else {
                    LabelWrapper label = new LabelWrapper();
                    label.Initialize(ba, "");
                    label.setText(text);
                    view.getClass().getMethod("_initialize", BA.class, Object.class, String.class).invoke(view, ba, ba.target, v[1]);
                    view.getClass().getMethod("_designercreateview", Object.class, LabelWrapper.class, anywheresoftware.b4a.objects.collections.Map.class)
                            .invoke(view, node, label, Common.createMap(new Object[0]));
                }
                field.set(ba.target, view);
            }
        }
    }

    public void SetVisibleAnimated(BA ba, int duration, boolean visible) {
        Node node = getObject();
        node.setVisible(true);
        FadeTransition fade = new FadeTransition(Duration.millis(duration), node);
        fade.setToValue(visible ? 1 : 0);
        fade.setOnFinished(e -> node.setVisible(visible));
        fade.play();
    }

    public void AddView(Node view, double left, double top, double width, double height) {
        place((Pane) getObject(), view, left, top, width, height);
    }

    /** Places the view at once, whatever the duration. */
    public void SetLayoutAnimated(int duration, double left, double top, double width, double height) {
        place(null, getObject(), left, top, width, height);
    }

    public void SetTextAlignment(String vertical, String horizontal) {
        String position = vertical + "_" + horizontal;
        ((Labeled) getObject()).setAlignment(Pos.valueOf(position.equals("CENTER_CENTER") ? "CENTER" : position));
    }

    public void setTextSize(double size) {
        Labeled labeled = (Labeled) getObject();
        labeled.setFont(new Font(labeled.getFont().getName(), size));
    }

    public void setTextColor(int color) {
        ((Labeled) getObject()).setTextFill(fxColor(color));
    }

    public void setFont(JFX.FontWrapper font) {
        ((Labeled) getObject()).setFont(font.getObject());
    }

    public void setText(String text) {
        ((Labeled) getObject()).setText(text);
    }

    public void SetBitmap(Image bitmap) {
        ((ImageView) getObject()).setImage(bitmap);
    }

    public void setColor(int color) {
        ((Region) getObject()).setBackground(new Background(new BackgroundFill(fxColor(color), null, null)));
    }

    public double getScrollViewContentHeight() {
        return ((Region) ((ScrollPane) getObject()).getContent()).getPrefHeight();
    }

    public void setScrollViewContentHeight(double height) {
        ((Region) ((ScrollPane) getObject()).getContent()).setPrefHeight(height);
    }

    static Color fxColor(int argb) {
        return Color.rgb((argb >> 16) & 0xff, (argb >> 8) & 0xff, argb & 0xff, (argb >>> 24) / 255.0);
    }

    public static class XUI {
        public final int Color_Black = 0xff000000;

        public B4XViewWrapper CreatePanel(BA ba, String eventName) {
            Pane pane = new Pane();
            wire(ba, pane, eventName);
            return (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), pane);
        }

        public JFX.FontWrapper CreateDefaultBoldFont(float size) {
            return (JFX.FontWrapper) AbsObjectWrapper.ConvertToWrapper(new JFX.FontWrapper(),
                    Font.font(Font.getDefault().getFamily(), javafx.scene.text.FontWeight.BOLD, size));
        }

        public boolean getIsB4J() {
            return true;
        }
    }

    public static class B4XBitmapWrapper extends AbsObjectWrapper<Image> {
        public double getWidth() {
            return getObject().getWidth();
        }

        public double getHeight() {
            return getObject().getHeight();
        }

        public B4XBitmapWrapper Resize(double width, double height, boolean keepRatio) throws Exception {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(SwingFXUtils.fromFXImage(getObject(), null), "png", png);
            Image resized = new Image(new ByteArrayInputStream(png.toByteArray()), width, height, keepRatio, true);
            return (B4XBitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XBitmapWrapper(), resized);
        }

        /** Writes the bitmap in the format ("JPEG", "PNG") with the quality (0..100) where the format has one. */
        public void WriteToStream(OutputStream out, int quality, String format) throws Exception {
            BufferedImage argb = SwingFXUtils.fromFXImage(getObject(), null);
            // Every format is written without alpha, PNG included, unlike B4X, which keeps PNG
            // transparency.
            BufferedImage rgb = new BufferedImage(argb.getWidth(), argb.getHeight(), BufferedImage.TYPE_INT_RGB);
            rgb.createGraphics().drawImage(argb, 0, 0, null);
            ImageWriter writer = ImageIO.getImageWritersByFormatName(format).next();
            ImageWriteParam param = writer.getDefaultWriteParam();
            if (param.canWriteCompressed()) {
                param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                param.setCompressionQuality(quality / 100f);
            }
            try (ImageOutputStream stream = ImageIO.createImageOutputStream(out)) {
                writer.setOutput(stream);
                writer.write(null, new IIOImage(rgb, null, null), param);
            }
            writer.dispose();
        }
    }
}
