// Stand-in for FuzzyJ's nrc.fuzzy.FuzzyVariable: holds its name, range and terms as given.
package nrc.fuzzy;

import java.util.LinkedHashMap;
import java.util.Map;

public class FuzzyVariable {

	private final String name;
	private final double min, max;
	private final Map<String, double[][]> terms = new LinkedHashMap<>();

	public FuzzyVariable(String name, double min, double max, String units) throws FuzzyException {
		if (min >= max) throw new FuzzyException("Empty universe of discourse for " + name);
		this.name = name;
		this.min = min;
		this.max = max;
	}

	/**
	 * numPoints is ignored here; FuzzyJ builds the term's set from that many points.
	 */
	public void addTerm(String term, double[] x, double[] y, int numPoints) throws FuzzyException {
		terms.put(term, new double[][] {x, y});
	}

}
