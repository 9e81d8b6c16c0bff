// Stand-in for RePast 3's uchicago.src.sim.analysis.ListDataSource: a source giving several
// columns as a List.
package uchicago.src.sim.analysis;

public interface ListDataSource extends DataSource {
}
