package de.telbelix;

import server.GameServer;

/**
 * Test code only: starts the stand-in server with the named users marked paid, for trying the
 * online jobs by hand in emulator windows. Arguments: the user names.
 */
public final class PaidServer
{
	public static void main(String[] args) throws Exception
	{
		GameServer server = GameServer.start(Integer.getInteger("darts.port", 8642).intValue());
		for(int i = 0; i < args.length; i++)
			server.paidUsers.add(args[i].toLowerCase());
		System.out.println("GameServer on port " + server.getPort() + ", paid: " + java.util.Arrays.asList(args));
	}
}
