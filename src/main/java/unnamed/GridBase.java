/*
 * Shared grid size and cell pixel size; load is an empty default for subclasses.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class GridBase {
    public int rows;
    public int cols;
    public int cellWidth;
    public int cellHeight;

    public void load(DataInputStream in) throws IOException {
    }
}
