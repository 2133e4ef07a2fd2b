package de.telbelix;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;


import unnamed.DartsCanvas;

/**
 * Test helper for classes run by MidletRunner: finds the running MIDlet and its canvas, and
 * presses keys on the canvas as the phone would.
 */
public final class Phone
{
	/** Set by MidletRunner. */
	public static BSMIDlet midlet;
	public static DartsCanvas canvas;

	/**
	 * Finds the MIDlet and its canvas, which may already stand behind the language form.
	 */
	public static void start()
	{
		long end = System.currentTimeMillis() + 20000;
		while(canvas == null)
		{
			Displayable shown = midlet == null ? null : Display.getDisplay(midlet).getCurrent();
			if(shown instanceof DartsCanvas)
				canvas = (DartsCanvas)shown;
			else if(shown instanceof Form)
				canvas = (DartsCanvas)get(shown, "canvas");
			if(System.currentTimeMillis() > end)
				throw new AssertionError("the MIDlet did not start");
			sleep(20);
		}
	}

	/**
	 * Starts the MIDlet and picks the language on the first start, ending on the main menu.
	 */
	public static void startToMainMenu()
	{
		start();
		waitForForm();
		ok();
		waitFor(2);
	}

	/**
	 * Ends the running canvas and starts the MIDlet again through startApp, with the settings
	 * fields as a new MIDlet has them, so all it knows comes from the record store.
	 */
	public static void restart()
	{
		set(canvas, "running", Boolean.FALSE);
		sleep(300);
		midlet.selectedLanguage = -1;
		midlet.autoLoginSetting = 1;
		midlet.soundSetting = 0;
		midlet.playerName = "";
		midlet.password = "";
		BSMIDlet.state = -1;
		DartsCanvas old = canvas;
		canvas = null;
		midlet.startApp();
		while(current() == old)
			sleep(20);
		start();
	}

	/** Chooses entry index of the form's choice group number group (from 0). */
	public static void pick(int group, int index)
	{
		Form form = waitForForm();
		for(int i = 0; i < form.size(); i++)
			if(form.get(i) instanceof ChoiceGroup && group-- == 0)
				((ChoiceGroup)form.get(i)).setSelectedIndex(index, true);
	}

	/**
	 * Starts the stand-in game server on the port the tests' darts.server setting names. It is
	 * plain Java, so it runs from the system class loader, outside the emulator's.
	 */
	public static Object startServer()
	{
		try
		{
			Class<?> server = ClassLoader.getSystemClassLoader().loadClass("server.GameServer");
			return server.getMethod("start", int.class).invoke(null, new Integer(18642));
		} catch(Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/** Marks a user subscribed: only test code does this. */
	public static void markPaid(Object server, String name)
	{
		((java.util.Set)get(server, "paidUsers")).add(name);
	}

	/** Logs in or registers through the login form, from the main menu. */
	public static void logIn(String name, String password, boolean register)
	{
		choose(0);
		type(name, password);
		ok();
		if(register)
		{
			waitFor(1010);
			leftSoft();
		}
	}

	public static void sleep(long millis)
	{
		try
		{
			Thread.sleep(millis);
		} catch(InterruptedException e)
		{
			throw new RuntimeException(e);
		}
	}

	public static void waitFor(int state)
	{
		waitFor(state, 15000);
	}

	public static void waitFor(int state, long millis)
	{
		long end = System.currentTimeMillis() + millis;
		while(BSMIDlet.state != state && System.currentTimeMillis() < end)
			sleep(20);
		assertEquals("state", state, BSMIDlet.state);
	}

	/** Waits until the state is one of states and returns it. */
	public static int waitForAny(int... states)
	{
		long end = System.currentTimeMillis() + 30000;
		while(System.currentTimeMillis() < end)
		{
			for(int i = 0; i < states.length; i++)
				if(BSMIDlet.state == states[i])
					return states[i];
			sleep(20);
		}
		throw new AssertionError("state " + BSMIDlet.state);
	}

	public static void press(int keyCode)
	{
		canvas.keyPressed(keyCode);
		canvas.keyReleased(keyCode);
		sleep(150);
	}

	/** Presses the key of a game action: Canvas.UP, DOWN, LEFT, RIGHT or FIRE. */
	public static void action(int gameAction)
	{
		press(canvas.getKeyCode(gameAction));
	}

	public static void leftSoft()
	{
		press(-6);
	}

	public static void rightSoft()
	{
		press(-7);
	}

	/**
	 * Moves the menu selection to row index and presses FIRE, after a paint has set the row count
	 * of the menu shown.
	 */
	public static void choose(int index)
	{
		sleep(300);
		for(int i = 0; i < 20 && intField("selectedIndex") != index; i++)
			action(Canvas.DOWN);
		action(Canvas.FIRE);
	}

	/**
	 * Throws the local player's next dart, once aiming has begun, at the top of the double 20
	 * ring: FIRE starts the meter, and a power of 10 lets the dart fly without drift.
	 */
	public static void throwDoubleTwenty()
	{
		sleep(800);
		action(Canvas.FIRE);
		set(canvas, "aimX", new Integer(88));
		set(canvas, "aimY", new Integer(38));
		set(canvas, "powerLevel", new Integer(10));
		action(Canvas.FIRE);
	}

	public static Form waitForForm()
	{
		long end = System.currentTimeMillis() + 15000;
		while(!(current() instanceof Form))
		{
			if(System.currentTimeMillis() > end)
				throw new AssertionError("no form shown");
			sleep(20);
		}
		return (Form)current();
	}

	public static Displayable current()
	{
		return Display.getDisplay(midlet).getCurrent();
	}

	/** Types text into the form's text fields, in order. */
	public static void type(String... texts)
	{
		Form form = waitForForm();
		for(int i = 0, t = 0; i < form.size() && t < texts.length; i++)
			if(form.get(i) instanceof TextField)
				((TextField)form.get(i)).setString(texts[t++]);
	}

	public static void ok()
	{
		command("okCommand");
	}

	public static void back()
	{
		command("backCommand");
	}

	private static void command(String name)
	{
		Form form = waitForForm();
		((CommandListener)form).commandAction((Command)get(form, name), form);
		sleep(150);
	}

	public static Object get(Object target, String name)
	{
		try
		{
			Field field = target.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(target);
		} catch(Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	public static void set(Object target, String name, Object value)
	{
		try
		{
			Field field = target.getClass().getDeclaredField(name);
			field.setAccessible(true);
			field.set(target, value);
		} catch(Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	public static int intField(String name)
	{
		return ((Integer)get(canvas, name)).intValue();
	}
}
