// Stand-in for FuzzyJ's nrc.fuzzy.SingletonFuzzySet: holds its single value.
package nrc.fuzzy;

public class SingletonFuzzySet extends FuzzySet {

	private final double value;

	public SingletonFuzzySet(double value) {
		this.value = value;
	}

}
