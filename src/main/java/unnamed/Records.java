/*
 * Runs one timer that adds to GameUtil.timer and repaints the current canvas every 100 ms, after a
 * first 100 ms delay. start cancels any earlier timer, so ticks never come from two timers.
 */
package unnamed;

import common_games.CommonMidlet;

import java.util.Timer;
import java.util.TimerTask;

public class Records {
    private static final int INTERVAL = 100;
    private static Timer ticker;

    public static synchronized void start() {
        stop();
        ticker = new Timer();
        ticker.schedule(new TimerTask() {
            public void run() {
                GameUtil.timer++;
                CommonMidlet.canvas.repaint();
            }
        }, INTERVAL, INTERVAL);
    }

    public static synchronized void stop() {
        if (ticker != null) {
            ticker.cancel();
            ticker = null;
        }
    }
}
