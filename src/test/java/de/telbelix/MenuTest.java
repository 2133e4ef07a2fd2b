/*
 * Runs help and then quit in name order; b starts from the state 2 that a leaves.
 */
package de.telbelix;

import static org.junit.Assert.assertFalse;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;

/**
 * Help and quit, from the main menu.
 */
@RunWith(MidletRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest
{
	@Test
	public void a_helpPagesGoOnWithNextAndBackReturns()
	{
		Phone.startToMainMenu();
		Phone.choose(2);
		Phone.waitFor(260);
		// The left soft key steps through five pages after page 260.
		int[] pages = { 262, 263, 264, 265, 266 };
		for(int i = 0; i < pages.length; i++)
		{
			Phone.leftSoft();
			Phone.waitFor(pages[i]);
		}
		Phone.rightSoft();
		Phone.waitFor(2);
	}

	@Test
	public void b_quitAsksFirst()
	{
		// Quit asks in state 3012: the right soft key goes back to 2, and the left one ends the
		// canvas's game loop.
		Phone.rightSoft();
		Phone.waitFor(3012);
		Phone.rightSoft();
		Phone.waitFor(2);
		Phone.rightSoft();
		Phone.waitFor(3012);
		Phone.leftSoft();
		Phone.sleep(500);
		assertFalse("the game loop ended", ((Boolean)Phone.get(Phone.canvas, "running")).booleanValue());
	}
}
