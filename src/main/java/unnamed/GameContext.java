/*
 * Runs the MIDlet: a menu picks one of two puzzles, and restart loads each level into the chosen
 * view and screen pair until the last level is passed or one is failed. Every text page built here
 * reports back through onSelect, which tells pages apart by their title text and moves on to the
 * next level, name entry, the score table or the menu. The level number and counters sit in
 * GameUtil, and finished runs are added to the scores Vector as "name level" strings.
 */
package unnamed;

import common_games.CommonMidlet;

import java.util.Vector;

public class GameContext extends CommonMidlet implements TextScreenListener {
    private static final int LEVELS = 3;

    public OverlayScene view;
    public boolean popupVisible = false;
    public boolean levelFailed = false;

    private GameScreenBase screen;
    private String levelPath;
    private Vector scores = new Vector();

    public void startApp() {
        ScrollableTextScreen.renderer = new Renderer();
        showMenu();
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        Records.stop();
    }

    private void showMenu() {
        ScrollableTextScreen menu = new ScrollableTextScreen(this);
        menu.setTitle(GameUtil.getText(1));
        menu.hasTitle = true;
        menu.items.addElement(GameUtil.getText(2));
        menu.items.addElement(GameUtil.getText(3));
        show(menu);
    }

    /**
     * blocks picks the sliding-block view with a GameplayScreen, otherwise the laser view with a
     * PuzzleScreen. The view gets the renderer set in startApp, and the run restarts at level 0.
     */
    private void startPuzzle(boolean blocks) {
        if (blocks) {
            view = new BoardPainter();
            levelPath = "/blocks";
        } else {
            view = new GameView();
            levelPath = "/laser";
        }
        view.renderer = ScrollableTextScreen.renderer;
        screen = blocks ? (GameScreenBase) new GameplayScreen(this) : new PuzzleScreen(this);
        levelFailed = false;
        GameUtil.level = 0;
        GameUtil.resetCounters();
        restart(0);
    }

    // Starts the current level, or the name entry once the puzzle's last level is behind.
    public void restart(int reason) {
        resume();
        // With LEVELS 3, levels 0 to 2 are played; reaching 3 ends the run in name entry.
        if (GameUtil.level >= LEVELS) {
            showNameEntry();
            return;
        }
        // The level is reset before its data for the current level number is read from levelPath.
        screen.resetLevel(reason);
        screen.loadState(levelPath, GameUtil.level);
        show(view);
    }

    public void resume() {
        popupVisible = false;
    }

    public void hideViews() {
        view.hintPending = false;
    }

    public void showWon() {
        showText(4, 5);
    }

    public void showLost() {
        showText(6, 7);
    }

    private void showText(int title, int text) {
        ScrollableTextScreen page = new ScrollableTextScreen(this);
        page.setTitle(GameUtil.getText(title));
        page.hasTitle = true;
        page.addWrappedItems(GameUtil.getText(text));
        show(page);
    }

    private void showNameEntry() {
        screen.destroy();
        ScrollableTextScreen entry = new ScrollableTextScreen(this);
        entry.setTitle(GameUtil.getText(40));
        entry.codeMode = true;
        // The score is the level number reached, so a run failed on level 1 scores 1.
        entry.score = GameUtil.level;
        show(entry);
    }

    public void onSelect(String id, String info) {
        if (id.equals(GameUtil.getText(1))) {
            if (info.equals(GameUtil.getText(52))) {
                destroyApp(true);
                notifyDestroyed();
            } else {
                // Any menu choice other than text 2 opens the laser puzzle.
                startPuzzle(info.equals(GameUtil.getText(2)));
            }
        } else if (id.equals(GameUtil.getText(40))) {
            // Each entry is appended, and the whole list is shown in the order it was entered.
            scores.addElement(info + " " + GameUtil.level);
            ScrollableTextScreen table = new ScrollableTextScreen(this);
            table.setTitle(GameUtil.getText(8));
            table.hasTitle = true;
            table.splitLongItems = true;
            for (int i = 0; i < scores.size(); ++i) {
                table.items.addElement(scores.elementAt(i));
            }
            show(table);
        } else if (id.equals(GameUtil.getText(8))) {
            showMenu();
        } else if (levelFailed) {
            showNameEntry();
        } else {
            GameUtil.advanceLevel();
            restart(0);
        }
    }
}
