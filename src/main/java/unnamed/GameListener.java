/*
 * A single reset callback, which GameplayScreen implements and registers as the listener of its
 * completion popup.
 */
package unnamed;

public interface GameListener
{
	public abstract void reset();
}
