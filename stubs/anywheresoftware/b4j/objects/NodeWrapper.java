// Replacement of the runtime library's node wrappers (stubs/), on JavaFX.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import javafx.scene.Node;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;

public class NodeWrapper<T extends Node> extends AbsObjectWrapper<T> {
    public Object getTag() {
        return getObject().getUserData();
    }

    public void setTag(Object tag) {
        getObject().setUserData(tag);
    }

    public void setVisible(boolean visible) {
        getObject().setVisible(visible);
    }

    /**
     * Only Left is offered here; the library's nodes also have Top and PrefWidth, among others.
     */
    public double getLeft() {
        return getObject().getLayoutX();
    }

    public void setLeft(double left) {
        getObject().setLayoutX(left);
    }

    public double getWidth() {
        return ((Region) getObject()).getWidth();
    }

    public double getHeight() {
        return ((Region) getObject()).getHeight();
    }

    /** Raises eventName_MouseClicked, _MousePressed, ... with the node as sender, where such a sub exists. */
    public static void wire(BA ba, Node node, String eventName) {
        node.addEventHandler(MouseEvent.ANY, e -> {
            String sub = eventName.toLowerCase() + "_" + e.getEventType().getName().replace("_", "").toLowerCase();
            if (!eventName.isEmpty() && ba.subExists(sub))
                ba.raiseEvent2(node, false, sub, false, AbsObjectWrapper.ConvertToWrapper(new MouseEventWrapper(), e));
        });
    }

    /** Adds the node to the parent, if one is given, at left and top with width and height. */
    public static void place(Pane parent, Node node, double left, double top, double width, double height) {
        if (parent != null) parent.getChildren().add(node);
        node.relocate(left, top);
        if (node instanceof ImageView) {
            ((ImageView) node).setFitWidth(width);
            ((ImageView) node).setFitHeight(height);
        } else {
            ((Region) node).setPrefSize(width, height);
            ((Region) node).resize(width, height);
        }
    }

    public static class ConcreteNodeWrapper extends NodeWrapper<Node> {
        public void setAlpha(float alpha) {
            getObject().setOpacity(alpha);
        }
    }

    public static class MouseEventWrapper extends AbsObjectWrapper<MouseEvent> {
    }
}
