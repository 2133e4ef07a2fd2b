package unnamed;

public interface SoundControl
{
	public void play( int loopCount );
	/**
	 * Returns -1 for any state an implementation does not map.
	 */
	public int getPlaybackState();
}
