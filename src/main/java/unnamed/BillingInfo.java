package unnamed;

/**
 * What the billing message names: the client id from the login answer and the phone's locale.
 */
public final class BillingInfo
{
	public static String clientId = "";
	public static String locale = System.getProperty("microedition.locale");
}
