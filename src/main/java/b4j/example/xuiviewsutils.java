/*
 * Static helpers for cross-platform views: one-time module setup, setters for alpha, background
 * bitmap and text, padding a customlistview so its last item reaches the bottom, and factories for
 * a label and a 100x100 dip image view. A static BA built at class load is shared by all methods.
 * _xui, created in _process_globals, must exist before _fillremainingspace or _createimageview use
 * it.
 */
package b4j.example;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.ImageViewWrapper;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;

import javafx.scene.Node;
import javafx.scene.image.ImageView;

public class xuiviewsutils{
    public static xuiviewsutils mostCurrent = new xuiviewsutils();
    public static BA ba;
    static {
		// No instance is passed because all members are static, and in shell mode SHELL and CREATE
		// are raised right after the subs load.
		ba = new FxBA("b4j.example", "b4j.example.xuiviewsutils", null);
		ba.loadHtSubs(xuiviewsutils.class);
        if (ba.getClass().getName().endsWith("ShellBA")) {
            ba.raiseEvent2(null, true, "SHELL", false);
            ba.raiseEvent2(null, true, "CREATE", true, "b4j.example.xuiviewsutils", ba);
        }
    }
    public static Class<?> getObject() {
		return xuiviewsutils.class;
	}

    public static Common __c = null;
	public static boolean _initialized = false;
    public static B4XViewWrapper.XUI _xui = null;
	public static dateutils _dateutils = null;
	public static cssutils _cssutils = null;
	public static main _main = null;
	public static b4xpages _b4xpages = null;
	public static b4xcollections _b4xcollections = null;

    public static String  _initialize() throws Exception {
// Repeat calls return at once, and only _process_globals clears the flag.
if (_initialized) { 
return "";};
_initialized = __c.True;
return "";
}
    public static String  _reinitialize(B4XViewWrapper _b4xview) throws Exception {
// The view argument is unused, and the call only forwards to _initialize.
_initialize();
return "";
}
    public static String  _process_globals() throws Exception {
_initialized = false;
_xui = new B4XViewWrapper.XUI();
return "";
}
    public static String  _setalpha2(B4XViewWrapper _v,float _alpha) throws Exception {
NodeWrapper.ConcreteNodeWrapper _cv = null;
_cv = new NodeWrapper.ConcreteNodeWrapper();
// The object is cast to a JavaFX Node so the node wrapper's alpha setter can act on it.
_cv.setObject((Node)(_v.getObject()));
_cv.setAlpha(_alpha);
return "";
}
    public static String  _setbackgroundimage(B4XViewWrapper _view,B4XViewWrapper.B4XBitmapWrapper _bmp) throws Exception {
ImageViewWrapper _iv = null;
_view.SetBitmap(_bmp.getObject());
_iv = new ImageViewWrapper();
// The view must hold an ImageView, or this cast fails after the bitmap is already set, and
// preserve ratio is turned off so the bitmap does not keep its aspect ratio.
_iv.setObject((ImageView)(_view.getObject()));
_iv.setPreserveRatio(__c.False);
return "";
}
    public static String  _settext(B4XViewWrapper _view,Object _text) throws Exception {
// Non-string values such as numbers are converted with ObjectToString.
_view.setText(BA.ObjectToString(_text));
return "";
}
    public static String  _fillremainingspace(customlistview _clv,int _color) throws Exception {
customlistview._clvitem _item = null;
B4XViewWrapper _p = null;
int _height = 0;
// An empty list gets no stub.
if (_clv._getsize()==0) { 
return "";};
_item = _clv._getrawlistitem((int) (_clv._getsize()-1));
// pads the list with a stub panel so the last item reaches the bottom
if (_item.Offset+_item.Panel.getHeight()<_clv._asview().getHeight()) { 
_p = new B4XViewWrapper();
_p = _xui.CreatePanel(ba,"stub");
_p.setColor(_color);
// Example at scale 1: view height 500, last item offset 300 and height 100 give 500-300-100-3 =
// 97, then 102 under B4J.
_height = (int) (_clv._asview().getHeight()-_item.Offset-_item.Panel.getHeight()-__c.DipToCurrent((int) (3)));
if (_xui.getIsB4J()) { 
_height = (int) (_height+5);};
_p.SetLayoutAnimated((int) (0),(int) (0),(int) (0),_clv._asview().getWidth(),_height);
_clv._add(_p,"");
// After the stub is added, one divider size is taken off the scroll content height.
_clv._sv.setScrollViewContentHeight(_clv._sv.getScrollViewContentHeight()-_clv._getdividersize());
 };
return "";
}
    public static B4XViewWrapper  _createlabel() throws Exception {
LabelWrapper _lbl = null;
_lbl = new LabelWrapper();
_lbl.Initialize(ba,"");
// The label has an empty event name and is returned as a B4XView around the same native label.
return (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _lbl.getObject());
}
    public static b4ximageview  _createimageview() throws Exception {
b4ximageview _iv = null;
LabelWrapper _lbl = null;
B4XViewWrapper _p = null;
_iv = new b4ximageview();
_iv._initialize(ba,__c.Null,"");
_p = new B4XViewWrapper();
_p = _xui.CreatePanel(ba,"");
_p.SetLayoutAnimated((int) (0),(int) (0),(int) (0),__c.DipToCurrent((int) (100)),__c.DipToCurrent((int) (100)));
_lbl = new LabelWrapper();
// The 100x100 dip panel becomes the image view's base, and the map supplies its designer
// properties: not round, FIT resize, a fixed background color and zero corner radius.
_iv._designercreateview(_p.getObject(),_lbl,__c.createMap(new Object[]{(Object)("Round"),(Object)(__c.False),(Object)("ResizeMode"),(Object)("FIT"),(Object)("BackgroundColor"),(Object)(-5592406),(Object)("CornersRadius"),(Object)(0)}));
return _iv;
}
}
