/*
 * Base canvas for a screen that draws its own content, then an optional popup, debug output and a
 * hint toast on top, and passes keys on to a GameScreenBase.
 */
package unnamed;

import common_games.CommonMidlet;

import javax.microedition.lcdui.Graphics;

public abstract class OverlayScene extends BaseCanvas {
    public Popup overlay = null;
    public GameScreenBase keyHandler;
    public GridBase board;
    public Cursor cursor;
    public Renderer renderer;
    public Popup toast;
    public boolean finished = false;
    public boolean hintPending = false;
    /**
     * Set by requestRepaint and cleared by the next drawScreen, which then calls onFirstPaint
     * once; further requests before that paint do not repaint again.
     */
    private boolean repaintPending = false;

    public abstract void paintContent(Graphics g);
    public abstract void onFirstPaint(Graphics g);

    public OverlayScene() {
        this.toast = new Popup(5000, true, true);
        this.setFullScreenMode(true);
    }

    public final void requestRepaint() {
        if (!this.repaintPending) {
            this.repaintPending = true;
            CommonMidlet.canvas.repaint();
        }
    }

    /**
     * Draw order puts the popup, debug output and toast above the content.
     */
    public final void drawScreen(Graphics g) {
        if (this.repaintPending) {
            this.repaintPending = false;
            this.onFirstPaint(g);
        }

        this.paintContent(g);
        if (this.overlay != null) {
            this.overlay.paint(g);
        }

        if (GameUtil.debug) {
            GameUtil.drawDebug(g, this);
        }

        if (this.hintPending) {
            this.toast.paint(g);
        }
    }

    /**
     * Passes the game action and raw code to keyHandler and then repaints; releases are passed on
     * without a repaint.
     */
    public void handleKey(int keyCode) {
        int action = this.getGameAction(keyCode);
        if (this.keyHandler != null) {
            this.keyHandler.handleKey(action, keyCode);
        }
        CommonMidlet.canvas.repaint();
    }

    public void handleKeyUp(int keyCode) {
        int action = this.getGameAction(keyCode);
        if (this.keyHandler != null) {
            this.keyHandler.handleKeyUp(action, keyCode);
        }
    }
}
