/*
 * Holds a Vector of items tagged with an integer id.
 */
package unnamed;

import java.util.Vector;

public class MoveStack {
    public Vector items = new Vector();
    public int id;
}
