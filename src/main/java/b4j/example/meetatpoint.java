/*
 * Runs one meeting room as a JavaFX page: it connects to an MQTT broker, exchanges chat text,
 * webcam frames and microphone audio with up to four peers, and shows them on screen.
 * _startmeeting starts it all: a resumable reconnect loop subscribes to the room's text, video,
 * audio and idping topics and announces this client every second, _camtimers_tick publishes webcam
 * frames, and the _opentrasmits loop publishes audio buffers. Every outgoing payload is a map
 * holding uniqueid and nickname plus content; it is serialized, encrypted with main._encryptionkey
 * and published. _mqtt_messagearrived reverses those steps, drops this client's own messages and
 * routes each one by topic. Peers hold one of four slots, claimed by idping and freed by
 * _timys_tick through _lastseentimes, while chat bubbles stack in _chatpane at the shared
 * _chatoffsety.
 */
package b4j.example;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.randomaccessfile.B4XSerializator;
import anywheresoftware.b4a.randomaccessfile.CompressedStreams;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.ImageViewWrapper;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.MqttAsyncClientWrapper;
import anywheresoftware.b4j.objects.NodeWrapper;
import anywheresoftware.b4j.objects.PaneWrapper;
import anywheresoftware.b4j.objects.ScrollPaneWrapper;
import anywheresoftware.b4x.object.B4XEncryption;

import com.cydatix.JAudioRecord;

import java.lang.reflect.Method;
import java.util.HashMap;

import javafx.scene.image.Image;
import javafx.scene.layout.Pane;
import javafx.scene.text.Font;
import javafx.scene.text.TextBoundsType;

public class meetatpoint extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Static table of sub names to methods, shared by every instance; the first instance fills it
     * in innerInitialize and later instances reuse it.
     */
    public static HashMap<String, Method> htSubs;
    public Common __c = null;
    public B4XViewWrapper _rootview = null;
    public B4XViewWrapper.XUI _xui = null;
    public LabelWrapper _label1 = null;
    public ImageViewWrapper _imageview1 = null;
    public ScrollPaneWrapper _scrollview1 = null;
    public MqttAsyncClientWrapper _mqttclient = null;
    /**
     * Set true by _startmeeting before the reconnect loop starts, because that loop ends at once
     * when it finds this false; the MQTT connect and disconnect events then overwrite it.
     */
    public boolean _connected = false;
    /**
     * Becomes true after an idping publish succeeds and is cleared on disconnect; _camtimers_tick
     * publishes video frames only while it is true.
     */
    public boolean _announced = false;
    public B4XViewWrapper _pnlpreview = null;
    public webcam _webcam = null;
    public JavaObject _webcamhandle = null;
    public JAudioRecord _audiorecord1 = null;
    public JFX _jfx = null;
    public PaneWrapper.ConcretePaneWrapper _p2 = null;
    public PaneWrapper.ConcretePaneWrapper _p3 = null;
    public PaneWrapper.ConcretePaneWrapper _p4 = null;
    public PaneWrapper.ConcretePaneWrapper _p5 = null;
    public PaneWrapper.ConcretePaneWrapper _p1 = null;
    public PaneWrapper.ConcretePaneWrapper _chatpane = null;
    /**
     * Capture period in milliseconds for _camtimer; _class_globals sets it to 20*4 = 80.
     */
    public int _camtimerinterval = 0;
    public Timer _camtimer = null;
    /**
     * Written only by _findwebcam; true once a camera has been found and has accepted a
     * resolution.
     */
    public boolean _cameraready = false;
    public LabelWrapper _mic = null;
    /**
     * Starts true; while true, _sendaudio publishes every buffer it is given.
     */
    public boolean _micon = false;
    public LabelWrapper _speaker = null;
    /**
     * Starts true; incoming audio is played only while this is true.
     */
    public boolean _speakeron = false;
    public LabelWrapper _camerav = null;
    public boolean _cameraon = false;
    public LabelWrapper _myname = null;
    public ImageViewWrapper _imageview2 = null;
    public LabelWrapper _lbl2 = null;
    public ImageViewWrapper _imageview3 = null;
    public LabelWrapper _lbl3 = null;
    public ImageViewWrapper _imageview4 = null;
    public LabelWrapper _lbl4 = null;
    public ImageViewWrapper _imageview5 = null;
    public LabelWrapper _lbl5 = null;
    /**
     * Last idping time in milliseconds for each peer slot; index 0 to 3 maps to imageview2 to
     * imageview5. A value of 0 is already more than 30 seconds old, so the first _timys_tick hides
     * all four slots.
     */
    public long[] _lastseentimes = null;
    public LabelWrapper _statuslabel = null;
    /**
     * Condition of the reconnect loop; _class_globals sets it true.
     */
    public boolean _enabled = false;
    /**
     * Set when a connection is made; frames are held back for 5 seconds after this time.
     */
    public long _lastconnecttime = 0L;
    /**
     * Y position in _chatpane where the next chat bubble goes; each bubble moves it down by its
     * own height plus 15 dip.
     */
    public int _chatoffsety = 0;
    public swiftbutton _xsend = null;
    public b4xfloattextfield _messagetxt = null;
    public swiftbutton _presstalk = null;
    /**
     * True while the push-to-talk button is held; it keeps the audio loop running and lets
     * _sendaudio publish even when the mic is off.
     */
    public boolean _transmitting = false;
    /**
     * True while push-to-talk is active; incoming audio is not played while it is set.
     */
    public boolean _audiostarted = false;
    public Timer _timeouttimer = null;
    /**
     * Holds the push-to-talk colours from before the press, so that _presstalk_buttonup can
     * restore them after the swap.
     */
    public int _primarycolor = 0;
    public int _secondarycolor = 0;
    public dateutils _dateutils = null;
    public cssutils _cssutils = null;
    public main _main = null;
    public b4xpages _pages = null;
    public b4xcollections _b4xcollections = null;
    public xuiviewsutils _xuiviewsutils = null;

    /**
     * Creates this instance's FxBA the first time it runs, shares the static sub table, and then
     * runs _class_globals. Shell mode calls it by reflection; otherwise it is raised as an event.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new FxBA("b4j.example", "b4j.example.meetatpoint", this);
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            ba.htSubs = htSubs;
        }
        if (BA.isShellModeRuntimeCheck(ba)) {
            this.getClass().getMethod("_class_globals", meetatpoint.class).invoke(this, new Object[] {null});
        } else {
            ba.raiseEvent2(null, true, "class_globals", false);
        }
    }

/**
 * Record-buffer event handler; it passes the raw audio to _sendaudio, which decides by the mic and
 * push-to-talk flags whether to publish it.
 */
public String  _audiostream_recordbuffer(byte[] _audio) throws Exception{
_sendaudio(_audio);
return "";
}
public String  _b4xpage_appear() throws Exception{
// The preview pane is shown only while connected.
if (_connected==__c.True) { 
_pnlpreview.setVisible(__c.True);
_onpageshown();
 };
return "";
}
/**
 * Loads the layout, registers the page and lays out the five peer panes around the form's width.
 * p1 is centred, p2 and p3 sit 10 dip in from the left and right edges, and p4 and p5 sit 10 dip
 * on either side of p1. For example, with a form width of 800 and pane widths of 160 at a dip
 * scale of 1, p1 goes at 320 and p4 at 320-10-160 = 150.
 */
