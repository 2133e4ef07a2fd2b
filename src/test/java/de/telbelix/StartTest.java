package de.telbelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;

import unnamed.FontRenderer;

/**
 * Start and language: the language form on the first start, the main menu with its five
 * entries and its font, and on the next start the press-key screen and the language chosen before.
 */
@RunWith(MidletRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest
{
	@Test
	public void a_firstStartAsksForTheLanguageThenShowsTheMainMenu()
	{
		Phone.start();
		Phone.waitForForm();
		Phone.pick(0, 0);
		Phone.ok();
		Phone.waitFor(2);
		assertSame(Phone.canvas, Phone.current());
		assertEquals("MEHRSPIELER", BSMIDlet.languageLoader.translate("MULTIPLAYER_GAME"));
		FontRenderer font = (FontRenderer)Phone.get(Phone.canvas, "textRenderer");
		assertEquals("glyph table read byte for byte", 205, ((int[])font.glyphTable.get(new Character('M')))[0]);
		Phone.sleep(300);
		assertEquals("last menu row", 4, Phone.intField("maxSelectionIndex"));
		for(int i = 0; i < 5; i++)
			Phone.action(Canvas.DOWN);
		assertEquals("five rows wrap round", 0, Phone.intField("selectedIndex"));
	}

	@Test
	public void b_nextStartKeepsTheLanguage()
	{
		Phone.restart();
		Phone.waitFor(4);
		assertSame(Phone.canvas, Phone.current());
		Phone.action(Canvas.FIRE);
		Phone.waitFor(2);
		assertEquals(0, Phone.midlet.selectedLanguage);
		assertEquals("MEHRSPIELER", BSMIDlet.languageLoader.translate("MULTIPLAYER_GAME"));
	}
}
