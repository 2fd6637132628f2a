/*
 * Holds the single application Stage and a map of pages by id. _showmainpage builds the scene,
 * stores the stage and drives the meeting page through its lifecycle events. _addpage records a
 * page and retitles the window. _getpageform returns the one stage for any page, so _showmainpage
 * must have run before it.
 */
package b4j.example;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;

import java.util.HashMap;

import javafx.scene.Scene;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

/**
 * The pages of the program, all shown in its one window.
 */
public class b4xpages {
    public static Common __c = null;
    public static Stage _mainform = null;
    public static HashMap<String, Object> _pagesbyid = new HashMap<>();

public static String  _addpage(Object _page,String _id) throws Exception{
_pagesbyid.put(_id,_page);
_mainform.setTitle(_id);
return "";
}
public static Stage  _getpageform(Object _page) throws Exception{
return _mainform;
}
// B4XPage_Created with the root view, the meeting, then B4XPage_Appear; closing raises B4XPage_Disappear
public static String  _showmainpage(Stage _form,meetatpoint _page) throws Exception{
Pane _root = new Pane();
// Stored before any page event runs, because _addpage, which a page may call during those events,
// retitles this stage.
_mainform = _form;
_form.setScene(new Scene(_root));
_form.setWidth(1000);
_form.setHeight(650);
_page._initialize(null);
_page.ba.raiseEvent2(null,__c.False,"b4xpage_created",__c.False,AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(),_root));
_page._startmeeting();
// Registered before show, so closing the window at any later point raises the disappear event.
_form.setOnHidden(e -> _page.ba.raiseEvent2(null,__c.False,"b4xpage_disappear",__c.False));
_form.show();
_page.ba.raiseEvent2(null,__c.False,"b4xpage_appear",__c.False);
return "";
}
}
