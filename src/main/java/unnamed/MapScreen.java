package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for the game's world map (stage 4), which is not part of this code base: it draws a
 * plain scene, holds the world's save data and opens the menu on the confirm key.
 */
public final class MapScreen extends Screen {

    /** The world's own state, which save and load carry as it is. */
    public byte[] saveData = new byte[16];

    public void loadAssets() {
    }

    public void releaseAssets() {
    }

    public void drawScreen(Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(0x3060a0);
        graphics.fillRect(0, 0, 240, 200);
        graphics.setColor(0x408030);
        graphics.fillRect(0, 200, 240, 120);
        graphics.setColor(16777215);
        // Anchor 33 is BOTTOM | HCENTER: centred on x 120.
        graphics.drawString("按确定键打开菜单", 120, 300, 33);
    }

    public void update() {
    }

    public void handleKey(int keyCode) {
        int key = mapKey(keyCode);
        // While a script runs the confirm keys are ignored, so the menu cannot be queued twice.
        if (!this.canvas.gameState.busy && (key == 8 || key == 21)) {
            // Queued rather than called: the stage changes in the next runScript, after this key
            // handler returns.
            this.canvas.gameState.runCommand(new String[]{"stage", "5", "0"}, false);
        }
    }

    public void onKeyRelease(int keyCode) {
    }
}
