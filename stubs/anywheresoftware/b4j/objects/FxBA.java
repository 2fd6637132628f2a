// Replacement of the runtime library's JavaFX BA (stubs/).
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;

public class FxBA extends BA {
    public FxBA(String packageName, String className, Object target) {
        super(target);
    }
}
