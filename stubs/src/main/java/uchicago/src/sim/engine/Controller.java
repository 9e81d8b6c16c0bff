// Stand-in for RePast 3's uchicago.src.sim.engine.Controller: runs a model tick by tick. Each run:
// setup, the parameter file's values, begin (tick 0), then ticks from 1 until stop() is called,
// then the at-end actions. With a display, a small window offers Start, Step, Stop and Exit and,
// below them, a text field per name of the model's getInitParam(), whose texts are set on the model
// when a run begins; without one, nothing is shown and the same methods are called in code.
package uchicago.src.sim.engine;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;

public class Controller extends AbstractGUIController {

	private final SimModelImpl model;
	private final ParameterFile parameters;
	private final boolean batch;
	private final JToolBar toolBar = new JToolBar();
	private final Map<String, JTextField> fields = new LinkedHashMap<>();
	private JFrame frame;
	private long runCount = 0;
	private boolean begun = false;
	private boolean ended = true;
	private Thread worker;

	Controller(SimModelImpl model, ParameterFile parameters, boolean batch) {
		this.model = model;
		this.parameters = parameters;
		this.batch = batch;
	}

	public JToolBar getToolBar() {
		return toolBar;
	}

	public long getRunCount() {
		return runCount;
	}

	public boolean isBatch() {
		return batch;
	}

	/** Runs every run of the parameter file to its end. */
	void runBatch() {
		for (int r = 0; r < parameters.runs; r++) {
			setupRun();
			while (!ended) stepSim();
		}
	}

	/** Sets up a run; shows the control window where a display exists. */
	void showWindow() {
		setupRun();
		if (GraphicsEnvironment.isHeadless()) return;
		frame = new JFrame(model.getName());
		toolBar.add(button("Start", this::startSim), 0);
		toolBar.add(button("Step", this::stepSim), 1);
		toolBar.add(button("Stop", this::stopSim), 2);
		toolBar.add(button("Exit", this::exitSim), 3);
		JPanel panel = new JPanel(new GridLayout(0, 2));
		for (String name : model.getInitParam()) {
			JTextField field = new JTextField(String.valueOf(ParameterFile.get(model, name)), 12);
			fields.put(name, field);
			panel.add(new JLabel(name));
			panel.add(field);
		}
		frame.add(toolBar, BorderLayout.NORTH);
		frame.add(panel, BorderLayout.CENTER);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}

	private static JButton button(String text, Runnable action) {
		JButton b = new JButton(text);
		b.addActionListener(e -> action.run());
		return b;
	}

	private void setupRun() {
		runCount++;
		model.setup();
		parameters.apply(model);
		begun = false;
		ended = false;
	}

	/** Sets up a new run if the last one ended, sets the window's parameter texts, then begins. */
	private void beginRun() {
		ParameterFile typed = new ParameterFile();
		fields.forEach((name, field) -> typed.values.put(name, field.getText()));
		if (ended) setupRun();
		typed.apply(model);
		model.tickCount = 0;
		model.stopRequested = false;
		model.begin();
		begun = true;
		model.fireSimEvent("begin");
	}

	/** Runs ticks until stop() is called; in its own thread when a window is shown. */
	public synchronized void startSim() {
		if (worker != null && worker.isAlive()) return;
		Runnable loop = () -> {
			do stepSim(); while (!ended);
		};
		if (frame == null) {
			loop.run();
		} else {
			worker = new Thread(loop, "model");
			worker.setUncaughtExceptionHandler((t, e) -> e.printStackTrace());
			worker.start();
		}
	}

	/** Executes one tick; a stop requested during it ends the run. */
	public void stepSim() {
		if (!begun || ended) beginRun();
		model.tickCount++;
		model.getSchedule().execute(model.tickCount);
		if (model.stopRequested) endRun();
	}

	/** Ends the run: at once when paused, else after the current tick. */
	public void stopSim() {
		model.stop();
		if (begun && !ended && (worker == null || !worker.isAlive())) endRun();
	}

	public void exitSim() {
		stopSim();
		System.exit(0);
	}

	private void endRun() {
		ended = true;
		model.getSchedule().executeEndActions();
		model.fireSimEvent("end");
	}
}
