package de.telbelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.NetClient;

/**
 * A subscribed user (marked paid here, in test code) registers, sees the online menu while
 * polling runs, and HOME logs out.
 */
@RunWith(MidletRunner.class)
public class OnlineMenuTest
{
	@Test
	public void aPaidUserReachesTheOnlineMenuAndHomeLogsOut()
	{
		Object server = Phone.startServer();
		Phone.markPaid(server, "bert");
		Phone.startToMainMenu();
		Phone.logIn("bert", "pw", true);
		Phone.waitFor(160);
		Phone.waitFor(20);
		Map sessions = (Map)Phone.get(server, "sessions");
		assertEquals(1, sessions.size());
		long polled = NetClient.nextPollTime;
		Phone.sleep(6000);
		assertTrue("polling goes on", NetClient.nextPollTime > polled);
		Phone.rightSoft();
		Phone.waitFor(2);
		Phone.sleep(1500);
		assertEquals("logged out", 0, sessions.size());
	}
}
