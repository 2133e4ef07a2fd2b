package de.telbelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The settings form's sound and log-in-at-once survive a restart; logging in at once skips
 * the login form only when a name is stored.
 */
@RunWith(MidletRunner.class)
public class SettingsTest
{
	@Test
	public void settingsAreKeptAndLogInAtOnceNeedsAStoredName()
	{
		Phone.startToMainMenu();
		Phone.choose(3);
		Phone.waitForForm();
		Phone.pick(0, 1);
		Phone.pick(1, 0);
		Phone.ok();
		Phone.waitFor(2);
		Phone.restart();
		Phone.waitFor(4);
		Phone.action(Canvas.FIRE);
		Phone.waitFor(2);
		assertEquals("sound off", 1, Phone.midlet.soundSetting);
		assertEquals("log in at once", 0, Phone.midlet.autoLoginSetting);
		Phone.choose(0);
		Phone.waitForForm();
		Phone.back();
		Phone.waitFor(2);
		Phone.midlet.playerName = "anna";
		Phone.midlet.password = "secret";
		Phone.choose(0);
		Phone.waitForAny(120, 3001);
		assertSame(Phone.canvas, Phone.current());
	}
}
