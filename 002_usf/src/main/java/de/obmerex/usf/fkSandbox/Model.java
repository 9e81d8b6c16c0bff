/*
 * Sets up and runs a Repast simulation in which agents are placed in a sectored space and also
 * joined by a Watts-Strogatz friendship network. setup clears the schedule and the lists. begin
 * then calls buildModel to place agents and wire each to a generated node, and buildSchedule to
 * register the per-tick mainAction, the stop action and the end-of-run report. Each tick shuffles
 * the agents, steps the space, runs every agent's prestep before any agent's step, and then decays
 * the strategy-node edges. The compute methods average per-agent values over agentList for data
 * recorders.
 */
package de.obmerex.usf.fkSandbox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import uchicago.src.collection.RangeMap;
import uchicago.src.sim.engine.BasicAction;
import uchicago.src.sim.engine.Schedule;
import uchicago.src.sim.engine.SimInit;
import uchicago.src.sim.engine.SimModelImpl;
import uchicago.src.sim.network.NetworkFactory;
import uchicago.src.sim.network.NetworkRecorder;
import uchicago.src.sim.util.Random;
import uchicago.src.sim.util.SimUtilities;

public class Model extends SimModelImpl {

	/**************** Parameters ***************/
	private int updateEveryN= 5;
	
	private int numAgents=500;
	/**
	 * Halved before it goes to the Watts-Strogatz generator, so the default 20 passes 10; an odd
	 * value loses its remainder in integer division.
	 */
	private int avgDegree = 20;
	
	private int numResources=5000;
	private int numSectors=5;
	/**
	 * Chance that a new agent gets type 1 instead of type 0; with 500 agents about 10 are expected
	 * to be type 1.
	 */
	private double propInnovators=0.02;
	
	private double gain=1.0;	
	private double consumption =1;
	private double activityTheshold = 0.5;
	
	private int harvestPeriod=12;
	private int LCCPeriod=60;	
	/********************************************/
	
	/************ Structures ********************/
	protected ArrayList<SandboxAgent> agentList; //the list of human agents	
	/**
	 * Holds each agent's strategy node, not the generated friendship node; edge decay,
	 * edge-strength averaging, saving and the batch network statistics all iterate this list.
	 */
	protected ArrayList<SandboxNode> nodeList; //the strategy nodes of the agents	
	protected Space space;	
	
	/******************* Network parameters **********/
	private int worldXSize =100;
	private int worldYSize =100;
	private int maxDegree=100; 
	private double initStrategyEdgeStrength = 100;
	/**
	 * Running sum of the summed totals from computeTotalNetworkActivity; the end-of-run report
	 * divides it by the current tick.
	 */
	private double cumNetworkActivity=0;

	/*************************************************/
		
	private int initialSteps=1;
	
	private NetworkRecorder nRecorder;
	private boolean writeNet = false;
	private boolean  readNet=false;
	/**
	 * Read only when buildSchedule registers the stop action, so later changes do not move an
	 * already scheduled stop.
	 */
	private double stoppingTime =10000000;
	private Schedule schedule;
	private BasicAction initialAction;
	
//	fast lookup for neighbors 
	private RangeMap neighborMap =new RangeMap();
	private RangeMap removalMap =new RangeMap();
  

	
  
