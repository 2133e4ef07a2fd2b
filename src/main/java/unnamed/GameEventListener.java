/*
 * Receives callbacks for room events, connection errors, and login, high-score, invitation,
 * game-list, session, subscription, billing and buddy-list results, each with an integer code plus
 * any rows or names that come with it.
 */
package unnamed;

import java.util.Hashtable;

public interface GameEventListener
{
	public void onRoomEvent(int code, Hashtable event);
	public void onConnectionError(int error, int retries);
	public void onLoginResult(int resultCode);
	public void onHighscoreResult(int resultCode, String[] rows);
	public void onInvitations(int resultCode, String[] entries);
	public void onGameListResult(int resultCode);
	public void onSessionEvent(int resultCode);
	public void onSubscriptionResult(int resultCode, String[] offers);
	public void onBillingResult(int resultCode);
	public void onBuddyList(int resultCode, byte count, byte onlineCount, String[] names, byte[] flags);
	public void onBuddyUpdate(int resultCode, String name, byte flags);
}
