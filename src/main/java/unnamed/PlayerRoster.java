/*
 * Holds one room's slots as parallel name, state and skill arrays, filled from a reply packet and
 * kept current by room events. NetClient builds it as session.room after a successful reply and
 * passes each event through applyEvent. findNextSlot picks the next slot whose state is not 0 or
 * 3. The send methods queue room requests on NetClient.pendingRequests with the owner's router
 * URL, session bytes and the room name.
 */
package unnamed;

import java.util.Hashtable;

public final class PlayerRoster {

	public int maxSlot;

	public int currentSlot;

	public String[] names;

	public int[] states;

	public int[] skills;

	private GameClient owner;

	public String name;

	public static final Integer DEFAULT_MAX_SIZE = new Integer(15);

	/**
	 * Arrays get maxSlot + 1 entries (at least one), so slot maxSlot is valid; e.g. maxSlot 4
	 * gives length 5. Building a roster also sets NetClient.currentTimeout to pollFreq.
	 */
	public PlayerRoster(Packet packet, GameClient client) {
		name = (String) packet.get(NetClient.USER_KEY);
		owner = client;
		int j = ((Integer) packet.get(NetClient.ACTOR_KEY)).intValue();
		maxSlot = ((Integer) packet.get(NetClient.MAX_KEY)).intValue();
		int size = Math.max(maxSlot, 0) + 1;
		names = new String[size];
		states = new int[size];
		skills = new int[size];
		currentSlot = ((Integer) packet.get(NetClient.COUNT_KEY)).intValue();
		// entries come in groups of four: slot, name, state, skill
		String entries[] = (String[]) packet.get(NetClient.ARG_LIST_KEY);
		for (int i = 0; i < entries.length; i += 4) {
			setSlot(Integer.valueOf(entries[i]).intValue(), entries[i + 1], Integer.valueOf(entries[i + 2]).intValue(), Integer.valueOf(entries[i + 3]).intValue());
		}

		NetClient.currentTimeout = NetClient.pollFreq;
	}

	/**
	 * Negative slots are ignored; a slot past the end grows all three arrays to slot + 1, keeping
	 * them equal in length, e.g. length 5 and slot 7 give 8.
	 */
	public final void setSlot(int i, String s, int j, int k) {
		if (i < 0) {
			return;
		}
		if (i >= names.length) {
			String newNames[] = new String[i + 1];
			System.arraycopy(names, 0, newNames, 0, names.length);
			names = newNames;
			int newValues[] = new int[i + 1];
			System.arraycopy(states, 0, newValues, 0, states.length);
			states = newValues;
			newValues = new int[i + 1];
			System.arraycopy(skills, 0, newValues, 0, skills.length);
			skills = newValues;
		}
		names[i] = s;
		states[i] = j;
		skills[i] = k;
	}

	public final String getName(int i) {
		// states.length equals names.length, as setSlot keeps them in step; an empty slot also
		// gives null.
		return i >= 0 && i < states.length ? names[i] : null;
	}

	public final int indexOfName(String s) {
		// Case-insensitive match starting at slot 1, so slot 0 is never found; -1 when no name
		// matches.
		s = s.toLowerCase();
		for (int i = 1; i < names.length; i++) {
			if (names[i] != null && s.equals(names[i].toLowerCase())) {
				return i;
			}
		}

		return -1;
	}

	public final int nextSlot() {
		return findNextSlot(currentSlot);
	}

	/**
	 * Scans forward from n + 1, wrapping to slot 1, for a state other than 0 or 3; reaching n
	 * returns -1, so n itself is never returned. E.g. states [_,1,0,3,2] and n 1 skip slots 2 and
	 * 3, then return 4.
	 */
	public final int findNextSlot(int n) {
		int i = n;
		// a start outside 1..length-1 never comes round again, so a second wrap ends the search
		boolean wrapped = false;
		while (true) {
			if (++i >= states.length) {
				if (wrapped) {
					return -1;
				}
				wrapped = true;
				i = 1;
			}

			if (i == n) {
				return -1;
			}
			if (states[i] != 0 && states[i] != 3) {
				break;


			}
		}

		return i;
	}

