// Stand-in for the Jess rule engine's jess.JessException.
package jess;

public class JessException extends Exception {

	private final String detail;

	public JessException(String routine, String message, String data) {
		super(routine + ": " + message + " " + data);
		detail = message + " " + data;
	}

	public int getLineNumber() {
		// Always 0 here, unlike Jess, which gives the error's line.
		return 0;
	}

	public String getDetail() {
		return detail;
	}
}
