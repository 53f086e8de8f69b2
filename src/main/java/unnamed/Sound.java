package unnamed;

import javax.microedition.media.Player;

/** The game's sound switch. The game's music is not part of this code base, so nothing here starts a player. */
public final class Sound {

    public boolean muted;
    private Player player;

    /** Stops and frees the player that plays, if any. */
    public void stop() {
        // A second stop finds null and does nothing; close frees the player's resources.
        if (this.player != null) {
            this.player.close();
            this.player = null;
        }
    }
}
