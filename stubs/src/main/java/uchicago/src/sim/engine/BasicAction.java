// Stand-in for RePast 3's uchicago.src.sim.engine.BasicAction: an action that a Schedule executes.
package uchicago.src.sim.engine;

public abstract class BasicAction {
	public abstract void execute();
}
