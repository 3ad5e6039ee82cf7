/*
 * Keeps a move count and wall-clock times: refresh zeroes the count and starts a run, and halt
 * records its end.
 */
package unnamed;

public class GameClock {
    public int moves;
    private long startTime;
    private long stopTime;

    public void refresh() {
        moves = 0;
        startTime = System.currentTimeMillis();
        stopTime = 0;
    }

    public void halt() {
        stopTime = System.currentTimeMillis();
    }
}