public String  _b4xpage_created(B4XViewWrapper _root1) throws Exception{
_rootview = _root1;
_rootview.LoadLayout("meetatpoint",ba);
_pages._addpage(this,"meet@point");
// The window cannot be resized, so pane positions computed once here stay valid.
_pages._getpageform(this).setResizable(__c.False);
_p1.setLeft((double) (_pages._getpageform(this).getWidth()/2.0-_p1.getWidth()/2.0));
_p2.setLeft(__c.DipToCurrent((int) (10)));
_p3.setLeft((double) (_pages._getpageform(this).getWidth()-__c.DipToCurrent((int) (10))-_p3.getWidth()));
_p4.setLeft((double) (_p1.getLeft()-__c.DipToCurrent((int) (10))-_p4.getWidth()));
_p5.setLeft((double) (_p1.getLeft()+_p1.getWidth()+__c.DipToCurrent((int) (10))));
// _chatpane is created in code and becomes the scroll content; every chat bubble is added to it.
_chatpane.Initialize(ba,"");
_scrollview1.setInnerNode((javafx.scene.Node)(_chatpane.getObject()));
_chatoffsety = (int) (__c.DipToCurrent((int) (20)));
return "";
}
public String  _b4xpage_disappear() throws Exception{
// Stops audio capture first, then ends the whole application, so closing this page ends the
// program.
_stopaudiorecording();
__c.ExitApplication();
return "";
}
public String  _bimg0_click() throws Exception{
return "";
}
public String  _bimg1_click() throws Exception{
return "";
}
public String  _bimg2_click() throws Exception{
return "";
}
public String  _bimg3_click() throws Exception{
return "";
}
/**
 * Toggles whether frames are captured; red text colour means the camera is on.
 */
public String  _camerav_click() throws Exception{
_cameraon = __c.Not(_cameraon);
if (_cameraon==__c.True) { 
_camerav.setText(BA.ObjectToString(__c.Chr((int) (0xf03d))));
_camerav.setTextColor(_jfx.Colors.Red);
 }else {
_camerav.setText(BA.ObjectToString(__c.Chr((int) (0xf03d))));
_camerav.setTextColor(_jfx.Colors.Green);
 };
return "";
}
/**
 * Mouse-click variant with the same toggle as _camerav_click.
 */
public String  _camerav_mouseclicked(NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
_cameraon = __c.Not(_cameraon);
if (_cameraon==__c.True) { 
_camerav.setText(BA.ObjectToString(__c.Chr((int) (0xf03d))));
_camerav.setTextColor(_jfx.Colors.Red);
 }else {
_camerav.setText(BA.ObjectToString(__c.Chr((int) (0xf03d))));
_camerav.setTextColor(_jfx.Colors.Green);
 };
return "";
}
/**
 * Captures one webcam frame, shows it locally and, once this client has been announced, publishes
 * it as JPEG on the room's video topic.
 */
public String  _camtimers_tick() throws Exception{
B4XSerializator _serializer = null;
B4XEncryption _encryption = null;
Map _mapdata = null;
// The timer is off during the capture and switched on again at the end, so the next interval
// starts only after this work is done.
_camtimer.setEnabled(__c.False);
// The capture runs only when three conditions hold: the camera is toggled on, the webcam wrapper
// is initialized and _findwebcam accepted a resolution.
if (_cameraon==__c.True) { 
if (_webcam.IsInitialized()==__c.True) { 
if (_cameraready==__c.True) { 
try {
_webcam._open(_webcamhandle);
_imageview1.SetImage((javafx.scene.image.Image)(_webcam._getfximage(_webcamhandle).getObject()));
if (_announced==__c.True) { 
_serializer = new B4XSerializator();
_encryption = new B4XEncryption();
_mapdata = new Map();
_mapdata.Initialize();
_mapdata.Put((Object)("uniqueid"),(Object)(main._uniqueid));
_mapdata.Put((Object)("nickname"),(Object)(main._nickname));
// Width and height 0 keep the source size, and quality -1 becomes 75 inside _imagetojpegbytes.
_mapdata.Put((Object)("image"),(Object)(_imagetojpegbytes(_imageview1.GetImage().getObject(),(int) (0),(int) (0),(int) (-1))));
// video frames are only published 5 seconds after the last connect
if (_lastconnecttime+1000L*5L<DateTime.getNow()) { 
// The topic joins "meet_at_point", the trimmed room name and "video" with backslashes; the payload
// map is serialized and then encrypted.
_mqttclient.Publish("meet_at_point\\"+main._roomname.trim()+"\\"+"video",_encryption.Encrypt(_serializer.ConvertObjectToBytes(_mapdata.getObject()),main._encryptionkey));
 };
 };
 } 
       catch (Exception e42) {
			// Any capture or publish failure is only logged; control continues below, so the timer
			// is still switched back on.
			ba.setLastException(e42);
__c.LogImpl("01245206","Some problems with webcam...",0);
 };
 };
 };
 };
_camtimer.setEnabled(__c.True);
return "";
}
/**
 * Starts the bubble-building resumable sub; it runs straight through to its first Sleep before
 * this method returns.
 */
public void  _showchatmessage(String _msgtxt,String _nickname,String _uniqueid) throws Exception{
ResumableSub_ShowChatMessage rsub = new ResumableSub_ShowChatMessage(this,_msgtxt,_nickname,_uniqueid);
rsub.resume(ba, null);
}
/**
 * State machine for one peer chat bubble. State 0 builds the bubble and adds it, state 1 grows
 * _chatpane's height after a yield, and state 2 scrolls to the bottom after 800 ms.
 */
public static class ResumableSub_ShowChatMessage extends BA.ResumableSub {
public ResumableSub_ShowChatMessage(b4j.example.meetatpoint parent,String _msgtxt,String _nickname,String _uniqueid) {
this.parent = parent;
this._msgtxt = _msgtxt;
this._nickname = _nickname;
this._uniqueid = _uniqueid;
}
b4j.example.meetatpoint parent;
String _msgtxt;
String _nickname;
String _uniqueid;
JFX _fx = null;
double _hhint = 0;
B4XViewWrapper _pane1 = null;
String _chatcol = "";
LabelWrapper _headerlbl = null;
LabelWrapper _textlbl = null;
B4XViewWrapper _xheaderlbl = null;
B4XViewWrapper _xtextlbl = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = -1;
_fx = new JFX();
// Measures the wrapped message height at font size 15 for a label width of scroll width / 2.5. For
// example, a scroll width of 500 gives 200; if the text measures 40, adding 35 dip makes the
// bubble 75 tall at a dip scale of 1.
_hhint = parent._measuretextheight(_fx.DefaultFont(15),parent._scrollview1.getWidth()/2.5,_msgtxt);
_hhint = _hhint+Common.DipToCurrent((int) (35));
_pane1 = new B4XViewWrapper();
_pane1 = parent._xui.CreatePanel(ba,"Pane1");
// bubble colour is taken from the first six characters of the sender's id
_chatcol = _uniqueid.substring(0,6);
// A prefix that is not six hex digits falls back to grey. For example, an id starting "a1b2c3"
// gives #a1b2c3, while "zz12ab" gives #CCCCCC.
if (_chatcol.matches("[0-9A-Fa-f]{6}")==false) {
_chatcol = "CCCCCC";
};
((PaneWrapper.ConcretePaneWrapper) AbsObjectWrapper.ConvertToWrapper(new PaneWrapper.ConcretePaneWrapper(), (Pane) _pane1.getObject())).setStyle("-fx-background-color:linear-gradient(from 50% 100% to 50% 0%, #"+_chatcol+" 0%, #FFFFFF 100%);-fx-border-color:#000000;-fx-border-radius:4.00;-fx-background-radius:5.00;-fx-border-width:2.00;");
_headerlbl = new LabelWrapper();
_textlbl = new LabelWrapper();
_headerlbl.Initialize(ba,"");
_textlbl.Initialize(ba,"");
_textlbl.setWrapText(Common.True);
_xheaderlbl = new B4XViewWrapper();
_xheaderlbl = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _headerlbl.getObject());
_xtextlbl = new B4XViewWrapper();
_xtextlbl = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _textlbl.getObject());
_xtextlbl.setTextSize(15.0);
_xheaderlbl.setTextColor(parent._xui.Color_Black);
_xheaderlbl.setFont(parent._xui.CreateDefaultBoldFont((float) (13)));
_xheaderlbl.setTextSize(13.0);
_xtextlbl.setTextColor(parent._xui.Color_Black);
_xheaderlbl.SetTextAlignment("TOP","LEFT");
_xtextlbl.SetTextAlignment("TOP","LEFT");
// The header sits at y 10 and the wrapped text at y 30 with the measured height, both using the
// label width of scroll width / 2.5.
_pane1.AddView(_headerlbl.getObject(),10.0,10.0,parent._scrollview1.getWidth()/2.5,30.0);
_pane1.AddView(_textlbl.getObject(),10.0,30.0,parent._scrollview1.getWidth()/2.5,_hhint);
_headerlbl.setText(_nickname+" - "+DateTime.Time(DateTime.getNow()));
_textlbl.setText(_msgtxt);
// The tag keeps the raw message text, which _pane1_mouseclicked later copies to the clipboard.
_pane1.setTag((Object)(_msgtxt));
// Peer bubbles sit 5 dip from the left edge, 5 dip below the current offset, and 15 dip wider and
// 5 dip taller than their labels.
parent._chatpane.AddNode((javafx.scene.Node)(_pane1.getObject()),Common.DipToCurrent((int) (5)),parent._chatoffsety+Common.DipToCurrent((int) (5)),parent._scrollview1.getWidth()/2.5+Common.DipToCurrent((int) (15)),_hhint+Common.DipToCurrent((int) (5)));
// Moves the offset for the next bubble. For example, an offset of 20 and a height of 75 give
// 20+15+75 = 110 at a dip scale of 1.
parent._chatoffsety = (int) (parent._chatoffsety+Common.DipToCurrent((int) (15))+_hhint);
// Sleep(0) hands control back to the message loop; resume continues in state 1.
Common.Sleep(ba,this,(int) (0));
this.state = 1;
return;
case 1:
this.state = -1;
// The preferred height follows the offset plus 10 dip, so the scroll range covers every bubble
// added so far.
parent._chatpane.setPrefHeight(parent._chatoffsety+Common.DipToCurrent((int) (10)));
Common.Sleep(ba,this,(int) (800));
this.state = 2;
return;
case 2:
this.state = -1;
// A vertical position of 1.0 scrolls to the end, which shows the newest bubble.
parent._scrollview1.setVPosition(1.0);
break;
            }
        }
    }
}
/**
 * Resets every field to its starting value; _micon, _speakeron, _cameraon and _enabled start true,
 * and all the connection flags start false.
 */
