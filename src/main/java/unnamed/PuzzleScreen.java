/*
 * Runs a placement puzzle on a LevelGrid. Pieces start in per-type stacks in a tray, and the
 * player takes a piece onto the grid, moves it, turns it by stepping its dir, or pushes it back
 * off the left edge into its stack. Each such change counts a move and recomputes the grid's
 * lighting. Once the goal is reached or all is lit, the menu appears, buildMenu fills the result
 * popup and reset then leads to the won or lost screen. Input is ignored until readStacks loads
 * the tray, and inTray, noSelection and selected decide what each key does.
 */
package unnamed;

import common_games.CommonMidlet;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import unnamed.LevelGrid.Piece;

public class PuzzleScreen extends GameScreenBase implements GameListener {
    /**
     * One MoveStack per distinct piece type, in the order the types first appear in the level
     * data.
     */
    public Vector stacks = new Vector(7);
    /**
     * True while the arrows steer trayCursor over the stacks instead of the grid cursor.
     */
    public boolean inTray = false;
    public boolean stateLoaded = false;
    /**
     * True when no piece is held; selected can still point at the piece last found under the
     * cursor.
     */
    public boolean noSelection = true;
    public Piece selected;
    /**
     * Each hint toast shows at most once until resetLevel sets these again.
     */
    public boolean firstMoveHint;
    public boolean firstSelectHint;
    public Cursor trayCursor;
    public boolean menuShown = false;

    public PuzzleScreen(GameContext context) {
        super(context);
        this.grid = new LevelGrid();
        this.cursor = new Cursor();
        this.trayCursor = new Cursor();
        this.trayCursor.height = 1;
        this.trayCursor.width = 7;

        // Points the shared GameView at this screen's grid and cursors and makes this screen its
        // key handler; the menu is built last because it takes that renderer and grid.
        GameView renderer = (GameView) this.context.view;
        renderer.board = this.grid;
        renderer.cursor = this.cursor;
        renderer.setTrayCursor(this.trayCursor);
        renderer.keyHandler = this;
        renderer.init();

        this.menu = new ActionMenu(this.clock, this.grid, renderer, this, null);
    }

    /**
     * Read errors are swallowed, so lighting and cursor bounds are still set from whatever the
     * grid holds; the cursor is bounded by the grid's rows and columns.
     */
    public void loadState(String path, int levelId) {
        try {
            DataInputStream in = openStream(path, levelId);
            this.readStacks(in);
            in.close();
        } catch (Exception e) {
        }
        ((LevelGrid) this.grid).updateLighting();
        this.cursor.height = this.grid.rows;
        this.cursor.width = this.grid.cols;
    }

    /**
     * Passes 0 to the base whatever reason is given, then stops the clock, redraws and sets both
     * first-time hints again.
     */
    public void resetLevel(int reason) {
        super.resetLevel(0);
        this.clock.halt();
        ((GameView) this.context.view).refresh();
        this.firstMoveHint = true;
        this.firstSelectHint = true;
    }

    public void restartLevel() {
        this.resetState();
        this.context.restart(0);
    }

    /**
     * Drops any held piece, leaves the tray and puts both cursors at (0,0).
     */
    public void resetState() {
        this.noSelection = true;
        this.selected = null;
        this.inTray = false;
        this.trayCursor.moveTo(0, 0);
        this.cursor.moveTo(0, 0);
    }

    public void openMenu() {
        this.buildMenu();
    }

    /**
     * On a win it shows the win text and plays the win tune. Otherwise it shows the lose text with
     * the move count, plays the lose tune and marks the level failed. In both cases this screen
     * becomes the popup's listener before the base menu opens.
     */
    public void buildMenu() {
        LevelGrid grid = (LevelGrid) this.grid;
        GameView renderer = (GameView) this.context.view;
        renderer.overlay = new Popup(5000, true, true);

        if (grid.goalReached) {
            renderer.overlay.addLine(GameUtil.getText(80));
            winSound.play();
        } else {
            renderer.overlay.addLine(GameUtil.getText(81));
            renderer.overlay.addLine("");
            renderer.overlay.addLine("");
            renderer.overlay.addLine(GameUtil.getText(82) + ":");
            renderer.overlay.addLine("");
            renderer.overlay.addLine(String.valueOf(GameUtil.moveCount));
            loseSound.play();
            this.context.levelFailed = true;
        }

        this.menuShown = true;
        renderer.overlay.listener = this;
        renderer.overlay.show();
        super.openMenu();
    }

    /**
     * Clears the counters, stops the tune buildMenu started and goes to the won or lost screen
     * using the same goalReached test. Since stateLoaded becomes false, handleKey ignores keys
     * until readStacks runs again.
     */
    public void reset() {
        this.context.hideViews();
        GameUtil.moveCount = 0;
        GameUtil.resetCounters();

        if (((LevelGrid) this.grid).goalReached) {
            winSound.stop();
            this.context.showWon();
        } else {
            loseSound.stop();
            this.context.showLost();
        }

        this.context.view.overlay = null;
        this.menuShown = false;
        this.stateLoaded = false;
        this.resetState();
    }

