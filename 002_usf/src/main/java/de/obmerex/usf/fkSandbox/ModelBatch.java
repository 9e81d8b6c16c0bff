/*
 * Batch variant of the model that ends the run at tick 5000 and writes per-agent averages and
 * network statistics to text files. buildModel first runs the base model build, then creates the
 * recorders and their data sources, which must exist before the actions added in buildSchedule
 * fire. computeTotalNetworkActivity is a recorded source, so it runs once per tick and feeds the
 * base class's cumulative activity total.
 */
package de.obmerex.usf.fkSandbox;

import uchicago.src.sim.analysis.LocalDataRecorder;
import uchicago.src.sim.engine.BasicAction;
import uchicago.src.sim.engine.Schedule;
import uchicago.src.sim.engine.SimInit;
import uchicago.src.sim.network.NetUtilities;
import uchicago.src.sim.network.NetworkRecorder;

public final class ModelBatch extends Model {

	private LocalDataRecorder agentStatsRecorder;
	private LocalDataRecorder netStatsRecorder;
	private NetworkRecorder nRecorder;
	

	@Override
	public final void setup() {
		super.setup();
		// Applied after super.setup, replacing the base default of 10000000; a later parameter
		// change through setStoppingTime still overrides it.
		setStoppingTime(5000.0);
	}
	
	@Override
	protected void buildSchedule() {
		super.buildSchedule();
		final Schedule schedule = super.getSchedule();
		// Agent averages are recorded every tick and network statistics every 100 ticks; both are
		// written to disk only by the end-of-run action.
		schedule.scheduleActionAtInterval(1, new BasicAction() { public void execute() {agentStatsRecorder.record();};});				
		schedule.scheduleActionAtInterval(100, new BasicAction(){ public void execute(){netStatsRecorder.record();}});				
		schedule.scheduleActionAtEnd(new BasicAction() {
			  public void execute() {
				  agentStatsRecorder.write();
				  netStatsRecorder.write();
			  }
			});
	}
	

	/************Network statistics *************/
    public final double computeComponents(){
    	// Number of connected components in the strategy-node network, returned as a double.
    	return NetUtilities.getComponents(nodeList).size();
    }
    
    
	public final double computeClusterCoeff(){
		return NetUtilities.calcClustCoef(nodeList);
	}
	
	public final double computeDensity(){
		return NetUtilities.calcDensity(nodeList);
	}
	
	
	@Override
	public final void buildModel() {
		super.buildModel();
		agentStatsRecorder = new LocalDataRecorder("/projects/caves/data/test/agent_stats.txt",this);		
		agentStatsRecorder.createNumericDataSource("Support network activity", this, "computeSupportNetworkActivity");
		agentStatsRecorder.createNumericDataSource("Friendship network activity", this, "computeFriendshipNetworkActivity");
		agentStatsRecorder.createNumericDataSource("Avg. total network activity", this, "computeTotalNetworkActivity");
		agentStatsRecorder.createNumericDataSource("Avg. strategy switched", this, "computeAvgStrategySwitched");
		agentStatsRecorder.createNumericDataSource("Prop. successful LU", this, "computePropSuccessfulLU");
		agentStatsRecorder.createNumericDataSource("Avg. Resource level", this, "computeAvgResourceLevel");
		netStatsRecorder = new LocalDataRecorder("/projects/caves/data/test/network_stats.txt",this);		
		netStatsRecorder.createNumericDataSource("ClusteringCoeff", this, "computeClusterCoeff");
		netStatsRecorder.createNumericDataSource("Density", this, "computeDensity");		
		nRecorder = new NetworkRecorder( 0 ,"/projects/caves/data/test/fk_matrix.dl", this);
	}

	@Override
	public String[] getInitParam() {
		// With no extra names, the combined array is a copy of the base parameter list.
		String[] myParams = {};
		String[] params = new String[super.getInitParam().length +myParams.length ];
		System.arraycopy(super.getInitParam(), 0, params, 0, super.getInitParam().length);
		System.arraycopy(myParams, 0, params, super.getInitParam().length, myParams.length);
		return params;
	}
	
	@Override
	public String getName() {
		return "SandboxModel";
	}

	public static void main(String[] args) {
		SimInit init = new SimInit();
		ModelBatch model = new ModelBatch();
		init.loadModel(model, "", false);
	}	
	
	
	
	
}
