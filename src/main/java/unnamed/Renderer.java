/*
 * Loads /backdrop.png once when constructed and draws it with its top-left at the given point; if
 * loading failed, draw does nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Renderer {
    private Image backdrop;

    public Renderer() {
        try {
            backdrop = Image.createImage("/backdrop.png");
        } catch (Exception e) {
        }
    }

    public void draw(Graphics g, int x, int y) {
        if (backdrop != null) {
            g.drawImage(backdrop, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }
}
