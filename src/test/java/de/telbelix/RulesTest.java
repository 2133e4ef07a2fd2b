/*
 * Calls private DartsCanvas methods by reflection on the live canvas and checks the fields and
 * BSMIDlet.state they leave. Whichever test runs first starts the MIDlet through call(); the
 * others reuse that canvas, so each test sets the fields it reads.
 */
package de.telbelix;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;
import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.DartsCanvas;

/**
 * The rules the offline jobs rest on, called on the running canvas with its screen held still:
 * scoring by sector and ring, bust, double-out and checkout, the highscore tables, and an
 * opponent's coordinates.
 */
@RunWith(MidletRunner.class)
public class RulesTest
{
	private static Object call(String name, Class<?>[] types, Object... args) throws Exception
	{
		if(Phone.canvas == null)
		{
			Phone.startToMainMenu();
			Phone.set(Phone.canvas, "suspended", Boolean.TRUE);
		}
		Method method = DartsCanvas.class.getDeclaredMethod(name, types);
		method.setAccessible(true);
		return method.invoke(Phone.canvas, args);
	}

	private static int score(int x, int y) throws Exception
	{
		return ((int[])call("evaluateHit", new Class<?>[] { int.class, int.class }, new Integer(x), new Integer(y)))[0];
	}

	@Test
	public void hitsScoreBySectorAndRing() throws Exception
	{
		// The board's centre is at 88,99: the bull there scores 50, and 39 pixels right, below or
		// left of it lie in the treble rings of 6, 3 and 11.
		assertEquals("bull", 50, score(88, 99));
		assertEquals("outer bull", 25, score(88, 93));
		assertEquals("single 20", 20, score(88, 79));
		assertEquals("treble 20", 60, score(88, 60));
		assertEquals("double 20", 40, score(88, 38));
		assertEquals("miss", 0, score(88, 30));
		assertEquals("treble 6, right", 18, score(127, 99));
		assertEquals("treble 3, below", 9, score(88, 138));
		assertEquals("treble 11, left", 33, score(49, 99));
		// 94,70 is 6 right and 29 up of the centre, about 12 degrees clockwise from straight up;
		// 83,69 is 5 left and 30 up, about 10 degrees anticlockwise.
		assertEquals("single 1 at 12 degrees", 1, score(94, 70));
		assertEquals("single 5 at 350 degrees", 5, score(83, 69));
		assertEquals("double 19", 38, score(69, 157));
	}

	@Test
	public void bustDoubleOutAndCheckout() throws Exception
	{
		Class<?>[] ints = { int.class, int.class };
		// Starts the canvas if this test runs first, since Phone.set below needs Phone.canvas to
		// be non-null.
		call("evaluateHit", ints, new Integer(88), new Integer(99));
		Phone.set(Phone.canvas, "dartMultiplier", new int[3]);
		Phone.set(Phone.canvas, "vsPhone", Boolean.TRUE);
		Phone.set(Phone.canvas, "playingMode301", Boolean.TRUE);
		Phone.set(Phone.canvas, "legDartCount", new Integer(1));
		Phone.set(Phone.canvas, "roundNumber", new Integer(2));
		Phone.set(Phone.canvas, "scoreRemaining", new Integer(40));
		BSMIDlet.state = 43;
		call("applyScore", ints, new Integer(20), new Integer(20));
		assertEquals(20, Phone.intField("scoreRemaining"));
		call("applyScore", ints, new Integer(19), new Integer(20));
		// 40 less 20 less 19 leaves 1, which no double can check out, so the remaining score goes
		// back to the turn's 40.
		assertEquals("leaving 1 busts the turn", 40, Phone.intField("scoreRemaining"));
		assertEquals(0, Phone.intField("dartsLeftInTurn"));
		Phone.set(Phone.canvas, "carryScore", new Integer(0));
		call("applyScore", ints, new Integer(40), new Integer(20));
		assertEquals("a checkout off a single busts", 40, Phone.intField("scoreRemaining"));
		// The same 40 points bust with 20 as the second argument and win with 60; 286 is the won
		// state that PhoneGameTest also reaches.
		call("applyScore", ints, new Integer(40), new Integer(60));
		assertEquals("a checkout on a double wins", 0, Phone.intField("scoreRemaining"));
		assertEquals(286, BSMIDlet.state);
	}

