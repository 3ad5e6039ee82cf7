/*
 * Paints the laser puzzle: a tray of piece stacks at the left, the grid at the right, the beam
 * path over the grid, and a cursor in one or the other. Each paint reads everything from the
 * LevelGrid in board and the PuzzleScreen in keyHandler, so the view keeps no puzzle state beyond
 * the tray cursor it is given.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import unnamed.LevelGrid.Piece;
import unnamed.LevelGrid.Segment;

public class GameView extends OverlayScene {
    // piece colours by type: 0-6 placeable, 7 source, 8 one-way, 9 goal, 10 wall, 11 switch
    private static final int[] COLOURS = {0x88AAFF, 0xAACCFF, 0x66DDDD, 0xDD88DD, 0xDDDD66, 0x66DD88, 0xFFAA66,
            0xFFFFFF, 0x999999, 0xFFD700, 0x555555, 0xAA6633};
    private static final int[] BEAMS = {0xFF3333, 0x33FF33, 0x3399FF};
    /**
     * These are the offsets for dir 0 to 7, running clockwise from up (0, -1) through right (2)
     * and down (4) to up-left (7).
     */
    private static final int[] DX = {0, 1, 1, 1, 0, -1, -1, -1};
    private static final int[] DY = {-1, -1, 0, 1, 1, 1, 0, -1};

    public boolean needsRedraw = false;
    private Cursor trayCursor;

    public void setTrayCursor(Cursor trayCursor) {
        this.trayCursor = trayCursor;
    }

    public void init() {
        refresh();
    }

    public void refresh() {
        requestRepaint();
    }

    public void onFirstPaint(Graphics g) {
        GameUtil.clearRect(0, 0, getWidth(), getHeight(), g);
    }

    public void paintContent(Graphics g) {
        renderer.draw(g, 0, 0);
        LevelGrid grid = (LevelGrid) board;
        PuzzleScreen screen = (PuzzleScreen) keyHandler;
        int cw = grid.cellWidth;
        int ch = grid.cellHeight;
        // The grid sits against the right edge with a 4-pixel margin. For a 176-pixel width,
        // grid.rows 8 and 16-pixel cells give ox = 44 and a tray 36 wide.
        int ox = getWidth() - grid.rows * cw - 4;
        int oy = (getHeight() - grid.cols * ch) / 2;

        // the tray: a row per stack, its piece type and how many are left
        g.setColor(0x202020);
        // There is room for seven stacks, one row each.
        g.fillRect(4, oy, ox - 8, 7 * ch);
        for (int i = 0; i < screen.stacks.size(); ++i) {
            MoveStack stack = (MoveStack) screen.stacks.elementAt(i);
            drawPiece(g, stack.id, 0, false, 4, oy + i * ch, cw, ch);
            g.setColor(0xFFFFFF);
            g.drawString(String.valueOf(stack.items.size()), 8 + cw, oy + i * ch, Graphics.TOP | Graphics.LEFT);
        }
        if (screen.inTray) {
            g.setColor(0xFF0000);
            // trayCursor is read only here, so it must be set before any paint with inTray true.
            g.drawRect(4, oy + trayCursor.y * ch, ox - 9, ch - 1);
        }

        g.setColor(0x303030);
        g.fillRect(ox, oy, grid.rows * cw, grid.cols * ch);
        for (int i = 0; i < grid.cells.size(); ++i) {
            Piece piece = (Piece) grid.cells.elementAt(i);
            drawPiece(g, piece.type, piece.dir, piece.lit, ox + piece.x * cw, oy + piece.y * ch, cw, ch);
        }

        // Beams run from cell centre to cell centre, and the clip keeps any that reach past the
        // grid inside it. The next call restores the full screen so later drawing is not cut to
        // the grid.
        g.setClip(ox, oy, grid.rows * cw, grid.cols * ch);
        for (int i = 0; i < grid.pathCells.size(); ++i) {
            Segment beam = (Segment) grid.pathCells.elementAt(i);
            g.setColor(BEAMS[beam.side]);
            g.drawLine(ox + beam.fromX * cw + cw / 2, oy + beam.fromY * ch + ch / 2, ox + beam.x * cw + cw / 2, oy + beam.y * ch + ch / 2);
        }
        g.setClip(0, 0, getWidth(), getHeight());

        if (!screen.inTray) {
            g.setColor(screen.noSelection ? 0xFFFFFF : 0xFF0000);
            g.drawRect(ox + cursor.x * cw, oy + cursor.y * ch, cw - 1, ch - 1);
        }
    }

    private void drawPiece(Graphics g, int type, int dir, boolean lit, int x, int y, int cw, int ch) {
        g.setColor(COLOURS[type]);
        g.fillRect(x + 2, y + 2, cw - 4, ch - 4);
        g.setColor(0);
        // This draws a tick from the centre toward the dir side: dir 2 with a 16-pixel cell runs
        // from x+8 to x+16.
        g.drawLine(x + cw / 2, y + ch / 2, x + cw / 2 + DX[dir] * cw / 2, y + ch / 2 + DY[dir] * ch / 2);
        if (lit) {
            g.setColor(0xFFFFFF);
            g.drawRect(x, y, cw - 1, ch - 1);
        }
    }
}
