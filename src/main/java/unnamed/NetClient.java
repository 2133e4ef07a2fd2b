/*
 * Runs a one-at-a-time request loop: callers append Packets to pendingRequests, and tick sends the
 * head through a Transport. While tick waits, it resends after 20 s up to twice before stopping.
 * handleResponse takes each reply, stores session bytes and router URL, and routes results to the
 * GameEventListener by opcode. It then passes any event list to dispatchResults and pops the head
 * so the next request can go. With nothing queued, poll enqueues a reused poll packet, spaced by
 * currentTimeout times an idle backoff; a single string can also be kept in a record store.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

public final class NetClient {

	/**
	 * Boxed byte keys for Packet parameters; some codes share values (NONE_CODE and FALSE_CODE are
	 * 0, TRUE_CODE and BUDDY_ADD are 1).
	 */
	public static final Byte NONE_CODE = new Byte((byte) 0);

	public static final Byte SESSION_KEY = new Byte((byte) 2);

	public static final Byte DATA_KEY = new Byte((byte) 3);

	public static final Byte USER_KEY = new Byte((byte) 4);

	public static final Byte ACTOR_KEY = new Byte((byte) 5);

	public static final Byte MAX_KEY = new Byte((byte) 6);

	public static final Byte MODE_KEY = new Byte((byte) 8);

	public static final Byte COUNT_KEY = new Byte((byte) 9);

	public static final Byte LIST_KEY = new Byte((byte) 10);

	public static final Byte ARG_LIST_KEY = new Byte((byte) 11);

	public static final Byte FLAG_KEY = new Byte((byte) 12);

	public static final Byte EVENT_KEY = new Byte((byte) 13);

	public static final Byte PAYLOAD_KEY = new Byte((byte) 16);

	public static final Byte STATE_KEY = new Byte((byte) 17);

	public static final Byte CHAT_KEY = new Byte((byte) 24);

	public static final Byte ROW_KEY = new Byte((byte) 25);

	public static final Byte ENABLED_KEY = new Byte((byte) 26);

	public static final Byte SCORE_KEY = new Byte((byte) 27);

	public static final Byte ITEM_KEY = new Byte((byte) 29);

	public static final Byte PLAYERS_KEY = new Byte((byte) 30);

	public static final Byte NAMES_KEY = new Byte((byte) 33);

	public static final Byte INDEX_KEY = new Byte((byte) 35);

	public static final Byte KIND_KEY = new Byte((byte) 38);

	public static final Byte TYPE_KEY = new Byte((byte) 39);

	public static final Byte SLOT_KEY = new Byte((byte) 40);

	public static final Byte LOOKUP_KEY = new Byte((byte) 41);

	public static final Byte VALUE_KEY = new Byte((byte) 42);

	public static final Byte TEXT_KEY = new Byte((byte) 44);

	public static final Byte PATH_KEY = new Byte((byte) 45);

	public static final Byte LIST2_KEY = new Byte((byte) 46);

	public static final Byte SIZE_KEY = new Byte((byte) 47);

	public static final Byte ID_KEY = new Byte((byte) 48);

	public static final Byte CODE_ALT_KEY = new Byte((byte) 49);

	public static final Byte NAME_KEY = new Byte((byte) 51);

	public static final Byte SHORT_KEY = new Byte((byte) 53);

	public static final Byte LOW_KEY = new Byte((byte) 54);

	public static final Byte HIGH_KEY = new Byte((byte) 55);

	public static final Byte BYTES_KEY = new Byte((byte) 56);

	public static final Byte COUNT2_KEY = new Byte((byte) 57);

	public static final Byte TIME_KEY = new Byte((byte) 58);

	public static final Byte DONE_KEY = new Byte((byte) 61);

	public static final Byte MASK_KEY = new Byte((byte) 63);

	public static final Byte FALSE_CODE = new Byte((byte) 0);

	public static final Byte TRUE_CODE = new Byte((byte) 1);

	public static final Byte BUDDY_ADD = new Byte((byte) 1);

	public static final Byte BUDDY_REMOVE = new Byte((byte) 2);

	public static NetClient INSTANCE = new NetClient();

	/**
	 * FIFO of outgoing Packets; index 0 is the one being sent and leaves only in handleResponse or
	 * reset. tick also locks on it.
	 */
	public static Vector pendingRequests = new Vector();

	public static Transport connection = null;

	public static GameClient session = null;

	public static GameEventListener listener;

	public static int retryCount;

	public static short sequence;

	public static long elapsedMillis;

	private static long sentAt;

	public static boolean busy;

	public static boolean stopped;

	public static int defaultTimeout = 30000;

	public static int shortTimeout = 8000;

	public static int pollFreq = 4000;

	public static int pollIdle = 0;

	public static int pollMultiplier = 3;

	public static boolean polling = true;

	/**
	 * Base poll delay in ms, multiplied by backoff; set to pollFreq when a PlayerRoster is built
	 * and changed by some replies.
	 */
	public static int currentTimeout;

	public static boolean enabled;

	/**
	 * Poll delay multiplier: idleCount / pollIdle + 1, capped at pollMultiplier, and back to 1
	 * when events arrive.
	 */
	public static int backoff;





	public static int idleCount;

	public static long nextPollTime;

	/**
	 * One Packet object reused for every poll; poll dereferences it, so it must be assigned before
	 * polling.
	 */
	public static Packet pollRequest;

	public static Vector queue;

	public static Object temp;
	static {
		currentTimeout = defaultTimeout;
		enabled = true;
		backoff = 1;

		queue = new Vector();
	}

	private NetClient() {
	}

	/**
	 * When idle, sends the head of pendingRequests or, with nothing queued, lets poll enqueue one
	 * that goes out on a later tick.
	 */
	public static final void tick() {
		if (stopped) {
			return;
		}

		if (!busy) {
			synchronized (pendingRequests) {
				if (pendingRequests.size() > 0) {
					retryCount = 0;
					send();
				} else {
					if (polling) {
						poll();
					}
				}
			}
			return;
		}

		// a request is in flight and still waiting for its answer
		if (busy && connection.state == -1) {
			elapsedMillis = System.currentTimeMillis() - sentAt;
			// Each 20 s without an answer counts one timeout: timeouts 1 and 2 resend the same
			// head and report code 0 with the count. Timeout 3 stops the loop and reports 202 when
			// there are no session bytes, else 200.
			if (elapsedMillis > 20000) {
				retryCount++;
				if (retryCount < 3) {
					if (connection.running) {
						connection.cancel();
					}

					send();
					listener.onConnectionError(0, retryCount);
					// Restarted after the listener call, so time spent in the callback does not
					// count toward the next timeout.
					sentAt = System.currentTimeMillis();
				} else {
					busy = false;
					stopped = true;
					if (connection.running) {
						connection.cancel();
					}

					if (session.sessionBytes == null) {
						listener.onConnectionError(202, retryCount);
						return;
					}

					listener.onConnectionError(200, retryCount);
				}
			}
		}
	}

	/**
	 * Abandons the in-flight and pending requests and clears session bytes, which keeps poll from
	 * enqueuing; flag also drops undelivered events, and clearing stopped lets tick resume.
	 */
	public static final void reset(boolean flag) {
		busy = false;
		if (connection != null) {
			connection.cancel();
		}

		if (session != null) {
			session.sessionBytes = null;
		}

		pendingRequests.removeAllElements();
		if (flag) {
			queue.removeAllElements();
		}

		stopped = false;
	}

	private static final void send() {



		busy = true;
		sentAt = System.currentTimeMillis();


		// Pending GameClient.emptyBytes go out once, on the head under DONE_KEY, and are then
		// cleared. A retry resends that same head, which still carries them, since the head is not
		// removed here.
		if (GameClient.emptyBytes.length > 0) {
			((Packet) pendingRequests.elementAt(0)).put(DONE_KEY, GameClient.emptyBytes);
			GameClient.emptyBytes = new byte[0];
		}

		if (connection == null || connection.done) {
			connection = new Transport(INSTANCE);
		}

		connection.send((Packet) pendingRequests.elementAt(0));
	}

	/**
	 * Enqueues pollRequest once nextPollTime has passed and session bytes exist; tick calls it
	 * only when pendingRequests is empty.
	 */
	public static final void poll() {
		if (!enabled || session.sessionBytes == null) {
			return;
		}

		if (nextPollTime > System.currentTimeMillis()) {
			return;
		}

		pollRequest.put(USER_KEY, session.room == null ? "" : session.room.name);
		pollRequest.put(DATA_KEY, session.sessionBytes);
		// send may have attached DONE_KEY to this reused object last time; removing it keeps those
		// bytes from going out twice.
		pollRequest.params.remove(DONE_KEY);
		pollRequest.sequence = sequence++;
		pendingRequests.addElement(pollRequest);
	}

	public static final void dispatchResults(Vector vector) {
		// Computed with the backoff from before this reply, so a change below shows only in the
		// next delay. E.g. with currentTimeout 4000, pollIdle 2 and pollMultiplier 3, four empty
		// replies give backoff 4/2 + 1 = 3, so later gaps are 12 000 ms.
		nextPollTime = System.currentTimeMillis() + currentTimeout * backoff;
		if (pollIdle > 0 && enabled) {
			if (vector == null || vector.size() == 0) {
				idleCount++;
				backoff = (idleCount / pollIdle) + 1;
				backoff = Math.min(backoff, pollMultiplier);
			} else {
				idleCount = 0;
				backoff = 1;
			}
		}

		if (vector != null && vector.size() > 0) {
			// An empty queue adopts the caller's Vector itself; otherwise its elements are
			// appended and the caller's Vector is emptied.
			if (queue.size() == 0) {
				queue = vector;
			} else {
				int i = vector.size();
				for (int index = 0; index < i; index++) {
					queue.addElement(vector.elementAt(index));
				}

				vector.removeAllElements();
			}
		}

		if (!enabled || queue.size() == 0) {
			return;
		}

		java.util.Hashtable hashtable = null;
		// The head is removed only after both callbacks; if a callback clears enabled, the loop
		// stops and the remaining events wait for a later call.
		for (; enabled && queue.size() > 0; queue.removeElementAt(0)) {
			hashtable = (Hashtable) queue.elementAt(0);
			byte b = ((Byte) hashtable.get("Code")).byteValue();
			if (session.room != null) {
				session.room.applyEvent(b, hashtable);
			}

			listener.onRoomEvent(b, hashtable);
		}

	}

	/**
	 * Session bytes are stored before the switch, so case 20 clearing them wins; type 6 replies
	 * skip router URL and opcode handling but still dispatch events.
	 */
	public static final void handleResponse(Packet packet) {
		temp = packet.get(DATA_KEY);
		if (temp != null) {
			session.sessionBytes = (byte[]) temp;
		}

		temp = packet.get(SESSION_KEY);
		if (temp != null && packet.type != 6) {
			session.setRouterUrl((String) temp);
		}

		if (packet.type != 6) {
			switch (packet.opCode) {
				case 2:
				case 6:
					packet.get(EVENT_KEY);
					break;

				case 5:
					packet.get(CHAT_KEY);
					break;

				case 11:
					if (packet.resultCode == 0) {
						((Integer) packet.get(INDEX_KEY)).intValue();
					}
					break;

				case 9:
				case 10:
				case 8:
					listener.onHighscoreResult(packet.resultCode, (String[]) packet.get(LOOKUP_KEY));
					break;

				case 15:
				case 16:
					listener.onInvitations(packet.resultCode, (String[]) packet.get(NAMES_KEY));
					break;

				case 33:
					int code;
					if ((code = session.readResult(packet)) != 0) {
						listener.onBillingResult(code);
					}
					break;

				case 36:
				case 37:
					int count = packet.resultCode != 0 ? 0 : ((Integer) packet.get(COUNT2_KEY)).intValue();
					break;

				case 14: // '\016'
					packet.get(MODE_KEY);
					listener.onSessionEvent(packet.resultCode);
					break;

				case 12: // '\f'
				case 21: // '\025'
				case 28: // '\034'
				case 29: // '\035'
				case 51: // '3'
				case 52: // '4'
					listener.onSessionEvent(packet.resultCode);
					break;

				case 13: // '\r'
				case 19: // '\023'
				case 47: // '/'
				case 49: // '1'
					session.handleLoginResponse(packet);
					listener.onLoginResult(packet.resultCode);
					break;

				case 18: // '\022'
				case 24: // '\030'
				case 26: // '\032'
					if (packet.resultCode == 0) {
						// Built before dispatchResults below, so events in the same reply already
						// update the new roster.
						session.room = new PlayerRoster(packet, session);
					}
					listener.onGameListResult(packet.resultCode);
					break;

				case 17: // '\021'
				case 31: // '\037'
					if (packet.resultCode == 0) {
						session.room = null;
						currentTimeout = defaultTimeout;
					}
					break;

				case 20: // '\024'
					session.room = null;
					session.sessionBytes = null;
					break;

				case 53: // '5'
					packet.get(EVENT_KEY);
					packet.get(MASK_KEY);
					break;

				case 43: // '+'
					if (packet.resultCode == 0) {
						currentTimeout = shortTimeout;
					}
					short value = packet.resultCode != 0 ? 0 : ((Short) packet.get(SHORT_KEY)).shortValue();
					break;

				case 42: // '*'
					temp = packet.get(PLAYERS_KEY);
					// A list of at least DEFAULT_MAX_SIZE (15) players re-enqueues this same
					// packet with a fresh sequence, so another request goes out.
					if (packet.resultCode == 0 && ((Vector) temp).size() >= PlayerRoster.DEFAULT_MAX_SIZE.intValue()) {
						packet.sequence = sequence++;
						pendingRequests.addElement(packet);
					}
					break;

				case 44: // ','
					byte low = 0;
					byte high = 0;
					if (packet.resultCode == 0) {
						low = ((Byte) packet.get(LOW_KEY)).byteValue();
						high = ((Byte) packet.get(HIGH_KEY)).byteValue();
					}
					listener.onBuddyList(packet.resultCode, low, high, (String[]) packet.get(ARG_LIST_KEY), (byte[]) packet.get(BYTES_KEY));
					break;

				case 45: // '-'
					listener.onBuddyUpdate(packet.resultCode, (String) packet.get(TEXT_KEY), packet.resultCode != 0 ? 0 : ((Byte) packet.get(BYTES_KEY)).byteValue());
					break;

				case 34: // '"'
				case 48: // '0'
					listener.onSubscriptionResult(packet.resultCode, (String[]) packet.get(LIST2_KEY));
					break;

				case 38: // '&'
					currentTimeout = defaultTimeout;
					if (packet.resultCode == 0) {
						((Boolean) packet.get(ENABLED_KEY)).booleanValue();
					}
					break;

				case 101:
				case 103:
					listener.onBillingResult(packet.resultCode);
					break;
			}
		}
		// Runs for every reply, so each one also pushes nextPollTime forward.
		dispatchResults((Vector) packet.get(PLAYERS_KEY));
		// A type 5 reply keeps the head in place and busy set, so the request stays in flight and
		// its timeout keeps running.
		if (packet.type != 5) {
			if (pendingRequests.size() > 0) {
				pendingRequests.removeElementAt(0);
			}
			busy = false;
		}
	}

	/**
	 * Overwrites record 1 when the store has records, else adds the first one; bytes use the
	 * platform default encoding, and store errors are ignored.
	 */
	public static final void saveToStore(String s) {
		javax.microedition.rms.RecordStore recordstore = null;
		try {
			recordstore = RecordStore.openRecordStore("Neutron.Client.Lib", true);
			int numRecords = recordstore.getNumRecords();
			byte bytes[] = s.getBytes();
			if (numRecords > 0) {
				recordstore.setRecord(1, bytes, 0, bytes.length);
			} else {
				recordstore.addRecord(bytes, 0, bytes.length);
			}
		} catch (javax.microedition.rms.RecordStoreException recordstoreexception) {
			return;
		} finally {
			if (recordstore != null) {
				try {
					recordstore.closeRecordStore();
				} catch (javax.microedition.rms.RecordStoreException closeexception) {
				}
			}
		}
	}

	/**
	 * Returns the string in record 1, or null when the store is empty or an error occurs; the
	 * store is created if missing.
	 */
	public static final String loadFromStore() {
		javax.microedition.rms.RecordStore recordstore = null;
		String value = null;
		try {
			recordstore = RecordStore.openRecordStore("Neutron.Client.Lib", true);
			int numRecords = recordstore.getNumRecords();
			if (numRecords > 0) {
				value = new String(recordstore.getRecord(1));
			}
			recordstore.closeRecordStore();
		} catch (javax.microedition.rms.RecordStoreException recordstoreexception) {
		}
		return value;
	}
}
