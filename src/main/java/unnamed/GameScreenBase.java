/*
 * Holds one game screen's shared state (context, grid, cursor, clock, menu and four sound players)
 * and the key handling common to every level. Subclasses supply loading, reset and restart.
 * openStream lets the grid read its data first and hands the rest of the stream to the subclass. A
 * key press first dismisses a visible popup, then restarts the level on the soft key, and
 * otherwise returns true so the subclass can act on it.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class GameScreenBase {
    public GameContext context;
    public GridBase grid;
    public Cursor cursor;
    public GameClock clock = new GameClock();
    public ActionMenu menu;
    public MidiPlayer selectSound = new MidiPlayer();
    public MidiPlayer chimeSound = new MidiPlayer();
    public MidiPlayer winSound = new MidiPlayer();
    public MidiPlayer loseSound = new MidiPlayer();

    public GameScreenBase(GameContext context) {
        this.context = context;
        // Sounds are loaded once per screen and held until destroy releases all four.
        selectSound.load("/Select");
        chimeSound.load("/Chime");
        winSound.load("/Win");
        loseSound.load("/Lose");
    }

    public void destroy() {
        selectSound.release();
        chimeSound.release();
        winSound.release();
        loseSound.release();
    }

    // Opens the level resource and loads the grid from it; the rest of the stream is the caller's.
    public DataInputStream openStream(String path, int level) throws IOException {
        // The resource name is the path with the level number appended, so "/level" and 3 give
        // "/level3".
        DataInputStream in = new DataInputStream(getClass().getResourceAsStream(path + level));
        grid.load(in);
        return in;
    }

    public abstract void loadState(String path, int level);

    public abstract void resetState();

    public abstract void restartLevel();

    public void resetLevel(int reason) {
        resetState();
    }

    public void openMenu() {
        clock.halt();
        context.popupVisible = true;
    }

    public boolean handleKey(int action, int keyCode) {
        // While the menu flag is set, the overlay popup is the one checked; otherwise it is the
        // toast.
        Popup popup = context.popupVisible ? context.view.overlay : context.view.toast;
        if (popup != null && popup.visible) {
            popup.close();
            context.view.requestRepaint();
            // Returning false means the key was used here, and the key is not passed on to restart
            // or the subclass.
            return false;
        }
        if (keyCode == -7) {
            restartLevel();
            return false;
        }
        return true;
    }

    public void handleKeyUp(int action, int keyCode) {
    }
}
