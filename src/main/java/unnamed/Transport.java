package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Sends one packet as an HTTP POST on a thread of its own and hands the answer to
 * NetClient.handleResponse. state is -1 while waiting; a failed request leaves it there, so
 * NetClient's timeout retries it.
 */
public final class Transport implements Runnable
{
	public volatile int state = 0;
	public volatile boolean running = false;
	public volatile boolean done = false;
	private Packet packet;
	private HttpConnection http;

	public Transport(NetClient client)
	{
	}

	public final void send(Packet request)
	{
		packet = request;
		state = -1;
		running = true;
		new Thread(this).start();
	}

	/**
	 * The connection is closed before the answer is handled, so a request that the answer's
	 * handling queues goes out on a new Transport.
	 */
	public final void run()
	{
		Packet response = null;
		try
		{
			byte[] body = packet.toBytes();
			http = (HttpConnection)Connector.open(packet.url);
			http.setRequestMethod(HttpConnection.POST);
			http.setRequestProperty("Content-Type", "application/octet-stream");
			OutputStream out = http.openOutputStream();
			out.write(body);
			out.close();
			if(http.getResponseCode() == HttpConnection.HTTP_OK)
			{
				InputStream in = http.openInputStream();
				ByteArrayOutputStream answer = new ByteArrayOutputStream();
				int next;
				while((next = in.read()) != -1)
					answer.write(next);
				in.close();
				response = Packet.fromBytes(answer.toByteArray());
			}
		} catch(Exception e)
		{
			System.out.println("Transport: " + e);
		}
		boolean wanted = running && response != null;
		if(wanted)
			state = HttpConnection.HTTP_OK;
		close();
		if(wanted)
			NetClient.handleResponse(response);
	}

	public final void cancel()
	{
		running = false;
		close();
	}

	private void close()
	{
		running = false;
		done = true;
		try
		{
			if(http != null)
				http.close();
		} catch(Exception e) { }
		http = null;
	}
}
