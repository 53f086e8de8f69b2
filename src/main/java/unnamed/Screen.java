package unnamed;

import javax.microedition.lcdui.Graphics;

/** One stage of the game: GameCanvas loads it, runs it each frame and gives it the keys. */
public abstract class Screen {

    public GameCanvas canvas;

    /** Turns a key code into the menu's key numbers: the MIDP game actions, 21 for the left soft key, 22 for the right. */
    public int mapKey(int keyCode) {
        // The soft keys have no MIDP game action, so their codes -6 and -7 are mapped here.
        if (keyCode == -6) {
            return 21;
        }
        if (keyCode == -7) {
            return 22;
        }
        // Other keys give their game action, 0 when they have none.
        return this.canvas.getGameAction(keyCode);
    }

    public abstract void loadAssets();

    public abstract void releaseAssets();

    public abstract void drawScreen(Graphics graphics);

    public abstract void update();

    public abstract void handleKey(int keyCode);

    public abstract void onKeyRelease(int keyCode);
}
