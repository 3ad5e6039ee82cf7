/*
 * Draws the sliding-block board centred on the screen and animates one-cell slides of a block.
 * animate records the moving block and the cell it left, and a task on the shared timer advances
 * step each tick, so paintContent draws the block between the two cells. When a slide ends, the
 * painter asks its GameplayScreen to continue, and the end is reported only when no further slide
 * follows.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;

public class BoardPainter extends OverlayScene {
    private static final int STEPS = 4;
    private static final int TICK = 30;

    private BlockSelector selector;
    /**
     * Static, so every painter schedules its slide tasks on one timer thread.
     */
    private static Timer timer = new Timer();
    private Block moving;
    private int[] from;
    private int direction;
    private int step;
    private int moved;

    public void setSelector(BlockSelector selector) {
        this.selector = selector;
    }

    public void init() {
        requestRepaint();
    }

    public void setSelected(Block block) {
        repaint();
    }

    // Slides the block one cell from 'from' over a few ticks, then lets the screen go on.
    public void animate(Block block, int direction, int[] from) {
        this.moving = block;
        this.direction = direction;
        this.from = from;
        this.step = 0;
        // Counts slides chained through continueMove; it is reset only after onAnimationEnd has
        // received it.
        this.moved++;
        timer.schedule(new TimerTask() {
            public void run() {
                // Ticks 1 to 3 only repaint, and the fourth (STEPS) ends the slide, so one cell
                // takes about 4 × 30 ms.
                if (++step < STEPS) {
                    repaint();
                    return;
                }
                cancel();
                GameplayScreen screen = (GameplayScreen) keyHandler;
                // The key handler must be a GameplayScreen. moving is cleared before continueMove
                // so that a new slide started from there, which sets moving again through animate,
                // can be told apart from none.
                moving = null;
                screen.continueMove();
                if (moving == null) {
                    screen.onAnimationEnd(BoardPainter.this.direction, moved);
                    moved = 0;
                }
                repaint();
            }
        }, TICK, TICK);
    }

    public void onFirstPaint(Graphics g) {
        GameUtil.clearRect(0, 0, getWidth(), getHeight(), g);
    }

    public void paintContent(Graphics g) {
        renderer.draw(g, 0, 0);
        Board b = (Board) board;
        int cw = b.cellWidth;
        int ch = b.cellHeight;
        int ox = (getWidth() - b.rows * cw) / 2;
        int oy = (getHeight() - b.cols * ch) / 2;

        g.setColor(0x303030);
        g.fillRect(ox, oy, b.rows * cw, b.cols * ch);
        g.setColor(0x00CC00);
        g.fillRect(ox + b.exitPos[0] * cw, oy + b.exitPos[1] * ch, cw, ch);

        for (int i = 0; i < b.pieceCount; ++i) {
            Block block = b.pieces[i];
            int x = ox + block.position[0] * cw;
            int y = oy + block.position[1] * ch;
            if (block == moving) {
                // This takes a weighted mix of the old and new cell. With from 2, position 3, step
                // 1 and a 20-pixel cell, (2·3 + 3·1)·20/4 = 45, a quarter of the way from 40 to
                // 60.
                x = ox + (from[0] * (STEPS - step) + block.position[0] * step) * cw / STEPS;
                y = oy + (from[1] * (STEPS - step) + block.position[1] * step) * ch / STEPS;
            }
            int w = block.orientation == 1 ? block.length * cw : cw;
            int h = block.orientation == 0 ? block.length * ch : ch;

            g.setColor(block.isTarget ? 0xCC2222 : 0x6666AA);
            g.fillRect(x + 1, y + 1, w - 2, h - 2);
            if (block == selector.dragged) {
                g.setColor(0xFFCC00);
                g.fillRect(x + 4, y + 4, w - 8, h - 8);
            }
            if (block == selector.focus) {
                g.setColor(0xFFFFFF);
                g.drawRect(x, y, w - 1, h - 1);
            }
        }
    }
}
