/*
 * Puts an ImageView into the designer's base panel and styles the panel from designer props:
 * aspect handling, background colour and a rounded clip. _initialize creates the view.
 * _designercreateview, which must come after it, adds the view at full panel size and applies the
 * props.
 */
package b4j.example;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.ImageViewWrapper;
import anywheresoftware.b4j.objects.LabelWrapper;

import javafx.scene.image.ImageView;
import javafx.scene.shape.Rectangle;

/**
 * An image view on a panel. Props: ResizeMode (FIT keeps the ratio, FILL stretches), BackgroundColor,
 * Round (a circle) or CornersRadius.
 */
public class b4ximageview {
    public Common __c = null;
    public B4XViewWrapper _mbase = null;
    public ImageViewWrapper _iv = null;

public String  _initialize(BA _ba,Object _callback,String _eventname) throws Exception{
_iv = new ImageViewWrapper();
_iv.setObject(new ImageView());
return "";
}
public String  _designercreateview(Object _base,LabelWrapper _lbl,Map _props) throws Exception{
Rectangle _clip = null;
double _arc = 0;
_mbase = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _base);
_mbase.AddView(_iv.getObject(),0,0,_mbase.getWidth(),_mbase.getHeight());
// Only the exact string FILL turns preserve-ratio off, so a missing or different ResizeMode keeps
// the ratio.
_iv.setPreserveRatio("FILL".equals(_props.Get("ResizeMode"))==__c.False);
_mbase.setColor((int) BA.ObjectToNumber(_props.Get("BackgroundColor")));
// Round uses the smaller side as the arc, so a 100 by 60 panel gets arc 60, a semicircle at each
// short end, and a square panel becomes a circle. Otherwise the arc is twice CornersRadius,
// because JavaFX arc sizes are diameters.
_arc = Boolean.TRUE.equals(_props.Get("Round")) ? Math.min(_mbase.getWidth(),_mbase.getHeight()) : 2*BA.ObjectToNumber(_props.Get("CornersRadius"));
_clip = new Rectangle(_mbase.getWidth(),_mbase.getHeight());
_clip.setArcWidth(_arc);
_clip.setArcHeight(_arc);
_mbase.getObject().setClip(_clip);
return "";
}
}