	/**
	 * Codes 0, 1 and 2 set the actor's state to 1, 2 and 3, ignoring out-of-range actors; code 5
	 * fills or adds the slot with state 1. Code 53 replaces NetClient's polling settings, skipping
	 * negative values.
	 */
	public final void applyEvent(int code, Hashtable event) {
		switch (code) {
			case 2: // '\002'
				int actor2;
				if ((actor2 = ((Integer) event.get("ActorNr")).intValue()) < states.length && actor2 >= 0) {
					states[actor2] = 3;
				}
				break;

			case 1: // '\001'
				int actor1;
				if ((actor1 = ((Integer) event.get("ActorNr")).intValue()) < states.length && actor1 >= 0) {
					states[actor1] = 2;
				}
				break;

			case 0: // '\0'
				int actor0;
				if ((actor0 = ((Integer) event.get("ActorNr")).intValue()) < states.length && actor0 >= 0) {
					states[actor0] = 1;
				}
				break;

			case 5: // '\005'
				int actorNr = ((Integer) event.get("ActorNr")).intValue();
				String username = (String) event.get("Username");
				int skill = ((Integer) event.get("Skill")).intValue();
				setSlot(actorNr, username, 1, skill);
				break;

			case 3: // '\003'
				break;

			case 4: // '\004'
				break;

			case 53: // '5'
				int pollValue = ((Integer) event.get("PollFreq")).intValue();
				if (pollValue >= 0) {
					NetClient.pollFreq = pollValue;
				}
				pollValue = ((Integer) event.get("PollIdle")).intValue();
				if (pollValue >= 0) {
					NetClient.pollIdle = pollValue;
				}
				pollValue = ((Integer) event.get("PollMult")).intValue();
				if (pollValue >= 0) {
					NetClient.pollMultiplier = pollValue;
				}
				break;
		}
	}
	
	/**
	 * Like the other send methods, queues a new Packet behind any pending requests, and
	 * NetClient.tick sends them in order.
	 */
	public final void sendReady() {
		Packet packet = new Packet(owner.routerUrl, owner.sessionBytes, (byte) 30);
		packet.put(NetClient.USER_KEY, name);
		NetClient.pendingRequests.addElement(packet);
	}
	
	public final void sendPing() {
		Packet packet = new Packet(owner.routerUrl, owner.sessionBytes, (byte) 27);
		packet.put(NetClient.USER_KEY, name);
		NetClient.pendingRequests.addElement(packet);
	}

	public final void leaveRoom() {
		Packet packet = new Packet(owner.routerUrl, owner.sessionBytes, (byte) 31);
		packet.put(NetClient.USER_KEY, name);
		NetClient.pendingRequests.addElement(packet);
	}

	public final void sendValue(Object obj) {
		Packet packet = new Packet(owner.routerUrl, owner.sessionBytes, (byte) 29);
		packet.put(NetClient.USER_KEY, name);
		packet.put(NetClient.VALUE_KEY, obj);
		NetClient.pendingRequests.addElement(packet);
	}

	public final void sendText(String s) {
		Packet packet = new Packet(owner.routerUrl, owner.sessionBytes, (byte) 12);
		packet.put(NetClient.USER_KEY, name);
		packet.put(NetClient.NAME_KEY, s);
		NetClient.pendingRequests.addElement(packet);
	}

	/**
	 * A null value is sent as an empty string; i travels under COUNT_KEY.
	 */
	public final void sendValueTo(Object obj, int i) {
		if (obj == null) {
			obj = "";
		}
		Packet packet = new Packet(owner.routerUrl, owner.sessionBytes, (byte) 28);
		packet.put(NetClient.USER_KEY, name);
		packet.put(NetClient.COUNT_KEY, new Integer(i));
		packet.put(NetClient.VALUE_KEY, obj);
		NetClient.pendingRequests.addElement(packet);
	}
}