public String  _class_globals() throws Exception{
_rootview = new B4XViewWrapper();
_xui = new B4XViewWrapper.XUI();
_label1 = new LabelWrapper();
_imageview1 = new ImageViewWrapper();
_scrollview1 = new ScrollPaneWrapper();
_mqttclient = new MqttAsyncClientWrapper();
_connected = __c.False;
_announced = __c.False;
_pnlpreview = new B4XViewWrapper();
_webcam = new b4j.example.webcam();
_webcamhandle = new JavaObject();
_audiorecord1 = new JAudioRecord();
_jfx = new JFX();
_p2 = new PaneWrapper.ConcretePaneWrapper();
_p3 = new PaneWrapper.ConcretePaneWrapper();
_p4 = new PaneWrapper.ConcretePaneWrapper();
_p5 = new PaneWrapper.ConcretePaneWrapper();
_p1 = new PaneWrapper.ConcretePaneWrapper();
_chatpane = new PaneWrapper.ConcretePaneWrapper();
_camtimerinterval = (int) (20*4);
_camtimer = new Timer();
_cameraready = __c.False;
_mic = new LabelWrapper();
_micon = __c.True;
_speaker = new LabelWrapper();
_speakeron = __c.True;
_camerav = new LabelWrapper();
_cameraon = __c.True;
_myname = new LabelWrapper();
_imageview2 = new ImageViewWrapper();
_lbl2 = new LabelWrapper();
_imageview3 = new ImageViewWrapper();
_lbl3 = new LabelWrapper();
_imageview4 = new ImageViewWrapper();
_lbl4 = new LabelWrapper();
_imageview5 = new ImageViewWrapper();
_lbl5 = new LabelWrapper();
// Four entries, one per peer slot, all 0 until the first idping or timeout tick.
_lastseentimes = new long[(int) (4)];
_statuslabel = new LabelWrapper();
_enabled = __c.True;
_lastconnecttime = 0L;
_chatoffsety = 0;
_xsend = new swiftbutton();
_messagetxt = new b4xfloattextfield();
_presstalk = new swiftbutton();
_transmitting = __c.False;
_audiostarted = __c.False;
_timeouttimer = new Timer();
_primarycolor = 0;
_secondarycolor = 0;
return "";
}
public String  _stopaudiorecording() throws Exception{
_audiorecord1.Stop();
return "";
}
/**
 * Starts the connection loop as a resumable sub; it runs until the first Sleep or WaitFor and then
 * returns to the caller.
 */
public void  _connectandreconnect() throws Exception{
ResumableSub_ConnectAndReconnect rsub = new ResumableSub_ConnectAndReconnect(this);
rsub.resume(ba, null);
}
/**
 * State machine for the connection loop. While _enabled is true it closes any old client, waits
 * for the close to finish and connects. On success it subscribes, then publishes an idping every
 * second while connected; on failure or disconnect it waits 5 seconds and starts over. A
 * catchState other than 0 names the state that handles an exception thrown inside the inner
 * switch.
 */