	public void buildModel() {		
		nRecorder = new  NetworkRecorder( 0 ,"/projects/caves/data/test/test.dl", this);
		space=new Space(worldXSize,worldYSize,numSectors);	
		space.setGain(this.gain);
		space.setLCCPeriod(this.LCCPeriod);
		 int i=0;
		int numNetworkAgents = this.numAgents;
	
		System.out.println(numAgents);
		System.out.println(avgDegree);
		if (numNetworkAgents>0){		/** All agents have friendship network **/
			// One generated node per requested agent; nodes that end up with no agent are cut off
			// after the loop.
			List<SandboxNode> netNodeList = NetworkFactory.createWattsStrogatzNetwork(numNetworkAgents, avgDegree/2, 0.1, SandboxNode.class, SandboxEdge.class);
			//Create resource users who are part of the friendship network	
			i=0;int agentsAdded = 0;
			boolean agentAdded;
			// The loop stops at the first agent space.addAgent refuses, so agentsAdded then equals
			// i. Example: if the agent at index 300 is refused, nodes 300 to 499 stay unassigned.
			do  {			
				int LUStrategy = (int)(Math.random() * space.getNumSectors());
				int type =(Math.random() < propInnovators)?1:0;
				SandboxAgent agent = new SandboxAgent(type,LUStrategy,maxDegree,initStrategyEdgeStrength);
				agentAdded = space.addAgent(agent);
				// Sets the strategy node position to the agent's position times 5, before the
				// addAgent result is checked.
				agent.getStrategyNode().setX(agent.getX()*5);
				agent.getStrategyNode().setY(agent.getY()*5);
				if (agentAdded){
					agentsAdded++;
					// Agent i takes generated node i, since i only advances after a successful
					// add.
					SandboxNode newNode =  netNodeList.get(i);
					newNode.init(0,0);
					newNode.resetEdgeStrenghts();
					newNode.setAgent(agent);
					newNode.setMaxDegree(this.maxDegree);
					nodeList.add(agent.getStrategyNode());						
					agent.setNode(newNode);
					agent.setConsumption(consumption);					
					agent.setHarvestPeriod(this.harvestPeriod);
					agent.setActivityTheshold(activityTheshold);
					agentList.add(agent);					
				}
			} while (agentAdded && (++i<(numNetworkAgents)));
			
			//Removed excess nodes
			System.out.println("No of agents: "+agentsAdded);
			// Each leftover generated node has its edges to and from every node in nodeList
			// removed.
			if (agentsAdded < numNetworkAgents){
				for(i=agentsAdded;i<netNodeList.size();i++){
					//Remove all Edges to this agent
					SandboxNode netNode = netNodeList.get(i);
					for (SandboxNode n:nodeList){
						n.removeEdgesTo(netNode);
						n.removeEdgesFrom(netNode);
					}
				}
			}
		}
	}

	////////////////////////////////////////////////////////////////////////////
	// INITIAL ACTION  - we schedule this to occur only once in the first     //
	// time step.                                                             //
	////////////////////////////////////////////////////////////////////////////	
	
	public void initialAction() {
	}
	
	/**
	 * Uses the recorder created at the start of buildModel, so buildModel must have run first; the
	 * list is written out immediately.
	 */
	public void saveNodeList(List<SandboxNode> aNodeList, String name){
		this.nRecorder.record(aNodeList, name, 0);
		this.nRecorder.write();
	}
	
	/********************************Compute methods for the two recorders***************************************/
	
	
	public double computePropSuccessfulLU(){
		double total=0;
		for (SandboxAgent a:agentList) if (a.getLUStrategy().getID() == a.getLocalMajorLC()) total++;
		return total/agentList.size();
	}
	
	public double computeAvgStrategySwitched(){
		double total=0;
		for (SandboxAgent a:agentList){
			total+=a.getStrategySwitched();
		}	
		return total/agentList.size();
	}
	
	
	public double computeAvgResourceLevel(){
		double total=0;
		for (SandboxAgent a:agentList){
			total+=a.getResourceLevel();
		}				
		return total/agentList.size();
	}
	
	public double computeSupportNetworkActivity(){
		double total=0;
		for (SandboxAgent a:agentList){
			total+=a.getSupportersStrategy();
		}			
		return total/agentList.size();
	}
	
	public double computeFriendshipNetworkActivity(){
		double total=0;
		for (SandboxAgent a:agentList){	total+=a.getFriendsStrategy();}	
		return total/agentList.size();
	}
	
	
//	Average network activity per agent; the total is also accumulated over time
	public double computeTotalNetworkActivity(){
		double total=0;
		for (SandboxAgent a:agentList){		
			total+=a.getAvgNetworkActivity100();
		}	
		cumNetworkActivity+=total;
		return total/agentList.size();
	}
	
	
	public double computeTotalResourceLevel(){
		double total=0;
		for (SandboxAgent a:agentList){		
			total+=a.getAvgResourceLevel100();
		}		
		return total/agentList.size();
	}
	
	
	
//	Average edge strength (activeness) of all edges
	public double computeAvgEdgeStrength(){
		double total=0;double numEdges=0;
		for(SandboxNode n:nodeList){
			ArrayList<SandboxEdge> outE = new ArrayList<SandboxEdge>(n.getOutEdges()); //Create copy and iterate
			numEdges+=outE.size();
			for (SandboxEdge e:outE){
				total+=e.getStrength();
			}			
		}
		if (numEdges==0) return 0;
		
		return (total/numEdges)/nodeList.size();
	}	
	

