/*
 * Wraps a JavaFX TextField inside a base panel supplied by the designer. _initialize stores the
 * caller's BA and a lower-cased event name. _designercreateview then builds the field, fills the
 * panel with it and makes its action raise the enter-pressed event. _initialize must run first,
 * because the action handler reads _callerba and _meventname. _gettext and _settext need
 * _designercreateview to have created _tf.
 */
package b4j.example;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.LabelWrapper;

import javafx.scene.control.TextField;

/**
 * A text field with the designer's text as its hint; raises <EventName>_EnterPressed.
 */
public class b4xfloattextfield {
    public Common __c = null;
    public BA _callerba = null;
    public String _meventname = "";
    public B4XViewWrapper _mbase = null;
    public TextField _tf = null;

public String  _initialize(BA _ba,Object _callback,String _eventname) throws Exception{
_callerba = _ba;
// Lower-cased so the raised name is all lower case, for example MessageTxt becomes
// messagetxt_enterpressed.
_meventname = _eventname.toLowerCase();
return "";
}
public String  _designercreateview(Object _base,LabelWrapper _lbl,Map _props) throws Exception{
_mbase = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _base);
_tf = new TextField();
_tf.setPromptText(_lbl.getText());
_mbase.AddView(_tf,0,0,_mbase.getWidth(),_mbase.getHeight());
_tf.setOnAction(e -> _callerba.raiseEvent2(_mbase.getObject(),__c.False,_meventname+"_enterpressed",__c.False));
return "";
}
public String  _gettext() throws Exception{
return _tf.getText();
}
public String  _settext(String _text) throws Exception{
_tf.setText(_text);
return "";
}
}
