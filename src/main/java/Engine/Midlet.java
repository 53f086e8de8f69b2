package Engine;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

/** The game's MIDlet: shows the GameCanvas and answers the application properties. */
public class Midlet extends MIDlet {

    public static Midlet instance;
    public GameCanvas canvas;

    public Midlet() {
        // Set before startApp, so getProperty and GameCanvas.exitGame can reach the running MIDlet
        // through it.
        instance = this;
    }

    protected void startApp() {
        // startApp runs again on each resume; only the first call builds the canvas and its
        // thread.
        if (this.canvas == null) {
            this.canvas = new GameCanvas();
        }
        Display.getDisplay(this).setCurrent(this.canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    /** The running MIDlet's application property (the .jad's, else the manifest's). */
    public static String getProperty(String key) {
        return instance.getAppProperty(key);
    }
}
