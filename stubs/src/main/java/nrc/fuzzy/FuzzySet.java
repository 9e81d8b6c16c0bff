// Stand-in for FuzzyJ's nrc.fuzzy.FuzzySet.
package nrc.fuzzy;

public class FuzzySet {
}
