/*
 * The tests run in name order and share one server, the peer bob and the MIDlet's login, each
 * starting where the one before stopped; bobLeaves brings both sides back to the online menu. Bob
 * sends op codes and messages and waits for numbered events, while the MIDlet is driven by keys
 * and checked through BSMIDlet.state and canvas fields.
 */
package de.telbelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;

import unnamed.NetClient;

/**
 * A random game against another player (the scripted Peer bob) to its end on both sides, chat
 * in a game, quitting a game, and an expired session in a room: the MIDlet is ann.
 */
@RunWith(MidletRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OnlineGameTest
{
	static Object server;
	static Peer bob;

	static Hashtable data(Hashtable event)
	{
		// An event's payload sits under its Data entry.
		return (Hashtable)event.get("Data");
	}

	static int field(Hashtable data, String key)
	{
		// Fields arrive as Byte; any other type throws ClassCastException.
		return ((Byte)data.get(key)).intValue();
	}

	/** Whether the canvas's message lines hold the line. */
	static boolean shows(String line)
	{
		return Arrays.asList((String[])Phone.get(Phone.canvas, "messageLines")).contains(line);
	}

	/** The other player leaves the room: PLAYER bob LEFT, and OK goes back to the online menu. */
	static void bobLeaves()
	{
		bob.send(31);
		Phone.waitFor(1041);
		Phone.leftSoft();
		Phone.waitForAny(20, 21);
	}

	@Test
	public void a_theHostSendsTheSettingsAndBothThrowForTheBull()
	{
		server = Phone.startServer();
		Phone.markPaid(server, "ann");
		Phone.startToMainMenu();
		Phone.logIn("ann", "pw", true);
		Phone.waitFor(20);
		Phone.choose(0);
		Phone.waitFor(7);
		Phone.choose(0);
		Phone.waitFor(80);
		bob = new Peer("bob", true);
		// Op 18 joins the random game with result 0; the host's settings reach bob as event 8 type
		// 5, whose M is the mode chosen in the menu, index 0 giving 1.
		assertEquals(0, bob.send(18).resultCode);
		assertEquals(1, field(data(bob.await(8, 5)), "M"));
		bob.message(1, "D", 2, "X", 60, "Y", 60, "B", 1);
		Phone.waitFor(150);
		bob.await(6, 2);
		bob.message(0, "D", 4, "S", 0);
		Phone.waitFor(140);
		// Three single twenties take 60, leaving 241 of 301.
		bob.turn(1, 0, -61, 20, 1, 1, 0, -61, 20, 1, 1, 0, -61, 20, 1);
		Phone.waitFor(45, 30000);
		assertEquals(241, Phone.intField("opponentScoreRemaining"));
	}

	@Test
	public void b_aChatLineShowsOnBothSides()
	{
		Phone.leftSoft();
		Phone.waitFor(43);
		Phone.leftSoft();
		Phone.waitFor(190);
		Phone.action(Canvas.FIRE);
		Phone.type("good darts");
		Phone.ok();
		assertEquals("ann: good darts", bob.await(7, 0).get("Data"));
		bob.send(12, NetClient.NAME_KEY, "bob: thanks");
		long end = System.currentTimeMillis() + 15000;
		while(!shows("bob: thanks") && System.currentTimeMillis() < end)
			Phone.sleep(100);
		assertTrue(shows("bob: thanks"));
		Phone.leftSoft();
		Phone.waitFor(43);
	}

	@Test
	public void c_theCheckoutWinsOnBothSidesAndPostsTheScore()
	{
		// With 40 left, one double twenty is a checkout; bob's event 8 type 1 carries it as P0 40
		// and T0 2.
		Phone.set(Phone.canvas, "scoreRemaining", new Integer(40));
		Phone.throwDoubleTwenty();
		Phone.waitFor(240);
		Hashtable turn = data(bob.await(8, 1));
		assertEquals(40, field(turn, "P0"));
		assertEquals(2, field(turn, "T0"));
		assertTrue(shows(BSMIDlet.languageLoader.translate("YOU_WIN")));
		// Bob reads the mode-1 table: index 1 holds the row text from rank 1, starting with the
		// score, and index 2 the name.
		String[] top = (String[])bob.send(8, NetClient.NAME_KEY, "CHANNEL_ID_MODE1", NetClient.INDEX_KEY, new Integer(1), NetClient.COUNT_KEY, new Integer(9)).get(NetClient.LOOKUP_KEY);
		assertEquals("ann", top[2]);
		assertTrue(top[1].startsWith("1. " + Phone.midlet.gameScore + " "));
		bobLeaves();
	}

	@Test
	public void d_aJoiningPlayerLosesToTheCheckoutOfTheOther()
	{
		assertEquals(0, bob.send(18).resultCode);
		Phone.choose(0);
		Phone.waitFor(52);
		bob.await(5, 0);
		bob.message(0, "D", 5, "M", 2, "B", 1);
		Phone.waitFor(140);
		bob.await(6, 2);
		bob.message(2, "D", 2, "X", 0, "Y", 0, "B", 1);
		assertEquals(1, field(data(bob.await(8, 4)), "S"));
		// Here bob's double twenty is the checkout.
		Phone.set(Phone.canvas, "opponentScoreRemaining", new Integer(40));
		bob.turn(1, 0, -61, 40, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
		Phone.waitFor(240, 30000);
		assertTrue(shows(BSMIDlet.languageLoader.translate("YOU_LOSE")));
		bobLeaves();
	}

	@Test
	public void e_quittingShowsTheOtherSideThatThePlayerLeft()
	{
		Phone.choose(0);
		Phone.waitFor(7);
		Phone.choose(1);
		Phone.waitFor(80);
		assertEquals(0, bob.send(18).resultCode);
		// Choosing the second game type earlier gives M 2.
		assertEquals(2, field(data(bob.await(8, 5)), "M"));
		bob.message(1, "D", 2, "X", 60, "Y", 60, "B", 1);
		Phone.waitFor(150);
		Phone.rightSoft();
		Phone.waitFor(250);
		Phone.leftSoft();
		// Quitting reaches bob as event 2.
		bob.await(2, 0);
		Phone.waitForAny(20, 21);
	}

	@Test
	public void f_aRoomOpAfterTheRoomIsGoneShowsTheExpiredSession() throws Exception
	{
		assertEquals(0, bob.send(18).resultCode);
		Phone.choose(0);
		Phone.waitFor(52);
		bob.message(0, "D", 5, "M", 1, "B", 1);
		Phone.waitFor(140);
		// Restarting the server drops the room and session, so the chat line sent next ends in the
		// expired-session state 3333.
		server.getClass().getMethod("stop").invoke(server);
		server = Phone.startServer();
		Phone.leftSoft();
		Phone.waitFor(190);
		Phone.action(Canvas.FIRE);
		Phone.type("anyone there");
		Phone.ok();
		// a poll sent while the server was down is retried after 20 s, and the line waits for it
		Phone.waitFor(3333, 30000);
		Phone.leftSoft();
		Phone.waitFor(2);
	}
}
