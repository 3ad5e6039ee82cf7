/*
 * Moves keyboard focus between blocks on a Board and slides the dragged block one cell at a time.
 * Directions are numbered 0 and 1 for lower and higher columns, and 2 and 3 for lower and higher
 * rows. selectNext scans outward from the focused block, gathers the distinct blocks it meets into
 * a fixed candidates array, and settles ties with a cell-distance vote. tryMove updates the
 * dragged block's position and the board's cells grid together so both describe the same span, and
 * raises atExit instead of moving when the target block is beside the exit. selectNext needs focus
 * and board set, and tryMove does nothing while dragged is null.
 */
package unnamed;

public class BlockSelector {
    public Block focus;
    public Block dragged;
    public Board board;
    public boolean ready = true;
    public boolean atExit = false;
    /**
     * Scratch list for selectNext; its 24 slots cap how many distinct blocks one scan can gather.
     */
    private Block[] candidates = new Block[24];
    /**
     * Cell coordinates of the candidate being compared, the focused block and the current best,
     * with one (row, column) row per cell, so each holds up to three cells.
     */
    private int[][] otherPos = new int[3][2];
    private int[][] focusPos = new int[3][2];
    private int[][] bestPos = new int[3][2];

    public BlockSelector() {
    }

    /**
     * Ends a drag: drops the dragged block, clears the exit flag and marks the selector ready
     * again.
     */
    public void reset() {
        this.dragged = null;
        this.atExit = false;
        this.ready = true;
    }

    /**
     * Stores candidate at index count and returns true only for a real block that is neither the
     * focus nor among the first count entries; the caller bumps count on true, so a multi-cell
     * block met several times during a scan is kept once.
     */
    public boolean addCandidate(Block candidate, int count) {
        if (candidate == null || candidate == this.focus) return false;

        for (int i = 0; i < count; ++i) {
            if (candidate == this.candidates[i]) return false;
        }

        this.candidates[count] = candidate;
        return true;
    }

    /**
     * Writes each cell of the block as (row, column): orientation 1 steps the row and any other
     * value steps the column. For example, a length-2 block at (3,1) with orientation 0 gives
     * (3,1) and (3,2).
     */
    public void fillPositions(int[][] positions, Block block) {
        for (int i = 0; i < block.length; ++i) {
            if (block.orientation == 1) {
                positions[i][0] = block.position[0] + i;
                positions[i][1] = block.position[1];
            } else {
                positions[i][0] = block.position[0];
                positions[i][1] = block.position[1] + i;
            }
        }
    }

