package b4j.example;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

/**
 * Plays the room's audio: 22050 Hz, 16 bit, mono, as meetatpoint records it.
 */
public class audiohandler {
    public Common __c = null;
    public SourceDataLine _line = null;

public String  _initialize(BA _ba) throws Exception{
if (_line==null) {
AudioFormat _format = new AudioFormat(22050,16,1,__c.True,__c.False);
_line = AudioSystem.getSourceDataLine(_format);
_line.open(_format);
};
_line.start();
return "";
}
public String  _playaudio(byte[] _data) throws Exception{
_line.write(_data,(int) (0),_data.length);
return "";
}
public String  _resetaudio() throws Exception{
_line.flush();
return "";
}
// playback stops while the own voice is captured
public String  _startrecording() throws Exception{
_line.stop();
return "";
}
}
