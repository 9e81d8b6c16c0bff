// Stand-in for RePast 3's uchicago.src.sim.engine.AbstractGUIController: the flags that the
// models set before a run.
package uchicago.src.sim.engine;

public abstract class AbstractGUIController {
	public static boolean ALPHA_ORDER = true;
	public static boolean UPDATE_PROBES = false;
}
