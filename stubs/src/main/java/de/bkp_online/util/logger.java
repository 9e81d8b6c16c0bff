// Stand-in for de.bkp_online.util.logger: stores the debug flag.
package de.bkp_online.util;

public class logger {

	private static boolean debug;

	public static void setDebug(boolean flag) {
		debug = flag;
	}

}
