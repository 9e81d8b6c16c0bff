// Stand-in for RePast 3's uchicago.src.sim.analysis.DataSource: a recorder column's value.
package uchicago.src.sim.analysis;

public interface DataSource {
	Object execute();
}