public static class ResumableSub_ConnectAndReconnect extends BA.ResumableSub {
public ResumableSub_ConnectAndReconnect(b4j.example.meetatpoint parent) {
this.parent = parent;
}
b4j.example.meetatpoint parent;
boolean _success = false;
B4XEncryption _encryption = null;
B4XSerializator _serializer = null;
Map _mapdata = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
            while (true) {
                switch (state) {
                    case -1:
return;

case 0:
this.state = 1;
break;

case 1:
this.state = 40;
// If _connected is false on entry, the loop goes to state 40 and the sub ends without connecting.
if (parent._connected==Common.True) { 
this.state = 3;
}
break;

case 3:
this.state = 4;
break;

case 4:
this.state = 39;
if (parent._enabled) {
this.state = 6;
}
break;

case 6:
this.state = 7;
break;

case 7:
this.state = 12;
// An initialized client from an earlier round is closed before a new one is created.
if (parent._mqttclient.IsInitialized()) { 
this.state = 9;
}
break;

case 9:
this.state = 12;
parent._mqttclient.Close();
break;

case 12:
this.state = 13;
break;

case 13:
// waits until the previous client is fully closed
this.state = 16;
if (parent._mqttclient.IsInitialized()) {
this.state = 15;
}
break;

case 15:
this.state = 13;
// Waits 100 ms and then checks again through state 41, until the old client reports it is no
// longer initialized.
Common.Sleep(ba,this,(int) (100));
this.state = 41;
return;

case 16:
this.state = 17;
Common.LogImpl("01769480","Trying to connect",0);
// The client id is this client's uniqueid, and the event prefix "mqtt" routes events to
// _mqtt_connected, _mqtt_disconnected and _mqtt_messagearrived.
parent._mqttclient.Initialize(ba,"mqtt",main._brokeruri,main._uniqueid);
parent._mqttclient.Connect();
// Suspends until the mqtt_connected event fires; its success flag arrives in result[0] and is read
// in state 42.
Common.WaitFor("mqtt_connected", ba, this, null);
this.state = 42;
return;

case 17:
this.state = 38;
if (_success) { 
this.state = 19;
}else {
this.state = 37;
}
break;

case 19:
this.state = 20;
Common.LogImpl("01769498","Mqtt connected",0);
parent._connected = Common.True;
break;

case 20:
this.state = 25;
// An exception from any subscribe jumps to state 24, which logs it and carries on to state 25, so
// announcing begins even after a failed subscribe.
this.catchState = 24;
this.state = 22;
break;

case 22:
this.state = 25;
this.catchState = 24;
// All four room topics are subscribed with QoS 0.
parent._mqttclient.Subscribe("meet_at_point\\"+main._roomname.trim()+"\\"+"text",(int) (0));
parent._mqttclient.Subscribe("meet_at_point\\"+main._roomname.trim()+"\\"+"video",(int) (0));
parent._mqttclient.Subscribe("meet_at_point\\"+main._roomname.trim()+"\\"+"audio",(int) (0));
parent._mqttclient.Subscribe("meet_at_point\\"+main._roomname.trim()+"\\"+"idping",(int) (0));
Common.LogImpl("01769505","Subscribe to meet_at_point channels...",0);
break;

case 24:
this.state = 25;
this.catchState = 0;
Common.LogImpl("01769507",BA.ObjectToString(Common.LastException(ba)),0);
break;

case 25:
this.state = 26;
this.catchState = 0;
_encryption = new B4XEncryption();
_serializer = new B4XSerializator();
_mapdata = new Map();
_mapdata.Initialize();
_mapdata.Put((Object)("uniqueid"),(Object)(main._uniqueid));
_mapdata.Put((Object)("nickname"),(Object)(main._nickname));
// Restarts the 5-second hold on video publishing that _camtimers_tick checks.
parent._lastconnecttime = DateTime.getNow();
break;

case 26:
// announces this client once a second while the connection lasts
this.state = 35;
// The loop stops once either the local flag or the client's own connected state turns false, for
// example after _mqtt_disconnected.
if (parent._connected && parent._mqttclient.getConnected()) {
this.state = 28;
}
break;

case 28:
this.state = 29;
break;

case 29:
this.state = 34;
this.catchState = 33;
this.state = 31;
break;

case 31:
this.state = 34;
this.catchState = 33;
// The idping is published with QoS 1 and is not retained, so only peers that are subscribed at
// that moment see it.
parent._mqttclient.Publish2("meet_at_point\\"+main._roomname.trim()+"\\"+"idping",_encryption.Encrypt(_serializer.ConvertObjectToBytes(_mapdata.getObject()),main._encryptionkey),1,Common.False);
parent._announced = Common.True;
break;

case 33:
this.state = 34;
this.catchState = 0;
Common.LogImpl("01769522",BA.ObjectToString(Common.LastException(ba)),0);
break;

case 34:
this.state = 26;
this.catchState = 0;
Common.Sleep(ba,this,(int) (1000));
this.state = 43;
return;

case 35:
this.state = 38;
Common.LogImpl("01769526","Disconnected",0);
// Clearing this stops video publishing until a later idping succeeds.
parent._announced = Common.False;
break;

case 37:
this.state = 38;
Common.LogImpl("01769529","Error connecting.",0);
break;

case 38:
this.state = 4;
// Waits 5 seconds before the next attempt; state 44 returns to state 4, which checks _enabled
// again.
Common.Sleep(ba,this,(int) (5000));
this.state = 44;
return;

case 39:
this.state = 40;
break;

case 40:
this.state = -1;
break;

case 41:
this.state = 13;
break;

case 42:
this.state = 17;
// Cast of the boolean argument of the mqtt_connected event that ended the WaitFor.
_success = (Boolean) result[0];
break;

case 43:
this.state = 26;
break;

case 44:
this.state = 4;
break;
                }
            }
        } 
       catch (Exception e) {
			// With catchState 0 no handler is active, so the exception leaves the sub; otherwise
			// control jumps to the handler state and the exception is kept as LastException.
			if (this.catchState == 0) {
				throw e;
			}
			this.state = this.catchState;
			ba.setLastException(e);
       }
    }
}
}
public String  _dataline_event(String _data) throws Exception{
return "";
}
/**
 * Initializes the webcam wrapper, takes the default camera and tries seven view sizes in turn,
 * from 320x240 through 400x240, 480x320, 640x480, 768x576 and 1280x720 to 1920x1080. A failed size
 * throws and moves on to the next. Returns true and sets _cameraready only when a camera was found
 * and one size was accepted.
 */
public boolean  _findwebcam() throws Exception{
boolean _selected = false;
int _camfound = 0;
_selected = __c.False;
_camfound = (int) (0);
__c.LogImpl("02162693","Trying to find webcam and set resolution",0);
try {
__c.LogImpl("02162695","WebCamera Initialization",0);
_webcam._initialize(ba);
 } 
       catch (Exception e11) {
			ba.setLastException(e11);
__c.LogImpl("02162699","No WebCam!!!",0);
// Returns false without touching _cameraready, which keeps its earlier value.
return __c.False;
 };
try {
_webcamhandle = _webcam._getdefaultcam();
// Reached only when _getdefaultcam did not throw, so _camfound can only be 0 or 1.
_camfound = (int) (_camfound+1);
 } 
       catch (Exception e22) {
			ba.setLastException(e22);
__c.LogImpl("02162708","I am sure, No WebCam!!!",0);
return __c.False;
 };
// tries the resolutions from the smallest up until one is accepted
if (_camfound>0) { 
if (_selected==__c.False) { 
try {
_webcam._setviewsize(_webcamhandle,(int) (320),(int) (240));
_selected = __c.True;
 } 
       catch (Exception e35) {
			ba.setLastException(e35);
__c.LogImpl("02162733","Go check next resolution...",0);
 };
 };
if (_selected==__c.False) { 
try {
_webcam._setviewsize(_webcamhandle,(int) (400),(int) (240));
_selected = __c.True;
 } 
       catch (Exception e43) {
			ba.setLastException(e43);
__c.LogImpl("02162741","Go check next resolution...",0);
 };
 };
if (_selected==__c.False) { 
try {
_webcam._setviewsize(_webcamhandle,(int) (480),(int) (320));
_selected = __c.True;
 } 
       catch (Exception e51) {
			ba.setLastException(e51);
__c.LogImpl("02162749","Go check next resolution...",0);
 };
 };
if (_selected==__c.False) { 
try {
_webcam._setviewsize(_webcamhandle,(int) (640),(int) (480));
_selected = __c.True;
 } 
       catch (Exception e59) {
			ba.setLastException(e59);
__c.LogImpl("02162757","Go check next resolution...",0);
 };
 };
if (_selected==__c.False) { 
try {
_webcam._setviewsize(_webcamhandle,(int) (768),(int) (576));
_selected = __c.True;
 } 
       catch (Exception e67) {
			ba.setLastException(e67);
__c.LogImpl("02162765","Go check next resolution...",0);
 };
 };
if (_selected==__c.False) { 
try {
_webcam._setviewsize(_webcamhandle,(int) (1280),(int) (720));
_selected = __c.True;
 } 
       catch (Exception e75) {
			ba.setLastException(e75);
__c.LogImpl("02162773","Go check next resolution...",0);
 };
 };
if (_selected==__c.False) { 
try {
_webcam._setviewsize(_webcamhandle,(int) (1920),(int) (1080));
_selected = __c.True;
 } 
       catch (Exception e83) {
			ba.setLastException(e83);
__c.LogImpl("02162781","Go check next resolution, is there other ?... need a special setup",0);
 };
 };
// All seven sizes were rejected; this returns false and leaves _cameraready unchanged.
if (_selected==__c.False) { 
__c.LogImpl("02162786","Not selectable resolution...",0);
return __c.False;
 };
 };
if (_camfound==1 && _selected==__c.True) { 
__c.LogImpl("02162793","Yes we have WEBCam and a Right Resolution!",0);
_cameraready = __c.True;
return __c.True;
 };
_cameraready = __c.False;
return __c.False;
}
public String  _imageview1_click() throws Exception{
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// Records the sender so that Sender(ba) works inside the called sub.
BA.senderHolder.set(sender);
// Only B4XPAGE_CREATED is sent straight through here; any other name returns SubNotFound.
if (BA.fastSubCompare(sub, "B4XPAGE_CREATED"))
	return _b4xpage_created((B4XViewWrapper) args[0]);
return BA.SubDelegator.SubNotFound;
}
public Object  _initialize(BA _ba) throws Exception{
innerInitialize(_ba);
return this;
}
/**
 * Wraps this instance in a JavaObject and calls the static MeasureMultilineTextHeight by name; the
 * argument order font, text, width matches that method's signature.
 */
