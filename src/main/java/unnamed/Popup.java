/*
 * Draws a timed message box in the middle of the screen. Lines are added first. show then sizes
 * the box to the widest line in the bold font and starts the clock. paint draws the box until the
 * duration has passed and then closes it. Every close, whether by timeout or by a key, calls the
 * listener's reset.
 */
package unnamed;

import common_games.CommonMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Popup {
    public Vector lines = new Vector();
    public GameListener listener;
    public boolean visible = false;
    private int duration;
    private long shownAt;
    private int width;
    private int height;

    public Popup(int durationMs, boolean framed, boolean centred) {
        this.duration = durationMs;
    }

    public void addLine(String line) {
        lines.addElement(line);
    }

    public void show() {
        Font font = ScrollableTextScreen.boldFont;
        width = 0;
        for (int i = 0; i < lines.size(); ++i) {
            width = Math.max(width, font.stringWidth((String) lines.elementAt(i)));
        }
        width += 8;
        // Two lines in a 14-pixel font give a height of 2 * 14 + 8 = 36.
        height = lines.size() * font.getHeight() + 8;
        shownAt = System.currentTimeMillis();
        visible = true;
    }

    public void close() {
        visible = false;
        if (listener != null) {
            listener.reset();
        }
    }

    public void paint(Graphics g) {
        if (!visible) return;
        // Expiry is only checked while painting, so the popup closes on the first repaint after
        // the duration has passed.
        if (System.currentTimeMillis() - shownAt >= duration) {
            close();
            return;
        }

        Font font = ScrollableTextScreen.boldFont;
        int x = (CommonMidlet.canvas.getWidth() - width) / 2;
        int y = (CommonMidlet.canvas.getHeight() - height) / 2;
        g.setColor(0x202040);
        g.fillRect(x, y, width, height);
        g.setColor(0xDDFF88);
        // drawRect covers width + 1 pixels, so the -1 keeps the border inside the filled area.
        g.drawRect(x, y, width - 1, height - 1);
        g.setFont(font);
        for (int i = 0; i < lines.size(); ++i) {
            g.drawString((String) lines.elementAt(i), x + width / 2, y + 4 + i * font.getHeight(), Graphics.TOP | Graphics.HCENTER);
        }
    }
}
