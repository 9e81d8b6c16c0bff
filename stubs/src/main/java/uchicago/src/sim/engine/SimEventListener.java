// Stand-in for RePast 3's uchicago.src.sim.event.SimEventListener (here in the engine package):
// what a model tells of its runs; display surfaces listen.
package uchicago.src.sim.engine;

public interface SimEventListener {
	void simEventPerformed(String event);
}