public double  _measuretextheight(JFX.FontWrapper _font,double _width,String _text) throws Exception{
JavaObject _jo = null;
_jo = new JavaObject();
_jo = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), this);
return BA.ObjectToNumber(_jo.RunMethod("MeasureMultilineTextHeight",new Object[]{_font.getObject(),(Object)(_text),(Object)(_width)}));
}
public String  _messagetxt_enterpressed() throws Exception{
// Empty or whitespace-only input is ignored.
if (_messagetxt._gettext().trim().length()>0) { 
_sendtextmessage();
 };
return "";
}
/**
 * Mic on sets main._transmitmode to 2 and starts the audio loop. Mic off sets it to 0, which ends
 * the loop at its next check unless push-to-talk is held. Red marks the on state.
 */
public String  _mic_click() throws Exception{
_micon = __c.Not(_micon);
if (_micon==__c.True) { 
_mic.setText(BA.ObjectToString(__c.Chr((int) (0xf130))));
main._transmitmode = (int) (2);
_mic.setTextColor(_jfx.Colors.Red);
_opentrasmits();
 }else {
_mic.setText(BA.ObjectToString(__c.Chr((int) (0xf131))));
main._transmitmode = (int) (0);
_mic.setTextColor(_jfx.Colors.Green);
 };
return "";
}
/**
 * Mouse-click variant with the same toggle as _mic_click.
 */
public String  _mic_mouseclicked(NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
_micon = __c.Not(_micon);
if (_micon==__c.True) { 
_mic.setText(BA.ObjectToString(__c.Chr((int) (0xf130))));
main._transmitmode = (int) (2);
_mic.setTextColor(_jfx.Colors.Red);
_opentrasmits();
 }else {
_mic.setText(BA.ObjectToString(__c.Chr((int) (0xf131))));
main._transmitmode = (int) (0);
_mic.setTextColor(_jfx.Colors.Green);
 };
return "";
}
/**
 * Fires both as an event and as the wake-up for the WaitFor in the connection loop.
 */
public String  _mqtt_connected(boolean _success) throws Exception{
__c.LogImpl("01835009",BA.ObjectToString(_success),0);
_connected = _success;
return "";
}
public String  _mqtt_disconnected() throws Exception{
__c.LogImpl("01900545","disconnected",0);
// Clearing both flags makes the announce loop leave at its next check and stops video publishing.
_connected = __c.False;
_announced = __c.False;
return "";
}
/**
 * Decrypts and deserializes a payload, ignores this client's own messages and handles it by topic:
 * idping claims a peer slot, video updates that peer's image, audio is played and text becomes a
 * chat bubble. Any failure, such as a payload encrypted with another key, is logged and the
 * message is dropped.
 */
public String  _mqtt_messagearrived(String _topic,byte[] _payload) throws Exception{
Map _receivemap = null;
B4XSerializator _serializer = null;
B4XEncryption _encryption = null;
File.InputStreamWrapper _in = null;
ImageViewWrapper.ImageWrapper _img = null;
byte[] _imagebytes = null;
CompressedStreams _cs = null;
_encryption = new B4XEncryption();
_serializer = new B4XSerializator();
try {
_receivemap = new Map();
_receivemap = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map)(_serializer.ConvertBytesToObject(_encryption.Decrypt(_payload,main._encryptionkey))));
// own messages are ignored
if (BA.ObjectToString(_receivemap.Get((Object)("uniqueid"))).trim().equals(main._uniqueid) == false) { 
// Compares the topic with the four room topics in order and gives their index 0 to 3; a topic that
// matches none of them hits no case.
switch (BA.switchObjectToInt(_topic,(Object)("meet_at_point\\"+main._roomname.trim()+"\\"+"idping"),(Object)("meet_at_point\\"+main._roomname.trim()+"\\"+"video"),(Object)("meet_at_point\\"+main._roomname.trim()+"\\"+"audio"),(Object)("meet_at_point\\"+main._roomname.trim()+"\\"+"text"))) {
case 0: {
// the peer takes the first slot that is free or already its own
if (BA.ObjectToString(_imageview2.getTag()).trim().equals("")==false && BA.ObjectToString(_imageview2.getTag()).trim().equals(BA.ObjectToString(_receivemap.Get((Object)("uniqueid"))).trim())==false) { 
if (BA.ObjectToString(_imageview3.getTag()).trim().equals("")==false && BA.ObjectToString(_imageview3.getTag()).trim().equals(BA.ObjectToString(_receivemap.Get((Object)("uniqueid"))).trim())==false) { 
if (BA.ObjectToString(_imageview4.getTag()).trim().equals("")==false && BA.ObjectToString(_imageview4.getTag()).trim().equals(BA.ObjectToString(_receivemap.Get((Object)("uniqueid"))).trim())==false) { 
// When all four slots are held by other ids, this branch is empty: the ping is dropped and no
// timestamp is updated.
if (BA.ObjectToString(_imageview5.getTag()).trim().equals("")==false && BA.ObjectToString(_imageview5.getTag()).trim().equals(BA.ObjectToString(_receivemap.Get((Object)("uniqueid"))).trim())==false) { 
 }else {
// Claiming or renewing a slot refreshes the time that _timys_tick compares against. For example,
// with slot 2 tagged "abc" and slot 3 empty, a ping from "xyz" claims slot 3 and writes index 1.
_lastseentimes[(int) (3)] = DateTime.getNow();
_imageview5.setTag((Object)(BA.ObjectToString(_receivemap.Get((Object)("uniqueid"))).trim()));
_p5.setVisible(__c.True);
_imageview5.setVisible(__c.True);
_lbl5.setVisible(__c.True);
 };
 }else {
_lastseentimes[(int) (2)] = DateTime.getNow();
_imageview4.setTag((Object)(BA.ObjectToString(_receivemap.Get((Object)("uniqueid"))).trim()));
_p4.setVisible(__c.True);
_imageview4.setVisible(__c.True);
_lbl4.setVisible(__c.True);
 };
 }else {
_lastseentimes[(int) (1)] = DateTime.getNow();
_imageview3.setTag((Object)(BA.ObjectToString(_receivemap.Get((Object)("uniqueid"))).trim()));
_p3.setVisible(__c.True);
_imageview3.setVisible(__c.True);
_lbl3.setVisible(__c.True);
 };
 }else {
_lastseentimes[(int) (0)] = DateTime.getNow();
_imageview2.setTag((Object)(BA.ObjectToString(_receivemap.Get((Object)("uniqueid"))).trim()));
_p2.setVisible(__c.True);
_imageview2.setVisible(__c.True);
_lbl2.setVisible(__c.True);
 };
 break; }
case 1: {
// The bytes are the JPEG produced by the sender's _imagetojpegbytes; they are decoded from an
// in-memory stream.
_imagebytes = (byte[])(_receivemap.Get((Object)("image")));
_in = new File.InputStreamWrapper();
_in.InitializeFromBytesArray(_imagebytes,(int) (0),_imagebytes.length);
_img = new ImageViewWrapper.ImageWrapper();
_img.Initialize2((java.io.InputStream)(_in.getObject()));
// The frame is shown only when the sender's id already holds a slot from an idping.
_updatepeerimage(_img,BA.ObjectToString(_receivemap.Get((Object)("uniqueid"))),BA.ObjectToString(_receivemap.Get((Object)("nickname"))));
 break; }
case 2: {
// Plays only when the speaker is on and push-to-talk is not active; zlib decompression undoes the
// compression in _sendaudio.
if (_speakeron==__c.True && _audiostarted==__c.False) { 
_cs = new CompressedStreams();
main._audiohandler._playaudio(_cs.DecompressBytes((byte[])(_receivemap.Get((Object)("audio"))),"zlib"));
 };
 break; }
case 3: {
_showchatmessage(BA.ObjectToString(_receivemap.Get((Object)("text"))).trim(),BA.ObjectToString(_receivemap.Get((Object)("nickname"))).trim(),BA.ObjectToString(_receivemap.Get((Object)("uniqueid"))).trim());
 break; }
}
;
 };
 } 
       catch (Exception e97) {
			ba.setLastException(e97);
__c.LogImpl("01966165",BA.ObjectToString(__c.LastException(ba)),0);
 };
