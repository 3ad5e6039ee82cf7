/*
 * Traces beams across a 6-row by 9-column grid of pieces that load reads from a stream.
 * updateLighting clears the previous result, then starts a beam at every type-7 piece in that
 * piece's direction. tracePath walks cell by cell, and the piece type in each cell decides whether
 * the beam stops, passes, turns or splits, recursing for each new run. Every run is stored as a
 * Segment in pathCells. Type 9 sets goalReached; type 11 pieces are lit when the beam's side
 * matches their own, and allLit needs every one of them lit. x is compared against rows and y
 * against cols.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class LevelGrid extends GridBase
{
	/**
	 * One Segment per straight run of beam, rebuilt on every updateLighting call.
	 */
	public Vector	pathCells	= new Vector();
	public Vector	cells		= new Vector();
	/**
	 * Keys of beam states already traced this pass; a looping beam stops instead of recursing
	 * forever.
	 */
	private Vector	traced		= new Vector();

	public boolean	goalReached;
	public boolean	allLit;

	public LevelGrid()
	{
		rows = 6;
		cols = 9;

		cellWidth	= 14;
		cellHeight	= 14;
	}

	/**
	 * Linear search that returns the first piece at the cell, or null when none is there.
	 */
	public Piece findCell( int x, int y )
	{
		int idx = -1;
		for( int i = 0; i < cells.size() && idx == -1; i++ )
		{
			Piece c = (Piece)cells.elementAt( i );
			if( c.x == x && c.y == y )
				idx = i;
		}
		if( idx == -1 )
			return null;
		return (Piece)cells.elementAt( idx );
	}

	public void updateLighting()
	{
		goalReached = false;
		pathCells.removeAllElements();
		traced.removeAllElements();

		for( int i = 0; i < cells.size(); i++ )
		{
			Piece cell = (Piece)cells.elementAt( i );
			cell.lit = false;
		}

		// Lit flags are all cleared first, so a switch only stays lit if a beam reaches it in this
		// pass.
		for( int i = 0; i < cells.size(); i++ )
		{
			Piece cell = (Piece)cells.elementAt( i );
			if( cell.type == 7 )
				tracePath( cell.x, cell.y, cell.dir, cell.side );
		}

		allLit = checkAllLit();
	}

	private void tracePath( int x, int y, int dir, int lastSide )
	{
		// a beam that pieces have sent back to where it was traced from before lights nothing new
		Integer key = new Integer( ( ( x * cols + y ) * 8 + dir ) * 3 + lastSide );
		if( traced.contains( key ) )
			return;
		traced.addElement( key );

		// determine direction (x and y components) depending on 'dir' value,
		// clockwise starting with up
		int dx = 0, dy = 0;
		int sx = x, sy = y;	// save starting pos for path display
		switch( dir )
		{
			case 0:		dx = 0;		dy = -1;	break;
			case 1:		dx = 1;		dy = -1;	break;
			case 2:		dx = 1;		dy = 0;		break;
			case 3:		dx = 1;		dy = 1;		break;
			case 4:		dx = 0;		dy = 1;		break;
			case 5:		dx = -1;	dy = 1;		break;
			case 6:		dx = -1;	dy = 0;		break;
			case 7:		dx = -1;	dy = -1;	break;
		}

		boolean done = false;
		while( !done )
		{
			x += dx;
			y += dy;
			// Leaving the grid ends the run, so the segment's end lies one step outside it.
			if( x < 0 || x >= rows || y < 0 || y >= cols )
			{
				done = true;
				continue;
			}

			Piece cell = findCell( x, y );
			// Empty cells let the beam continue.
			if( cell == null )
				continue;

			// Orientation of the piece relative to the beam; the cases below test it as a value in
			// 0..7.
			int relDir = cell.dir - dir;
			relDir = GameUtil.wrap( relDir, 8 );

			switch( cell.type )
			{
				case 0:
					done = true;
					if( 0 < relDir && relDir < 4 )
					{
						// Reflects only when relDir is 1 to 3; for example with cell.dir 2 and
						// beam dir 0, relDir is 2 and the new direction is 4.
						dir = GameUtil.wrap( cell.dir + relDir, 8 );
						tracePath( x, y, dir, lastSide );
					}
					break;

				case 1:
					done = true;
					// Reflects for every relDir; with cell.dir 0 and beam dir 2, relDir wraps to 6
					// and the beam leaves in direction 6.
					dir = GameUtil.wrap( cell.dir + relDir, 8 );
					tracePath( x, y, dir, lastSide );
					break;

				case 2:
					done = true;

					// Turns the beam one step: clockwise for relDir 0 or 4, anticlockwise for 7 or
					// 3; any other angle stops it.
					if( relDir == 0 || relDir == 4 )
						tracePath( x, y, GameUtil.wrap( dir + 1, 8 ), lastSide );
					if( relDir == 7 || relDir == 3 )
						tracePath( x, y, GameUtil.wrap( dir - 1, 8 ), lastSide );
					break;

				case 3:
					if( relDir == 0 || relDir == 4 )
					{
						// pass straight through, cycling the side through 0..2
						int side = lastSide;
						// Running along the piece's direction raises the side, running against it
						// lowers it; for example side 2 along the piece wraps to 0.
						if( cell.dir == dir )
							side++;
						else
							side--;
						if( side < 0 )
							side = 2;
						if( side > 2 )
							side = 0;
						tracePath( x, y, dir, side );
					}
					done = true;
					break;

				case 4:
					done = true;
					if( relDir == 0 )
					{
						// Only a head-on beam is split into two beams at right angles: from dir 0
						// it emits 2, then 2-4 wrapped, which is 6.
						dir = GameUtil.wrap( dir + 2, 8 );
						tracePath( x, y, dir, lastSide );

						dir = GameUtil.wrap( dir - 4, 8 );
						tracePath( x, y, dir, lastSide );
					}
					break;

				case 5:
					done = true;

					if( relDir == 0 || relDir == 4 )
					{
						// The beam carries on straight and also branches two steps clockwise for
						// relDir 0, or two steps anticlockwise for relDir 4.
						tracePath( x, y, dir, lastSide );
						if( relDir == 0 )
							dir += 2;
						else
							dir -= 2;
						tracePath( x, y, GameUtil.wrap( dir, 8 ), lastSide );
					}
					break;

				case 6:
					done = true;
					if( relDir == 0 )
					{
						// Splits a head-on beam into the two neighbouring diagonals.
						tracePath( x, y, GameUtil.wrap( dir + 1, 8 ), lastSide );
						tracePath( x, y, GameUtil.wrap( dir - 1, 8 ), lastSide );
					}
					break;

				case 7:
				// These types absorb the beam.
				case 10:
					done = true;
					break;

				case 8:
					// Passes the beam only when it is aligned with the piece; any other angle
					// stops it.
					if( relDir != 0 )
						done = true;
					break;

				case 9:
					done = true;
					cell.lit = true;
					goalReached = true;
					break;

				case 11:
					// Does not stop the beam; it is only lit by a beam whose side matches its own.
					if( cell.side == lastSide )
						cell.lit = true;
					break;
			}
		}
		// Added after any recursive calls, so the runs that branch off a run come before it in
		// pathCells.
		pathCells.addElement( new Segment( sx, sy, x, y, lastSide ) );
	}

	private boolean checkAllLit()
	{
		boolean lit = true;	// stays true if there are no light switches
		for( int i = 0; i < cells.size(); i++ )
		{
			Piece cell = (Piece)cells.elementAt( i );
			if( cell.type == 11 )
				lit = lit && cell.lit;
		}
		return lit;
	}

	public void load( DataInputStream dis ) throws IOException
	{
		// Replaces all pieces: a count byte, then five unsigned bytes per piece in the order type,
		// x, y, dir, side, with no range check.
		cells.removeAllElements();

		// read pieces
		int count = dis.readUnsignedByte();
		for( int i = 0; i < count; ++i )
		{
			Piece piece = new Piece();
			piece.type	= dis.readUnsignedByte();
			piece.x		= dis.readUnsignedByte();
			piece.y		= dis.readUnsignedByte();
			piece.dir	= dis.readUnsignedByte();
			piece.side	= dis.readUnsignedByte();
			cells.addElement( piece );
		}
	}

	public static class Piece
	{
		public int		type;
		public int		dir;
		public int		x;
		public int		y;
		public int		side;
		public boolean	lit = false;
	}

	public static class Segment
	{
		/**
		 * A run from the cell where the beam started to the cell where it stopped, with the side
		 * it carried.
		 */
		public int	fromX, fromY, x, y, side;

		public Segment( int fromX, int fromY, int x, int y, int side )
		{
			this.fromX = fromX;
			this.fromY = fromY;
			this.x = x;
			this.y = y;
			this.side = side;
		}
	}
}