    /**
     * Leaves focus unchanged when the scan finds no other block on that side.
     */
    public void selectNext(int direction) {
        int startRow = 0;
        int endRow = 0;
        int startCol = 0;
        int endCol = 0;
        int focusRow = this.focus.position[0];
        int focusCol = this.focus.position[1];
        int candidateCount = 0;

        // Column searches are limited to the rows the focus covers: one row if it lies along a
        // row, or its whole span clipped to board.rows if it runs down rows. Row searches get a
        // column band the same way.
        if (direction == 0 || direction == 1) {
            if (this.focus.orientation == 0) {
                startRow = this.focus.position[0];
                endRow = startRow + 1;
            } else {
                startRow = this.focus.position[0];
                endRow = startRow + this.focus.length;
                if (endRow > this.board.rows) {
                    endRow = this.board.rows;
                }
            }
        } else if (this.focus.orientation == 1) {
            startCol = this.focus.position[1];
            endCol = startCol + 1;
        } else {
            startCol = this.focus.position[1];
            endCol = startCol + this.focus.length;
            if (endCol > this.board.cols) {
                endCol = this.board.cols;
            }
        }

        int i;
        int j;
        switch (direction) {
            case 0:
                // Scans from the column just before the focus toward column 0 in each band row, so
                // nearer blocks in a row enter the list first.
                for (i = startRow; i < endRow; ++i) {
                    for (j = focusCol - 1; j >= 0; --j) {
                        if (this.addCandidate(this.board.cells[i][j], candidateCount)) {
                            ++candidateCount;
                        }
                    }
                }

                // Nothing was found in the band, so the search widens to every row on that side.
                if (candidateCount == 0) {
                    for (i = 0; i < this.board.rows; ++i) {
                        for (j = focusCol - 1; j >= 0; --j) {
                            if (this.addCandidate(this.board.cells[i][j], candidateCount)) {
                                ++candidateCount;
                            }
                        }
                    }
                }
                break;

            case 1:
                // Starts past the focus's last cell. For a length-2 block at column 1 the scan
                // begins at column 3.
                if (this.focus.orientation == 0) {
                    focusCol += this.focus.length - 1;
                }

                for (i = startRow; i < endRow; ++i) {
                    for (j = focusCol + 1; j < this.board.cols; ++j) {
                        if (this.addCandidate(this.board.cells[i][j], candidateCount)) {
                            ++candidateCount;
                        }
                    }
                }

                if (candidateCount == 0) {
                    for (i = 0; i < this.board.rows; ++i) {
                        for (j = focusCol + 1; j < this.board.cols; ++j) {
                            if (this.addCandidate(this.board.cells[i][j], candidateCount)) {
                                ++candidateCount;
                            }
                        }
                    }
                }
                break;

            case 2:
                // Scans rows above the focus, nearest first, within its column band.
                for (i = focusRow - 1; i >= 0; --i) {
                    for (j = startCol; j < endCol; ++j) {
                        if (this.addCandidate(this.board.cells[i][j], candidateCount)) {
                            ++candidateCount;
                        }
                    }
                }

                if (candidateCount == 0) {
                    for (i = focusRow - 1; i >= 0; --i) {
                        for (j = 0; j < this.board.cols; ++j) {
                            if (this.addCandidate(this.board.cells[i][j], candidateCount)) {
                                ++candidateCount;
                            }
                        }
                    }
                }
                break;

            case 3:
                // Starts below the focus's last cell, as case 1 does for columns.
                if (this.focus.orientation == 1) {
                    focusRow += this.focus.length - 1;
                }

                for (i = focusRow + 1; i < this.board.rows; ++i) {
                    for (j = startCol; j < endCol; ++j) {
                        if (this.addCandidate(this.board.cells[i][j], candidateCount)) {
                            ++candidateCount;
                        }
                    }
                }

                if (candidateCount == 0) {
                    for (i = focusRow + 1; i < this.board.rows; ++i) {
                        for (j = 0; j < this.board.cols; ++j) {
                            if (this.addCandidate(this.board.cells[i][j], candidateCount)) {
                                ++candidateCount;
                            }
                        }
                    }
                }
        }

        // A single hit becomes the focus directly.
        if (candidateCount == 1) {
            this.focus = this.candidates[0];
        } else if (candidateCount > 1) {
            // Keep the candidate whose cells lie mostly closer to the focused block.
            Block best = this.candidates[0];
            this.fillPositions(this.bestPos, best);
            this.fillPositions(this.focusPos, this.focus);

            // Each later candidate challenges best. For every pair of a focus cell and a best
            // cell, the challenger's cells vote on whether they are at least as near as that best
            // cell. The pair counts as closer only on a strict majority, and the challenger wins
            // only if closer pairs outnumber the rest, so ties keep best.
            for (i = 1; i < candidateCount; ++i) {
                Block candidate = this.candidates[i];
                this.fillPositions(this.otherPos, candidate);
                int closerCount = 0;
                int fartherCount = 0;

                for (j = 0; j < this.focus.length; ++j) {
                    for (int k = 0; k < best.length; ++k) {
                        int closer = 0;
                        int farther = 0;
                        // Squared distance is enough for comparing, so no square root is taken.
                        int bestDist = (this.bestPos[k][0] - this.focusPos[j][0]) * (this.bestPos[k][0] - this.focusPos[j][0]) + (this.bestPos[k][1] - this.focusPos[j][1]) * (this.bestPos[k][1] - this.focusPos[j][1]);

                        for (int m = 0; m < candidate.length; ++m) {
                            int dist = (this.otherPos[m][0] - this.focusPos[j][0]) * (this.otherPos[m][0] - this.focusPos[j][0]) + (this.otherPos[m][1] - this.focusPos[j][1]) * (this.otherPos[m][1] - this.focusPos[j][1]);
                            if (dist <= bestDist) {
                                ++closer;
                            } else {
                                ++farther;
                            }
                        }

                        if (closer > farther) {
                            ++closerCount;
                        } else {
                            ++fartherCount;
                        }
                    }
                }

                if (closerCount > fartherCount) {
                    this.focus = candidate;
                    best = this.focus;

                    // Copies the winner's cells into bestPos so later challengers are compared
                    // against it.
                    for (j = 0; j < 3; ++j) {
                        this.bestPos[j][0] = this.otherPos[j][0];
                        this.bestPos[j][1] = this.otherPos[j][1];
                    }
                } else {
                    this.focus = best;
                }
            }
        }
    }

