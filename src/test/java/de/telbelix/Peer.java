package de.telbelix;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.NetClient;
import unnamed.Packet;

/**
 * The other player of the online tests: a scripted second phone that talks to the stand-in server
 * with the project's Packet, one HTTP POST a request, as Transport does.
 */
public final class Peer
{
	public final String name;
	private byte[] session;
	private final Vector events = new Vector();

	/** Registers the name, or logs in when register is false. */
	public Peer(String name, boolean register)
	{
		this.name = name;
		Packet request = new Packet(null, null, (byte)(register ? 19 : 13));
		request.put(NetClient.USER_KEY, name);
		request.put(NetClient.VALUE_KEY, "pw");
		session = (byte[])send(request).get(NetClient.DATA_KEY);
	}

	/** Sends a request with the session and the given key and value pairs, and returns the answer. */
	public Packet send(int opCode, Object... keysAndValues)
	{
		Packet request = new Packet(null, session, (byte)opCode);
		request.put(NetClient.USER_KEY, name);
		for(int i = 0; i < keysAndValues.length; i += 2)
			request.put((Byte)keysAndValues[i], keysAndValues[i + 1]);
		return send(request);
	}

	/** Sends a game message to the others of the room (29), or to one actor (28) when to is above 0. */
	public void message(int to, Object... keysAndValues)
	{
		Hashtable data = new Hashtable();
		for(int i = 0; i < keysAndValues.length; i += 2)
			data.put(keysAndValues[i], new Byte(((Integer)keysAndValues[i + 1]).byteValue()));
		if(to > 0)
			assertEquals(0, send(28, NetClient.COUNT_KEY, new Integer(to), NetClient.VALUE_KEY, data).resultCode);
		else
			assertEquals(0, send(29, NetClient.VALUE_KEY, data).resultCode);
	}

	/** A turn of three darts (type 1), each given as segment, x, y, points and multiplier. */
	public void turn(int... darts)
	{
		Object[] fields = new Object[32];
		fields[0] = "D";
		fields[1] = new Integer(1);
		for(int i = 0; i < 15; i++)
		{
			fields[2 + 2 * i] = "SXYPT".charAt(i % 5) + "" + i / 5;
			fields[3 + 2 * i] = new Integer(darts[i]);
		}
		message(0, fields);
	}

	/**
	 * Polls until an event with the code comes (and, for a game message, the message type), and
	 * returns it; the events before it are passed over.
	 */
	public Hashtable await(int code, int type)
	{
		long end = System.currentTimeMillis() + 30000;
		while(System.currentTimeMillis() < end)
		{
			if(events.isEmpty())
			{
				events.addAll((Vector)send(42).get(NetClient.PLAYERS_KEY));
				Phone.sleep(200);
				continue;
			}
			Hashtable event = (Hashtable)events.remove(0);
			Object data = event.get("Data");
			if(((Byte)event.get("Code")).byteValue() == code && (type == 0 || ((Byte)((Hashtable)data).get("D")).byteValue() == type))
				return event;
		}
		throw new AssertionError(name + " saw no event " + code);
	}

	private static Packet send(Packet request)
	{
		try
		{
			HttpURLConnection http = (HttpURLConnection)new URL("http://127.0.0.1:18642/").openConnection();
			http.setRequestMethod("POST");
			http.setDoOutput(true);
			OutputStream out = http.getOutputStream();
			out.write(request.toBytes());
			out.close();
			InputStream in = http.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for(int b; (b = in.read()) != -1;)
				body.write(b);
			in.close();
			return Packet.fromBytes(body.toByteArray());
		} catch(Exception e)
		{
			throw new RuntimeException(e);
		}
	}
}