return "";
}
/**
 * Publishes the trimmed text on the room's text topic, then shows it locally and clears the input.
 */
public String  _sendtextmessage() throws Exception{
Map _mapdata = null;
B4XSerializator _serializer = null;
B4XEncryption _encryption = null;
if (_messagetxt._gettext().trim().length()>0) { 
_mapdata = new Map();
_mapdata.Initialize();
_mapdata.Put((Object)("uniqueid"),(Object)(main._uniqueid));
_mapdata.Put((Object)("nickname"),(Object)(main._nickname));
_mapdata.Put((Object)("text"),(Object)(_messagetxt._gettext().trim()));
_serializer = new B4XSerializator();
_encryption = new B4XEncryption();
try {
_mqttclient.Publish("meet_at_point\\"+main._roomname.trim()+"\\"+"text",_encryption.Encrypt(_serializer.ConvertObjectToBytes(_mapdata.getObject()),main._encryptionkey));
 } 
       catch (Exception e16) {
			// A publish failure is only logged; the message is still shown locally and the box is
			// still cleared.
			ba.setLastException(e16);
__c.LogImpl("03407884",BA.ObjectToString(__c.LastException(ba)),0);
 };
 };
_showownmessage(_messagetxt._gettext().trim());
_messagetxt._settext("");
return "";
}
/**
 * Starts the audio capture loop as a resumable sub; it returns at the first yield.
 */
public void  _opentrasmits() throws Exception{
ResumableSub_OpenTrasmits rsub = new ResumableSub_OpenTrasmits(this);
rsub.resume(ba, null);
}
/**
 * Reads buffers of main._recordbuffersize bytes from the recorder and sends each one. It loops
 * while the transmit mode is above 0 or push-to-talk is held, yielding between reads.
 */
public static class ResumableSub_OpenTrasmits extends BA.ResumableSub {
public ResumableSub_OpenTrasmits(b4j.example.meetatpoint parent) {
this.parent = parent;
}
b4j.example.meetatpoint parent;
int _bytesread = 0;
int _recdatasize = 0;
byte[] _recdata = null;
ByteConverter _bc = null;
byte[] _data = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_bytesread = (int) (0);
_recdatasize = main._recordbuffersize;
break;

case 1:
this.state = 6;
// If the recorder was never initialized, the sub ends here without recording.
if (parent._audiorecord1.IsInitialized()==Common.False) { 
this.state = 3;
}
break;

case 3:
this.state = 6;
return;

case 6:
this.state = 7;
parent._audiorecord1.Start();
break;

case 7:
// loops while the transmit mode is on or push-to-talk is held
this.state = 10;
if (main._transmitmode>0 || parent._transmitting==Common.True) {
this.state = 9;
}
break;

case 9:
this.state = 7;
_recdata = new byte[_recdatasize];
// Only the bytes actually read are copied and sent. For example, a 4096-byte buffer with 2048
// bytes read produces a 2048-byte array.
_bytesread = parent._audiorecord1.Read(_recdata,(int) (0),_recdata.length);
_bc = new ByteConverter();
_data = new byte[_bytesread];
_bc.ArrayCopy((Object)(_recdata),(int) (0),(Object)(_data),(int) (0),_bytesread);
parent._sendaudio(_data);
// The yield lets UI events run, so toggling the mic or releasing push-to-talk can end the loop.
Common.Sleep(ba,this,(int) (0));
this.state = 11;
return;

case 10:
this.state = -1;
break;

case 11:
this.state = 7;
break;
            }
        }
    }
}
/**
 * Clicking a chat bubble fades it out for 100 ms, back in for 100 ms, and then copies its text.
 */
public void  _pane1_mouseclicked(NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
ResumableSub_Pane1_MouseClicked rsub = new ResumableSub_Pane1_MouseClicked(this,_eventdata);
rsub.resume(ba, null);
}
public static class ResumableSub_Pane1_MouseClicked extends BA.ResumableSub {
public ResumableSub_Pane1_MouseClicked(b4j.example.meetatpoint parent,NodeWrapper.MouseEventWrapper _eventdata) {
this.parent = parent;
this._eventdata = _eventdata;
}
b4j.example.meetatpoint parent;
NodeWrapper.MouseEventWrapper _eventdata;
B4XViewWrapper _pane1 = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = -1;
_pane1 = new B4XViewWrapper();
// The sender is the clicked bubble, because every bubble is created with the event name "Pane1".
_pane1 = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), Common.Sender(ba));
_pane1.SetVisibleAnimated(ba,(int) (100),Common.False);
Common.Sleep(ba,this,(int) (100));
this.state = 1;
return;
case 1:
this.state = -1;
_pane1.SetVisibleAnimated(ba,(int) (100),Common.True);
Common.Sleep(ba,this,(int) (100));
this.state = 2;
return;
case 2:
this.state = -1;
// copies the clicked message text to the clipboard
JFX.ClipboardWrapper.SetString(BA.ObjectToString(_pane1.getTag()));
break;
            }
        }
    }
}
/**
 * Starts recording through main._audiohandler, yields once, then raises both talk flags, starts
 * the audio loop and swaps the button colours.
 */
public void  _presstalk_buttondown() throws Exception{
ResumableSub_presstalk_ButtonDown rsub = new ResumableSub_presstalk_ButtonDown(this);
rsub.resume(ba, null);
}
public static class ResumableSub_presstalk_ButtonDown extends BA.ResumableSub {
public ResumableSub_presstalk_ButtonDown(b4j.example.meetatpoint parent) {
this.parent = parent;
}
b4j.example.meetatpoint parent;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = -1;
main._audiohandler._startrecording();
Common.Sleep(ba,this,(int) (0));
this.state = 1;
return;
case 1:
this.state = -1;
parent._transmitting = Common.True;
parent._audiostarted = Common.True;
parent._opentrasmits();
// The current colours are saved before the swap so that button-up can put them back.
parent._primarycolor = parent._presstalk._primarycolor;
parent._secondarycolor = parent._presstalk._secondarycolor;
parent._presstalk._setcolors(parent._secondarycolor,parent._primarycolor);
break;
            }
        }
    }
}
/**
 * Clears the talk flag. When continuous mode is off it stops and drains the recorder, then after a
 * yield re-enables playback, resets the audio handler and restores the button colours.
 */
