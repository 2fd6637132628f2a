// Replacement of the runtime library's ImageView and Image (stubs/).
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;

import java.io.InputStream;

import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

public class ImageViewWrapper extends NodeWrapper<ImageView> {
    public void SetImage(Image image) {
        getObject().setImage(image);
    }

    public ImageWrapper GetImage() {
        return (ImageWrapper) AbsObjectWrapper.ConvertToWrapper(new ImageWrapper(), getObject().getImage());
    }

    public void setPreserveRatio(boolean preserve) {
        getObject().setPreserveRatio(preserve);
    }

    public static class ImageWrapper extends AbsObjectWrapper<Image> {
        public void Initialize2(InputStream in) {
            setObject(new Image(in));
        }
    }
}
