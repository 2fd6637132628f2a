/*
 * Builds a two-layer button inside the designer's base panel. The designer's label becomes the
 * face, 4 dip shorter than the base, so the base's colour shows as an edge along the bottom. Mouse
 * press, release and click on the base raise the caller's buttondown, buttonup and click events.
 * _initialize must run before _designercreateview, whose handlers read _callerba and _meventname.
 */
package b4j.example;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.LabelWrapper;

import javafx.scene.Node;

/**
 * A button whose face (primary colour) stands on an edge (secondary colour); raises <EventName>_ButtonDown,
 * _ButtonUp and _Click.
 */
public class swiftbutton {
    public Common __c = null;
    public BA _callerba = null;
    public String _meventname = "";
    public B4XViewWrapper _mbase = null;
    public B4XViewWrapper _face = null;
    public int _primarycolor = 0xff3498db;
    public int _secondarycolor = 0xff1f618d;

public String  _initialize(BA _ba,Object _callback,String _eventname) throws Exception{
_callerba = _ba;
_meventname = _eventname.toLowerCase();
return "";
}
public String  _designercreateview(Object _base,LabelWrapper _lbl,Map _props) throws Exception{
_mbase = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _base);
_face = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _lbl.getObject());
// The 4 dip strip left at the bottom is the only part of the base the face leaves uncovered, so it
// shows the secondary colour.
_mbase.AddView((Node)(_face.getObject()),0,0,_mbase.getWidth(),_mbase.getHeight()-__c.DipToCurrent((int) (4)));
_face.SetTextAlignment("CENTER","CENTER");
_face.setTextColor(0xffffffff);
_setcolors(_primarycolor,_secondarycolor);
_mbase.getObject().setOnMousePressed(e -> _callerba.raiseEvent2(_mbase.getObject(),__c.False,_meventname+"_buttondown",__c.False));
_mbase.getObject().setOnMouseReleased(e -> _callerba.raiseEvent2(_mbase.getObject(),__c.False,_meventname+"_buttonup",__c.False));
_mbase.getObject().setOnMouseClicked(e -> _callerba.raiseEvent2(_mbase.getObject(),__c.False,_meventname+"_click",__c.False));
return "";
}
/**
 * Needs _designercreateview to have set _face and _mbase first. The two fields keep the current
 * colours so they can be read back.
 */
public String  _setcolors(int _primary,int _secondary) throws Exception{
_primarycolor = _primary;
_secondarycolor = _secondary;
_face.setColor(_primarycolor);
_mbase.setColor(_secondarycolor);
return "";
}
}
