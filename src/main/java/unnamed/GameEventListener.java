package unnamed;

import java.util.Hashtable;

/**
 * Callbacks from the game client, one per incoming message kind; a listener must implement all of
 * them.
 */
public interface GameEventListener
{
	public void onRoomEvent(int type, Hashtable table);
	public void onConnectionError(int position, int value);
	public void onLoginResult(int round);
	public void onHighscoreResult(int type, String[] names);
	public void onInvitations(int valueCount, String[] values);
	public void onGameListResult(int seat);
	public void onSessionEvent(int seat);
	public void onSubscriptionResult(int type, String[] params);
	public void onBillingResult(int type);
	public void onBuddyList(int value1, byte value2, byte id, String[] strings, byte[] data);
	public void onBuddyUpdate(int ind, String key, byte value);
}
