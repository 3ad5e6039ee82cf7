/*
 * Receives the screen's title as id and the chosen text as info: an item, a soft-key label or an
 * entered name.
 */
package unnamed;

public interface TextScreenListener
{
	public abstract void onSelect( String id, String info );
}
