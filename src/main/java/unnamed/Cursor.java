package unnamed;

public class Cursor {
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean selecting;

    // x stays in 0..height-1, y in 0..width-1
    public void moveTo(int x, int y) {
        // With height or width 0 the coordinate still ends at 0, since max is applied last.
        this.x = Math.max(0, Math.min(x, height - 1));
        this.y = Math.max(0, Math.min(y, width - 1));
    }
}
