/*
 * Runs in name order on one MIDlet and one server: a_ starts the server and registers ann as paid,
 * and the later tests build on her login and on the static bob. Peers act on the server directly,
 * while Phone drives ann's canvas and waits on BSMIDlet.state.
 */
package de.telbelix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;

import unnamed.NetClient;

/**
 * Online highscores, buddies and invitations, for ann (the MIDlet) and other players
 * played by Peers.
 */
@RunWith(MidletRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayersTest
{
	static Peer bob;

	static String[] entries()
	{
		return (String[])Phone.get(Phone.canvas, "highscoreEntries");
	}

	static void post(Peer player, long score)
	{
		assertEquals(0, player.send(11, NetClient.NAME_KEY, "CHANNEL_ID_MODE1", NetClient.VALUE_KEY, new Long(score)).resultCode);
	}

	/** Adds a buddy by name from the buddy list's options, where option is ADD BUDDY. */
	static void addBuddy(int option, String name)
	{
		Phone.action(Canvas.FIRE);
		Phone.waitFor(468);
		Phone.choose(option);
		Phone.type(name);
		Phone.ok();
	}

	@Test
	public void a_theTopListTheOwnRankAndTheNextMode()
	{
		Phone.markPaid(Phone.startServer(), "ann");
		Phone.startToMainMenu();
		Phone.logIn("ann", "pw", true);
		Phone.waitFor(20);
		for(int i = 1; i <= 11; i++)
			post(new Peer("p" + i, true), 1000 + 10 * i);
		post(new Peer("ann", false), 1005);
		Phone.choose(1);
		Phone.waitFor(8);
		Phone.choose(0);
		Phone.waitFor(281);
		assertEquals(27, entries().length);
		assertEquals("1. 1110 p11", entries()[1]);
		Phone.leftSoft();
		Phone.choose(0);
		Phone.waitFor(280);
		// The server gives each row as rank, text and name, so ranks 8 to 12 fill indexes 0 to 14,
		// and index 14 is the name of rank 12, ann.
		assertEquals("8", entries()[0]);
		assertEquals("ann", entries()[14]);
		Phone.leftSoft();
		Phone.choose(0);
		Phone.waitFor(281);
		Phone.leftSoft();
		Phone.choose(1);
		Phone.waitFor(281);
		assertEquals("CHANNEL_ID_MODE2", Phone.midlet.game.channelName);
		// Nobody posted to mode 2, so the server answers 114 and no entries are kept.
		assertNull("the empty view", entries());
		Phone.rightSoft();
		Phone.waitForAny(20, 21);
	}

	@Test
	public void b_buddiesAreAddedAndRemovedAndAnUnknownNameIsNotFound()
	{
		bob = new Peer("bob", true);
		// The server counts a buddy online only if he made a request within the last 30 seconds,
		// so bob polls first.
		bob.send(42);
		Phone.choose(2);
		Phone.waitFor(467);
		addBuddy(0, "bob");
		Phone.waitFor(467);
		assertArrayEquals(new String[] {"bob"}, (String[])Phone.get(Phone.canvas, "buddyNames"));
		assertEquals(new Byte((byte)1), Phone.get(Phone.canvas, "buddyOnlineCount"));
		// With bob listed, ADD BUDDY is option 1; zed was never registered, so the server answers
		// 111 and an error state comes before the list.
		addBuddy(1, "zed");
		Phone.waitFor(1060);
		Phone.waitFor(467);
		Phone.action(Canvas.FIRE);
		Phone.choose(2);
		Phone.waitFor(467);
		assertEquals(0, ((String[])Phone.get(Phone.canvas, "buddyNames")).length);
		assertEquals(new Byte((byte)0), Phone.get(Phone.canvas, "buddyOnlineCount"));
		assertEquals(new Byte((byte)0), Phone.get(Phone.canvas, "inviteCount"));
	}

	@Test
	public void c_anInvitedBuddyJoinsThePrivateGame()
	{
		bob.send(42);
		addBuddy(0, "bob");
		Phone.waitFor(467);
		Phone.action(Canvas.FIRE);
		Phone.choose(0);
		Phone.waitFor(81);
		// Invitations come flattened, four strings each: room name, text, host and an empty
		// string, so index 0 is the room to join.
		String[] invitation = (String[])bob.send(15).get(NetClient.NAMES_KEY);
		assertEquals("ann", invitation[1]);
		assertEquals(0, bob.send(26, NetClient.NAME_KEY, invitation[0]).resultCode);
		bob.await(8, 5);
		bob.send(31);
		Phone.waitFor(1041);
		Phone.leftSoft();
		Phone.waitForAny(20, 21);
	}

	@Test
	public void d_theInvitationIsSeenAcceptedAndWhenCancelledExpired()
	{
		bob.send(24, NetClient.ARG_LIST_KEY, new String[] {"ann"});
		Phone.waitFor(21, 20000);
		Phone.choose(1);
		Phone.waitFor(24);
		Phone.action(Canvas.FIRE);
		Phone.waitFor(52);
		bob.await(5, 0);
		bob.send(24, NetClient.ARG_LIST_KEY, new String[] {"ann"});
		Phone.waitFor(1041);
		Phone.leftSoft();
		Phone.waitFor(21, 20000);
		Phone.choose(1);
		Phone.waitFor(24);
		// Bob leaves first, so his emptied room is deleted and ann's late accept fails into state
		// 28.
		bob.send(31);
		Phone.action(Canvas.FIRE);
		Phone.waitFor(28);
		Phone.leftSoft();
		Phone.waitFor(20);
	}
}
