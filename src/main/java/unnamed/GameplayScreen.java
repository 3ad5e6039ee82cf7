package unnamed;

import javax.microedition.lcdui.Canvas;

public class GameplayScreen extends GameScreenBase implements GameListener
{
	private BlockSelector	solver;
	private boolean			firstMove	= true;

	private MidiPlayer		sound		= new MidiPlayer();
	public boolean			ready		= false;
	public boolean			animating	= false;
	public int				lastMove;

	public GameplayScreen( GameContext gc )
	{
		super( gc );

		board = new Board();
		Board levelBoard = (Board)board;
		solver = new BlockSelector();
		solver.board = levelBoard;
		BoardPainter painter = (BoardPainter)context.painter;
		painter.board = board;
		painter.setSelector( solver );
		painter.listener = this;
		painter.init();

		actionMenu = new ActionMenu( gameState, board, context.painter, this, null );

		sound.load( "/Move" );
	}

	public void destroy()
	{
		super.destroy();
		sound.release();
		sound = null;
	}

	public void onKey( int key )
	{
		super.onKey( 0 );
		gameState.refresh();
	}

	public void undo()
	{
		resetSolver();
		context.restart( 0 );
	}

	public void resetSolver()
	{
		solver.reset();
		firstMove = true;
	}

	public void start()
	{
		super.start();

		context.painter.popup = new Popup( 5000, true, true );
		context.painter.popup.addLine( GameUtil.getText( 81 ) );
		context.painter.popup.addLine( "" );
		context.painter.popup.addLine( "" );
		context.painter.popup.addLine( GameUtil.getText( 79 ) + ":" );
		context.painter.popup.addLine( "" );
		context.painter.popup.addLine( String.valueOf( GameUtil.moveCount ) );
		context.painter.popup.listener = this;
		context.painter.popup.layout();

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

		context.painter.popup = null;
		context.redraw();

		resetSolver();
	}

	public void saveProgress( String file, int saveTime )
	{
		Board spDest = (Board)board;

		try
		{
			openLevel( file, saveTime ).close();
			solver.focus = spDest.selected;
		}
		catch( Exception e )
		{
		}
	}

	public boolean handleMove( int direction, int key )
	{
		if( !super.handleMove( direction, key ) )
			return false;

		if( !solver.ready )
			return false;

		BoardPainter painter = (BoardPainter)context.painter;
		if( key == -6 )
			direction = Canvas.FIRE;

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
					int[] pos = { solver.focus.position[0], solver.focus.position[1] };
					if( solver.tryMove( 0 ) )
					{
						animating = true;
						lastMove = Canvas.UP;
						sound.play();
						painter.animate( solver.focus, 0, pos );
						gameState.moves++;
						GameUtil.moveCount++;
					}
					if( solver.blocked )
						start();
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
						gameState.moves++;
						GameUtil.moveCount++;
					}
					if( solver.blocked )
						start();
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
						gameState.moves++;
						GameUtil.moveCount++;
					}
					if( solver.blocked )
						start();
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
						gameState.moves++;
						GameUtil.moveCount++;
					}
					if( solver.blocked )
						start();
				}
				break;

			case Canvas.FIRE:
				if( firstMove )
				{
					solver.candidates = solver.focus;
					firstMove = false;
					SelectSound.play();
				}
				else
				{
					painter.setSelected( solver.focus );
					solver.candidates = null;
					firstMove = true;

					ChimeSound.play();
				}
				break;

			default:
				return true;
		}

		return true;
	}

	public void continueMove()
	{
		if( animating )
			handleMove( lastMove, 0 );
	}

	public void onAnimationEnd( int dir, int dist )
	{
		animating = false;
	}
}
