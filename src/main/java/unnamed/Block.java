/*
 * A sliding piece's orientation, length in cells, first (row, column) cell and target flag.
 */
package unnamed;

public class Block {
    public int orientation;
    public int length;
    public int position[] = new int[2];
    public boolean isTarget;
}
