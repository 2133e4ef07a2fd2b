package de.telbelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;

/**
 * A game against the phone, played with keys to its checkout, and what follows it: a
 * score that enters the local table asks for a name; one below a full table asks to play again.
 */
@RunWith(MidletRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PhoneGameTest
{
	/**
	 * Starts a game of the given mode row from the main menu and plays until the player's turn,
	 * with remaining points left; then throws one dart at the top of the double 20 ring.
	 */
	static void playToCheckout(int mode, int remaining)
	{
		Phone.choose(1);
		Phone.waitFor(3);
		Phone.choose(0);
		Phone.waitFor(5);
		Phone.choose(mode);
		while(Phone.waitForAny(45, 46) == 46)
		{
			Phone.leftSoft();
			Phone.waitForAny(44, 45);
		}
		Phone.set(Phone.canvas, "scoreRemaining", new Integer(remaining));
		Phone.leftSoft();
		Phone.waitFor(43);
		Phone.throwDoubleTwenty();
	}

	@Test
	public void a_checkoutOnADoubleWinsWithTheComputedScore()
	{
		Phone.startToMainMenu();
		playToCheckout(0, 40);
		Phone.waitFor(286);
		assertEquals(0, Phone.intField("scoreRemaining"));
		int darts = Phone.intField("legDartCount");
		int frames = Phone.intField("totalAimFrames");
		assertEquals(301 / darts * 21 + (21 - darts) * 8 - frames / (darts * 5), Phone.midlet.gameScore);
		String[] lines = (String[])Phone.get(Phone.canvas, "messageLines");
		assertEquals(BSMIDlet.languageLoader.translate("YOU_ENTERED_THE_HIGHSCORES"), lines[0]);
		assertTrue(lines[1].startsWith(Phone.midlet.gameScore + " "));
	}

	@Test
	public void b_aScoreThatEntersAsksForANameAndOneThatDoesNotAsksToPlayAgain()
	{
		int score = Phone.midlet.gameScore;
		Phone.leftSoft();
		Phone.waitForForm();
		Phone.type("Tess");
		Phone.ok();
		Phone.waitFor(282);
		assertEquals(new Integer(score), Phone.midlet.highScoresX01.elementAt(0));
		assertEquals("Tess", Phone.midlet.highScoresX01.elementAt(1));
		Phone.rightSoft();
		Phone.waitFor(6);
		Phone.rightSoft();
		Phone.waitFor(3);
		Phone.rightSoft();
		Phone.waitFor(2);
		for(int i = 0; i < 8; i++)
			Phone.midlet.addHighScoreCricket(99999, "Pro");
		playToCheckout(1, 40);
		Phone.waitFor(287);
		Vector table = Phone.midlet.highScoresCricket;
		assertEquals(16, table.size());
		Phone.leftSoft();
		Phone.waitFor(5);
	}
}
