package unnamed;

import java.util.Hashtable;

/**
 * Callbacks from the game client, one per incoming message kind; a listener must implement all of
 * them.
 */
public interface GameEventListener
{
	public void onTableReceived(int type, Hashtable table);
	public void onValueChanged(int position, int value);
	public void onRoundStart(int round);
	public void onNamesReceived(int type, String[] names);
	public void onScoresReceived(int valueCount, String[] values);
	public void onPlayerLeft(int seat);
	public void onTimeout(int seat);
	public void onMessagesReceived(int type, String[] params);
	public void onCancelled(int type);
	public void onSetupReceived(int value1, byte value2, byte id, String[] strings, byte[] data);
	public void onNamedValueReceived(int ind, String key, byte value);
}
