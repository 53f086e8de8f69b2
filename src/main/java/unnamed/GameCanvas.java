/*
 * Sets up the game's shared objects, starts at the map stage and runs a loop on its own thread.
 * Every 50 ms the loop runs the script, then updates the stage, then repaints. Drawing, key
 * handling and each loop step are synchronized on this canvas, so they never interleave. Keys go
 * to the help page first, then to an open dialog, and otherwise to the current stage.
 */
package unnamed;

import Engine.Midlet;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** The game's full-screen canvas: runs the script and the current stage each frame, draws them and hands on the keys. */
public final class GameCanvas extends Canvas implements Runnable {

    public GameState gameState;
    public QuestLog questLog;
    public MapScreen map;
    public Sound sound;
    /**
     * Only indices 4 and 5 are filled here, so setStage can only be given those two.
     */
    private final Screen[] stages = new Screen[6];
    Screen screen;
    private Vector helpLines;
    private boolean helpShown;
    private volatile boolean running = true;

    public GameCanvas() {
        this.setFullScreenMode(true);
        Font font = Font.getDefaultFont();
        // drawText divides a width by this to get characters per line; for example, 220 / 12 gives
        // 18 characters.
        TextMetrics.charWidth = font.charWidth('字');
        TextMetrics.lineHeight = font.getHeight();
        this.sound = new Sound();
        this.questLog = new QuestLog();
        this.gameState = new GameState(this);
        this.helpLines = Tools.readLines("/data/help.txt");
        this.map = new MapScreen();
        this.stages[4] = this.map;
        this.stages[5] = new GameMenuScreen();
        // Stages call mapKey and reach gameState through canvas, so it is set before any key or
        // update arrives.
        this.map.canvas = this;
        this.stages[5].canvas = this;
        // Set before the thread starts, so run and paint never meet a null screen.
        this.setStage(4);
        new Thread(this).start();
    }

    /** Stage 4 is the map, stage 5 the menu: the old stage's assets are released, the new one's loaded. */
    public void setStage(int stage) {
        // Null only on the first call from the constructor.
        if (this.screen != null) {
            this.screen.releaseAssets();
        }
        this.screen = this.stages[stage];
        this.screen.loadAssets();
    }

    public void showHelp(boolean shown) {
        this.helpShown = shown;
    }

    public void exitGame() {
        this.running = false;
        Midlet.instance.notifyDestroyed();
    }

    public void run() {
        while (this.running) {
            synchronized (this) {
                this.gameState.runScript();
                this.screen.update();
            }
            this.repaint();
            // Called outside the lock, because paint needs the lock that this thread would
            // otherwise hold while it waits for the paint to finish.
            this.serviceRepaints();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
    }

    protected synchronized void paint(Graphics graphics) {
        this.screen.drawScreen(graphics);
        // A stage may leave a smaller clip, as fillMask does, so the clip is reset before the
        // dialog and help page are drawn.
        graphics.setClip(0, 0, 240, 320);
        this.gameState.dialog.draw(graphics);
        if (this.helpShown) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, 240, 320);
            graphics.setColor(16777215);
            int y = 5;
            for (int index = 0; index < this.helpLines.size(); ++index) {
                y = Tools.drawText(graphics, (String) this.helpLines.elementAt(index), 5, y, 230);
            }
        }
    }

    protected synchronized void keyPressed(int keyCode) {
        // While help shows, any key only closes it.
        if (this.helpShown) {
            this.helpShown = false;
        } else if (this.gameState.dialog.message.state > 0) {
            // The dialog works on mapped key numbers; a yes or no answer is stored in result for
            // the script's "if" lines.
            int answer = this.gameState.dialog.handleKey(this.screen.mapKey(keyCode));
            if (answer >= 0) {
                this.gameState.result = answer;
            }
        } else {
            this.screen.handleKey(keyCode);
        }
    }

    protected synchronized void keyReleased(int keyCode) {
        this.screen.onKeyRelease(keyCode);
    }
}
