package de.obmerex.usf.util;

/**
 * Small string helpers shared by the models and agents.
 */
public class Util {

	/**
	 * Returns the elements of first followed by those of second.
	 */
	public static String[] concatenate(String[] first, String[] second) {
		String[] all = new String[first.length + second.length];
		System.arraycopy(first, 0, all, 0, first.length);
		System.arraycopy(second, 0, all, first.length, second.length);
		return all;
	}

	/**
	 * Returns the text with its first letter in upper case: "acquaintance" gives "Acquaintance".
	 */
	public static String capitalise(String text) {
		if (text == null || text.isEmpty())
			return text;
		return Character.toUpperCase(text.charAt(0)) + text.substring(1);
	}
}
