// Stand-in for FuzzyJ's nrc.fuzzy.FuzzyException.
package nrc.fuzzy;

public class FuzzyException extends Exception {
	public FuzzyException(String message) {
		super(message);
	}
}
