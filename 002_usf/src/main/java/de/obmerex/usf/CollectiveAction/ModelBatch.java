/*
 * Runs the model without graphics and writes its statistics to files. buildModel opens the edge
 * and agent text writers with header rows and binds a LocalDataRecorder to this model's statistic
 * getters. buildSchedule adds actions that record summary stats every tick, dump edge stats every
 * 1000 ticks and a Pajek network every 10000 ticks, then write and close everything at the end.
 * The scheduled actions use objects created in buildModel, so buildModel must have run before the
 * schedule executes.
 */
package de.obmerex.usf.CollectiveAction;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.PrintWriter;

import uchicago.src.sim.analysis.LocalDataRecorder;
import uchicago.src.sim.engine.BasicAction;
import uchicago.src.sim.engine.Schedule;
import uchicago.src.sim.engine.SimInit;
import uchicago.src.sim.network.NetworkRecorder;

/**
 * 
 * 
 * A modified model class that records statistics to files.
 * 
 * For more detailed documentation see superclass.
 * 
 */

public final class ModelBatch extends Model {

	/**
	 * Collects one row of summary statistics per tick and writes them to filenamePath +
	 * filenamePrefix + ".txt" when write() is called.
	 */
	private LocalDataRecorder agentStatsRecorder;
	private LocalDataRecorder netStatsRecorder;
	private NetworkRecorder nRecorder;

	/**
	 * Receives the edge statistics through saveEdgeStats under a quoted CSV header; it is
	 * buffered, so output may not reach disk until close() at the end of the run.
	 */
	private PrintWriter edgeRecorder;
	private PrintWriter agentRecorder;

	@Override
	public final void setup() {
		super.setup();

		// Set after super.setup, so this value replaces any stopping time the superclass assigned.
		this.setStoppingTime(10000);
	}

	protected void buildSchedule() {
		super.buildSchedule();
		Schedule schedule = super.getSchedule();
		schedule.scheduleActionAtInterval(1, new BasicAction() {
			public void execute() {
				// computeStats runs first so that record() reads this tick's values through the
				// getters.
				computeStats();
				agentStatsRecorder.record();
			}
		}, Schedule.LAST);

		schedule.scheduleActionAtInterval(1000, new BasicAction() {
			public void execute() {
				System.out.println(getTickCount());
				// Prints the tick to standard output as progress, then appends the edge rows for
				// the current tick.
				saveEdgeStats(nodeList, edgeRecorder);
			}
		}, Schedule.LAST);

		schedule.scheduleActionAtInterval(10000, new BasicAction() {
			public void execute() {
				System.out.println(getTickCount());
				// The file name gets the tick appended, for example prefix "run" at tick 10000
				// gives "runColl10000".
				saveNodeListPajek(nodeList, filenamePrefix + "Coll" + getTickCount());
			}
		}, Schedule.LAST);

		schedule.scheduleActionAtEnd(new BasicAction() {
			public void execute() {
				// write() flushes the recorded rows to the stats file; closing the PrintWriters
				// flushes their buffers.
				agentStatsRecorder.write();
				edgeRecorder.close();
				agentRecorder.close();
			}
		});

	}

	@Override
	public final void buildModel() {
		super.buildModel();

		// An IOException ends the build, since the run would write to unset writers.
		try {
			// super.buildModel must run first, since nodeList and the other inherited structures
			// the schedule reads are built there; with prefix "run" this file becomes filenamePath
			// + "runEdges.txt".
			edgeRecorder = new PrintWriter(
					new BufferedWriter(new FileWriter(filenamePath + super.filenamePrefix + "Edges.txt")));
			edgeRecorder.println("\"tick\",\"fromNode\",\"toNode\",\"timesUsed\",\"age\"");

			agentRecorder = new PrintWriter(
					new BufferedWriter(new FileWriter(filenamePath + super.filenamePrefix + "Agents.txt")));
			agentRecorder.println(agentStatsCols);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}

		agentStatsRecorder = new LocalDataRecorder(filenamePath + filenamePrefix + ".txt", this);

		/*
		 * Summary statistics
		 */
		agentStatsRecorder.createNumericDataSource("stNumAcqHelp", this, "getStNumAcqHelp");
		// Each data source names a column and a getter on this model, which the recorder calls on
		// every record().
		agentStatsRecorder.createNumericDataSource("stNumCollHelp", this, "getStNumCollHelp");
		agentStatsRecorder.createNumericDataSource("stNumTasksCompleted", this, "getStNumTasksCompleted");
		agentStatsRecorder.createNumericDataSource("stNumTasksAssigned", this, "getStNumTasksAssigned");
		agentStatsRecorder.createNumericDataSource("stAvgEdgeAge", this, "getStAvgEdgeAge");
		agentStatsRecorder.createNumericDataSource("stAvgEdgeUsage", this, "getStAvgEdgeUsage");
		agentStatsRecorder.createNumericDataSource("stNumEdgesAdded", this, "getStNumEdgesAdded");
		agentStatsRecorder.createNumericDataSource("stAvgOutDegree", this, "getStAvgOutDegree");
		agentStatsRecorder.createNumericDataSource("stAvgInDegree", this, "getStAvgInDegree");

	}

	/**
	 * show model-specific input parameter
	 */
	public String[] getInitParam() {

		// No parameters of its own, so the result holds exactly the superclass parameters in their
		// order.
		String[] myParams = {};
		String[] params = new String[super.getInitParam().length + myParams.length];
		System.arraycopy(super.getInitParam(), 0, params, 0, super.getInitParam().length);
		System.arraycopy(myParams, 0, params, super.getInitParam().length, myParams.length);
		return params;

	}

	/**
	 * return name of the model
	 */
	public String getName() {
		// Shares its name with ModelGUI, so both variants appear under the same model name.
		return "SandboxModel";
	}

	/**
	 * main method, used when launching model from command line
	 * 
	 * @param args
	 *            command line parameter
	 */
	public static void main(String[] args) {
		// Loads with an empty parameter file name and batch mode off, even though this class has
		// no displays.
		SimInit init = new SimInit();
		ModelBatch model = new ModelBatch();
		// load in non-batch mode
		init.loadModel(model, "", false);
	}

}
