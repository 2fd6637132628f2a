/*
 * Wraps a webcam library through JavaObject calls. _initialize binds static wrappers for ImageIO,
 * the Webcam class and BufferedImage. _getdefaultcam then obtains a device, and _open and
 * _setviewsize prepare it. _saveimage or _getfximage read a frame from it, sending it either to a
 * PNG file through ImageIO or to a JavaFX Image through SwingFXUtils. The fields defaultCam, file,
 * bufferedImage and dimension are overwritten by these calls, so an instance holds the last
 * device, file and frame it touched.
 */
package b4j.example;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.ImageViewWrapper;
import anywheresoftware.b4j.objects.JFX;

import java.lang.reflect.Method;
import java.util.HashMap;

import javafx.scene.image.Image;

public class webcam extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Sub lookup table loaded once from this class and shared by the BA of every instance, so
     * later instances skip the reflection scan.
     */
    public static HashMap<String, Method> htSubs;
    public Common __c = null;
    public JFX jfx = null;
    public JavaObject defaultCam = null;
    public JavaObject imageIO = null;
    public JavaObject bufferedImage = null;
    public JavaObject file = null;
    public JavaObject dimension = null;
    public dateutils _dateutils = null;
    public cssutils _cssutils = null;
    public main _main = null;
    public b4xpages _b4xpages = null;
    public b4xcollections _b4xcollections = null;
    public xuiviewsutils _xuiviewsutils = null;

    private void innerInitialize(BA _ba) throws Exception {
        // The BA is created only on the first call, and htSubs is filled only while it is still
        // null.
        if (ba == null) {
            ba = new FxBA("b4j.example", "b4j.example.webcam", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;

        }
        // Either path runs _class_globals, which recreates jfx and the five JavaObject fields as
        // empty wrappers.
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", webcam.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

public String  _class_globals() throws Exception{
jfx = new JFX();
defaultCam = new JavaObject();
imageIO = new JavaObject();
bufferedImage = new JavaObject();
file = new JavaObject();
dimension = new JavaObject();
return "";
}
public JavaObject  _getdefaultcam() throws Exception{
try { // replaces the static Webcam class holder with the default device
// If getDefault throws, the exception is logged and passed on to the caller.
defaultCam = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), defaultCam.RunMethod("getDefault",(Object[])(__c.Null)));
__c.LogImpl("03997699","Default cam: "+BA.ObjectToString(defaultCam),0);
 } 
       catch (Exception e4) {
			ba.setLastException(e4);
__c.LogImpl("03997701","Exception: "+__c.LastException(ba).getMessage(),0);
throw e4;
 };
return defaultCam;
}
public String  _initialize(BA _ba) throws Exception{
innerInitialize(_ba);
// Must come after innerInitialize, because _class_globals replaces these wrappers with empty ones
// and would discard the static bindings.
imageIO.InitializeStatic("javax.imageio.ImageIO");
defaultCam.InitializeStatic("com.github.sarxos.webcam.Webcam");
bufferedImage.InitializeStatic("java.awt.image.BufferedImage");
return "";
}
public String  _open(JavaObject _camera) throws Exception{
try {
// Failures are logged and swallowed, so the caller gets "" whether or not the device opened.
_camera.RunMethod("open",(Object[])(__c.Null));
 } 
       catch (Exception e4) {
			ba.setLastException(e4);
__c.LogImpl("04128772",__c.LastException(ba).getMessage(),0);
 };
return "";
}
public String  _setviewsize(JavaObject _camera,int _width,int _height) throws Exception{
// Width and height become a java.awt.Dimension, e.g. 640 and 480 give Dimension(640, 480), whose
// wrapper is kept in the dimension field.
_camera.RunMethod("setViewSize",new Object[]{(Object)(dimension.InitializeNewInstance("java.awt.Dimension",new Object[]{(Object)(_width),(Object)(_height)}).getObject())});
return "";
}
public String  _saveimage(JavaObject _camera,String _filename) throws Exception{
try {
file = file.InitializeNewInstance("java.io.File",new Object[]{(Object)(_filename)});
// The file and frame wrappers are stored in fields, replacing those from any earlier save.
bufferedImage = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _camera.RunMethod("getImage",(Object[])(__c.Null)));
imageIO.RunMethod("write",new Object[]{(Object)(bufferedImage.getObject()),(Object)("PNG"),(Object)(file.getObject())});
} finally {
// The camera is closed after every save, also a failed one, and any exception in this method reaches the caller.
__c.LogImpl("04194308","Close: "+BA.ObjectToString(_camera.RunMethod("close",(Object[])(__c.Null))),0);
}
return "";
}
public ImageViewWrapper.ImageWrapper  _getfximage(JavaObject _camera) throws Exception{
ImageViewWrapper.ImageWrapper _fx = null;
JavaObject _fxutils = null;
_fxutils = new JavaObject();
_fxutils.InitializeStatic("javafx.embed.swing.SwingFXUtils");
_fx = new ImageViewWrapper.ImageWrapper();
// Passing null as the second argument makes toFXImage allocate a new image, and the camera is
// neither opened nor closed here.
_fx = (ImageViewWrapper.ImageWrapper) AbsObjectWrapper.ConvertToWrapper(_fx, (Image)(_fxutils.RunMethod("toFXImage",new Object[]{(Object)(_camera.RunMethod("getImage",(Object[])(__c.Null))),(Object)(__c.Null)})));
return _fx;
}

@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// Stores the sender, then reports the sub as not found, so no sub is handled by this method.
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
