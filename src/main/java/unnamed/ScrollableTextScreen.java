/*
 * A full-screen canvas that shows a list of text lines, with an optional title and soft-key
 * labels, and reports each choice to a TextScreenListener as the title plus the chosen text.
 * setTitle resets every layout and mode field, so other settings and items go in after it.
 * drawScreen spreads all rows over visibleHeight when they fit, and otherwise shows the page that
 * holds selectedIndex with scroll arrows. handleKey moves selectedIndex or fires onSelect, then
 * repaints. In codeMode the screen edits a seven-character name through handleCodeKey instead.
 * addWrappedItems word-wraps text into items to the screen width, and updateHeight fits
 * visibleHeight to the content.
 */
package unnamed;

import common_games.CommonMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ScrollableTextScreen extends BaseCanvas implements CommandListener
{
	/**
	 * drawBackground calls it whenever showBackdrop is true, which setTitle makes the default, so
	 * it has to be assigned before such a screen is drawn.
	 */
	public static Renderer renderer;

	public static Font	plainFont	= Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM );
	public static Font	boldFont	= Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM );
	/**
	 * The width of 'G' in bold sets both the arrow size and the spacing of the name-entry boxes.
	 */
	public int			charWidth	= boldFont.stringWidth( "G" );
	public Vector		items		= new Vector();

	public boolean		hasTitle;
	public String		title;
	public int			centerX;
	public int			centerY;
	public int			visibleHeight;
	public boolean		showBackdrop;
	public boolean		fillBackground;
	public int			backgroundColor;
	public boolean		codeMode;
	public int			selectedIndex;
	public boolean		splitLongItems;

	private int			visibleRows;
	/**
	 * Rows per page, leaving room for the two arrow rows and the title.
	 */
	private int			pageSize;
	private boolean		hasRightKey;
	/**
	 * True highlights one row and lets FIRE choose it; false makes UP and DOWN scroll a page at a
	 * time.
	 */
	private boolean		singleSelect;

	/**
	 * The name being entered in codeMode, starting as seven 'A's.
	 */
	public char[]		nameChars = createNameChars();
	public int			cursorPos = 0;
	public int			score	= 0;

	public TextScreenListener	listener;

	public ScrollableTextScreen( TextScreenListener listener )
	{
		this.listener = listener;
		setTitle( "" );
		setFullScreenMode( true );
	}

	public void setTitle( String title )
	{
		this.title = title;

		// Items and selection are wiped too, so items must be added after this call.
		items.removeAllElements();
		selectedIndex = 0;
		hasTitle = false;
		setHasRightKey( true );
		setSingleSelect( true );
		centerX = getWidth() / 2;
		centerY = getHeight() / 2;
		visibleHeight = getHeight();
		showBackdrop = true;
		fillBackground = false;
		codeMode = false;
		splitLongItems = false;
	}

	private void computePageSize()
	{
		// For example, visibleHeight 200 with a 16-pixel font gives 12 rows and a page of 10, or 9
		// with a title.
		visibleRows = visibleHeight / boldFont.getHeight();
		pageSize = visibleRows - 2;
		if( hasTitle )
			pageSize--;
	}

	public void drawList( Graphics g, int fromIndex, int toIndex, int rowHeight, boolean paged, boolean showUpArrow, boolean showDownArrow )
	{
		drawBackground( g );

		g.setFont( boldFont );

		// Text is anchored at BOTTOM, so y is the bottom of the current row.
		int y = centerY - visibleHeight / 2 + rowHeight;
		if( hasTitle )
		{
			drawShadowText( g, title, centerX, y, 0xDDFF88, 0, Graphics.BOTTOM | Graphics.HCENTER );
			y += rowHeight;
		}
		else
			y += rowHeight / 2;

		if( paged )
		{
			int arrowColor, arrowShadow;
			arrowColor = 0x99DD99;	arrowShadow = 0x000000;
			if( !showUpArrow )
			{
				arrowColor = 0x999999;
				arrowShadow = 0x000000;
			}

			if( showUpArrow )
				drawUpArrow( g, centerX, y, charWidth, charWidth, arrowColor, arrowShadow );

			y += rowHeight;
		}

		// needed for down arrow
		int endY = y + pageSize * rowHeight;

		for( int i = fromIndex; i <= toIndex; i++ )
		{
			int shadowColor = 0, textColor = 0xFFFFFF;

			boolean selected = selectedIndex == i && singleSelect;
			if( selected )
			{
				shadowColor = 0xAF0000;
				textColor = 0xFFDCC4;
			}
			if( splitLongItems )
			{
				// first seven characters end at the centre, the rest starts there
				String item = (String)items.elementAt( i );
				// Items of seven or more characters are split; shorter ones are right-aligned to
				// the centre, like the first half of a split item.
				if( item.length() > 6 )
				{
					drawShadowText( g, item.substring( 0, 7 ), centerX, y, textColor, shadowColor, Graphics.BOTTOM | Graphics.RIGHT );
					drawShadowText( g, item.substring( 7, item.length() ), centerX, y, textColor, shadowColor, Graphics.BOTTOM | Graphics.LEFT );
				}
				else
					drawShadowText( g, item, centerX, y, textColor, shadowColor, Graphics.BOTTOM | Graphics.RIGHT );
			}
			else
				drawShadowText( g, (String)items.elementAt( i ), centerX, y, textColor, shadowColor, Graphics.BOTTOM | Graphics.HCENTER );
			y += rowHeight;
		}

		if( paged )
		{
			int arrowColor, arrowShadow;
			arrowColor = 0x99DD99;	arrowShadow = 0x000000;
			if( !showDownArrow )
			{
				arrowColor = 0x999999;
				arrowShadow = 0x000000;
			}

			if( showDownArrow )
				drawDownArrow( g, centerX, endY, charWidth, charWidth, arrowColor, arrowShadow );
		}
	}

	public void drawScreen( Graphics g )
	{
		if( codeMode )
			drawCodeEntry( g );
		else
		{
			GameUtil.clearRect( 0, 0, getWidth(), getHeight(), g );

			// For example, a 160-pixel height with a 16-pixel font fits 10 rows, so 8 items plus a
			// title are shown unpaged with a row height of 160/10 = 16.
			int fittingRows = visibleHeight / boldFont.getHeight();
			int rowCount = items.size();
			if( hasTitle )
				rowCount++;
			if( fittingRows >= rowCount )
			{
				int rowHeight = visibleHeight / ( rowCount + 1 );
				drawList( g, 0, items.size() - 1, rowHeight, false, false, false );
			}
			else
			{
				computePageSize();
				int rowHeight = visibleHeight / fittingRows;

				// The page is picked from the selection: with pageSize 9 and selectedIndex 20 it
				// is page 2, items 18 to 26, clipped to the last item.
				int screenNo = selectedIndex / pageSize;
				int fromIndex = screenNo * pageSize;
				int toIndex = ( screenNo + 1 ) * pageSize - 1;
				boolean showUpArrow = screenNo > 0;

				if( toIndex >= items.size() )
					toIndex = items.size() - 1;
				// The down arrow shows only while items remain past this page.
				boolean showDownArrow = toIndex != items.size() - 1;

				drawList( g, fromIndex, toIndex, rowHeight, true, showUpArrow, showDownArrow );
			}
		}

		g.setFont( plainFont );

		// left key
		drawShadowText( g, GameUtil.getText( 51 ), 0, getHeight() - 1, 0xDDFF88, 0, Graphics.BOTTOM | Graphics.LEFT );

		// right key
		if( hasRightKey )
			drawShadowText( g, GameUtil.getText( 52 ), getWidth() - 1, getHeight() - 1, 0xDDFF88, 0, Graphics.BOTTOM | Graphics.RIGHT );

		// Bold is restored after the soft-key labels for the overlay drawn next.
		g.setFont( boldFont );

		if( GameUtil.overlayEnabled )
			GameUtil.drawOverlay( g, this );
	}

	public void drawBackground( Graphics g )
	{
		if( fillBackground )
		{
			g.setColor( backgroundColor );
			g.fillRect( 0, 0, getWidth(), getHeight() );
		}
		if( showBackdrop )
			renderer.draw( g, 0, 0 );
	}

	public void handleKey( int key )
	{
		int action = -1;
		if( key != -6 && key != -7 )	// soft keys have no game action
			action = getGameAction( key );

		if( codeMode )
			handleCodeKey( key, action );
		else
		{
			// Needed here because multi-select scrolling steps by pageSize even before anything
			// has been drawn.
			computePageSize();

			// left key
			if( ( action == Canvas.FIRE || key == -6 ) && splitLongItems )
				listener.onSelect( title, GameUtil.getText( 51 ) );

			// select key
			else if( ( action == Canvas.FIRE || key == -6 ) && singleSelect )
				listener.onSelect( title, (String)items.elementAt( selectedIndex ) );

			else if( key == -7 && hasRightKey )
				listener.onSelect( title, GameUtil.getText( 52 ) );

			else if( action == Canvas.UP )
			{
				if( singleSelect )
					selectedIndex--;
				else
					selectedIndex -= pageSize;
				// Clamped to the first row.
				if( selectedIndex < 0 )
					selectedIndex = 0;
			}
			else if( action == Canvas.DOWN )
			{
				if( singleSelect )
					selectedIndex++;
				else
					selectedIndex += pageSize;
				// Clamped to the last row; on an empty list this sets selectedIndex to -1.
				if( selectedIndex >= items.size() )
					selectedIndex = items.size() - 1;
			}
		}

		// Repaints the midlet's shared canvas.
		CommonMidlet.canvas.repaint();
	}

	public void commandAction( Command command, Displayable displayable )
	{
		// Commands are mapped to the soft-key codes so both paths share handleKey.
		if( command.getCommandType() == Command.BACK )	// right key
			handleKey( -7 );
		else if( command.getCommandType() == Command.OK )	// left key
			handleKey( -6 );
	}

	public void setHasRightKey( boolean hasRightKey )
	{
		this.hasRightKey = hasRightKey;
	}

	public void setSingleSelect( boolean singleSelect )
	{
		this.singleSelect = singleSelect;
	}

	public void addWrappedItems( String text )
	{
		// word-wrap
		StringBuffer line = new StringBuffer();
		for( int i = 0; i < text.length(); ++i )
		{
			char ch = text.charAt( i );

			// forced line-break
			if( ch == '\n' )
			{
				items.addElement( line.toString() );
				line.setLength( 0 );
			}
			else	// potential line-break
			{
				line.append( ch );

				// line too wide
				if( boldFont.stringWidth( line.toString() ) >= getWidth() )
				{
					// backtrack to previous word
					int count = 0;
					// count is the number of characters moved to the next line; for example, the
					// overflowing line "HELLO WOR" stops at the space when count is 3, leaving
					// "HELLO " and re-reading "WOR".
					while( true )
					{
						++count;
						// a word wider than the screen: break it before its last character
						if( count == line.length() )
						{
							// A count of 1 carries only the overflowing character to the next
							// line.
							count = 1;
							break;
						}
						char last = line.charAt( line.length() - 1 - count );
						// word boundary
						if( last == ' ' || last == '\n' || last == '.' || last == ',' || last == ':' )
							break;
					}

					line.setLength( line.length() - count );
					items.addElement( line.toString() );
					line.setLength( 0 );

					// The loop's ++i then resumes at the first character that was moved.
					i -= count;		// don't ignore chars in-between
				}
			}
		}
		// Text after the last break becomes the final item; a trailing newline adds no empty item.
		if( line.length() > 0 )
			items.addElement( line.toString() );
	}

	public static void drawShadowText( Graphics g, String text, int x, int y, int textColor, int shadowColor, int anchor )
	{
		// The shadow is drawn first, one pixel down and right, so the text lies on top of it.
		g.setColor( shadowColor );
		g.drawString( text, x + 1, y + 1, anchor );

		g.setColor( textColor );
		g.drawString( text, x, y, anchor );
	}

	public void updateHeight()
	{
		// For example, 5 items with a title and a 16-pixel font give 96, and 112 after scaling,
		// capped at the screen height.
		visibleHeight = items.size() * boldFont.getHeight();
		if( hasTitle )
			visibleHeight += boldFont.getHeight();

		// scale by 7/6
		visibleHeight *= 7;
		visibleHeight /= 6;

		if( visibleHeight > getHeight() )
			visibleHeight = getHeight();
	}

	public static char[] createNameChars()
	{
		// Seven matches the hard-coded loops in drawCodeEntry and the wrap range in handleCodeKey.
		char[] chars = new char[7];
		for( int i = 0; i < 7; ++i )
			chars[i] = 'A';
		return chars;
	}

	public void drawCodeEntry( Graphics g )
	{
		g.setFont( boldFont );

		// Boxes are spaced one and a half character widths apart.
		int boxWidth = charWidth * 3 / 2;

		drawBackground( g );

		drawShadowText( g, GameUtil.getText( 39 ) + String.valueOf( score ) + "!", centerX, centerY - 2 * boldFont.getHeight(), 0xDDFF88, 0, Graphics.TOP | Graphics.HCENTER );
		drawShadowText( g, GameUtil.getText( 40 ), centerX, centerY - boldFont.getHeight(), 0xDDFF88, 0, Graphics.TOP | Graphics.HCENTER );

		// Shifting left by three boxes puts the middle character, index 3, on centerX.
		g.translate( centerX - boxWidth * 6 / 2, centerY + boldFont.getHeight() );

		for( int i = 0; i < 7; ++i )
		{
			int shadowColor = 0, textColor = 0xFFFFFF;
			if( cursorPos == i )
			{
				shadowColor = 0xAF0000;
				textColor = 0xFFDCC4;
			}

			// Up arrows sit on row 0 and down arrows two font heights lower; the character is
			// drawn between them.
			drawUpArrow( g, i * boxWidth, 0, charWidth, charWidth, textColor, shadowColor );
			drawDownArrow( g, i * boxWidth, 2 * boldFont.getHeight(), charWidth, charWidth, textColor, shadowColor );
			drawShadowText( g, String.valueOf( nameChars[i] ), i * boxWidth, boldFont.getHeight(), textColor, shadowColor, Graphics.BOTTOM | Graphics.HCENTER );
		}

		// Resets to the absolute origin, so any translation that was in place before this method
		// is dropped too.
		g.translate( -g.getTranslateX(), -g.getTranslateY() );
	}

	public void handleCodeKey( int key, int action )
	{
		// The left key submits the name; DOWN, UP, LEFT and RIGHT edit it, and other keys do
		// nothing.
		if( key == -6 )	// left key
		{
			listener.onSelect( title, String.valueOf( nameChars ) );
			return;
		}

		if( action == Canvas.LEFT )
			cursorPos = GameUtil.wrap( cursorPos - 1, 7 );
		else if( action == Canvas.RIGHT )
			cursorPos = GameUtil.wrap( cursorPos + 1, 7 );
		else if( action == Canvas.DOWN )
		{
			// DOWN runs A to Z, then space, then back to A; UP runs the same cycle in reverse.
			if( nameChars[cursorPos] == 'Z' )
				nameChars[cursorPos] = ' ';
			else if( nameChars[cursorPos] == ' ' )
				nameChars[cursorPos] = 'A';
			else
				nameChars[cursorPos]++;
		}
		else if( action == Canvas.UP )
		{
			if( nameChars[cursorPos] == 'A' )
				nameChars[cursorPos] = ' ';
			else if( nameChars[cursorPos] == ' ' )
				nameChars[cursorPos] = 'Z';
			else
				nameChars[cursorPos]--;
		}
	}

	public void drawUpArrow( Graphics g, int cx, int cy, int w, int h, int rgb, int shadowRgb )
	{
		// cy is used as a text baseline, so the arrow is centred half a font height above it.
		int top = cy - boldFont.getHeight() / 2;
		g.setColor( shadowRgb );
		// Shadow lines are offset by one pixel and run from the apex at the top down to both lower
		// corners.
		g.drawLine( cx + 1, top + 1 - h / 2, cx + 1 + w / 2, top + 1 + h / 2 );
		g.drawLine( cx + 1, top + 1 - h / 2, cx + 1 - w / 2, top + 1 + h / 2 );
		g.setColor( rgb );
		g.drawLine( cx, top - h / 2, cx + w / 2, top + h / 2 );
		g.drawLine( cx, top - h / 2, cx - w / 2, top + h / 2 );
	}

	public void drawDownArrow( Graphics g, int cx, int cy, int w, int h, int rgb, int shadowRgb )
	{
		int top = cy - boldFont.getHeight() / 2;
		g.setColor( shadowRgb );
		// The apex of the down arrow is at the bottom, joined to both upper corners.
		g.drawLine( cx + w / 2 + 1, top - h / 2 + 1, cx + 1, top + h / 2 + 1 );
		g.drawLine( cx - w / 2 + 1, top - h / 2 + 1, cx + 1, top + h / 2 + 1 );
		g.setColor( rgb );
		g.drawLine( cx + w / 2, top - h / 2, cx, top + h / 2 );
		g.drawLine( cx - w / 2, top - h / 2, cx, top + h / 2 );
	}
}