    /**
     * Returns true after a one-cell slide. Returns false with nothing dragged, for a direction
     * across the block's orientation, for an off-board or occupied next cell, or when the exit is
     * reached.
     */
    public boolean tryMove(int direction) {
        if (this.dragged == null) return false;

        if (direction == 0 || direction == 1) {
            if (this.dragged.orientation == 1) return false;
        } else if (direction == 2 || direction == 3) {
            if (this.dragged.orientation == 0) return false;
        }

        int row = this.dragged.position[0];
        int col = this.dragged.position[1];

        if (direction == 0) {
            // The exit test comes before the bounds test because exitPos is read as signed bytes
            // and may lie outside the grid; reaching it sets atExit and leaves the block in place.
            if (this.dragged.isTarget && this.board.exitPos[0] == row && this.board.exitPos[1] == col - 1) {
                this.atExit = true;
                return false;
            }

            // The old last cell is freed and the cell before the first is claimed, so cells keeps
            // matching the block's new span.
            if (col - 1 >= 0 && this.board.cells[row][col - 1] == null) {
                --this.dragged.position[1];
                this.board.cells[row][col + this.dragged.length - 1] = null;
                this.board.cells[row][col - 1] = this.dragged;
                return true;
            }
        } else if (direction == 1) {
            if (this.dragged.isTarget && this.board.exitPos[0] == row && this.board.exitPos[1] == col + this.dragged.length) {
                this.atExit = true;
                return false;
            }

            // Example: a length-2 block at row 2, column 3 covers columns 3 and 4. On a 6-column
            // board column 5 is checked, the block moves to column 4, column 3 is cleared and
            // column 5 is filled.
            if (col + this.dragged.length < this.board.cols && this.board.cells[row][col + this.dragged.length] == null) {
                ++this.dragged.position[1];
                this.board.cells[row][col] = null;
                this.board.cells[row][col + this.dragged.length] = this.dragged;
                return true;
            }
        } else if (direction == 2) {
            if (this.dragged.isTarget && this.board.exitPos[0] == row - 1 && this.board.exitPos[1] == col) {
                this.atExit = true;
                return false;
            }

            // Same as the column case, moving one row up the row index.
            if (row - 1 >= 0 && this.board.cells[row - 1][col] == null) {
                --this.dragged.position[0];
                this.board.cells[row + this.dragged.length - 1][col] = null;
                this.board.cells[row - 1][col] = this.dragged;
                return true;
            }
        } else if (direction == 3) {
            if (this.dragged.isTarget && this.board.exitPos[0] == row + this.dragged.length && this.board.exitPos[1] == col) {
                this.atExit = true;
                return false;
            }

            // Frees the old first row and claims the row after the last one.
            if (row + this.dragged.length < this.board.rows && this.board.cells[row + this.dragged.length][col] == null) {
                ++this.dragged.position[0];
                this.board.cells[row][col] = null;
                this.board.cells[row + this.dragged.length][col] = this.dragged;
                return true;
            }
        }

        return false;
    }
}