public void  _presstalk_buttonup() throws Exception{
ResumableSub_presstalk_ButtonUp rsub = new ResumableSub_presstalk_ButtonUp(this);
rsub.resume(ba, null);
}
public static class ResumableSub_presstalk_ButtonUp extends BA.ResumableSub {
public ResumableSub_presstalk_ButtonUp(b4j.example.meetatpoint parent) {
this.parent = parent;
}
b4j.example.meetatpoint parent;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = -1;
parent._transmitting = Common.False;
// In transmit mode 2 the recorder keeps running, because the continuous loop still needs it.
if (main._transmitmode==0) { 
parent._audiorecord1.Stop();
parent._audiorecord1.Drain();
 };
Common.Sleep(ba,this,(int) (0));
this.state = 1;
return;
case 1:
this.state = -1;
parent._audiostarted = Common.False;
main._audiohandler._initialize(ba);
main._audiohandler._resetaudio();
parent._presstalk._setcolors(parent._primarycolor,parent._secondarycolor);
break;
            }
        }
    }
}
public String  _presstalk_click() throws Exception{
return "";
}
public String  _recordfile1_amplitude(int _ampl) throws Exception{
return "";
}
public String  _recordfile1_complete() throws Exception{
return "";
}
public String  _scrollview1_scrollchanged(int _h) throws Exception{
return "";
}
public String  _send_click() throws Exception{
return "";
}
/**
 * Publishes one audio buffer, zlib-compressed, serialized and encrypted, to the room's audio
 * topic, but only while the mic is on or push-to-talk is held. A publish failure is logged and the
 * buffer is dropped.
 */
public String  _sendaudio(byte[] _audio1) throws Exception{
B4XEncryption _encryption = null;
B4XSerializator _serializer = null;
Map _mapdata = null;
if (_micon || _transmitting) { 
_encryption = new B4XEncryption();
_serializer = new B4XSerializator();
_mapdata = new Map();
_mapdata.Initialize();
_mapdata.Put((Object)("uniqueid"),(Object)(main._uniqueid));
_mapdata.Put((Object)("nickname"),(Object)(main._nickname));
_mapdata.Put((Object)("audio"),(Object)(new CompressedStreams().CompressBytes(_audio1,"zlib")));
try {
_mqttclient.Publish("meet_at_point\\"+main._roomname.trim()+"\\"+"audio",_encryption.Encrypt(_serializer.ConvertObjectToBytes(_mapdata.getObject()),main._encryptionkey));
 } 
       catch (Exception e17) {
			ba.setLastException(e17);
__c.LogImpl("02621454",BA.ObjectToString(__c.LastException(ba)),0);
 };
 };
return "";
}
/**
 * Writes the frame and nickname into the first slot whose tag equals the id; when no slot matches,
 * the frame is discarded.
 */
public String  _updatepeerimage(ImageViewWrapper.ImageWrapper _img,String _id,String _name) throws Exception{
if (BA.ObjectToString(_imageview2.getTag()).trim().equals(_id)) { 
_imageview2.SetImage((javafx.scene.image.Image)(_img.getObject()));
_lbl2.setText(_name);
 }else if(BA.ObjectToString(_imageview3.getTag()).trim().equals(_id)) { 
_imageview3.SetImage((javafx.scene.image.Image)(_img.getObject()));
_lbl3.setText(_name);
 }else if(BA.ObjectToString(_imageview4.getTag()).trim().equals(_id)) { 
_imageview4.SetImage((javafx.scene.image.Image)(_img.getObject()));
_lbl4.setText(_name);
 }else if(BA.ObjectToString(_imageview5.getTag()).trim().equals(_id)) { 
_imageview5.SetImage((javafx.scene.image.Image)(_img.getObject()));
_lbl5.setText(_name);
 };
return "";
}
/**
 * Toggles playback of incoming audio; red with one glyph means on, green with another glyph means
 * off.
 */
public String  _speaker_click() throws Exception{
_speakeron = __c.Not(_speakeron);
if (_speakeron==__c.True) { 
_speaker.setText(BA.ObjectToString(__c.Chr((int) (0xf028))));
_speaker.setTextColor(_jfx.Colors.Red);
 }else {
_speaker.setText(BA.ObjectToString(__c.Chr((int) (0xf026))));
_speaker.setTextColor(_jfx.Colors.Green);
 };
return "";
}
/**
 * Mouse-click variant with the same toggle as _speaker_click.
 */
public String  _speaker_mouseclicked(NodeWrapper.MouseEventWrapper _eventdata) throws Exception{
_speakeron = __c.Not(_speakeron);
if (_speakeron==__c.True) { 
_speaker.setText(BA.ObjectToString(__c.Chr((int) (0xf028))));
_speaker.setTextColor(_jfx.Colors.Red);
 }else {
_speaker.setText(BA.ObjectToString(__c.Chr((int) (0xf026))));
_speaker.setTextColor(_jfx.Colors.Green);
 };
return "";
}
/**
 * Order matters here: _connected is set before the connection loop starts, which would otherwise
 * end at once, and _findwebcam runs before the capture timer so its first tick sees _cameraready.
 * The recorder is initialized at 22050 Hz, 16-bit mono before _opentrasmits, which ends at once if
 * the recorder is uninitialized. The 1-second timeout timer starts last.
 */
public String  _startmeeting() throws Exception{
_connected = __c.True;
_connectandreconnect();
_label1.setText(main._roomname);
_myname.setText(main._nickname);
_findwebcam();
_camtimer.Initialize(ba,"camtimers",_camtimerinterval);
_camtimer.setEnabled(__c.True);
_audiorecord1.Initialize(ba,(float) (22050),16,_audiorecord1.CH_CONF_MONO);
main._audiohandler._initialize(ba);
main._audiohandler._resetaudio();
if (main._transmitmode==2) { 
_opentrasmits();
 };
_timeouttimer.Initialize(ba,"timys",(long) (1000));
_timeouttimer.setEnabled(__c.True);
return "";
}
public String  _onpageshown() throws Exception{
return "";
}
public String  _onpageidle() throws Exception{
return "";
}
public String  _onpageclosing() throws Exception{
return "";
}
public String  _timys_tick() throws Exception{
int _i = 0;
// The timer is off while the slots are checked and on again afterwards.
_timeouttimer.setEnabled(__c.False);
// frees a peer slot that has not pinged for 30 seconds
for (_i = 0; _i <= 3; _i++) {
// A slot is freed once its last ping is more than 30 seconds old. For example, a ping at 100000 ms
// is freed at a tick where now is 130001. Resetting the time to now keeps a freed slot from being
// cleared again on every tick.
if (_lastseentimes[_i]+30L*1000L<DateTime.getNow()) { 
_lastseentimes[_i] = DateTime.getNow();
switch (_i) {
case 0: {
// An empty tag marks the slot as free for the next idping to claim.
_imageview2.setTag((Object)(""));
_imageview2.setVisible(__c.False);
_lbl2.setVisible(__c.False);
_p2.setVisible(__c.False);
 break; }
case 1: {
_imageview3.setTag((Object)(""));
_imageview3.setVisible(__c.False);
_lbl3.setVisible(__c.False);
_p3.setVisible(__c.False);
 break; }
case 2: {
_imageview4.setTag((Object)(""));
_imageview4.setVisible(__c.False);
_lbl4.setVisible(__c.False);
_p4.setVisible(__c.False);
 break; }
case 3: {
_imageview5.setTag((Object)(""));
_imageview5.setVisible(__c.False);
_lbl5.setVisible(__c.False);
_p5.setVisible(__c.False);
 break; }
}
;
 };
 }
_timeouttimer.setEnabled(__c.True);
return "";
}
public String  _xsend_click() throws Exception{
// Empty or whitespace-only input is ignored.
if (_messagetxt._gettext().trim().length()>0) { 
_sendtextmessage();
 };
return "";
}
/**
 * Encodes an image as JPEG bytes in memory, with optional resizing. Quality must be in -1..100,
 * where -1 means 75. An out-of-range quality, a failed conversion or a 0x0 source returns an empty
 * array.
 */