	/**
	 * Shuffling first varies which agent acts first each tick, and the separate loops make every
	 * agent's prestep run before any agent's step.
	 */
	public void mainAction(){
		
	    SimUtilities.shuffle(agentList);
		//First do spatial part
		this.space.step();
		
		//Agents runs prestep
		for (SandboxAgent a:agentList)a.prestep();		
		//Agents runs their functions
		for (SandboxAgent a:agentList)a.step();
		//Decay all edges
		for (SandboxNode a:nodeList) a.decayEdges();
	}
	
	/**
	 * Scheduled at tick initialSteps with Schedule.LAST, so initialAction runs on that tick before
	 * its handle is removed.
	 */
	public void removeInitialAction(){
		schedule.removeAction(initialAction);
	}
	
      /**
       * Needs the schedule created in setup. With the default initialSteps of 1, initialAction
       * runs at tick 1, mainAction runs each tick starting at tick 2, and stop is requested at
       * stoppingTime.
       */
      protected void buildSchedule(){
    	  initialAction=schedule.scheduleActionAt(1, this, "initialAction");
    	  schedule.scheduleActionAt(initialSteps, this, "removeInitialAction",Schedule.LAST);
    	  schedule.scheduleActionBeginning(initialSteps+1, this, "mainAction");
    	  schedule.scheduleActionAt(stoppingTime, new BasicAction() {
            public void execute() {
            	Model.this.stop();
            }
          });
    	  
        // At run end, sorting reorders agentList by strategy-node out-degree, ascending. The
        // agents are printed, then maxDegree and cumNetworkActivity per elapsed tick, and the
        // strategy network is saved if writeNet is set.
        schedule.scheduleActionAtEnd(new BasicAction() {
          public void execute() {
        	  //Print agents and their degree
        	   Comparator comp = new Comparator(){
        		   public int compare(Object o1, Object o2){
        			   SandboxAgent a1 = (SandboxAgent) o1;
        			   SandboxAgent a2 = (SandboxAgent) o2;
        			   return (a1.getStrategyNode().getOutDegree()) > (a2.getStrategyNode().getOutDegree()) ? 1 : ((a1.getStrategyNode().getOutDegree()) < (a2.getStrategyNode().getOutDegree()) ? -1 : 0); 
        		   }
        	   };      	  
        	   Collections.sort(agentList,comp);        	  
        	   for (SandboxAgent a: agentList)
        		   System.out.println(a.toString() + " Degree: "+a.getStrategyNode().getOutDegree()); 
        	   System.out.println(maxDegree + " : " + (cumNetworkActivity/ (schedule.getCurrentTime()))); 
        	  if (writeNet){ //If we want to store the network
        		   saveNodeList(nodeList, "Sup");
        	  }
      	  	System.out.println(getClass() + " finished!");
          }
        });
      }    
	
	
	/**
	 * buildModel must come before buildSchedule, because the end action and the batch subclass's
	 * recorders use objects that buildModel creates.
	 */
	public void begin() {
		//Add what happens at the beginning of the model here
		buildModel();
		buildSchedule();
	}

	
	/**
	 * Creates a uniform random distribution, a new schedule and empty lists, dropping any earlier
	 * run's agents and nodes; the world size is reset to 100 by 100 here.
	 */
	public void setup() {

		Random.createUniform();
		schedule = null;
		System.gc();
		schedule = new Schedule();
		
		agentList= new ArrayList<SandboxAgent>();
		nodeList = new ArrayList<SandboxNode>();
		
		worldXSize =100;
		worldYSize =100;
	}
	
	
	/**
	 * Each name has a matching getter and setter below, which Repast uses to expose the value as a
	 * run parameter.
	 */
	public String[] getInitParam() {
	
	
		String []params= {"numAgents",
						  "stoppingTime",
						  "avgDegree",
						  "maxDegree",			
						  "initStrategyEdgeStrength",
						  "numSectors",
						  "gain",
						  "consumption",
						  "propInnovators",
						  "harvestPeriod",
						  "LCCPeriod",						 
						  "writeNet"						 
						  };
		return params;
	}
	
	
	

