/*
 * Registers carl without marking him paid, so the server signs him in with result 116 and the
 * canvas lands on the offers screen, state 25.
 */
package de.telbelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.BillingInfo;

/**
 * An unsubscribed user gets the offers from the template; renewing answers unpaid, and
 * MAIN_MENU leads back.
 */
@RunWith(MidletRunner.class)
public class SubscriptionTest
{
	@Test
	public void renewingAnOfferIsAnsweredUnpaid()
	{
		Phone.startServer();
		Phone.startToMainMenu();
		Phone.logIn("carl", "pw", true);
		Phone.waitFor(25);
		String[] offers = (String[])Phone.get(Phone.canvas, "subscriptionEntries");
		// The server splits each of its three offers on $$, so nine entries means three parts
		// each.
		assertEquals("three offers of three entries", 9, offers.length);
		assertTrue(offers[2], offers[2].indexOf(BSMIDlet.languageLoader.translate("DAYS_FOR1").trim()) > 0);
		Phone.choose(1);
		// Waits up to 200 times 50 ms, ten seconds, for the reply.
		for(int i = 0; i < 200 && Phone.get(Phone.canvas, "errorMessage") == null; i++)
			Phone.sleep(50);
		String message = (String)Phone.get(Phone.canvas, "errorMessage");
		assertTrue(message, message.startsWith(BSMIDlet.languageLoader.translate("BILL_SMS_A") + BillingInfo.clientId));
		assertTrue(BillingInfo.clientId.length() > 0);
		Phone.rightSoft();
		Phone.waitFor(2);
		assertEquals(null, Phone.get(Phone.canvas, "errorMessage"));
	}
}
