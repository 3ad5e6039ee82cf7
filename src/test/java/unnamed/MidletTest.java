/*
 * One emulator and one GameContext are shared by the whole class. Each test returns to the main
 * menu, opens a puzzle with menu keys and checks level loading, moves, take-backs, the won and
 * lost paths, name entry, the score table and text wrapping through the screens' public fields.
 */
package unnamed;

import static org.junit.Assert.*;

import common_games.CommonMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// Runs the real MIDlet in MicroEmulator, with no display, and drives it by key codes.
public class MidletTest {
    /**
     * These are key codes as the canvas receives them: arrows, fire and soft keys as negative
     * codes, and KEY_9 as the character code of '9'.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, KEY_9 = 57;
    static GameContext context;

    @BeforeClass
    public static void startMidlet() throws Exception {
        // context is static, so a second call never starts another emulator.
        if (context != null) return;
        org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "unnamed.GameContext"});
        // This waits at most 200 × 50 ms, ten seconds, for the first canvas, the menu page whose
        // listener is the GameContext.
        for (int i = 0; i < 200 && CommonMidlet.canvas == null; ++i) Thread.sleep(50);
        context = (GameContext) ((ScrollableTextScreen) CommonMidlet.canvas).listener;
    }

    @Before
    public void mainMenu() {
        // Rebuilds and shows the menu; level and counters are reset only once a puzzle is chosen.
        context.startApp();
    }

    static void keys(int... codes) throws Exception {
        for (int code : codes) {
            ((BaseCanvas) CommonMidlet.canvas).handleKey(code);
            if (context.view != null && context.view.keyHandler instanceof GameplayScreen) {
                // A block slide runs on a timer, so each key waits up to 2 s while the screen is
                // animating; without this wait, the next key or assertion would see a half-done
                // slide.
                for (int i = 0; i < 200 && ((GameplayScreen) context.view.keyHandler).animating; ++i) Thread.sleep(10);
            }
        }
    }

    static void draw() {
        ((BaseCanvas) CommonMidlet.canvas).drawScreen(Image.createImage(176, 220).getGraphics());
    }

    static String title() {
        return ((ScrollableTextScreen) CommonMidlet.canvas).title;
    }

    static Board blocks() throws Exception {
        // FIRE takes the menu's first item, the block puzzle; laser goes DOWN to the second.
        keys(FIRE);
        return (Board) context.view.board;
    }

    static PuzzleScreen laser() throws Exception {
        keys(DOWN, FIRE);
        return (PuzzleScreen) context.view.keyHandler;
    }

    // Level 0: a mirror from the tray (UP closes the first hint), taken to (3, 1) and turned three times,
    // sends the beam down to the goal.
    static void solveLaserLevel0() throws Exception {
        keys(LEFT, FIRE, UP, RIGHT, RIGHT, RIGHT, DOWN, KEY_9, KEY_9, KEY_9);
        assertTrue(((LevelGrid) context.view.board).goalReached);
        // FIRE on the reached goal opens the won page (text 4), and FIRE there takes onSelect's
        // win branch to the next level.
        keys(FIRE);
        assertEquals(GameUtil.getText(4), title());
        keys(FIRE);
    }

    @Test
    public void menuOpensEachPuzzleAtLevel0() throws Exception {
        assertEquals(GameUtil.getText(1), title());
        Board board = blocks();
        assertSame(CommonMidlet.canvas, context.view);
        assertEquals(2, board.pieceCount);
        assertEquals(6, board.exitPos[0]);
        draw();

        context.startApp();
        PuzzleScreen screen = laser();
        assertSame(CommonMidlet.canvas, context.view);
        assertEquals(3, ((LevelGrid) screen.grid).cells.size());
        assertEquals(1, ((LevelGrid) screen.grid).pathCells.size());
        assertEquals(1, screen.stacks.size());
        draw();
    }

    @Test
    public void blocksLevel0PlayedToItsEndLoadsLevel1() throws Exception {
        Board board = blocks();
        // focus the blocker, slide it up, let go; focus the target, slide it to the exit
        keys(RIGHT, FIRE, UP, FIRE, LEFT, FIRE, RIGHT);
        assertTrue(context.popupVisible);
        assertEquals(5, GameUtil.moveCount);
        // FIRE on the end popup loads level 1, and the Board object taken earlier is reloaded in
        // place with its three pieces.
        keys(FIRE);
        assertEquals(1, GameUtil.level);
        assertEquals(3, board.pieceCount);
        assertSame(CommonMidlet.canvas, context.view);
    }

    @Test
    public void blocksRightSoftKeyPutsAMovedBlockBack() throws Exception {
        Board board = blocks();
        keys(RIGHT, FIRE, UP);
        assertEquals(0, board.pieces[0].position[1]);
        keys(RIGHT_SOFT);
        // The take-back restores both the block's row and its entry in the cell table.
        assertEquals(1, board.pieces[0].position[1]);
        assertSame(board.pieces[0], board.cells[3][1]);
    }

    @Test
    public void laserLevel0SolvedLeadsToLevel1() throws Exception {
        PuzzleScreen screen = laser();
        solveLaserLevel0();
        assertEquals(1, GameUtil.level);
        assertSame(CommonMidlet.canvas, context.view);
        assertEquals(2, ((MoveStack) screen.stacks.elementAt(0)).items.size());
    }

    @Test
    public void laserSwitchLitWithoutGoalLeadsToLostScreen() throws Exception {
        laser();
        // Two more RIGHTs than in the solution place the mirror so the beam lights the switch but
        // misses the goal.
        keys(LEFT, FIRE, UP, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, DOWN, KEY_9, KEY_9, KEY_9);
        assertTrue(context.levelFailed);
        keys(FIRE);
        assertEquals(GameUtil.getText(6), title());
    }

    @Test
    public void laserRightSoftKeyEmptiesTheGrid() throws Exception {
        PuzzleScreen screen = laser();
        keys(LEFT, FIRE, UP);
        assertEquals(4, ((LevelGrid) screen.grid).cells.size());
        keys(RIGHT_SOFT);
        assertEquals(3, ((LevelGrid) screen.grid).cells.size());
        assertEquals(1, ((MoveStack) screen.stacks.elementAt(0)).items.size());
    }

    @Test
    public void laserPieceMovedOffTheLeftEdgeGoesBackToItsStack() throws Exception {
        PuzzleScreen screen = laser();
        // The final LEFT moves the held piece off the grid's left edge: the cursor goes to the
        // tray and the piece back to its stack.
        keys(LEFT, FIRE, UP, LEFT);
        assertTrue(screen.inTray);
        assertEquals(3, ((LevelGrid) screen.grid).cells.size());
        assertEquals(1, ((MoveStack) screen.stacks.elementAt(0)).items.size());
    }

    @Test
    public void laserReadStacksPutsPiecesOfOneTypeInOneStack() throws Exception {
        PuzzleScreen screen = laser();
        screen.readStacks(new DataInputStream(new ByteArrayInputStream(new byte[] {3, 1, 0, 1})));
        assertEquals(2, screen.stacks.size());
        assertEquals(2, ((MoveStack) screen.stacks.elementAt(0)).items.size());
        assertEquals(0, ((MoveStack) screen.stacks.elementAt(1)).id);
    }

    @Test
    public void wrappedTextBreaksAWordWiderThanTheScreen() throws Exception {
        String word = "WWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWW";
        ScrollableTextScreen page = new ScrollableTextScreen(context);
        // The 60-letter word must be split over several items, and joining them must give it back
        // with no letter lost or added.
        page.addWrappedItems(word);
        assertTrue(page.items.size() > 1);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < page.items.size(); ++i) joined.append(page.items.elementAt(i));
        assertEquals(word, joined.toString());
    }

    @Test
    public void gameEndsThroughNameEntryToScoreTableAndMenu() throws Exception {
        laser();
        solveLaserLevel0();
        // level 1: the mirror turned at (0, 0) sends the beam to the switch
        keys(LEFT, FIRE, UP, KEY_9, FIRE, FIRE);
        // The beam reaching the switch fails level 1, so the two FIREs pass the lost page into
        // name entry with the level, 1, as the score.
        ScrollableTextScreen entry = (ScrollableTextScreen) CommonMidlet.canvas;
        assertTrue(entry.codeMode);
        assertEquals(1, entry.score);
        // As the expected name shows, DOWN steps the current letter on, RIGHT moves to the next
        // letter and LEFT_SOFT submits, giving BCAAAAA.
        keys(DOWN, RIGHT, DOWN, DOWN, LEFT_SOFT);
        ScrollableTextScreen table = (ScrollableTextScreen) CommonMidlet.canvas;
        assertEquals(GameUtil.getText(8), table.title);
        // onSelect stores the name, a space and the level.
        assertEquals("BCAAAAA 1", table.items.lastElement());
        keys(FIRE);
        assertEquals(GameUtil.getText(1), title());
    }
}
