package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Drawing and data helpers shared by the game's screens. */
public final class Tools {

    /** Equipment slots a hero has. */
    public static int slotCount = 5;
    /** Sound volume 0..9, and the volume kept while the volume page is open. */
    public static int volume = 5;
    public static int savedVolume = 5;
    /** The see-through dark of a mask, as ARGB. */
    public static int maskColor = 0xC0000000;

    /** Covers a rectangle with a see-through ARGB colour; the clip is that rectangle afterwards. */
    public static void fillMask(Graphics graphics, int x, int y, int width, int height, int color) {
        graphics.setClip(x, y, width, height);
        int[] row = new int[width];
        for (int n = 0; n < width; ++n) {
            row[n] = color;
        }
        // One row drawn height times, so only width pixels are held, not width × height.
        Image line = Image.createRGBImage(row, width, 1, true);
        for (int n = 0; n < height; ++n) {
            graphics.drawImage(line, x, y + n, 20);
        }
    }

    public static void drawItemName(Graphics graphics, String name, int x, int y) {
        graphics.drawString(name, x, y, 20);
    }

    /** Draws an int from a strip of digit glyphs, glyph n for digit n, from the top-left corner x, y. */
    public static void drawNumber(Graphics graphics, Image glyphs, int number, int x, int y, int glyphWidth, int glyphHeight, int anchor) {
        drawDigits(graphics, glyphs, String.valueOf(number), x, y, glyphWidth, glyphHeight, anchor);
    }

    /** Draws text from the glyph strip: the glyph of character c is c - '0'. The clip is the whole screen afterwards. */
    public static void drawDigits(Graphics graphics, Image glyphs, String text, int x, int y, int glyphWidth, int glyphHeight, int anchor) {
        // anchor is not read: glyphs always go right from the top-left x, y. A '-' maps to glyph
        // -3 and draws nothing.
        for (int n = 0; n < text.length(); ++n) {
            int glyphX = x + n * glyphWidth;
            graphics.setClip(glyphX, y, glyphWidth, glyphHeight);
            // The strip is shifted so glyph n lands in the clip: digit 7 with width 8 draws the
            // strip from glyphX - 56.
            graphics.drawImage(glyphs, glyphX - (text.charAt(n) - '0') * glyphWidth, y, 20);
        }
        // This is the whole screen, not the caller's clip.
        graphics.setClip(0, 0, 240, 320);
    }

    public static void drawFraction(Graphics graphics, Image glyphs, int value, int total, int x, int y, int glyphWidth, int glyphHeight) {
        drawFractionText(graphics, glyphs, String.valueOf(value), String.valueOf(total), x, y, glyphWidth, glyphHeight);
    }

    public static void drawFractionText(Graphics graphics, Image glyphs, String value, String total, int x, int y, int glyphWidth, int glyphHeight) {
        // ':' is '0' + 10, so the strip needs an eleventh glyph for the separator.
        drawDigits(graphics, glyphs, new StringBuffer().append(value).append(':').append(total).toString(), x, y, glyphWidth, glyphHeight, 20);
    }

    /** Draws text wrapped to width from x, y and answers the y below its last line. */
    public static int drawText(Graphics graphics, String text, int x, int y, int width) {
        // Wraps by character count: width 220 with 16-pixel characters gives 13 per line.
        int charsPerLine = width / TextMetrics.charWidth;
        int start = 0;
        // do-while: an empty text still takes one line.
        do {
            graphics.drawString(text.substring(start, Math.min(start + charsPerLine, text.length())), x, y, 20);
            y += TextMetrics.lineHeight;
            start += charsPerLine;
        } while (start < text.length());
        return y;
    }

    /** The lines of a UTF-8 data file of the game, without blank lines and '#' comments. */
    public static Vector readLines(String path) {
        Vector lines = new Vector();
        try {
            InputStream in = Tools.class.getResourceAsStream(path);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int count; (count = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, count);
            }
            in.close();
            // Decoded as a whole, so a multi-byte character is never split between reads.
            String text = new String(bytes.toByteArray(), "UTF-8");
            for (int start = 0, end; start < text.length(); start = end + 1) {
                end = text.indexOf('\n', start);
                if (end < 0) {
                    end = text.length();
                }
                // trim also drops the \r of CRLF files.
                String line = text.substring(start, end).trim();
                // '#' counts only as the first character after trimming; one later in a line
                // stays.
                if (line.length() > 0 && line.charAt(0) != '#') {
                    lines.addElement(line);
                }
            }
        } catch (IOException e) {
        }
        return lines;
    }

    /** The words of a line, split at spaces. */
    public static String[] split(String line) {
        Vector words = new Vector();
        for (int start = 0, end; start < line.length(); start = end + 1) {
            end = line.indexOf(' ', start);
            if (end < 0) {
                end = line.length();
            }
            // Runs of spaces give no empty words: "a  b" splits to {"a", "b"}.
            if (end > start) {
                words.addElement(line.substring(start, end));
            }
        }
        // An empty line gives an empty array.
        String[] result = new String[words.size()];
        words.copyInto(result);
        return result;
    }
}