    /**
     * Starts a stack holding piece and tagged with index; readStacks passes the piece's type as
     * index.
     */
    public void addStack(Piece piece, int index) {
        MoveStack stack = new MoveStack();
        stack.items.addElement(piece);
        stack.id = index;
        this.stacks.addElement(stack);
    }

    /**
     * Besides finding the stack whose id equals the piece's type, this pushes the piece onto it
     * and returns that stack's place in stacks; it returns -1 and adds nothing when no stack
     * matches.
     */
    public int findStackIndex(Piece piece) {
        for (int i = 0; i < this.stacks.size(); ++i) {
            MoveStack stack = (MoveStack) this.stacks.elementAt(i);
            if (stack.id == piece.type) {
                stack.items.addElement(piece);
                return i;
            }
        }
        return -1;
    }

    /**
     * Removes the top piece, the one FIRE read with lastElement; an empty stack is left alone.
     */
    public void popStack(MoveStack stack) {
        if (!stack.items.isEmpty()) {
            stack.items.removeElement(stack.items.lastElement());
        }
    }

    /**
     * Reads one unsigned count byte, then that many type bytes, grouping pieces by type. For
     * example, bytes 3, 2, 5, 2 give two stacks: type 2 with two pieces and type 5 with one.
     */
    public void readStacks(DataInputStream in) throws IOException {
        this.stacks.removeAllElements();
        int count = in.readUnsignedByte();

        for (int i = 0; i < count; ++i) {
            int id = in.readUnsignedByte();
            boolean found = false;

            for (int j = 0; j < this.stacks.size(); ++j) {
                MoveStack stack = (MoveStack) this.stacks.elementAt(j);
                // A stack is matched by its first piece's type, which equals the stack id set by
                // addStack.
                if (((Piece) stack.items.firstElement()).type == id) {
                    Piece piece = new Piece();
                    piece.type = id;
                    stack.items.addElement(piece);
                    found = true;
                    break;
                }
            }

            if (!found) {
                Piece piece = new Piece();
                piece.type = id;
                this.addStack(piece, id);
            }
        }

        // From here on handleKey acts on input.
        this.stateLoaded = true;
    }

