package unnamed;

/** Width of one character and height of one line of the font the menu draws with; GameCanvas sets them. */
public final class TextMetrics {

    /**
     * Zero until GameCanvas sets it, and drawText divides by it.
     */
    public static int charWidth;
    public static int lineHeight;
}
