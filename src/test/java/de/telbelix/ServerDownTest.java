package de.telbelix;

import static org.junit.Assert.assertEquals;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;

/**
 * With the server away, NetClient's retries end in NETWORK_SETUP_ERROR when no session was
 * held, and in SERVER_CONNECTION_FAILED with CONNECT when one was.
 */
@RunWith(MidletRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ServerDownTest
{
	@Test
	public void a_noServerGivesTheSetupErrorAndBackResets()
	{
		Phone.startToMainMenu();
		Phone.logIn("dora", "pw", false);
		Phone.waitFor(1051, 90000);
		Phone.rightSoft();
		Phone.waitFor(2);
	}

	@Test
	public void b_aLostServerOffersConnectWhichTriesAgain() throws Exception
	{
		Object server = Phone.startServer();
		Phone.markPaid(server, "dora");
		Phone.logIn("dora", "pw", true);
		Phone.waitFor(20);
		server.getClass().getMethod("stop").invoke(server);
		Phone.waitFor(1050, 90000);
		assertEquals(Boolean.TRUE, Phone.get(Phone.canvas, "connectionFailed"));
		server = Phone.startServer();
		Phone.leftSoft();
		Phone.waitFor(20);
		assertEquals(Boolean.FALSE, Phone.get(Phone.canvas, "connectionFailed"));
	}
}
