// Stand-in for RePast 3's uchicago.src.sim.engine.SimModel: the model a controller runs.
package uchicago.src.sim.engine;

public interface SimModel {
	String[] getInitParam();
	String getName();
	Schedule getSchedule();
	void setup();
	void begin();
	void stop();
	double getTickCount();
	void setController(Controller controller);
	Controller getController();
}
