package unnamed;

import javax.microedition.lcdui.Graphics;

/** The message box drawn over the page: a message that the confirm key closes, or a yes/no question. */
public final class DialogLayer {

    /** The box's state: 0 hidden, 1 a message, 2 a question. */
    public static final class Message {
        public int state;
    }

    public final Message message = new Message();
    String text;

    /** Shows text; the two characters \n in it break the line. */
    public void show(String text, boolean question) {
        this.text = text;
        this.message.state = question ? 2 : 1;
    }

    /** Takes a menu key number; answers 1 for yes (left soft key), 0 for no (right soft key), else -1. */
    public int handleKey(int key) {
        // Keys are mapKey numbers: 21 and 22 the soft keys, 8 MIDP's FIRE action; a question
        // ignores FIRE.
        if (this.message.state == 2 && (key == 21 || key == 22)) {
            this.message.state = 0;
            return key == 21 ? 1 : 0;
        }
        if (this.message.state == 1 && (key == 8 || key == 21)) {
            this.message.state = 0;
        }
        return -1;
    }

    public void draw(Graphics graphics) {
        if (this.message.state == 0) {
            return;
        }
        graphics.setColor(0x202050);
        graphics.fillRect(5, 200, 230, 115);
        graphics.setColor(16777215);
        graphics.drawRect(5, 200, 229, 114);
        int y = 205;
        int start = 0;
        // end + 2 skips the two characters \n. Worked: "a\nb" draws "a", then "b"; a text ending
        // in \n draws one blank line more.
        for (int end; start <= this.text.length(); start = end + 2) {
            end = this.text.indexOf("\\n", start);
            if (end < 0) {
                end = this.text.length();
            }
            y = Tools.drawText(graphics, this.text.substring(start, end), 10, y, 220);
        }
        if (this.message.state == 2) {
            // Anchor 36 is BOTTOM | LEFT, 40 BOTTOM | RIGHT: yes by the left soft key, no by the
            // right.
            graphics.drawString("是", 10, 312, 36);
            graphics.drawString("否", 230, 312, 40);
        }
    }
}
