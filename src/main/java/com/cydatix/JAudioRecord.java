/*
 * Wraps a Java Sound TargetDataLine to capture audio as signed little-endian PCM. Initialize
 * builds the format, closes any earlier line, then gets and opens a new one. Every method except
 * IsInitialized and getLastException passes straight through to that line, so it needs an earlier
 * Initialize call or the field is still null. A typical order is Initialize, Start, repeated Read
 * calls, then Stop and Release.
 */
package com.cydatix;

import anywheresoftware.b4a.BA;

import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;

@BA.Author("Sample Author")
@BA.ShortName("AudioRecord")
@BA.Version(1.00f)
public class JAudioRecord {

    private TargetDataLine line;
    private String LastException;
    private boolean IsInitialized;
    AudioFormat format = null;
    List<Mixer.Info> availableMixersInfo;
    Mixer portMixer;
    public final int CH_CONF_MONO = 1;
    public final int CH_CONF_STEREO = 2;

    public boolean Initialize(final BA ba, float sampleRate, int sampleSizeInBits, int channels) {
        //Get a line
        format = new AudioFormat(sampleRate, sampleSizeInBits, channels, true, false);
        DataLine.Info info = new DataLine.Info(TargetDataLine.class, format);
        ba.Log("Getting line from Audiosystem");
        // A line from an earlier call is closed first.
        if (line != null) line.close();
        // Reset before the attempt so that a failed reopen reports false.
        IsInitialized = false;
        try {
            line = (TargetDataLine) AudioSystem.getLine(info);
            line.open(format);
        } catch (LineUnavailableException ex) {
            ba.Log("lineUnavailable");
            // LastException is only set here and is not cleared on a later success.
            LastException = "lineUnavailable";
            // IsInitialized stays false.
            return false;
        }
        IsInitialized = true;
        return true;
    }

    // Raises <EventName>_Event with the line event type, if such a sub exists
    public void AddLineListener(final BA ba, final String EventName)
    {
        LineListener listener = new LineListener() {
            @Override
            public void update(LineEvent le) {
                if (ba.subExists(EventName.toLowerCase() + "_event")) {
                    // The event is raised from the audio thread rather than the caller's thread,
                    // and the line event type is its only argument.
                    ba.raiseEventFromDifferentThread(this, null, 0,
                            EventName.toLowerCase() + "_event", false,
                            new Object[] {le.getType()});
                }
            }
        };
        line.addLineListener(listener);
    }
    public boolean IsInitialized()
    {
        return IsInitialized;
    }
    public String getLastException() {
        return LastException;
    }

    public int getBuffersize(){
        return line.getBufferSize();
    }
    public void Start(){
        line.start();
    }
    public int Available(){
        return line.available();
    }
    public void Stop(){
        line.stop();
    }
    public void Release(){
        line.close();
    }
    /**
     * Blocks until len bytes arrive unless the line is stopped or flushed, and returns the count
     * read; len should be a whole number of frames.
     */
    public int Read(byte[] b, int off, int len){
        return line.read(b, off, len);
    }
    public boolean IsActive(){
        return line.isActive();
    }
    public void Drain(){
        line.drain();
    }
    public boolean IsRunning(){
        return line.isRunning();
    }
    public void Flush(){
        line.flush();
    }
}
