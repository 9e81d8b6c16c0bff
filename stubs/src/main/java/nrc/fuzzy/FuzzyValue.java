// Stand-in for FuzzyJ's nrc.fuzzy.FuzzyValue: holds its variable and set as given.
package nrc.fuzzy;

public class FuzzyValue {

	private static double matchThreshold;
	private final FuzzyVariable variable;
	private final FuzzySet set;

	public FuzzyValue(FuzzyVariable variable, FuzzySet set) throws FuzzyException {
		this.variable = variable;
		this.set = set;
	}

	public static void setMatchThreshold(double threshold) {
		matchThreshold = threshold;
	}

}
