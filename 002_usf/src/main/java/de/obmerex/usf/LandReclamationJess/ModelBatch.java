/*
 * Batch variant of Model that adds file output. buildModel opens edge and agent text writers and a
 * recorder for five network statistics. buildSchedule adds actions that record the statistics
 * every tick, write edge statistics every 1000 ticks and save a Pajek network snapshot every 10000
 * ticks. A final action flushes and closes all outputs at the end, and the run stops at tick
 * 10000.
 */
package de.obmerex.usf.LandReclamationJess;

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

public final class ModelBatch extends Model {
	
	/*
	 * The recorders we write to disk.
	 */
	private LocalDataRecorder agentStatsRecorder;
	private LocalDataRecorder netStatsRecorder;
	private NetworkRecorder nRecorder;
	private PrintWriter edgeRecorder;
	private PrintWriter agentRecorder;
	
	public final void setup() {
		
		super.setup();
		
		setStoppingTime(10000);
		}
	
	protected void buildSchedule() {
		
		/**
		 * Schedule for the model
		 */
		
		super.buildSchedule();
		
		Schedule schedule = super.getSchedule();

		class AgentStatUpdate extends BasicAction {
			public void execute() {

				/*
				 * Compute the statistics
				 */
				computeStats();

				/*
				 * Record the current values.
				 */
				agentStatsRecorder.record();

			}
		}

		// Schedule.LAST runs the recorder after the tick's other actions, so it sees the values
		// computed in that tick.
		schedule.scheduleActionAtInterval(1, new AgentStatUpdate(),
				Schedule.LAST);
		
		class GraphUpdate extends BasicAction {
			public void execute() {

				System.out.println(getTickCount());

				// Appends edge rows to edgeRecorder, which buildModel must have opened before this
				// action first runs.
				saveEdgeStats (nodeList, edgeRecorder);
				

			}
		}

		schedule.scheduleActionAtInterval(1000, new GraphUpdate(),
				Schedule.LAST);
		
		class PajekUpdate extends BasicAction {
			public void execute() {

				System.out.println(getTickCount());

				// Each snapshot file name includes the tick, so successive snapshots do not
				// overwrite each other.
				saveNodeListPajek(nodeList, filenamePrefix + "Coll" + getTickCount());

			}
		}

		schedule.scheduleActionAtInterval(10000, new PajekUpdate(),
				Schedule.LAST);


		class AgentStatRecord extends BasicAction {
			public void execute() {

				// Writes the recorded rows to disk and closes both text writers, which flushes
				// their buffers; this must run after every other action that uses them.
				agentStatsRecorder.write();
				edgeRecorder.close();
				agentRecorder.close();

				
			}

		}

		schedule.scheduleActionAtEnd(new AgentStatRecord());

	}
	
	public final void buildModel() {
		
		super.buildModel();
		
		
		/*
		 * Data recorders
		 */
		
		try {
			edgeRecorder = new PrintWriter(new BufferedWriter(
					new FileWriter(filenamePath + super.filenamePrefix + "Edges.txt")));
			edgeRecorder.println("\"tick\",\"fromNode\",\"toNode\",\"timesUsed\",\"age\"");
			
			agentRecorder = new PrintWriter(new BufferedWriter(
					new FileWriter(filenamePath + super.filenamePrefix + "Agents.txt")));
			agentRecorder.println(agentStatsCols);

		} catch (IOException e) {

			// On failure the run ends here, since it would write to unset writers.
			throw new UncheckedIOException(e);
		}

		// The output file name joins filenamePath and filenamePrefix. Each numeric source below
		// becomes a column, filled at every record() by calling the named getter on this model.
		agentStatsRecorder = new LocalDataRecorder(filenamePath + filenamePrefix
				+ ".txt", this);

		/* Agent Data Recorders - here the columns for the data record file are defined */
		agentStatsRecorder.createNumericDataSource("stAvgEdgeAge", this,
		"getStAvgEdgeAge");
		agentStatsRecorder.createNumericDataSource("stAvgEdgeUsage", this,
		"getStAvgEdgeUsage");
		agentStatsRecorder.createNumericDataSource("stNumEdgesAdded", this,
		"getStNumEdgesAdded");
		agentStatsRecorder.createNumericDataSource("stAvgOutDegree", this,
		"getStAvgOutDegree");
		agentStatsRecorder.createNumericDataSource("stAvgInDegree", this,
		"getStAvgInDegree");
		
	}
	
	public String[] getInitParam() {
		/*
		 * String containing additional model parameters
		 */
		String[] myParams = { };

		// This model adds no parameters of its own, so params ends up as the base list copied
		// unchanged.
		String[] params = new String[super.getInitParam().length + myParams.length];
		
		/*
		 * Combine this additional model parameters with the ones from the base
		 * simulator.
		 */
		System.arraycopy(super.getInitParam(), 0, params, 0, super.getInitParam().length);
        System.arraycopy(myParams, 0, params, super.getInitParam().length, myParams.length);
		return params;
	}

	public String getName() {
		return "SandboxModel";
	}

	public static void main(String[] args) {
		
		SimInit init = new SimInit();
		ModelBatch model = new ModelBatch();
		init.loadModel(model, "", false);
	}

} // modelBatch
