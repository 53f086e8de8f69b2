package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * An animation read from a .sp2 file: a text file of actions, each a list of frames. Its lines:
 * "action" starts an action, "frame" a frame of it; in a frame, "img sx sy w h dx dy" draws that
 * part of the image at dx, dy from the anchor, "point x y" and "rect x y w h" are the frame's
 * anchor points and rectangles, numbered in their order.
 */
public final class Animation {

    private static final int PIECES = 0;
    private static final int POINTS = 1;
    private static final int RECTS = 2;

    private Image image;
    private Vector actions = new Vector();
    private Vector frames;
    private int action = -1;
    private int frame;
    private final boolean loop;

    /** Reads sp2Path and the image imagePath.png; with loop, update goes back to the first frame after the last. */
    public Animation(String sp2Path, String imagePath, boolean loop) throws IOException {
        this.loop = loop;
        this.image = Image.createImage(new StringBuffer().append(imagePath).append(".png").toString());
        Vector lines = Tools.readLines(sp2Path);
        // Null until the first "frame" line, so every img, point or rect line must come after one.
        Vector[] current = null;
        for (int index = 0; index < lines.size(); ++index) {
            String[] words = Tools.split((String) lines.elementAt(index));
            if (words[0].equals("action")) {
                this.actions.addElement(new Vector());
            } else if (words[0].equals("frame")) {
                current = new Vector[]{new Vector(), new Vector(), new Vector()};
                ((Vector) this.actions.lastElement()).addElement(current);
            } else {
                // The words after the keyword become ints: "img 0 0 16 16 -8 -16" gives {0, 0, 16,
                // 16, -8, -16}.
                int[] values = new int[words.length - 1];
                for (int n = 0; n < values.length; ++n) {
                    values[n] = Integer.parseInt(words[n + 1]);
                }
                // Any keyword other than img and point is stored as a rect.
                current[words[0].equals("img") ? PIECES : words[0].equals("point") ? POINTS : RECTS].addElement(values);
            }
        }
        // The file needs at least one "action" line, or this throws.
        this.setAction(0);
    }

    public void setAction(int action) {
        // action starts at -1, so the constructor's setAction(0) always loads; setting the playing
        // action again keeps its frame.
        if (action != this.action) {
            this.action = action;
            this.frames = (Vector) this.actions.elementAt(action);
            this.frame = 0;
        }
    }

    public int getFrame() {
        return this.frame;
    }

    /** Moves to the next frame of the action. */
    public void update() {
        // Without loop the last frame stays once reached.
        if (this.frame + 1 < this.frames.size()) {
            ++this.frame;
        } else if (this.loop) {
            this.frame = 0;
        }
    }

    public void draw(Graphics graphics, int x, int y) {
        Vector pieces = this.part(this.frame, PIECES);
        for (int index = 0; index < pieces.size(); ++index) {
            int[] piece = (int[]) pieces.elementAt(index);
            // Anchor 20 is TOP | LEFT: dx, dy place the piece's top-left corner.
            graphics.drawRegion(this.image, piece[0], piece[1], piece[2], piece[3], Sprite.TRANS_NONE, x + piece[4], y + piece[5], 20);
        }
    }

    /**
     * frames becomes null, so draw and update throw after this; a new Animation is needed.
     */
    public void release() {
        this.image = null;
        this.actions.removeAllElements();
        this.frames = null;
    }

    public int pointX(int frame, int n) {
        return this.value(frame, POINTS, n, 0);
    }

    public int pointY(int frame, int n) {
        return this.value(frame, POINTS, n, 1);
    }

    public int rectX(int frame, int n) {
        return this.value(frame, RECTS, n, 0);
    }

    public int rectY(int frame, int n) {
        return this.value(frame, RECTS, n, 1);
    }

    public int rectWidth(int frame, int n) {
        return this.value(frame, RECTS, n, 2);
    }

    public int rectHeight(int frame, int n) {
        return this.value(frame, RECTS, n, 3);
    }

    private Vector part(int frame, int part) {
        return ((Vector[]) this.frames.elementAt(frame))[part];
    }

    /**
     * field indexes the line's numbers: "point x y" gives 0 x, 1 y; "rect x y w h" gives 0 to 3.
     */
    private int value(int frame, int part, int n, int field) {
        return ((int[]) this.part(frame, part).elementAt(n))[field];
    }
}
