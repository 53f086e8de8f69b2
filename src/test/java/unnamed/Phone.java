package unnamed;

import Engine.Midlet;

import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the game's MIDlet in MicroEmulator's Headless and drives it as a player would. */
public abstract class Phone {

    /** MicroEmulator's key codes: arrows, fire, the left (confirm) and right (back) soft keys. */
    protected static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, CONFIRM = -6, BACK = -7;

    protected GameCanvas canvas;
    protected GameState state;

    protected void start() throws Exception {
        // Cleared so the wait below cannot see the previous test's MIDlet.
        Midlet.instance = null;
        Headless.main(new String[]{"--usesystemclassloader", "--resizableDevice", "240", "320", "--propertiesjad", "src/main/jad/game.jad", "Engine.Midlet"});
        // Polls at most 100 × 50 ms = 5 s for the canvas to show, then carries on regardless.
        for (int wait = 0; wait < 100 && (Midlet.instance == null || Midlet.instance.canvas == null || display().getCurrent() != Midlet.instance.canvas); ++wait) {
            Thread.sleep(50);
        }
        this.canvas = Midlet.instance.canvas;
        this.state = this.canvas.gameState;
        Thread.sleep(200);
    }

    protected static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Presses and releases keys through the phone, each followed by a few frames. */
    protected void press(int... keyCodes) throws InterruptedException {
        for (int keyCode : keyCodes) {
            DisplayAccess display = display();
            display.keyPressed(keyCode);
            display.keyReleased(keyCode);
            // Every assertion after press relies on this pause letting the game handle the key and
            // draw.
            Thread.sleep(200);
        }
    }

    protected GameMenuScreen menu() {
        return (GameMenuScreen) this.canvas.screen;
    }

    protected Hero hero(int index) {
        return (Hero) this.state.party.elementAt(index);
    }

    /** The text of the message or question that shows, or null. */
    protected String message() {
        // A dialog whose state is 0 gives null even if text is still set.
        return this.state.dialog.message.state > 0 ? this.state.dialog.text : null;
    }

    /** The colour of a pixel of the painted screen. */
    protected int pixel(int x, int y) {
        int[] rgb = new int[1];
        screen().getRGB(rgb, 0, 1, x, y, 1, 1);
        // Alpha is masked off so tests compare plain 0xRRGGBB.
        return rgb[0] & 0xFFFFFF;
    }

    /** Paints the screen as the phone does and answers the picture. */
    protected Image screen() {
        // 240 × 320 matches the device size passed to Headless.
        Image image = Image.createImage(240, 320);
        display().paint(image.getGraphics());
        return image;
    }
}
