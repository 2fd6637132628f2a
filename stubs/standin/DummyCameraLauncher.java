// Stand-in for a camera (stubs/): starts the program with webcam-capture's own dummy driver,
// which gives one camera of moving test pictures. Its lock is off, so that each copy of the program
// on this machine has a camera of its own.
package standin;

import com.github.sarxos.webcam.Webcam;
import com.github.sarxos.webcam.ds.dummy.WebcamDummyDriver;

public class DummyCameraLauncher {
    public static void main(String[] args) {
        Webcam.setDriver(new WebcamDummyDriver(1));
        Webcam.getDefault().getLock().disable();
        b4j.example.main.main(args);
    }
}
