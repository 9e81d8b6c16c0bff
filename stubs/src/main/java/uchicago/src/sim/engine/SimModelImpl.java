// Stand-in for RePast 3's uchicago.src.sim.engine.SimModelImpl: the base of the models, holding the
// tick count, the stop request, the controller and the registered display surfaces.
package uchicago.src.sim.engine;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import uchicago.src.sim.util.Random;

public abstract class SimModelImpl implements SimModel {

	protected Hashtable descriptors = new Hashtable();
	double tickCount = 0;
	volatile boolean stopRequested = false;
	private Controller controller;
	private final Map<String, Object> displaySurfaces = new LinkedHashMap<>();
	private final List<SimEventListener> listeners = new ArrayList<>();

	public double getTickCount() {
		return tickCount;
	}

	/** Ends the run after the current tick; the at-end actions then run. */
	public void stop() {
		stopRequested = true;
	}

	public Controller getController() {
		return controller;
	}

	public void setController(Controller controller) {
		this.controller = controller;
	}

	public void registerDisplaySurface(String name, Object surface) {
		displaySurfaces.put(name + "#" + displaySurfaces.size(), surface);
	}

	public void addSimEventListener(SimEventListener listener) {
		listeners.add(listener);
	}

	void fireSimEvent(String event) {
		for (SimEventListener l : listeners) l.simEventPerformed(event);
	}

	public void setRngSeed(long seed) {
		Random.setSeed(seed);
	}

}
