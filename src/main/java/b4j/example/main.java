/*
 * Starts the JavaFX toolkit. On the toolkit's thread, _appstart reads the command-line arguments
 * into static globals, makes a random 16-hex-digit id, sets the audio defaults and opens the
 * meeting page. Other classes read these statics, so every assignment comes before _showmainpage
 * runs.
 */
package b4j.example;

import anywheresoftware.b4a.keywords.Common;

import java.security.SecureRandom;

import javafx.application.Platform;
import javafx.stage.Stage;

/**
 * The start. Arguments: room name, nickname, encryption key and optionally the broker URI.
 */
public class main {
    public static Common __c = null;
    public static String _uniqueid = "";
    public static String _nickname = "";
    public static String _roomname = "";
    public static String _encryptionkey = "";
    public static String _brokeruri = "";
    public static int _transmitmode = 0;
    public static int _recordbuffersize = 0;
    public static audiohandler _audiohandler = null;

    public static void main(String[] args) {
        Platform.startup(() -> {
            try {
                _appstart(new Stage(), args);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

public static String  _appstart(Stage _mainform,String[] _args) throws Exception{
// With fewer than three arguments this throws, and main rethrows it as a RuntimeException.
_roomname = _args[0];
_nickname = _args[1];
_encryptionkey = _args[2];
// Without a fourth argument a fixed public broker URI is used.
_brokeruri = _args.length>3 ? _args[3] : "tcp://broker.hivemq.com:1883";
// %016x pads with zeros, so the id is always 16 lower-case hex digits, negative values included.
_uniqueid = String.format("%016x",new SecureRandom().nextLong());
// 2 = mic on, as meetatpoint's _micon starts; 0 = off
_transmitmode = (int) (2);
_recordbuffersize = (int) (2048);
_audiohandler = new audiohandler();
xuiviewsutils._process_globals();
b4xpages._showmainpage(_mainform,new meetatpoint());
return "";
}
}
