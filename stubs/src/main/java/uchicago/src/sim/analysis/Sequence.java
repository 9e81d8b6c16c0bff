// Stand-in for RePast 3's uchicago.src.sim.analysis.Sequence: one plotted series' next value.
package uchicago.src.sim.analysis;

public interface Sequence {
	double getSValue();
}
