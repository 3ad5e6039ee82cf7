/*
 * Wraps one media player for a MIDI resource, restarted from the beginning on each play and heard
 * only while sound is on.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class MidiPlayer {
    private Player player;

    public MidiPlayer() {
    }

    /**
     * Opens name plus .mid from the class's resources and prefetches it; any failure is swallowed.
     */
    public void load(String name) {
        InputStream in = this.getClass().getResourceAsStream(name + ".mid");

        try {
            this.player = Manager.createPlayer(in, "audio/midi");
            this.player.prefetch();
            in.close();
        } catch (Exception e) {
        }
    }

    public void play() {
        // Stopping first also rewinds to time zero, so each call starts the tune over.
        this.stop();
        if (GameUtil.soundOn) {
            if (this.player == null) return;

            try {
                this.player.start();
            } catch (Throwable t) {
            }
        }
    }

    public void stop() {
        if (this.player == null) return;

        try {
            this.player.stop();
            this.player.setMediaTime(0L);
        } catch (Exception e) {
        }
    }

    /**
     * Closes and drops the player; play and stop do nothing until load runs again.
     */
    public void release() {
        this.stop();
        if (this.player != null) {
            this.player.close();
            this.player = null;
        }
    }
}
