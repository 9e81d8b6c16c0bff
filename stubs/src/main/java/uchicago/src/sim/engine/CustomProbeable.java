// Stand-in for RePast 3's uchicago.src.sim.engine.CustomProbeable: names the properties a probe
// shows.
package uchicago.src.sim.engine;

public interface CustomProbeable {
	String[] getProbedProperties();
}
