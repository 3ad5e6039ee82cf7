package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;

import unnamed.LevelGrid.Piece;

public class RulesTest {
    static DataInputStream data(int... values) {
        byte[] bytes = new byte[values.length];
        // The cast keeps -1 as the byte 0xFF, which a signed read returns as -1.
        for (int i = 0; i < values.length; ++i) bytes[i] = (byte) values[i];
        return new DataInputStream(new ByteArrayInputStream(bytes));
    }

    // a blocker down the screen at (3, 1), the target across at (0, 2), the exit right of the board
    static BlockSelector level0() throws Exception {
        BlockSelector selector = new BlockSelector();
        selector.board = new Board();
        selector.board.load(data(1, 0, 2, 3, 1, 1, 2, 0, 2, 6, 2));
        return selector;
    }

    static LevelGrid laser(int... pieces) throws Exception {
        LevelGrid grid = new LevelGrid();
        int[] values = new int[pieces.length + 1];
        // The first value is the piece count; each piece takes five values.
        values[0] = pieces.length / 5;
        System.arraycopy(pieces, 0, values, 1, pieces.length);
        grid.load(data(values));
        // Lighting is worked out once here; tests that change pieces must call updateLighting
        // again.
        grid.updateLighting();
        return grid;
    }

    static Piece piece(LevelGrid grid, int i) {
        return (Piece) grid.cells.elementAt(i);
    }

    @Test
    public void boardLoadFillsCellsAndTheExit() throws Exception {
        Board board = new Board();
        board.load(data(1, 0, 3, 1, 0, 1, 2, 2, 2, -1, 2));
        assertEquals(2, board.pieceCount);
        // The first piece fills cells[1][2] only, so cells[1][3] stays null.
        assertSame(board.pieces[0], board.cells[1][2]);
        assertNull(board.cells[1][3]);
        assertSame(board.selected, board.cells[3][2]);
        assertTrue(board.selected.isTarget);
        assertFalse(board.pieces[0].isTarget);
        // An exit outside the board, at column -1, is stored as given.
        assertEquals(-1, board.exitPos[0]);
    }

    @Test
    public void tryMoveStopsAtBlocksEdgesAndTheExit() throws Exception {
        BlockSelector s = level0();
        Block blocker = s.board.pieces[0];
        Block target = s.board.selected;

        s.dragged = target;
        assertTrue(s.tryMove(3));
        assertFalse(s.tryMove(3));          // the blocker's cell
        assertFalse(s.atExit);

        s.dragged = blocker;
        assertFalse(s.tryMove(2));          // across its orientation
        assertTrue(s.tryMove(0));
        assertSame(blocker, s.board.cells[3][0]);
        // The cell the blocker left is cleared; it now covers (3, 0) and (3, 1).
        assertNull(s.board.cells[3][2]);
        assertFalse(s.tryMove(0));          // the board's edge

        s.dragged = target;
        // && stops at the first failed move, so all three must succeed.
        assertTrue(s.tryMove(3) && s.tryMove(3) && s.tryMove(3));
        assertFalse(s.tryMove(3));          // the exit
        assertTrue(s.atExit);
    }

    @Test
    public void selectNextFocusesTheNearestBlockThatWay() throws Exception {
        BlockSelector s = new BlockSelector();
        s.board = new Board();
        // a far block at (0, 0), a near one at (1, 3), the target across at (0, 4)
        s.board.load(data(2, 1, 1, 0, 0, 1, 1, 1, 3, 1, 2, 0, 4, 6, 4));
        Block near = s.board.cells[1][3];
        s.focus = s.board.selected;
        // Of the two blocks that way, the nearer one takes the focus.
        s.selectNext(0);
        assertSame(near, s.focus);
        s.selectNext(3);                    // nothing to the right: the focus stays
        assertSame(near, s.focus);
        s.selectNext(1);
        assertSame(s.board.selected, s.focus);
    }

    @Test
    public void mirrorsAndOneWayLeadTheBeamToTheGoal() throws Exception {
        // source going right, one-sided mirror down, one-way down, goal, an unlit switch
        LevelGrid grid = laser(7, 0, 0, 2, 0, 0, 3, 0, 3, 0, 8, 3, 2, 4, 0, 9, 3, 5, 0, 0, 11, 5, 8, 0, 0);
        assertTrue(grid.goalReached);
        // Piece 3 is the goal; allLit stays false because the switch lies off the beam.
        assertTrue(piece(grid, 3).lit);
        assertFalse(grid.allLit);

        piece(grid, 2).dir = 0;             // the one-way against the beam
        grid.updateLighting();
        assertFalse(grid.goalReached);

        piece(grid, 2).dir = 4;
        piece(grid, 1).dir = 7;             // the mirror's back
        grid.updateLighting();
        assertFalse(grid.goalReached);

        piece(grid, 1).type = 1;            // two-sided
        grid.updateLighting();
        assertTrue(grid.goalReached);
    }

    @Test
    public void splitterLightsOnlySwitchesOfTheBeamsColour() throws Exception {
        // source going right, a splitter up and down, a switch of side 0 above, one of side 1 below
        LevelGrid grid = laser(7, 0, 4, 2, 0, 4, 2, 4, 2, 0, 11, 2, 0, 0, 0, 11, 2, 8, 0, 1);
        assertTrue(piece(grid, 2).lit);
        assertFalse(piece(grid, 3).lit);
        assertFalse(grid.allLit);
        // Three segments: source to splitter, splitter up, and splitter down.
        assertEquals(3, grid.pathCells.size());

        // a colour changer in front of the splitter turns the beam to side 1
        Piece changer = new Piece();
        changer.type = 3;
        changer.x = 1;
        changer.y = 4;
        changer.dir = 2;
        // A piece added to cells counts at the next updateLighting without reloading.
        grid.cells.addElement(changer);
        grid.updateLighting();
        assertFalse(piece(grid, 2).lit);
        assertTrue(piece(grid, 3).lit);
    }

    @Test
    public void beamSentRoundALoopOfMirrorsEnds() throws Exception {
        // source going right, a splitter also turning down, three mirrors leading both beams back into the
        // splitter, a switch on the loop
        LevelGrid grid = laser(7, 0, 3, 2, 0, 5, 2, 3, 2, 0, 1, 5, 3, 3, 0, 1, 5, 6, 1, 0, 1, 2, 6, 3, 0, 11, 4, 6, 0, 0);
        // The call must return at all for the test to reach this line, and the switch on the loop
        // is lit.
        assertTrue(piece(grid, 5).lit);
    }
}
