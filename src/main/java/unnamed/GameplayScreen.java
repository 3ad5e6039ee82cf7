/*
 * Runs the play screen of a block-moving puzzle: the constructor wires a Board, a BlockSelector
 * and the BoardPainter view together, and handleKey turns key presses into selection changes or
 * block moves. FIRE toggles between two modes held in firstMove: arrows either move the selection
 * or try to move the grabbed block, which is animated, sounded and counted. When the selector
 * reports atExit, openMenu shows a popup with the move count and starts Records. The popup's reset
 * callback stops Records, advances the level and restarts. continueMove re-sends lastMove while
 * animating is true, and onAnimationEnd clears it.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public class GameplayScreen extends GameScreenBase implements GameListener
{
	/**
	 * Shared with the painter; focus is the block under the cursor, and dragged holds the grabbed
	 * block while in move mode.
	 */
	private BlockSelector	solver;
	/**
	 * True means arrows change the selection; false means arrows move the grabbed block.
	 */
	private boolean			firstMove	= true;

	private MidiPlayer		sound		= new MidiPlayer();
	/**
	 * Set when the completion popup opens and cleared again in reset.
	 */
	public boolean			ready		= false;
	public boolean			animating	= false;
	/**
	 * Canvas direction of the last successful move, re-sent by continueMove.
	 */
	public int				lastMove;

	public GameplayScreen( GameContext gc )
	{
		super( gc );

		grid = new Board();
		solver = new BlockSelector();
		solver.board = (Board)grid;
		BoardPainter painter = (BoardPainter)context.view;
		painter.board = grid;
		painter.setSelector( solver );
		painter.keyHandler = this;
		painter.init();

		// The menu gets a null final argument here.
		menu = new ActionMenu( clock, grid, context.view, this, null );

		sound.load( "/Move" );
	}

	public void destroy()
	{
		super.destroy();
		sound.release();
		sound = null;
	}

	public void resetLevel( int reason )
	{
		// The reason is ignored; the base class always receives 0.
		super.resetLevel( 0 );
		clock.refresh();
	}

	public void restartLevel()
	{
		resetState();
		context.restart( 0 );
	}

	public void resetState()
	{
		solver.reset();
		firstMove = true;
	}

	public void openMenu()
	{
		super.openMenu();

		context.view.overlay = new Popup( 5000, true, true );
		context.view.overlay.addLine( GameUtil.getText( 81 ) );
		context.view.overlay.addLine( "" );
		context.view.overlay.addLine( "" );
		context.view.overlay.addLine( GameUtil.getText( 79 ) + ":" );
		context.view.overlay.addLine( "" );
		context.view.overlay.addLine( String.valueOf( GameUtil.moveCount ) );
		context.view.overlay.listener = this;
		context.view.overlay.show();

		Records.start();

		context.popupVisible = true;
		ready = true;
	}

	public void reset()
	{
		context.resume();
		Records.stop();
		GameUtil.timer = 0;
		GameUtil.advanceLevel();
		ready = false;

		context.view.overlay = null;
		context.restart( 0 );

		resetState();
	}

	public void loadState( String path, int level )
	{
		try
		{
			// The stream is only needed for loading and is closed at once; any exception is
			// swallowed, so a failed load leaves the selector's focus unchanged.
			openStream( path, level ).close();
			solver.focus = ( (Board)grid ).selected;
		}
		catch( Exception e )
		{
		}
	}

	public boolean handleKey( int direction, int key )
	{
		// The base class can veto the key, and then nothing here runs.
		if( !super.handleKey( direction, key ) )
			return false;

		if( !solver.ready )
			return false;

		BoardPainter painter = (BoardPainter)context.view;
		// Key -6 (labelled left key in ScrollableTextScreen) acts as FIRE whatever direction came
		// with it.
		if( key == -6 )
			direction = Canvas.FIRE;

		// The selector takes its own direction indices: UP 0, DOWN 1, LEFT 2, RIGHT 3.
		switch( direction )
		{
			case Canvas.UP:
				if( firstMove )
				{
					painter.setSelected( solver.focus );
					solver.selectNext( 0 );
				}
				else
				{
					// The position is copied before tryMove so animate receives the cell the block
					// started from.
					int[] pos = { solver.focus.position[0], solver.focus.position[1] };
					if( solver.tryMove( 0 ) )
					{
						animating = true;
						lastMove = Canvas.UP;
						sound.play();
						painter.animate( solver.focus, 0, pos );
						clock.moves++;
						GameUtil.moveCount++;
					}
					// The exit check runs whether or not the move succeeded.
					if( solver.atExit )
						openMenu();
				}
				break;

			case Canvas.LEFT:
				if( firstMove )
				{
					painter.setSelected( solver.focus );
					solver.selectNext( 2 );
				}
				else
				{
					int[] pos = { solver.focus.position[0], solver.focus.position[1] };
					if( solver.tryMove( 2 ) )
					{
						painter.animate( solver.focus, 2, pos );
						sound.play();
						animating = true;
						lastMove = Canvas.LEFT;
						clock.moves++;
						GameUtil.moveCount++;
					}
					if( solver.atExit )
						openMenu();
				}
				break;

			case Canvas.RIGHT:
				if( firstMove )
				{
					painter.setSelected( solver.focus );
					solver.selectNext( 3 );
				}
				else
				{
					int[] pos = { solver.focus.position[0], solver.focus.position[1] };
					if( solver.tryMove( 3 ) )
					{
						sound.play();
						animating = true;
						lastMove = Canvas.RIGHT;
						painter.animate( solver.focus, 3, pos );
						clock.moves++;
						GameUtil.moveCount++;
					}
					if( solver.atExit )
						openMenu();
				}
				break;

			case Canvas.DOWN:
				if( firstMove )
				{
					painter.setSelected( solver.focus );
					solver.selectNext( 1 );
				}
				else
				{
					int[] pos = { solver.focus.position[0], solver.focus.position[1] };
					if( solver.tryMove( 1 ) )
					{
						sound.play();
						animating = true;
						lastMove = Canvas.DOWN;
						painter.animate( solver.focus, 1, pos );
						clock.moves++;
						GameUtil.moveCount++;
					}
					if( solver.atExit )
						openMenu();
				}
				break;

			// FIRE grabs the focused block on the first press and releases it on the second, with
			// a different sound for each.
			case Canvas.FIRE:
				if( firstMove )
				{
					solver.dragged = solver.focus;
					firstMove = false;
					selectSound.play();
				}
				else
				{
					painter.setSelected( solver.focus );
					solver.dragged = null;
					firstMove = true;

					chimeSound.play();
				}
				break;

			default:
				// Unhandled keys still report true, the same as handled ones.
				return true;
		}

		return true;
	}

	public void continueMove()
	{
		// Passing key 0 keeps the -6 remap from turning the repeated direction into FIRE.
		if( animating )
			handleKey( lastMove, 0 );
	}

	public void onAnimationEnd( int dir, int dist )
	{
		animating = false;
	}
}