public byte[]  _imagetojpegbytes(Object _imgval,int _width,int _height,int _quality) throws Exception{
B4XViewWrapper.B4XBitmapWrapper _img = null;
int _w = 0;
int _h = 0;
boolean _needtoresize = false;
int _ww = 0;
int _hh = 0;
File.OutputStreamWrapper _out = null;
if ((_quality<-1 || _quality>100)) { 
__c.LogImpl("02097155","Parameter quality not in range (-1..100)",0);
return new byte[(int) (0)];
 };
if ((_quality==-1)) { 
_quality = (int) (75);
 };
try {
_img = new B4XViewWrapper.B4XBitmapWrapper();
_img = (B4XViewWrapper.B4XBitmapWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper.B4XBitmapWrapper(), (Image)(_imgval));
 } 
       catch (Exception e10) {
			ba.setLastException(e10);
__c.LogImpl("02097164",BA.ObjectToString(__c.LastException(ba)),0);
return new byte[(int) (0)];
 };
_w = (int) (_img.getWidth());
_h = (int) (_img.getHeight());
// Only a source with both sides zero is rejected; a zero on just one side passes this check.
if (_w==0 && _h==0) { 
__c.LogImpl("02097172","Source image with incorrect dimensions",0);
return new byte[(int) (0)];
 };
// negative sizes are percentages of the source, 0 keeps the aspect ratio
_needtoresize = __c.True;
if (_width==0 && _height==0 || _width==-100 || _height==-100) { 
_needtoresize = __c.False;
 };
if (_needtoresize) { 
_ww = (int) (_width);
_hh = (int) (_height);
// A negative size is a percentage of the source. For example, a width of -50 on a 640-wide source
// gives 320.
if (_ww<0) { 
_ww = (int) (-1*_w*_ww/(double)100);};
if (_hh<0) { 
_hh = (int) (-1*_h*_hh/(double)100);};
// A zero on one side keeps the aspect ratio. For example, a width of 320 and a height of 0 on a
// 640x480 source gives 480*320/640 = 240.
if (_ww==0) { 
_ww = (int) (_w*_hh/(double)_h);};
if (_hh==0) { 
_hh = (int) (_h*_ww/(double)_w);};
_img = _img.Resize(_ww,_hh,__c.False);
 };
_out = new File.OutputStreamWrapper();
// The output starts as an empty growable byte buffer; ToBytesArray returns everything written
// after the stream is closed.
_out.InitializeToBytesArray((int) (0));
_img.WriteToStream((java.io.OutputStream)(_out.getObject()),_quality,"JPEG");
_out.Close();
return _out.ToBytesArray();
}
/**
 * Starts the bubble-building resumable sub for this user's own message; it runs straight through
 * to its first Sleep before this method returns.
 */
public void  _showownmessage(String _msgtxt) throws Exception{
ResumableSub_ShowOwnMessage rsub = new ResumableSub_ShowOwnMessage(this,_msgtxt);
rsub.resume(ba, null);
}
/**
 * Builds this user's own chat bubble like ResumableSub_ShowChatMessage does, but with a fixed grey
 * gradient and "You" in the header.
 */
public static class ResumableSub_ShowOwnMessage extends BA.ResumableSub {
public ResumableSub_ShowOwnMessage(b4j.example.meetatpoint parent,String _msgtxt) {
this.parent = parent;
this._msgtxt = _msgtxt;
}
b4j.example.meetatpoint parent;
String _msgtxt;
JFX _fx = null;
double _hhint = 0;
B4XViewWrapper _pane1 = null;
LabelWrapper _headerlbl = null;
LabelWrapper _textlbl = null;
B4XViewWrapper _xheaderlbl = null;
B4XViewWrapper _xtextlbl = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = -1;
_fx = new JFX();
_hhint = parent._measuretextheight(_fx.DefaultFont(15),parent._scrollview1.getWidth()/2.5,_msgtxt);
_hhint = _hhint+Common.DipToCurrent((int) (35));
_pane1 = new B4XViewWrapper();
_pane1 = parent._xui.CreatePanel(ba,"Pane1");
((PaneWrapper.ConcretePaneWrapper) AbsObjectWrapper.ConvertToWrapper(new PaneWrapper.ConcretePaneWrapper(), (Pane) _pane1.getObject())).setStyle("-fx-background-color:linear-gradient(from 50% 100% to 50% 0%, #CCCCCC 0%, #FFFFFF 100%);-fx-border-color:#000000;-fx-border-radius:4.00;-fx-background-radius:5.00;-fx-border-width:2.00;");
_headerlbl = new LabelWrapper();
_textlbl = new LabelWrapper();
_headerlbl.Initialize(ba,"");
_textlbl.Initialize(ba,"");
_textlbl.setWrapText(Common.True);
_xheaderlbl = new B4XViewWrapper();
_xheaderlbl = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _headerlbl.getObject());
_xtextlbl = new B4XViewWrapper();
_xtextlbl = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _textlbl.getObject());
_xtextlbl.setTextSize(15.0);
_xheaderlbl.setTextColor(parent._xui.Color_Black);
_xheaderlbl.setFont(parent._xui.CreateDefaultBoldFont((float) (13)));
_xheaderlbl.setTextSize(13.0);
_xtextlbl.setTextColor(parent._xui.Color_Black);
_xheaderlbl.SetTextAlignment("TOP","LEFT");
_xtextlbl.SetTextAlignment("TOP","LEFT");
_pane1.AddView(_headerlbl.getObject(),10.0,10.0,parent._scrollview1.getWidth()/2.5,30.0);
_pane1.AddView(_textlbl.getObject(),10.0,30.0,parent._scrollview1.getWidth()/2.5,_hhint);
_headerlbl.setText("You"+" - "+DateTime.Time(DateTime.getNow()));
_textlbl.setText(_msgtxt);
_pane1.setTag((Object)(_msgtxt));
// own messages are placed on the right side
parent._chatpane.AddNode((javafx.scene.Node)(_pane1.getObject()),parent._scrollview1.getWidth()-(parent._scrollview1.getWidth()/2.0+Common.DipToCurrent((int) (10))),parent._chatoffsety+Common.DipToCurrent((int) (5)),parent._scrollview1.getWidth()/2.5+Common.DipToCurrent((int) (15)),_hhint+Common.DipToCurrent((int) (5)));
// Own and peer bubbles share this offset, so both sides stack in one order. For example, a scroll
// width of 500 puts this bubble at x = 500-(250+10) = 240 with a width of 200+15 = 215.
parent._chatoffsety = (int) (parent._chatoffsety+Common.DipToCurrent((int) (15))+_hhint);
Common.Sleep(ba,this,(int) (0));
this.state = 1;
return;
case 1:
this.state = -1;
parent._chatpane.setPrefHeight(parent._chatoffsety+Common.DipToCurrent((int) (10)));
Common.Sleep(ba,this,(int) (800));
this.state = 2;
return;
case 2:
this.state = -1;
parent._scrollview1.setVPosition(1.0);
break;
            }
        }
    }
}
// called through JavaObject from _measuretextheight; uses the JavaFX internal text measurement
public static double MeasureMultilineTextHeight(Font font, String text, double width) throws Exception {
// Looks up the text-height helper in JavaFX's internal skin utilities by reflection and makes it
// accessible because it is not public; if the class or method is absent, the exception reaches
// _measuretextheight's caller.
Method computeTextHeight = Class.forName("com.sun.javafx.scene.control.skin.Utils").getDeclaredMethod("computeTextHeight", Font.class, String.class, double.class, TextBoundsType.class);
computeTextHeight.setAccessible(true);
// The method is static, so the receiver is null; heights are measured with LOGICAL_VERTICAL_CENTER
// bounds at the given wrapping width.
return (Double) computeTextHeight.invoke(null, font, text, width, TextBoundsType.LOGICAL_VERTICAL_CENTER);
}
}
