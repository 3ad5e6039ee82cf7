/*
 * Shows a canvas on this MIDlet's display and keeps it in a static field, where popups and the
 * ticker reach it.
 */
package common_games;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public abstract class CommonMidlet extends MIDlet {
    public static Canvas canvas;

    public void show(Canvas screen) {
        canvas = screen;
        Display.getDisplay(this).setCurrent(screen);
    }
}
