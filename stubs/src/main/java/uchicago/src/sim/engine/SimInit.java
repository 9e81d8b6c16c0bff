// Stand-in for RePast 3's uchicago.src.sim.engine.SimInit: loads a model into a controller, with
// the parameter file's runs (an empty name means defaults), in batch or with a control window.
package uchicago.src.sim.engine;

public class SimInit {

	public void loadModel(SimModel model, String parameterFile, boolean batch) {
		Controller controller = new Controller((SimModelImpl) model,
				ParameterFile.read(parameterFile), batch);
		model.setController(controller);
		if (batch) {
			controller.runBatch();
		} else {
			controller.showWindow();
		}
	}
}
