/*
 * Part of the small working replacement for the Fensalor application server, which cannot be had:
 * asks the running server of a domain to stop (-home HOME -domain NAME -user=USER -password=PW).
 * A wrong user or password is refused with a message and exit code 1, and the server goes on.
 */
package com.fensalor.server;

import java.io.IOException;

public class Shutdown {

	public static void main(String[] args) throws IOException {
		System.exit(new Domain(args).send("STOP"));
	}
}
