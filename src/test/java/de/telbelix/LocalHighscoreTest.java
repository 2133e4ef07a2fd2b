/*
 * Adds four X01 scores and one around score from the main menu, then opens each local table in
 * turn and checks the X01 order, the around size and the empty cricket table.
 */
package de.telbelix;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The three local tables show the kept entries, best first and a tie newest first.
 */
@RunWith(MidletRunner.class)
public class LocalHighscoreTest
{
	@Test
	public void tablesShowBestFirstAndATieNewestFirst()
	{
		Phone.startToMainMenu();
		Phone.midlet.addHighScoreX01(100, "a");
		Phone.midlet.addHighScoreX01(300, "b");
		Phone.midlet.addHighScoreX01(200, "c");
		Phone.midlet.addHighScoreX01(300, "d");
		Phone.midlet.addHighScoreAround(50, "e");
		Phone.choose(1);
		Phone.waitFor(3);
		Phone.choose(1);
		Phone.waitFor(6);
		Phone.choose(0);
		Phone.waitFor(282);
		Phone.sleep(300);
		// The vector alternates score and name, so entry i sits at 2i and 2i+1; of the two 300s,
		// d, added later, comes before b.
		Vector shown = Phone.midlet.highScoresX01;
		String[] names = { "d", "b", "c", "a" };
		int[] scores = { 300, 300, 200, 100 };
		for(int i = 0; i < 4; i++)
		{
			assertEquals(new Integer(scores[i]), shown.elementAt(i * 2));
			assertEquals(names[i], shown.elementAt(i * 2 + 1));
		}
		Phone.rightSoft();
		Phone.waitFor(6);
		Phone.choose(2);
		Phone.waitFor(289);
		Phone.sleep(300);
		// One kept entry is two elements, a score and a name.
		assertEquals(2, Phone.midlet.highScoresAround.size());
		Phone.rightSoft();
		Phone.waitFor(6);
		Phone.choose(1);
		Phone.waitFor(288);
		Phone.sleep(300);
		assertEquals(0, Phone.midlet.highScoresCricket.size());
	}
}
