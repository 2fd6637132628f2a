// Replacement of the runtime library's ScrollPane (stubs/).
package anywheresoftware.b4j.objects;

import javafx.scene.Node;
import javafx.scene.control.ScrollPane;

public class ScrollPaneWrapper extends NodeWrapper<ScrollPane> {
    public void setInnerNode(Node node) {
        getObject().setContent(node);
    }

    public void setVPosition(double position) {
        getObject().setVvalue(position);
    }
}
