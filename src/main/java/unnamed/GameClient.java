package unnamed;

import de.telbelix.BSMIDlet;

/**
 * The game server's client: builds the requests for NetClient's queue and keeps the session.
 * The server's address comes from the system property darts.server; without it the packets go
 * to the address the MIDlet names.
 */
public final class GameClient
{
	public static byte[] emptyBytes = new byte[0];

	public byte[] sessionBytes;
	public String routerUrl;
	public String loginName;
	public String channelName;
	/**
	 * The room this player is in, set by NetClient when a join is answered.
	 */
	public PlayerRoster room;
	private String password;

	public GameClient(BSMIDlet midlet, String url, byte[] content, String application, String version, GameEventListener listener)
	{
		String server = System.getProperty("darts.server");
		routerUrl = server != null ? server : url;
		NetClient.session = this;
		NetClient.listener = listener;
		NetClient.pollRequest = new Packet(routerUrl, null, (byte)42);
	}

	public final void setRouterUrl(String url)
	{
		routerUrl = url;
		NetClient.pollRequest.url = url;
	}

	public final int readResult(Packet packet)
	{
		return packet.resultCode;
	}

	/**
	 * Keeps the name the server knows the player by, and the billing client id.
	 */
	public final void handleLoginResponse(Packet packet)
	{
		Object name = packet.get(NetClient.USER_KEY);
		if(name != null)
			loginName = (String)name;
		Object id = packet.get(NetClient.ID_KEY);
		if(id != null)
			BillingInfo.clientId = (String)id;
	}

	private Packet request(int opCode)
	{
		Packet packet = new Packet(routerUrl, sessionBytes, (byte)opCode);
		packet.put(NetClient.USER_KEY, loginName);
		return packet;
	}

	private void queue(Packet packet)
	{
		packet.sequence = NetClient.sequence++;
		NetClient.pendingRequests.addElement(packet);
	}

	public final void loginUser(String name, String pass)
	{
		sendAccount(13, name, pass);
	}

	public final void registerUser(String name, String pass)
	{
		sendAccount(19, name, pass);
	}

	private void sendAccount(int opCode, String name, String pass)
	{
		loginName = name;
		password = pass;
		Packet packet = request(opCode);
		packet.put(NetClient.VALUE_KEY, pass);
		queue(packet);
	}

	/**
	 * Logs in again with the name and password of the last login.
	 */
	public final void reconnect()
	{
		loginUser(loginName, password);
	}

	public final void logout()
	{
		queue(request(20));
	}

	/**
	 * 1 to 16 letters, digits, '_' or '-'.
	 */
	public final boolean isValidName(String name)
	{
		if(name == null || name.length() == 0 || name.length() > 16)
			return false;
		for(int i = 0; i < name.length(); i++)
		{
			char c = name.charAt(i);
			if(!Character.isDigit(c) && !Character.isLowerCase(c) && !Character.isUpperCase(c) && c != '_' && c != '-')
				return false;
		}
		return true;
	}

	public final boolean isValidPassword(String name, String pass)
	{
		return pass != null && pass.length() > 0 && pass.length() <= 16;
	}

	/**
	 * Joins an open game for minPlayers to maxPlayers, or opens one.
	 */
	public final void joinRandomGame(int minPlayers, int maxPlayers, String name)
	{
		Packet packet = request(18);
		packet.put(NetClient.MAX_KEY, new Integer(maxPlayers));
		queue(packet);
	}

	/**
	 * Opens a private game and invites the names.
	 */
	public final void openPrivateGame(String[] names, int minPlayers, int maxPlayers, String name)
	{
		Packet packet = request(24);
		packet.put(NetClient.ARG_LIST_KEY, names);
		packet.put(NetClient.MAX_KEY, new Integer(maxPlayers));
		queue(packet);
	}

	/**
	 * Joins the game of that name, as an invitation names it.
	 */
	public final void joinGame(String game)
	{
		Packet packet = request(26);
		packet.put(NetClient.NAME_KEY, game);
		queue(packet);
	}

	/**
	 * Asks for the invitations waiting for this player.
	 */
	public final void requestInvitations(String text)
	{
		queue(request(15));
	}

	/**
	 * Asks for the buddy list.
	 */
	public final void requestBuddies()
	{
		queue(request(44));
	}

	public final void updateBuddy(String name, Byte action)
	{
		Packet packet = request(45);
		packet.put(NetClient.TEXT_KEY, name);
		packet.put(NetClient.BYTES_KEY, action);
		queue(packet);
	}

	/**
	 * Posts a score to the highscore table of channelName.
	 */
	public final void postScore(long score)
	{
		Packet packet = request(11);
		packet.put(NetClient.NAME_KEY, channelName);
		packet.put(NetClient.VALUE_KEY, new Long(score));
		queue(packet);
	}

	/**
	 * The rows of channelName's table from rank start on.
	 */
	public final void requestTopScores(int start, int count, String filter, String order, int flags)
	{
		Packet packet = request(8);
		packet.put(NetClient.NAME_KEY, channelName);
		packet.put(NetClient.INDEX_KEY, new Integer(start));
		packet.put(NetClient.COUNT_KEY, new Integer(count));
		queue(packet);
	}

	/**
	 * The player's own row in channelName's table; its first field is the rank.
	 */
	public final void requestOwnRank(String name, int offset, int count, String filter, String order, int flags)
	{
		Packet packet = request(9);
		packet.put(NetClient.NAME_KEY, channelName);
		packet.put(NetClient.TEXT_KEY, name);
		queue(packet);
	}

	/**
	 * count rows of channelName's table from the given rank plus offset.
	 */
	public final void requestScoresFrom(String rank, int offset, int count, String filter, String order, int flags)
	{
		Packet packet = request(10);
		packet.put(NetClient.NAME_KEY, channelName);
		packet.put(NetClient.INDEX_KEY, new Integer(Integer.parseInt(rank) + offset));
		packet.put(NetClient.COUNT_KEY, new Integer(count));
		queue(packet);
	}

	/**
	 * Asks for the subscription offers, each written with the template.
	 */
	public final void requestOffers(String template)
	{
		Packet packet = request(34);
		packet.put(NetClient.TEXT_KEY, template);
		queue(packet);
	}

	/**
	 * Renews the subscription with the chosen offer.
	 */
	public final void renewSubscription(String offerId, String label)
	{
		Packet packet = request(101);
		packet.put(NetClient.ITEM_KEY, offerId);
		packet.put(NetClient.TEXT_KEY, label);
		queue(packet);
	}

	/**
	 * Polling and the delivery of room events on or off.
	 */
	public final void setPollingEnabled(boolean enabled)
	{
		NetClient.enabled = enabled;
	}

	public final void clearPending()
	{
		NetClient.pendingRequests.removeAllElements();
		NetClient.busy = false;
	}

	/**
	 * false lets NetClient send again after it gave up.
	 */
	public final void setStopped(boolean stopped)
	{
		NetClient.stopped = stopped;
	}
}