	@Test
	public void highscoreTablesKeepEightAndAFullTableDecidesEntry() throws Exception
	{
		for(int i = 1; i <= 9; i++)
			Phone.midlet.addHighScoreX01(i * 100, "p" + i);
		// The table holds score and name pairs, so 16 elements are eight entries, 900 down to 200,
		// with 100 pushed out; element 14 is the eighth score.
		assertEquals(16, Phone.midlet.highScoresX01.size());
		assertEquals(new Integer(200), Phone.midlet.highScoresX01.elementAt(14));
		Phone.set(Phone.canvas, "messageLines", new String[25]);
		Phone.set(Phone.canvas, "playingMode301", Boolean.TRUE);
		Phone.midlet.gameScore = 150;
		call("checkHighscore", new Class<?>[] { int.class }, new Integer(150));
		// 150 is below 200, the lowest score of a full table; 250 beats it.
		assertEquals("below a full table", 287, BSMIDlet.state);
		Phone.midlet.gameScore = 250;
		call("checkHighscore", new Class<?>[] { int.class }, new Integer(250));
		assertEquals(286, BSMIDlet.state);
	}

	@Test
	public void opponentCoordinatesWrapAndScale() throws Exception
	{
		Class<?>[] one = { int.class };
		// Values are scaled by 1.6 and rounded: 7 gives 11.2, so 11; 13 gives 20.8, so 21; -13
		// gives -21.
		assertEquals(11, ((Integer)call("scaleCoordinate", one, new Integer(7))).intValue());
		assertEquals(21, ((Integer)call("scaleCoordinate", one, new Integer(13))).intValue());
		assertEquals(-21, ((Integer)call("scaleCoordinate", one, new Integer(-13))).intValue());
		Phone.midlet.game.channelName = "CHANNEL_ID_MODE1";
		Phone.midlet.opponentName = "Bo";
		// With B at 1 in this type 5 message, the turn below places the opponent's X offsets
		// unscaled: 88 plus 7 gives 95.
		Phone.canvas.onRoomEvent(8, event(new Object[] { "D", new Byte((byte)5), "M", new Byte((byte)1), "B", new Byte((byte)1) }));
		Hashtable darts = new Hashtable();
		darts.put("D", new Byte((byte)1));
		for(int i = 0; i < 3; i++)
		{
			darts.put("S" + i, new Byte((byte)0));
			darts.put("X" + i, new Byte((byte)(i == 0 ? -100 : 7)));
			darts.put("Y" + i, new Byte((byte)0));
			darts.put("P" + i, new Byte((byte)0));
			darts.put("T" + i, new Byte((byte)1));
		}
		Hashtable turn = new Hashtable();
		turn.put("Data", darts);
		Phone.canvas.onRoomEvent(8, turn);
		int[] x = (int[])Phone.get(Phone.canvas, "dartScreenX");
		// -100 plus 88 is -12, and adding 256 wraps it to 244.
		assertEquals("-100 + 88 wraps to 244", 244, x[0]);
		assertEquals(95, x[1]);
		// B at 2 turns scaling on, so X 7 becomes 11 and 88 plus 11 gives 99.
		Phone.canvas.onRoomEvent(8, event(new Object[] { "D", new Byte((byte)5), "M", new Byte((byte)1), "B", new Byte((byte)2) }));
		Phone.canvas.onRoomEvent(8, turn);
		x = (int[])Phone.get(Phone.canvas, "dartScreenX");
		assertEquals("7 scaled by 1.6", 99, x[1]);
	}

	/**
	 * Builds an event holding only the Data table; the event code goes to onRoomEvent as a
	 * separate argument.
	 */
	private static Hashtable event(Object[] pairs)
	{
		Hashtable data = new Hashtable();
		for(int i = 0; i < pairs.length; i += 2)
			data.put(pairs[i], pairs[i + 1]);
		Hashtable event = new Hashtable();
		event.put("Data", data);
		return event;
	}
}
