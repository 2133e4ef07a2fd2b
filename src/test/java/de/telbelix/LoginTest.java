/*
 * Runs in name order against the server started by the first test; each test ends in state 2,
 * where the next begins, and c and d use the account b registers.
 */
package de.telbelix;

import static org.junit.Assert.assertEquals;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;

/**
 * Log in and register against the stand-in server, from MULTIPLAYER GAME.
 */
@RunWith(MidletRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginTest
{
	@Test
	public void a_loginFormChecksTheNameAndAsksToRegisterAnUnknownOne()
	{
		Phone.startServer();
		Phone.startToMainMenu();
		// An empty name gives state 1005 and the form again; the unknown nobody then gives 1010.
		Phone.logIn("", "pw", false);
		Phone.waitFor(1005);
		Phone.waitForForm();
		Phone.type("nobody", "pw");
		Phone.ok();
		Phone.waitFor(1010);
		Phone.rightSoft();
		Phone.waitFor(2);
	}

	@Test
	public void b_registeringAnUnsubscribedUserLeadsToTheOffers()
	{
		Phone.logIn("anna", "pw", true);
		Phone.waitFor(25);
		Phone.rightSoft();
		Phone.waitFor(2);
	}

	@Test
	public void c_aWrongPasswordIsRefusedAndTheRightOneLogsIn()
	{
		Phone.logIn("anna", "bad", false);
		Phone.waitFor(1001);
		Phone.waitForForm();
		Phone.type("anna", "pw");
		Phone.ok();
		Phone.waitFor(25);
		Phone.rightSoft();
		Phone.waitFor(2);
	}

	@Test
	public void d_logInAtOnceSkipsTheForm()
	{
		// Setting 0 selects ON, so the login uses the name and password stored in c without a
		// form.
		Phone.midlet.autoLoginSetting = 0;
		Phone.choose(0);
		// These are states passed on the way to 25.
		Phone.waitForAny(120, 3001, 303, 3009, 25);
		Phone.waitFor(25);
		assertEquals("anna", Phone.midlet.game.loginName);
	}
}
