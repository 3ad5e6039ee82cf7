/*
 * Holds game-wide static settings and counters, plus helpers for text lookup, non-negative modulo,
 * clearing a rectangle and drawing a yellow status line. getText loads /texts.txt on its first
 * call into a 100-slot table of lines written as id=text. The status line shows level, moveCount
 * and timer, and the ticker in Records increments timer.
 */
package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameUtil {
    public static boolean soundOn = true;
    public static boolean debug = false;
    public static boolean overlayEnabled = false;
    // flags[3] == 1: hints on
    public static int[] flags = {0, 0, 0, 1};
    public static int moveCount;
    public static int timer;
    public static int level;

    private static String[] texts;

    public static String getText(int id) {
        // The table is created before reading, so if loading fails partway it keeps whatever was
        // read, and later calls don't retry.
        if (texts == null) {
            texts = new String[100];
            try {
                InputStream in = GameUtil.class.getResourceAsStream("/texts.txt");
                InputStreamReader reader = new InputStreamReader(in, "UTF-8");
                StringBuffer line = new StringBuffer();
                int c;
                do {
                    c = reader.read();
                    // A newline and the end of the stream both end a line, so a last line with no
                    // trailing newline is still stored.
                    if (c != -1 && c != '\n') {
                        line.append((char) c);
                        continue;
                    }
                    String s = line.toString();
                    int eq = s.indexOf('=');
                    // eq > 0 skips lines that have no '=' or that start with one; the line
                    // "12=Hello" stores "Hello" at index 12.
                    if (eq > 0) {
                        texts[Integer.parseInt(s.substring(0, eq))] = s.substring(eq + 1);
                    }
                    line.setLength(0);
                } while (c != -1);
                reader.close();
            } catch (Exception e) {
            }
        }
        return texts[id] == null ? "" : texts[id];
    }

    /**
     * Adding n after the first remainder keeps negative values in 0..n-1 for positive n: wrap(-1,
     * 4) = (-1 + 4) % 4 = 3, and n = 0 throws ArithmeticException.
     */
    public static int wrap(int value, int n) {
        return ((value % n) + n) % n;
    }

    public static void clearRect(int x, int y, int w, int h, Graphics g) {
        g.setColor(0);
        g.fillRect(x, y, w, h);
    }

    public static void drawDebug(Graphics g, OverlayScene scene) {
        drawOverlay(g, scene);
    }

    public static void drawOverlay(Graphics g, Canvas canvas) {
        g.setColor(0xFFFF00);
        // With level 2, 5 moves and timer 30, the text drawn is "L2 M5 T30".
        g.drawString("L" + level + " M" + moveCount + " T" + timer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    public static void advanceLevel() {
        level++;
    }

    public static void resetCounters() {
        moveCount = 0;
        timer = 0;
    }
}
