/*
 * Stacks panels made by the caller from top to bottom in a Pane, wrapped by a ScrollPane inside
 * the designer's base panel. The scroll content height acts as the running bottom edge. _add
 * places each panel at that offset and grows it by the panel's height plus one divider, while
 * _items keeps each panel with its offset. _initialize must come before _designercreateview and
 * _add, since it creates the list and sets the divider size.
 */
package b4j.example;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.LabelWrapper;

import java.util.ArrayList;

import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.Pane;

/**
 * A vertical list of panels in a scroll view, one divider between items.
 */
public class customlistview {
    public Common __c = null;
    public B4XViewWrapper _mbase = null;
    public B4XViewWrapper _sv = null;
    public B4XViewWrapper _content = null;
    public ArrayList<_clvitem> _items = null;
    public int _dividersize = 0;

    /**
     * Offset is the panel's top within the scroll content, fixed when the panel is added.
     */
    public static class _clvitem {
        public int Offset;
        public B4XViewWrapper Panel;
    }

public String  _initialize(BA _ba,Object _callback,String _eventname) throws Exception{
_items = new ArrayList<>();
_dividersize = __c.DipToCurrent((int) (2));
return "";
}
public String  _designercreateview(Object _base,LabelWrapper _lbl,Map _props) throws Exception{
Pane _inner = new Pane();
_mbase = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _base);
_content = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), _inner);
_sv = (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), new ScrollPane(_inner));
_mbase.AddView((Node)(_sv.getObject()),0,0,_mbase.getWidth(),_mbase.getHeight());
// Starts at zero so the first added panel gets offset 0.
_sv.setScrollViewContentHeight(0);
return "";
}
public int  _getsize() throws Exception{
return _items.size();
}
public _clvitem  _getrawlistitem(int _index) throws Exception{
return _items.get(_index);
}
public B4XViewWrapper  _asview() throws Exception{
return _mbase;
}
public int  _getdividersize() throws Exception{
return _dividersize;
}
// the item goes below the last one, then a divider
public String  _add(B4XViewWrapper _pnl,Object _value) throws Exception{
_clvitem _item = new _clvitem();
// Example with a 2 px divider: panels of 298 and 100 get offsets 0 and 300, and the content height
// ends at 402.
_item.Offset = (int) (_sv.getScrollViewContentHeight());
_item.Panel = _pnl;
_content.AddView((Node)(_pnl.getObject()),0,_item.Offset,_mbase.getWidth(),_pnl.getHeight());
_sv.setScrollViewContentHeight(_item.Offset+_pnl.getHeight()+_dividersize);
_items.add(_item);
return "";
}
}
