/*
 * Part of the small working replacement for the Fensalor application server, which cannot be had:
 * the deploy tool. With the options of Shutdown, then one of
 *   deploy NAME ARCHIVE   the server copies the archive into the domain's applications and runs it
 *   undeploy NAME         the application is stopped and removed
 *   stop NAME             the application stays deployed, not running
 * A wrong password, or a server that is not running, gives a message and exit code 1.
 */
package com.fensalor.server;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class Deployer {

	public static void main(String[] args) throws IOException {
		Domain domain = new Domain(args);
		List<String> operands = domain.operands;
		String command = operands.isEmpty() ? "" : operands.get(0);
		int code;
		if (command.equals("deploy") && operands.size() == 3)
			code = domain.send("DEPLOY", operands.get(1), new File(operands.get(2)).getAbsolutePath());
		else if (command.equals("undeploy") && operands.size() == 2)
			code = domain.send("UNDEPLOY", operands.get(1));
		else if (command.equals("stop") && operands.size() == 2)
			code = domain.send("STOPAPP", operands.get(1));
		else {
			System.out.println("usage: Deployer OPTIONS deploy NAME ARCHIVE | undeploy NAME | stop NAME");
			code = 2;
		}
		System.exit(code);
	}
}