    /**
     * Returns false when the base class rejects the key or no tray is loaded; otherwise it handles
     * the key and returns true.
     */
    public boolean handleKey(int action, int keyCode) {
        if (!super.handleKey(action, keyCode)) {
            return false;
        }

        if (this.grid != null && this.stateLoaded) {
            // Every change below, and the lighting update after it, happens while holding the
            // grid's monitor.
            synchronized (this.grid) {
                LevelGrid grid = (LevelGrid) this.grid;
                GameView renderer = (GameView) this.context.view;
                boolean dirty = false;

                // Number keys 7 and 9 rotate the selected piece, key code -6 acts as select.
                if (keyCode == Canvas.KEY_NUM7) action = Canvas.GAME_A;
                if (keyCode == Canvas.KEY_NUM9) action = Canvas.GAME_B;
                if (keyCode == -6) action = Canvas.FIRE;

                switch (action) {
                    case Canvas.UP:
                        // In the tray the arrows move between stacks. With a piece held, the piece
                        // moves and the cursor follows. Otherwise only the cursor moves, which
                        // does not count as a move.
                        if (this.inTray) {
                            this.trayCursor.moveTo(this.trayCursor.x, this.trayCursor.y - 1);
                            renderer.refresh();
                        } else if (!this.noSelection) {
                            if (this.selected.y > 0) {
                                --this.selected.y;
                                this.cursor.moveTo(this.cursor.x, this.selected.y);
                                dirty = true;
                            }
                        } else {
                            this.cursor.moveTo(this.cursor.x, this.cursor.y - 1);
                        }
                        break;

                    case Canvas.LEFT:
                        if (!this.inTray) {
                            if (!this.noSelection) {
                                // With a piece held, LEFT moves it one column; at column 0 it goes
                                // back onto its stack instead.
                                int col = this.selected.x - 1;
                                if (col >= 0) {
                                    this.selected.x = col;
                                    this.cursor.moveTo(col, this.cursor.y);
                                } else {
                                    // Moving a piece off the left edge puts it back into its stack.
                                    this.inTray = true;
                                    this.noSelection = true;
                                    int stackIdx = this.findStackIndex(this.selected);
                                    this.trayCursor.moveTo(0, stackIdx);
                                    grid.cells.removeElement(this.selected);
                                    chimeSound.play();
                                    renderer.refresh();
                                }
                                dirty = true;
                            } else if (this.cursor.x == 0) {
                                this.inTray = true;
                                renderer.refresh();
                            } else {
                                this.cursor.moveTo(this.cursor.x - 1, this.cursor.y);
                            }
                        }
                        break;

                    case Canvas.RIGHT:
                        // RIGHT leaves the tray with the grid cursor where it was.
                        if (this.inTray) {
                            this.inTray = false;
                            renderer.refresh();
                        } else if (!this.noSelection) {
                            if (this.selected.x < grid.rows - 1) {
                                ++this.selected.x;
                                this.cursor.moveTo(this.selected.x, this.cursor.y);
                                dirty = true;
                            }
                        } else {
                            this.cursor.moveTo(this.cursor.x + 1, this.cursor.y);
                        }
                        break;

                    case Canvas.DOWN:
                        if (this.inTray) {
                            this.trayCursor.moveTo(this.trayCursor.x, this.trayCursor.y + 1);
                            renderer.refresh();
                        } else if (!this.noSelection) {
                            if (this.selected.y < grid.cols - 1) {
                                ++this.selected.y;
                                this.cursor.moveTo(this.cursor.x, this.selected.y);
                                dirty = true;
                            }
                        } else {
                            this.cursor.moveTo(this.cursor.x, this.cursor.y + 1);
                        }
                        break;

                    case Canvas.FIRE:
                        // In the tray, FIRE places the top piece of the highlighted stack at the
                        // grid cursor, holds it and returns to the grid; a row past the last stack
                        // or an empty stack does nothing.
                        if (this.inTray) {
                            if (this.trayCursor.y < this.stacks.size()) {
                                MoveStack stack = (MoveStack) this.stacks.elementAt(this.trayCursor.y);
                                if (!stack.items.isEmpty()) {
                                    Piece piece = (Piece) stack.items.lastElement();
                                    grid.cells.addElement(piece);
                                    piece.x = this.cursor.x;
                                    piece.y = this.cursor.y;
                                    this.selected = piece;
                                    this.noSelection = false;
                                    this.popStack(stack);
                                    this.inTray = false;
                                    selectSound.play();
                                    renderer.refresh();
                                    dirty = true;

                                    // This hint appears only on the first placement since
                                    // resetLevel and only while GameUtil.flags[3] is 1.
                                    if (GameUtil.flags[3] == 1 && this.firstMoveHint) {
                                        renderer.toast.lines.removeAllElements();
                                        renderer.toast.addLine(GameUtil.getText(13));
                                        renderer.toast.addLine(GameUtil.getText(14));
                                        renderer.toast.addLine(GameUtil.getText(15));
                                        renderer.toast.addLine(GameUtil.getText(16));
                                        renderer.toast.show();
                                        renderer.hintPending = true;
                                        this.firstMoveHint = false;
                                    }
                                }
                            }
                        } else if (this.noSelection) {
                            // With nothing held, FIRE picks up the piece under the cursor, but
                            // only pieces whose type is below 7.
                            this.selected = grid.findCell(this.cursor.x, this.cursor.y);
                            if (this.selected != null && this.selected.type < 7) {
                                this.noSelection = false;
                                dirty = true;
                                selectSound.play();
                            }
                        } else if (grid.findCell(this.cursor.x, this.cursor.y) == this.selected) {
                            this.noSelection = true;
                            dirty = true;
                            chimeSound.play();

                            if (GameUtil.flags[3] == 1 && this.firstSelectHint) {
                                renderer.toast.lines.removeAllElements();
                                renderer.toast.addLine(GameUtil.getText(17));
                                renderer.toast.addLine(GameUtil.getText(18));
                                renderer.toast.addLine(GameUtil.getText(19));
                                renderer.toast.addLine(GameUtil.getText(20));
                                renderer.toast.show();
                                renderer.hintPending = true;
                                this.firstSelectHint = false;
                            }
                        }
                        break;

                    case Canvas.GAME_A:
                        if (!this.noSelection) {
                            // GAME_A and GAME_B step the held piece's dir down or up by one,
                            // wrapped with a range of 8.
                            this.selected.dir = GameUtil.wrap(this.selected.dir - 1, 8);
                            dirty = true;
                        }
                        break;

                    case Canvas.GAME_B:
                        if (!this.noSelection) {
                            this.selected.dir = GameUtil.wrap(this.selected.dir + 1, 8);
                            dirty = true;
                        }
                }

                // Counts one move for each placement, pick-up, drop, turn, piece move or return to
                // a stack. If the goal is then reached or all is lit, the selection is cleared and
                // the menu is shown.
                if (dirty) {
                    GameUtil.moveCount++;
                    grid.updateLighting();
                    if (grid.goalReached || grid.allLit) {
                        this.selected = null;
                        this.noSelection = true;
                        this.cursor.selecting = false;
                        this.menu.show();
                        renderer.needsRedraw = true;
                        CommonMidlet.canvas.repaint();
                    }
                }
            }
            return true;
        }
        return false;
    }
}
