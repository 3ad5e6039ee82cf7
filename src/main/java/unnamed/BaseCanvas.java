/*
 * Sends the platform's paint and key callbacks to the abstract drawScreen and handleKey, and key
 * releases to handleKeyUp, which ignores them unless overridden.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class BaseCanvas extends Canvas {
    public abstract void drawScreen(Graphics g);

    public abstract void handleKey(int keyCode);

    public void handleKeyUp(int keyCode) {
    }

    protected void paint(Graphics g) {
        drawScreen(g);
    }

    protected void keyPressed(int keyCode) {
        handleKey(keyCode);
    }

    protected void keyReleased(int keyCode) {
        handleKeyUp(keyCode);
    }
}
