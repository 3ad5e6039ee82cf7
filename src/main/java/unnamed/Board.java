/*
 * Holds a 6 by 6 grid of 16-pixel cells, each pointing to the Block covering it or null, plus the
 * piece list and exit position. load rebuilds all of these from a level stream.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public class Board extends GridBase {
  public Block selected;
  public Block[][] cells;
  public Block[] pieces = new Block[50];
  public int pieceCount = 0;
  public int[] exitPos = new int[2];

  public Board() {
    rows = 6;
    cols = 6;
    cellWidth = 16;
    cellHeight = 16;
    cells = new Block[rows][cols];
  }

  public void load(DataInputStream in) throws IOException {
    clear();

    // The stored byte is one less than the piece count, so 0 means one piece; pieces has room for
    // 50.
    pieceCount = in.readUnsignedByte() + 1;

    for (int i = 0; i < pieceCount; ++i) {
      pieces[i] = new Block();
      // Each piece takes four unsigned bytes (orientation, length, row, column), then every cell
      // it covers is pointed at it.
      pieces[i].orientation = in.readUnsignedByte();
      pieces[i].length = in.readUnsignedByte();
      pieces[i].position[0] = in.readUnsignedByte();
      pieces[i].position[1] = in.readUnsignedByte();

      for (int j = 0; j < pieces[i].length; ++j) {
        if (pieces[i].orientation == 0) {
          cells[pieces[i].position[0]][pieces[i].position[1] + j] = pieces[i];
        } else {
          cells[pieces[i].position[0] + j][pieces[i].position[1]] = pieces[i];
        }
      }
    }

    // The last piece in the level data is the one that has to reach the exit.
    selected = pieces[pieceCount - 1];
    selected.isTarget = true;
    // Exit coordinates are signed bytes, so the exit can sit just outside the grid.
    exitPos[0] = in.readByte();
    exitPos[1] = in.readByte();
  }

  /**
   * Empties cells and pieces so load starts from nothing; selected and exitPos keep their old
   * values.
   */
  public void clear() {
    for (int i = 0; i < rows; ++i) {
      for (int j = 0; j < cols; ++j) {
        cells[i][j] = null;
      }
    }

    for (int i = 0; i < 50; ++i) {
      pieces[i] = null;
    }

    pieceCount = 0;
  }
}
