// Replacement of the runtime library's Pane (stubs/).
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;

import javafx.scene.Node;
import javafx.scene.layout.Pane;

public class PaneWrapper {
    public static class ConcretePaneWrapper extends NodeWrapper<Pane> {
        public void Initialize(BA ba, String eventName) {
            setObject(new Pane());
            wire(ba, getObject(), eventName);
        }

        public void AddNode(Node node, double left, double top, double width, double height) {
            place(getObject(), node, left, top, width, height);
        }

        public void setPrefHeight(double height) {
            getObject().setPrefHeight(height);
        }

        public void setStyle(String style) {
            getObject().setStyle(style);
        }
    }
}
