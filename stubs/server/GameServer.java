/*
 * A stand-in for the game server: sign-in, rooms and their events, highscores, buddies,
 * invitations, subscription and billing. All its state is held in memory, and it listens on
 * 127.0.0.1 only. Subscription and billing answer unpaid. Every POST body is a Packet, and the
 * requests are answered one at a time under the server's lock.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import unnamed.NetClient;
import unnamed.Packet;
import unnamed.PlayerRoster;

public final class GameServer implements HttpHandler
{
	private static final int MAX_ACTORS = 2;
	private static final long ONLINE_MILLIS = 30000;
	private static final String[] OFFER_IDS = {"S7", "S30", "S90"};
	private static final String[] OFFER_LABELS = {"7", "30", "90"};
	private static final int[] OFFER_DAYS = {7, 30, 90};
	private static final double[] OFFER_PRICES = {1.99, 4.99, 9.99};
	private static final String CURRENCY = "EUR";

	/** Lower-case names of the subscribed users. Only test code adds to it. */
	public final Set<String> paidUsers = Collections.synchronizedSet(new HashSet<String>());

	private final HttpServer http;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, User> users = new HashMap<>(); // by lower-case name
	private final Map<String, User> sessions = new HashMap<>(); // by session id in hex
	private final Map<String, Room> rooms = new LinkedHashMap<>(); // by name, oldest first
	private final Map<String, List<User>> tables = new HashMap<>(); // channel -> users, best first
	private int roomCount;

	private static final class User
	{
		String name;
		String password;
		int number;
		final List<User> buddies = new ArrayList<>();
		final Map<String, Long> best = new HashMap<>();
		final List<String[]> invitations = new ArrayList<>(); // room name, text shown, host, ""
		final List<Hashtable<String, Object>> events = new ArrayList<>();
		long lastSeen; // the time of the user's last request
		Room room;
		int actor;
	}

	private static final class Room
	{
		String name;
		boolean isPrivate;
		boolean closed;
		final TreeMap<Integer, User> actors = new TreeMap<>();
	}

	private GameServer(int port) throws IOException
	{
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		http.createContext("/", this);
		http.start();
	}

	public static GameServer start(int port) throws IOException
	{
		return new GameServer(port);
	}

	public void stop()
	{
		http.stop(0);
	}

	/** The port it listens on, for a server started on port 0. */
	public int getPort()
	{
		return http.getAddress().getPort();
	}

	public static void main(String[] args) throws IOException
	{
		GameServer server = start(Integer.getInteger("darts.port", 8642).intValue());
		System.out.println("GameServer on http://127.0.0.1:" + server.getPort() + "/");
	}

	public void handle(HttpExchange exchange) throws IOException
	{
		try
		{
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for(int n; (n = exchange.getRequestBody().read(buffer)) != -1;)
				body.write(buffer, 0, n);
			byte[] answer = answer(Packet.fromBytes(body.toByteArray())).toBytes();
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
		} catch(IOException | RuntimeException e)
		{
			System.out.println("GameServer: " + e);
			exchange.sendResponseHeaders(400, -1);
		} finally
		{
			exchange.close();
		}
	}

	private synchronized Packet answer(Packet request)
	{
		Packet answer = new Packet(null, null, request.opCode);
		answer.sequence = request.sequence;
		answer.type = 0;
		byte[] session = (byte[])request.get(NetClient.DATA_KEY);
		User user = session == null ? null : sessions.get(hex(session));
		String channel = (String)request.get(NetClient.NAME_KEY);
		switch(request.opCode)
		{
			case 13:
			case 19:
				answer.resultCode = signIn(request, answer, request.opCode == 19);
				break;
			case 8:
			case 10:
				answer.resultCode = rows(channel, number(request, NetClient.INDEX_KEY), number(request, NetClient.COUNT_KEY), answer);
				break;
			case 9:
				int rank = table(channel).indexOf(lookup((String)request.get(NetClient.TEXT_KEY))) + 1;
				answer.resultCode = rank == 0 ? 114 : rows(channel, rank, 1, answer);
				break;
			case 34:
				offers(request, answer);
				break;
			case 101:
				answer.resultCode = 404;
				break;
			case 11: case 12: case 15: case 18: case 20: case 24: case 26: case 27:
			case 28: case 29: case 30: case 31: case 42: case 44: case 45:
				if(request.opCode == 42)
					answer.put(NetClient.PLAYERS_KEY, new Vector<Object>()); // present even with 113
				answer.resultCode = user == null ? 113 : userRequest(user, session, request, answer);
				break;
		}
		return answer;
	}

	/** The requests of a signed-in user; the room requests (12, 27 to 31) need a room. */
	private int userRequest(User user, byte[] session, Packet request, Packet answer)
	{
		byte op = request.opCode;
		user.lastSeen = System.currentTimeMillis();
		if(user.room == null && (op == 12 || op >= 27 && op <= 31))
			return 113;
		switch(op)
		{
			case 20:
				sessions.remove(hex(session));
				// falls through: logging out leaves the room as 31 does
			case 31:
				leave(user);
				return 0;
			case 42:
				List<Hashtable<String, Object>> events = user.events.subList(0, Math.min(user.events.size(), PlayerRoster.DEFAULT_MAX_SIZE.intValue()));
				answer.put(NetClient.PLAYERS_KEY, new Vector<Object>(events));
				events.clear();
				return 0;
			case 18:
				leave(user);
				Room open = null;
				for(Room room : rooms.values())
					if(open == null && !room.isPrivate && !room.closed && room.actors.size() < MAX_ACTORS)
						open = room;
				join(user, open != null ? open : openRoom(false), answer);
				return 0;
			case 24:
				return privateGame(user, request, answer);
			case 26:
				leave(user);
				final String name = (String)request.get(NetClient.NAME_KEY);
				Room room = name == null ? null : rooms.get(name);
				if(room == null || room.closed || room.actors.size() >= MAX_ACTORS)
					return 113;
				user.invitations.removeIf(invitation -> invitation[0].equals(name));
				join(user, room, answer);
				return 0;
			case 15:
				user.invitations.removeIf(invitation -> !rooms.containsKey(invitation[0]));
				List<String> entries = new ArrayList<>();
				for(String[] invitation : user.invitations)
					Collections.addAll(entries, invitation);
				answer.put(NetClient.NAMES_KEY, entries.toArray(new String[0]));
				return 0;
			case 44:
				String[] names = new String[user.buddies.size()];
				byte[] flags = new byte[names.length];
				int online = 0;
				long now = System.currentTimeMillis();
				for(int i = 0; i < names.length; i++)
				{
					User buddy = user.buddies.get(i);
					names[i] = buddy.name;
					if(sessions.containsValue(buddy) && now - buddy.lastSeen < ONLINE_MILLIS)
					{
						flags[i] = (byte)(buddy.room == null ? 0x12 : 0x02);
						online++;
					}
				}
				answer.put(NetClient.LOW_KEY, (byte)names.length);
				answer.put(NetClient.HIGH_KEY, (byte)online);
				answer.put(NetClient.ARG_LIST_KEY, names);
				answer.put(NetClient.BYTES_KEY, flags);
				return 0;
			case 45:
				String buddyName = (String)request.get(NetClient.TEXT_KEY);
				Byte action = (Byte)request.get(NetClient.BYTES_KEY);
				answer.put(NetClient.TEXT_KEY, buddyName);
				answer.put(NetClient.BYTES_KEY, action);
				User buddy = lookup(buddyName);
				if(buddy == null)
					return 111;
				if(NetClient.BUDDY_ADD.equals(action) && !user.buddies.contains(buddy))
					user.buddies.add(buddy);
				else if(NetClient.BUDDY_REMOVE.equals(action))
					user.buddies.remove(buddy);
				return 0;
			case 11:
				String channel = (String)request.get(NetClient.NAME_KEY);
				Long score = (Long)request.get(NetClient.VALUE_KEY);
				if(channel != null && score != null)
					postScore(user, channel, score.longValue());
				answer.put(NetClient.INDEX_KEY, table(channel).indexOf(user) + 1);
				return 0;
			case 29:
				toOthers(user, event(8, user.actor, request.get(NetClient.VALUE_KEY)));
				return 0;
			case 28:
				User target = user.room.actors.get(number(request, NetClient.COUNT_KEY));
				if(target != null)
					target.events.add(event(6, user.actor, request.get(NetClient.VALUE_KEY)));
				return 0;
			case 12:
				toOthers(user, event(7, user.actor, request.get(NetClient.NAME_KEY)));
				return 0;
			case 30:
				user.room.closed = true;
				return 0;
		}
		return 0;
	}

	private int signIn(Packet request, Packet answer, boolean register)
	{
		String name = text(request, NetClient.USER_KEY);
		String password = text(request, NetClient.VALUE_KEY);
		User user = lookup(name);
		if(name.length() == 0)
			return 101;
		if(register)
		{
			if(user != null)
				return 103;
			user = new User();
			user.name = name;
			user.password = password;
			user.number = users.size() + 1;
			users.put(name.toLowerCase(), user);
		} else if(user == null)
			return 101;
		else if(!user.password.equals(password))
			return 120;
		byte[] session = new byte[8];
		random.nextBytes(session);
		sessions.put(hex(session), user);
		answer.put(NetClient.DATA_KEY, session);
		answer.put(NetClient.USER_KEY, user.name);
		answer.put(NetClient.ID_KEY, "C" + user.number);
		return paidUsers.contains(user.name.toLowerCase()) ? 0 : 116;
	}

	/** Opens a private room and invites the named users; no room when a name is unknown. */
	private int privateGame(User user, Packet request, Packet answer)
	{
		String[] names = (String[])request.get(NetClient.ARG_LIST_KEY);
		List<User> invited = new ArrayList<>();
		for(int i = 0; names != null && i < names.length; i++)
		{
			User guest = lookup(names[i]);
			if(guest == null)
				return 111;
			invited.add(guest);
		}
		leave(user);
		Room room = openRoom(true);
		for(User guest : invited)
			guest.invitations.add(new String[] {room.name, user.name, user.name, ""});
		join(user, room, answer);
		return 0;
	}

	private Room openRoom(boolean isPrivate)
	{
		Room room = new Room();
		room.name = "game-" + ++roomCount;
		room.isPrivate = isPrivate;
		rooms.put(room.name, room);
		return room;
	}

	/** Gives the user the lowest free actor nr, tells the others and answers the roster. */
	private void join(User user, Room room, Packet answer)
	{
		int actor = 1;
		while(room.actors.containsKey(actor))
			actor++;
		Hashtable<String, Object> joined = event(5, actor, null);
		joined.put("Username", user.name);
		joined.put("Skill", 0);
		for(User other : room.actors.values())
			other.events.add(joined);
		room.actors.put(actor, user);
		user.room = room;
		user.actor = actor;
		List<String> roster = new ArrayList<>();
		for(Map.Entry<Integer, User> entry : room.actors.entrySet())
			Collections.addAll(roster, entry.getKey().toString(), entry.getValue().name, "1", "0");
		answer.put(NetClient.USER_KEY, user.name);
		answer.put(NetClient.ACTOR_KEY, actor);
		answer.put(NetClient.MAX_KEY, MAX_ACTORS);
		answer.put(NetClient.COUNT_KEY, actor);
		answer.put(NetClient.ARG_LIST_KEY, roster.toArray(new String[0]));
	}

	/**
	 * Tells the others, and deletes the room when nobody is left. The user's events not yet
	 * polled came from this room, so they go with it.
	 */
	private void leave(User user)
	{
		Room room = user.room;
		if(room == null)
			return;
		user.events.clear();
		toOthers(user, event(2, user.actor, null));
		room.actors.remove(user.actor);
		if(room.actors.isEmpty())
			rooms.remove(room.name);
		user.room = null;
	}

	private static Hashtable<String, Object> event(int code, int actor, Object data)
	{
		Hashtable<String, Object> event = new Hashtable<>();
		event.put("Code", (byte)code);
		event.put("ActorNr", actor);
		if(data != null)
			event.put("Data", data);
		return event;
	}

	private static void toOthers(User sender, Hashtable<String, Object> event)
	{
		for(User other : sender.room.actors.values())
			if(other != sender)
				other.events.add(event);
	}

	/** Keeps the user's best score; a new best goes after the equal scores already there. */
	private void postScore(User user, String channel, long score)
	{
		Long best = user.best.get(channel);
		if(best != null && best.longValue() >= score)
			return;
		List<User> table = tables.computeIfAbsent(channel, key -> new ArrayList<User>());
		table.remove(user);
		user.best.put(channel, score);
		int i = 0;
		while(i < table.size() && table.get(i).best.get(channel).longValue() >= score)
			i++;
		table.add(i, user);
	}

	private List<User> table(String channel)
	{
		return tables.getOrDefault(channel, Collections.<User>emptyList());
	}

	/** count rows of the channel's table from rank first on; 114 when there are none. */
	private int rows(String channel, int first, int count, Packet answer)
	{
		List<User> table = table(channel);
		List<String> rows = new ArrayList<>();
		first = Math.max(1, first);
		for(int rank = first; rank < first + count && rank <= table.size(); rank++)
		{
			User user = table.get(rank - 1);
			Collections.addAll(rows, String.valueOf(rank), rank + ". " + user.best.get(channel) + " " + user.name, user.name);
		}
		if(rows.isEmpty())
			return 114;
		answer.put(NetClient.LOOKUP_KEY, rows.toArray(new String[0]));
		return 0;
	}

	/** Each offer written with the template, then split on "$$". */
	private void offers(Packet request, Packet answer)
	{
		String template = text(request, NetClient.TEXT_KEY);
		List<String> parts = new ArrayList<>();
		for(int i = 0; i < OFFER_IDS.length; i++)
		{
			String offer = template.replace("{i}", OFFER_IDS[i]).replace("{b}", OFFER_LABELS[i]).replace("{t}", "" + OFFER_DAYS[i])
				.replace("{p:0.00}", String.format(Locale.ROOT, "%.2f", OFFER_PRICES[i])).replace("{c}", CURRENCY);
			Collections.addAll(parts, offer.split("\\$\\$", -1));
		}
		answer.put(NetClient.LIST2_KEY, parts.toArray(new String[0]));
	}

	private User lookup(String name)
	{
		return name == null ? null : users.get(name.toLowerCase());
	}

	private static String text(Packet packet, Byte key)
	{
		Object value = packet.get(key);
		return value == null ? "" : value.toString();
	}

	private static int number(Packet packet, Byte key)
	{
		Object value = packet.get(key);
		return value == null ? 0 : ((Integer)value).intValue();
	}

	private static String hex(byte[] bytes)
	{
		return String.format("%0" + 2 * bytes.length + "x", new BigInteger(1, bytes));
	}
}
