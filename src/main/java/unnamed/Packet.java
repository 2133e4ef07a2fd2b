/*
 * Holds a request's or an answer's header and keyed parameters, and turns them into bytes and back
 * with the tagged format of writeValue and readValue. The constructor stores the session bytes
 * under DATA_KEY, so each packet built with them carries them. fromBytes starts from a blank
 * packet and replaces params with the decoded table, so its url stays null. toBytes and fromBytes
 * handle the header fields in the same order and widths.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * One request to the game server or one answer from it. On the wire: byte type, byte opCode,
 * short resultCode, short sequence, then params as a Hashtable value (see writeValue).
 */
public final class Packet
{
	public String url;
	public byte type;
	public byte opCode;
	/**
	 * resultCode travels as a short: writeShort keeps the low 16 bits and readShort sign-extends,
	 * so 65535 comes back as -1.
	 */
	public int resultCode;
	public short sequence;
	public Hashtable params = new Hashtable();

	public Packet(String url, byte[] sessionBytes, byte opCode)
	{
		this.url = url;
		this.opCode = opCode;
		// With null session bytes this stores nothing, by put's rule.
		put(NetClient.DATA_KEY, sessionBytes);
	}

	/**
	 * A null value removes the key, since a Hashtable holds no nulls.
	 */
	public final void put(Byte key, Object value)
	{
		if(value == null)
			params.remove(key);
		else
			params.put(key, value);
	}

	public final Object get(Byte key)
	{
		return params.get(key);
	}

	public final byte[] toBytes() throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// The header is 6 bytes: type and opCode one byte each, resultCode and sequence two each,
		// then the tagged params.
		out.writeByte(type);
		out.writeByte(opCode);
		out.writeShort(resultCode);
		out.writeShort(sequence);
		writeValue(out, params);
		out.close();
		return bytes.toByteArray();
	}

	public static Packet fromBytes(byte[] data) throws IOException
	{
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		Packet packet = new Packet(null, null, (byte)0);
		packet.type = in.readByte();
		packet.opCode = in.readByte();
		packet.resultCode = in.readShort();
		packet.sequence = in.readShort();
		// The cast needs the body's top value to carry tag 10; any other tag throws
		// ClassCastException.
		packet.params = (Hashtable)readValue(in);
		return packet;
	}

	/**
	 * A tag byte, then the value: 0 null, 1 Byte, 2 Short, 3 Integer, 4 Long, 5 Boolean, 6 String
	 * (UTF), 7 byte[] and 8 String[] (int length first), 9 Vector and 10 Hashtable (int count,
	 * then each element or key and value as a tagged value).
	 */
	public static void writeValue(DataOutputStream out, Object value) throws IOException
	{
		// Example: Integer 5 becomes 03 00 00 00 05 and null the single byte 00.
		if(value == null)
			out.writeByte(0);
		else if(value instanceof Byte)
		{
			out.writeByte(1);
			out.writeByte(((Byte)value).byteValue());
		} else if(value instanceof Short)
		{
			out.writeByte(2);
			out.writeShort(((Short)value).shortValue());
		} else if(value instanceof Integer)
		{
			out.writeByte(3);
			out.writeInt(((Integer)value).intValue());
		} else if(value instanceof Long)
		{
			out.writeByte(4);
			out.writeLong(((Long)value).longValue());
		} else if(value instanceof Boolean)
		{
			out.writeByte(5);
			out.writeBoolean(((Boolean)value).booleanValue());
		} else if(value instanceof String)
		{
			out.writeByte(6);
			// writeUTF puts a two-byte length first and throws UTFDataFormatException past 65535
			// encoded bytes.
			out.writeUTF((String)value);
		} else if(value instanceof byte[])
		{
			byte[] b = (byte[])value;
			out.writeByte(7);
			out.writeInt(b.length);
			// Example: the bytes {1, 2} become 07 00 00 00 02 01 02.
			out.write(b);
		} else if(value instanceof String[])
		{
			String[] s = (String[])value;
			out.writeByte(8);
			out.writeInt(s.length);
			for(int i = 0; i < s.length; i++)
				writeValue(out, s[i]);
		} else if(value instanceof Vector)
		{
			Vector v = (Vector)value;
			out.writeByte(9);
			out.writeInt(v.size());
			for(int i = 0; i < v.size(); i++)
				writeValue(out, v.elementAt(i));
		} else if(value instanceof Hashtable)
		{
			Hashtable h = (Hashtable)value;
			out.writeByte(10);
			out.writeInt(h.size());
			// Hashtable gives its keys in no fixed order, so equal tables may encode to different
			// byte orders.
			for(Enumeration e = h.keys(); e.hasMoreElements();)
			{
				Object key = e.nextElement();
				writeValue(out, key);
				writeValue(out, h.get(key));
			}
		} else
			throw new IOException("cannot encode " + value.getClass().getName());
	}

	public static Object readValue(DataInputStream in) throws IOException
	{
		byte tag = in.readByte();
		switch(tag)
		{
			case 0:
				return null;
			case 1:
				return new Byte(in.readByte());
			case 2:
				return new Short(in.readShort());
			case 3:
				return new Integer(in.readInt());
			case 4:
				return new Long(in.readLong());
			case 5:
				return new Boolean(in.readBoolean());
			case 6:
				return in.readUTF();
			case 7:
				// A negative length throws NegativeArraySizeException, and too few bytes make
				// readFully throw EOFException.
				byte[] b = new byte[in.readInt()];
				in.readFully(b);
				return b;
			case 8:
				String[] s = new String[in.readInt()];
				for(int i = 0; i < s.length; i++)
					s[i] = (String)readValue(in);
				return s;
			case 9:
				int size = in.readInt();
				Vector v = new Vector(size);
				for(int i = 0; i < size; i++)
					v.addElement(readValue(in));
				return v;
			case 10:
				int count = in.readInt();
				Hashtable h = new Hashtable();
				for(int i = 0; i < count; i++)
				{
					Object key = readValue(in);
					Object value = readValue(in);
					// Entries with a null key or value are dropped, since a Hashtable cannot hold
					// them, so the table can end up smaller than count.
					if(key != null && value != null)
						h.put(key, value);
				}
				return h;
		}
		throw new IOException("unknown tag " + tag);
	}
}