	public Schedule getSchedule() {
		return schedule;
	}

	
	public String getName() {
		return "SandboxModel";
	}
	
	
	

	public static void main(String[] args) {
		SimInit init = new SimInit();
		Model model = new Model();
		init.loadModel(model,"",false);
	
	}
	
	private void neighborMeeting(){
		
	}
	
	private void removeRandomFriendship(){
		
	}
	
	/**
	 * True when the mean out-degree of the friendship nodes of the first numAgents agents reaches
	 * 99% of maxDegree, e.g. 99 or more for maxDegree 100. agentList must hold at least numAgents
	 * agents.
	 */
	private  boolean avgDegreeOK(){
		double degreeSum=0;
		for (int i=0;i<numAgents;i++){
			SandboxNode node =agentList.get(i).getNode();
			int degree = node.getOutDegree();			
			degreeSum+=degree;
		}		
		if ((degreeSum/numAgents) >= maxDegree*0.99)return true; else return false;		
	}
	
	

	public double getStoppingTime() {
		return stoppingTime;
	}

	public void setStoppingTime(double stoppingTime) {
		this.stoppingTime = stoppingTime;
	}

	public int getUpdateEveryN() {
		return updateEveryN;
	}

	public void setUpdateEveryN(int updateEveryN) {
		this.updateEveryN = updateEveryN;
	}

	public int getNumAgents() {
		return numAgents;
	}

	public void setNumAgents(int numAgents) {
		this.numAgents = numAgents;
	}

	public int getMaxDegree() {
		return maxDegree;
	}

	public void setMaxDegree(int maxDregree) {
		this.maxDegree = maxDregree;
	}

	public int getInitialSteps() {
		return initialSteps;
	}

	public void setInitialSteps(int initialSteps) {
		this.initialSteps = initialSteps;
	}

	public int getWorldXSize() {
		return worldXSize;
	}

	public void setWorldXSize(int size) {
		worldXSize = size;
	}

	public int getWorldYSize() {
		return worldYSize;
	}

	public void setWorldYSize(int size) {
		worldYSize = size;
	}
	
	
	////// Other setters and getters ///////////////

	public int getAvgDegree() {
		return avgDegree;
	}

	public void setAvgDegree(int avgDegree) {
		this.avgDegree = avgDegree;
	}
	
///////////////*****************************************////////////////
	public int getNumResources() {
		return numResources;
	}

	public void setNumResources(int numResources) {
		this.numResources = numResources;
	}

	public int getNumSectors() {
		return numSectors;
	}

	public void setNumSectors(int numSectors) {
		this.numSectors = numSectors;
	}

	public double getConsumption() {
		return consumption;
	}

	public void setConsumption(double consumption) {
		this.consumption = consumption;
	}

	public double getGain() {
		return gain;
	}

	public void setGain(double gain) {
		this.gain = gain;
	}

	
	public double getPropInnovators() {
		return propInnovators;
	}

	public void setPropInnovators(double propInnovators) {
		this.propInnovators = propInnovators;
	}

	public int getHarvestPeriod() {
		return harvestPeriod;
	}

	public void setHarvestPeriod(int harvestPeriod) {
		this.harvestPeriod = harvestPeriod;
	}

	public int getLCCPeriod() {
		return LCCPeriod;
	}


	public void setLCCPeriod(int period) {
		LCCPeriod = period;
	}

	public double getInitStrategyEdgeStrength() {
		return initStrategyEdgeStrength;
	}

	public void setInitStrategyEdgeStrength(double initStrategyEdgeStrength) {
		this.initStrategyEdgeStrength = initStrategyEdgeStrength;
	}

	public boolean isReadNet() {
		return readNet;
	}

	public void setReadNet(boolean readNet) {
		this.readNet = readNet;
	}

	public boolean isWriteNet() {
		return writeNet;
	}

	public void setWriteNet(boolean writeNet) {
		this.writeNet = writeNet;
	}


	
}
