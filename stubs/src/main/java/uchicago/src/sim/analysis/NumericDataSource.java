// Stand-in for RePast 3's uchicago.src.sim.analysis.NumericDataSource: a numeric recorder column.
package uchicago.src.sim.analysis;

public interface NumericDataSource {
	double execute();
}
