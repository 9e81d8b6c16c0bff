/*
 * Runs a monthly land reclamation simulation on the uchicago simulation framework and gathers
 * statistics from it. setup clears the shared agent and node lists and sets default parameters.
 * begin then calls buildModel, which builds a small-world acquaintance network, places agents on
 * the Space, gives each an LRS rule by quadrant and registers model, space and agents with a
 * FuzzyRete engine. It also calls buildSchedule, which runs mainAction every tick and schedules
 * the stop and the final report. Each tick, mainAction moves agents through the crop calendar,
 * refreshes their perceptions, runs the rule engine and calls postStep, while the compute methods
 * read the same lists to produce averages and network measures.
 */
package de.obmerex.usf.LandReclamationJess;

import de.bkp_online.util.logger;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import jess.JessException;

import nrc.fuzzy.jess.FuzzyRete;

import uchicago.src.collection.RangeMap;
import uchicago.src.sim.engine.BasicAction;
import uchicago.src.sim.engine.Schedule;
import uchicago.src.sim.engine.SimInit;
import uchicago.src.sim.engine.SimModelImpl;
import uchicago.src.sim.network.AdjacencyByteMatrix;
import uchicago.src.sim.network.NetUtilities;
import uchicago.src.sim.network.NetworkConvertor;
import uchicago.src.sim.network.NetworkFactory;
import uchicago.src.sim.network.NetworkRecorder;
import uchicago.src.sim.util.Random;
import uchicago.src.sim.util.SimUtilities;

/**
 * A model for the simulation of land reclamation.
 *
 */
public class Model extends SimModelImpl
{
	/*
	 * Simulation Environment. 
	 */

	// agents
	private int numAgents = 200;
	
	/**
	 * Derived from the tick count in mainAction; month runs from 1 to 12 and year starts at 1.
	 */
	private int month;
	private int year;
	
	/**
	 * Sizes the per-parcel-size statistic arrays, which are indexed by parcel size minus one, so
	 * parcel sizes must lie in 1..lpMaxSize. The arrays are allocated once, when the object is
	 * built, so changing this field later does not resize them.
	 */
	protected int lpMaxSize = 10;
	
	private double gain = 1.0;
	private double consumption = 0.1;
	
	private double activityThreshold = 10;
	private int activityPeriod = 1;
	private double propSubsidy = 0.1;
	
	// lists 
	protected ArrayList<SandboxAgent> agentList;
	/**
	 * undertaker removes dead agents from this list but leaves them in agentList, so agentList
	 * keeps every agent ever placed.
	 */
	protected ArrayList<SandboxAgent> activeAgentsList;
	protected ArrayList<SandboxNode> nodeList;
	protected ArrayList<SandboxEdge> edgeList;
	/**
	 * Holds the collaboration nodes of living agents; undertaker removes entries in step with
	 * activeAgentsList.
	 */
	protected ArrayList<SandboxNode> activeNodesList;
	
	/**
	 * Passed to every SandboxAgent constructor in buildModel.
	 */
	private double initCollEdgeStrength = 200;
	
	/**
	 * Holds each agent's acquaintance node, in placement order; it is written out as the "Acqu"
	 * Pajek file at the end of a run.
	 */
	protected ArrayList<SandboxNode> friendNodeList;

    // network parameters
	private int maxDegree = 100;
	/**
	 * Halved before it is passed to the Watts-Strogatz generator as the neighbour count on each
	 * side, so the default of 6 from setup gives 3.
	 */
	private int avgDegreeAcq = 4;
	
	// Climate & World parameters
	
	protected Climate climate;
	/**
	 * propWet and propDry are handed unchanged to the Climate constructor in buildModel.
	 */
	private double propWet = 0.2;
	private double propDry = 0.4;
	private double floodingDroughtCompensationProp = 1.0;
	private double lrsCostSubsidySeasons = 1.0;
	
	
	protected Space space;

	// Space Parameters
	private int worldXSize = 300;
	private int worldYSize = 300;
	
	private int initialSteps = 1;

	/**
	 * Created in buildModel, so saveNodeList works only after the model is built.
	 */
	private NetworkRecorder nRecorder;
	
	/**
	 * When true, the end-of-run action writes the edge statistics and both Pajek files.
	 */
	private boolean writeNet = true;
	/**
	 * When true, buildModel also reads a network from a fixed path, used only to strip edges when
	 * fewer agents were placed than intended.
	 */
	private boolean readNet = false;

    /**
     * Joined to the prefix and file suffix with no separator, so the path must end in a separator.
     */
    protected String filenamePath = "/projects/caves/data/test/";
    protected String filenamePrefix = "test";
	
	/**
	 * Shared by computeNetworkChange and computeNetworkChange2: each compares against it and then
	 * replaces it, so calling both in one tick makes the second compare against the matrix the
	 * first just stored.
	 */
	private AdjacencyByteMatrix lastMatrix;
	
	/**
	 * Tick at which buildSchedule makes the model stop.
	 */
	private double stoppingTime = 1000.0;
	
	/*
	 * Model Core Variables 
	 */
	private Schedule schedule;
	private BasicAction initialAction;
	
	private RangeMap neighborMap = new RangeMap();
	private RangeMap removalMap = new RangeMap();
	
	
	/*
	 *  JESS VARIABLES
	 */
	
	/**
	 *  Rule engines for the agents and the space.
	 */
    public FuzzyRete engine;

    /**
     * Agent Rulebase
     */
    private AgentRulebase agentRulebase;
    
    
	/*
	 * Model Monitoring Variables 
	 */
	
	private double tick;
		
	// statistics
    public double stAvgEdgeAge;
    public double stAvgEdgeUsage;
    public double stNumEdgesAdded;
    public double stAvgOutDegree;
    public double stAvgInDegree;
    
   
	/* (non-Javadoc)
	 * @see uchicago.src.sim.engine.SimModelImpl#buildModel()
	 */
	public void buildModel() {
		
		logger.setDebug(false);
		// seed the edge list with one edge
		
		edgeList.add(new SandboxEdge());
				
		// create the network recorder
		nRecorder = new NetworkRecorder(0, filenamePath+filenamePrefix+".dl", this);
				
		// create the Climate
		climate = new Climate(propWet, propDry);		
		
		// create the space
		
		space = new Space(worldXSize, worldYSize);
		// The space gets its climate and its model reference before any agent is added to it.
		space.setClimate(climate);
		space.setModel(this);
		
		int i = 0;
		System.out.println(numAgents);
		
		/*
		 * Creation of acquaintances' network
		 */
		ArrayList<SandboxNode> netNodeList;
		// Set only when readNet is true, and read later only under the same condition.
		List<SandboxNode> readNodeList = null;
		
		if (readNet) {
			// if we want to read the network from a file
			readNodeList = 
			(List<SandboxNode>)NetworkFactory.getNetwork(
					"/temp/test.dl", 
					0, SandboxNode.class, 
					SandboxEdge.class, 
					0);
		} 
		// the following creates a small world network
		netNodeList = (ArrayList<SandboxNode>)
			NetworkFactory.createWattsStrogatzNetwork(
					numAgents, 
					avgDegreeAcq/2, 0.1, 
					SandboxNode.class, SandboxEdge.class);

		
		// Marks each edge of the generated network as used once. Only the first edge in each node
		// pair's set is touched, because the generator gives one edge per directed pair.
		for (SandboxNode n : netNodeList) {
			ArrayList<SandboxNode> toNodeList = n.getToNodes();

			for (SandboxNode tn : toNodeList) {
				
				HashSet toEdgeList = n.getEdgesTo(tn);
				(((SandboxEdge)(toEdgeList.toArray()[0]))).setTimesUsed(1);
			}
		}
		
		// Shuffles the nodes so that an agent's node index, which pairs agent i with node i below,
		// does not follow its position on the small-world ring.
		SimUtilities.shuffle(netNodeList);
		
		/*
		 * Initial creation of agents
		 */

		i = 0;

		// Counts successful placements; the loop counter i can differ from it only after a failed
		// placement, which ends the loop.
		int agentsAdded = 0;


		// A do-while loop, so it tries at least one placement even when numAgents is 0. It stops
		// at the first agent the space rejects.
		do {

			
			SandboxAgent agent = 
				new SandboxAgent(
						this.maxDegree,
						this.initCollEdgeStrength);

			// Every agent gets parcel size 5, so only index 4 of the per-parcel-size arrays
			// collects values in computeStats.
			agent.setLandParcelSize(5);

			// Returns false when the space does not accept the agent; the agent is then not
			// registered anywhere, and the loop exits below.
			boolean agentAdded = space.addAgent(agent);

			if (agentAdded) {
				agentsAdded++;
				


				// init the agent
				agent.initPerceptions();

				System.out.println("agent " +
						agent.getID() + " total area " 
						+ agent.getLp().getTotalArea()
						+ " yield balance " + agent.getYieldBalance());
				
				agent.setModel(this);
				
				// The quadrant comes from the y coordinate. Quadrant 0 starts with rule 4 and a
				// full LRS condition of 1.0, while quadrants 1, 2 and 3 start with rule 0 and
				// condition 0.0.
				if (space.calcQuadrant(agent.getY()) == 0) {
					agent.setLRSRule(4);
					agent.getLp().setLRSCond(1.0);
				} 
				else if (space.calcQuadrant(agent.getY()) == 1) {
					agent.setLRSRule(0);
					agent.getLp().setLRSCond(0.0);
				}
				else if (space.calcQuadrant(agent.getY()) == 2)	{
					agent.setLRSRule(0);
					agent.getLp().setLRSCond(0.0);
				}
				else if (space.calcQuadrant(agent.getY()) == 3)	{
					agent.setLRSRule(0);
					agent.getLp().setLRSCond(0.0);
				}

				// create and obtain the network node to add to the agent
				SandboxNode newNode = netNodeList.get(i);

				newNode.init(0, 0);

				newNode.setAgent(agent);
				
				newNode.setMaxDegree(this.maxDegree);

				newNode.setSemantics(SandboxNode.acquaintaincesSemantics);
				
				newNode.resetEdgeStrenghts();


				// The collaboration node comes from the agent itself and is separate from the
				// acquaintance node assigned below.
				nodeList.add(agent.getCollaborationNode());
				activeNodesList.add(agent.getCollaborationNode());

				agent.setAcquaintancesNode(newNode);
				friendNodeList.add(agent.getAcquaintancesNode());
				agentList.add(agent);
				activeAgentsList.add(agent);

			}

			if (!agentAdded)
				break;

			i++;
		} while (i < this.numAgents);

		// Called only after every placement has been tried, so dependencies are computed over the
		// final set of agents.
		space.generateDependencies();		
		
		System.out.println("No of agents: "+agentsAdded);

		// if the number of agents registered on the space is not the intended one, i.e., a net was read from a file
		if (readNet && (agentsAdded < numAgents))  {
			for (i = agentsAdded-1; i < readNodeList.size(); i++) {
				SandboxNode netNode = readNodeList.get(i);
				for (SandboxNode n : nodeList) { 
					n.removeEdgesTo(netNode);
					n.removeEdgesFrom(netNode);
				}
			}
		}

		// Goes through setTick so that listeners, including the Jess shadow facts, see the
		// starting tick.
		setTick(getTickCount());

		// The engine is created after all agents exist, so the loop below can register every
		// placed agent.
		engine = new FuzzyRete();
		
		agentRulebase = new AgentRulebase(this);
		
		// Create Jess instances
		try {
		    // The third argument makes each instance dynamic. Jess then tracks changes through the
		    // bean's property change events, which is why this class offers
		    // add/removePropertyChangeListener and fires events in setTick, setMonth and setYear.
		    engine.definstance("Model", this, true);
		    engine.definstance("Space", this.space, true);
		    
		    for (SandboxAgent a : this.agentList) {
		    	engine.definstance("agent", a, true);
		    }
		}
		catch (JessException je) {
		    // Errors are only printed; buildModel returns normally, with possibly only some
		    // instances registered.
		    System.err.println("An error occurred at line " + 
		                je.getLineNumber());
		    System.err.println("caused by " + je.getCause());
		    System.err.println("Message: " + je.getDetail());
		    je.printStackTrace();
		}
		

	}
	
	
	public void distributeCollaborators() 	{
	}
	
	public void initialAction() {
		
	}
	
	public void saveNodeList(List<SandboxNode> aNodeList, String name) {
		nRecorder.record(aNodeList, name, 0);	
		nRecorder.write();
	}

    /**
     * Dead agents are collected first and removed afterwards, because removing entries from
     * activeAgentsList while looping over it would throw a ConcurrentModificationException.
     */
    public void undertaker() {
    	ArrayList<SandboxAgent> deadAgents = new ArrayList();
    	
    	for (SandboxAgent a : activeAgentsList) {
    		if (!a.isAlive()) {
    			a.leaveAcquaintaincesNetwork();
    			a.leaveCollaborationNetwork();
    			deadAgents.add(a);
    		}
    	}
    	
    	for (SandboxAgent a : deadAgents) {
    		activeAgentsList.remove(a);
    		activeNodesList.remove(a.getCollaborationNode());
    		// Clears the agent's cell by its coordinates; the agent object itself stays in
    		// agentList.
    		this.space.removeAgentAt(a.getX(), a.getY());
    	}
    }

    // [size = 10]
    public double[] stAvgYieldLPS = new double[lpMaxSize];
    
    // Sub experiment, avg. LRS condition as a function of land parcel size 
    public double[] stAvgLRSCondLPS = new double[lpMaxSize];
    
    // Quadrants properties
    public double[] stAvgYieldQ = new double[Space.numQuads];
    /**
     * Quadrant arrays have Space.numQuads entries and are indexed by calcQuadrant of each agent's
     * y coordinate.
     */
    public double[] stAvgYieldBQ = new double[Space.numQuads];
    public double[] stAvgLRSCondQ = new double[Space.numQuads];
    
    // [size = 5]
    public int numRules = 5;
    
    /**
     * Indexed by an agent's LRS rule, which must lie in 0..numRules-1. numRules is declared above
     * these arrays so that it is already set when they are allocated.
     */
    public double[] stNumAgentsR = new double[numRules];
    public double[] stAvgYieldR = new double[numRules];
    
    public double stAvgLRSCond;
    public double stAvgTotalLRSCond;
    
    public double stSubsReceived;
    public double stCompReceived;
    
    public double stAvgHarvest;
    public double stNumActiveFarmers;
    
    /**
     * Resets every statistic and then adds up values over living agents in agentList. Totals are
     * divided by the number of living agents, and bucketed values by each bucket's count. Results
     * are left in the public st* fields.
     */
    public void computeStats() {
    	stAvgEdgeAge = 0;
    	stAvgEdgeUsage = 0;
    	stNumEdgesAdded = 0;
    	stAvgOutDegree = 0;
    	stAvgInDegree = 0;
    	
    	stAvgLRSCond =0;
    	stAvgTotalLRSCond =0;
    	stSubsReceived = 0;
    	stCompReceived = 0;
    	stAvgHarvest = 0;
    	stNumActiveFarmers =0;
    	
    	int[] numAgentsLp = new int[lpMaxSize];
    	for (int i = 0; i < lpMaxSize; i++) {
    		numAgentsLp[i] = 0;
    		stAvgYieldLPS[i] = 0;
    		stAvgLRSCondLPS[i] = 0;
    	}
    	
    	int[] numAgentsQ = new int[Space.numQuads];
    	for (int i = 0; i < Space.numQuads; i++) {
    		numAgentsQ[i] = 0;
    		stAvgYieldQ[i] = 0;
    		stAvgYieldBQ[i] = 0;
    		stAvgLRSCondQ[i] = 0;
    	}

    	int[] numAgentsR = new int[numRules];
    	for (int i = 0; i < numRules; i++) {
    		numAgentsR[i] = 0;
    		stNumAgentsR[i] = 0;
    		stAvgYieldR[i] = 0;
    	}
    
    	
    	// A local variable that hides the numAgents field; it counts only the agents alive at this
    	// call.
    	double numAgents = 0.0;
    	//***ACCUMULATE
    	for (SandboxAgent a : agentList) {
       		if (a.isAlive()) {
    			// gather statistics from the agents
    			stNumEdgesAdded += a.getCollEdgesAdded();
    			
    			stAvgOutDegree += a.getCollaborationNode().getOutDegree();
        		stAvgInDegree += a.getCollaborationNode().getInDegree();

        		ArrayList<SandboxEdge> oe = a.getCollaborationNode().getOutEdges(); 			
    			double ne = 0;
    			double sum1e = 0;
    			double sum2e = 0;
    			
    			for (SandboxEdge e : oe) {
    				sum1e += e.getAge();
    				sum2e += e.getTimesUsed();
    				ne++;
    			}
    			
    			// Each agent adds the mean of its own out-edges, and the sum is later divided by
    			// all living agents. For example, ages 2 and 4 for one agent (mean 3) plus an
    			// agent with no out-edges give (3+0)/2 = 1.5.
    			if (ne > 0) {
    				stAvgEdgeAge += sum1e / ne;
    				stAvgEdgeUsage += sum2e / ne;
    			}
    			
    			// Parcel size s goes to index s-1, so size 5 lands in slot 4.
    			stAvgYieldLPS[a.getLandParcelSize()-1] += a.getYieldBalance();
    			stAvgLRSCondLPS[a.getLandParcelSize()-1] += a.getLp().getLRSCond();
    			numAgentsLp[a.getLandParcelSize()-1]++;
    			    			
    			stAvgYieldQ[space.calcQuadrant(a.getY())] += a.getLastYield();
    			stAvgYieldBQ[space.calcQuadrant(a.getY())] += a.getYieldBalance();
    			stAvgLRSCondQ[space.calcQuadrant(a.getY())] += a.getLp().getLRSCond();
    			numAgentsQ[space.calcQuadrant(a.getY())]++;
    			    			
    			stNumAgentsR[a.getLRSRule()] += a.getRatingMe();
    			stAvgYieldR[a.getLRSRule()] += a.getYieldBalance();
    			numAgentsR[a.getLRSRule()]++;
    			    			
    			stAvgLRSCond += a.getLp().getLRSCond();				
    			stAvgTotalLRSCond += a.getLp().getTotalLRSCond();
    			
    			stSubsReceived += a.getLrsCostSubsidyReceived();
    			stCompReceived += a.getFloodingDroughtCompensationReceived();
    			// Harvest counts the last yield minus any flooding or drought compensation, so
    			// compensation is not counted as crop.
    			stAvgHarvest += (a.getLastYield() - a.getFloodingDroughtCompensationReceived());  			

				// An agent counts as an active farmer when its yield balance covers its planting
				// cost.
				if (a.getYieldBalance() >= a.getLp().getPlantingCost())				
	    			stNumActiveFarmers++;

    			numAgents++;

    		} else 
    			System.out.println("EEEERRRRRR");
    	}
    	
    	//***AVERAGE
    	stAvgOutDegree /= numAgents;
		stAvgInDegree /= numAgents;
		
    	stAvgEdgeAge /= numAgents;
    	stAvgEdgeUsage /= numAgents;
    	
    	stAvgLRSCond /= numAgents;
    	stAvgTotalLRSCond /= numAgents;
    	stSubsReceived /= numAgents;
    	stCompReceived /= numAgents;
    	stAvgHarvest /= numAgents;
   	    	
    	for (int i = 0; i < lpMaxSize; i++) {
    		// An empty parcel-size bucket is divided by 1, so its averages stay 0.
    		numAgentsLp[i] = (numAgentsLp[i] == 0) ? 1 : numAgentsLp[i];
    		stAvgYieldLPS[i] /= numAgentsLp[i];
    		stAvgLRSCondLPS[i] /= numAgentsLp[i];
    	}

    	// This loop has no guard: a quadrant with no living agents gives 0.0 / 0, which is NaN.
    	for (int i = 0; i < Space.numQuads; i++) {
    		stAvgYieldQ[i] /= numAgentsQ[i];
    		stAvgYieldBQ[i] /= numAgentsQ[i];
    		stAvgLRSCondQ[i] /= numAgentsQ[i];
    	}

    	for (int i = 0; i < this.numRules; i++) {
    		// A rule with no agents divides by 1, so its average and count stay 0.
    		stAvgYieldR[i] /= (numAgentsR[i] == 0) ? 1 : numAgentsR[i];
    		stNumAgentsR[i] = (numAgentsR[i] == 0) ? stAvgYieldR[i] : numAgentsR[i];
    	}   
    }
    
    /**
     * Builds the collaboration adjacency matrix, sums the absolute cell differences from the
     * previous matrix and divides by the number of rows. For example, one new edge in a 60-node
     * network gives 1/60.
     */
    public double computeNetworkChange() {
    	
    	double total = 0;

    	AdjacencyByteMatrix presentMatrix = 
    		((AdjacencyByteMatrix)NetworkConvertor.nodesToMatrices(
				this.nodeList, 1).get(0));
		// The first call compares the matrix with itself, so it gives 0.
		if (lastMatrix == null) lastMatrix = presentMatrix;

		// Uses rows() for both loops, since the matrix built from one node list is square.
		for  (int i = 0; i < presentMatrix.rows(); i++) {
			for  (int j = 0; j < presentMatrix.rows(); j++) {
				total += Math.abs(lastMatrix.get(i, j) - presentMatrix.get(i, j));
			}						
		}
		
		lastMatrix = presentMatrix;

    	return total/presentMatrix.rows();
    }

    /**
     * Counts cells below the diagonal whose presence of an edge changed since the last call, and
     * returns that raw count without dividing by the size. An edge that appeared and one that
     * vanished together give 2.
     */
    public double computeNetworkChange2() {
    	
    	double total = 0;
		try {
			AdjacencyByteMatrix presentMatrix = ((AdjacencyByteMatrix)NetworkConvertor.nodesToMatrices(
				this.nodeList, 1).get(0));
			if (lastMatrix == null) lastMatrix = presentMatrix;
	
			for  (int i = 0; i < presentMatrix.rows(); i++) {
				for  (int j = 0; j < i; j++) {
					if ((lastMatrix.get(i,j) == 0) && (presentMatrix.get(i,j) != 0) || 
							(lastMatrix.get(i,j) != 0) && (presentMatrix.get(i,j) == 0)) {
						total++;
					}
				}						
			}
			
			lastMatrix = presentMatrix;
	
	    	return total;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return total;
    }
    
    /**
     * Returns the total over living agents, not an average; numAlive does not affect the result.
     */
    public double computeNumEdgesAdded() {
    	double total = 0.0;
    	double numAlive = 0.0;
    	
    	for (SandboxAgent a : agentList) {
    		if (a.isAlive()) {
    			total += a.getCollEdgesAdded();
      			numAlive++;
    		}
    	}
    	return total;
    }

    /**
     * Averages the removed-edge count per living agent and halves it. For example, totals of 40
     * over 10 agents give 2. If no agent is alive, the result is 0/0, which is NaN.
     */
    public double computeAvgNumEdgesRemoved() {
    	double total = 0.0;
    	double numAlive = 0.0;
    	
    	for (SandboxAgent a : agentList) {
    		if (a.isAlive()) {
    			total += a.getCollaborationNode().getNumEdgesRemoved();
      			numAlive++;
    		}
    	}
    	return (total / numAlive)/2;
    }

    /**
     * The denominator includes dead agents, since agentList keeps every agent placed.
     */
    public double computePropAlive() {
    	double total = 0.0;
    	
    	for (SandboxAgent a : agentList) {
    		if (a.isAlive()) 
    			total ++;
    	}
    	
    	return total/agentList.size();
    }
    
    /**
     * Computes the mean strength per out-edge and divides it again by the node count. For example,
     * 10 edges with strengths summing to 500 over 5 nodes give 50/5 = 10.
     */
    public double computeAvgEdgeStrength() {
    	double total = 0.0;
    	double numEdges = 0.0;
    	
    	for (SandboxNode n : nodeList) {
			// Works on a copy of the node's out-edges.
			ArrayList<SandboxEdge> outE = new ArrayList (n.getOutEdges());

			numEdges +=  outE.size();
			for (SandboxEdge e : outE) {
				total += e.getStrength();
			}
		}	
    	if (numEdges == 0)
    		return 0;
    	else
    		return (total / numEdges) / nodeList.size();
    }

    /**
     * Includes dead agents' collaboration nodes; with no edges at all the result is 0/0, which is
     * NaN.
     */
    public double computeAvgEdgeAge() {
    	double sum = 0.0;
    	double n = 0.0;
    	
    	for (SandboxAgent a : agentList) {
    		ArrayList<SandboxEdge> oe = a.getCollaborationNode().getOutEdges(); 
    			
    		for (SandboxEdge e : oe) {
    			sum += e.getAge();
    			n++;
    		}
    	}
    	return sum / n;
    }

    /**
     * Same looping as computeAvgEdgeAge, but it averages usage counts; with no edges the result is
     * NaN.
     */
    public double computeAvgEdgeUsage() {
    	double sum = 0.0;
    	double n = 0.0;
    	
    	for (SandboxAgent a : agentList) {
    		ArrayList<SandboxEdge> oe = a.getCollaborationNode().getOutEdges(); 

    		for (SandboxEdge e : oe) {
    			sum += e.getTimesUsed();
    			n++;
    		}
    	}
    	return sum / n;
    }
    
    protected double numComponents;
    
    /**
     * Gives every agent its component ID. Single-node components get 0, and larger ones get 1, 2,
     * ... in the order the components are returned, so numComponents ends as the count of
     * components with more than one node.
     */
    public void computeComponentsStats(ArrayList<SandboxNode> nodeList) {
    	ArrayList<ArrayList<SandboxNode>> compNodeLists =  
			NetUtilities.getComponents(nodeList);
    	
    	numComponents = 0.0;
    
    	for (ArrayList<SandboxNode> compNodes : compNodeLists) {
    		int compNo = 0;
    		if (compNodes.size() > 1) {
    			numComponents++;
    			compNo = (int)numComponents;
    		}
    			
    		for (SandboxNode n : compNodes) {
    			n.getAgent().setComponentID(compNo);
    		}
    	}
    }

    
    /**
     * Shuffling first means agents act in a new order each tick.
     */
    public void mainAction() {
    	SimUtilities.shuffle(agentList);
    	
    	setTick(getTickCount());
    	
    	// Tick 1 gives month 1, year 1; tick 12 gives month 12, year 1; tick 13 gives month 1,
    	// year 2.
    	setMonth((((int)getTickCount()-1) % 12) + 1);
    	setYear(((int)getTickCount()-1) / 12 + 1);
    	
    	// In January, before anything else happens that month, each agent first stores its yield
    	// balance and only then resets its stats; reversing the two loops would store values that
    	// were already reset.
    	if (month == 1) {
    		System.out.println(
    				"year is "+year+
					", month is "+month +
					", climate is "+space.getClimate().currentWeather.getRaintype());
    		
    		
    		for (SandboxAgent a : agentList) {
    			a.memoriseYieldBalance();
   			
    		}
    		
    		for (SandboxAgent a : agentList) {
       			a.resetStats();
    		}
    	}

    	// The space steps before maintenance, planting, harvest and perception in the same tick.
    	space.step();

    	for (SandboxAgent a : agentList) 
    		if (a.isMaintainLRS()) 
    			a.doLRSMaintenance();
    		
    	// Planting happens in month 5 and harvesting in month 10, every year.
    	if (month == 5) 
    	{
    		for (SandboxAgent a : agentList) {
    			a.plantCrop();
    		}
    	}
    		
    	if (month == 10) 
    		for (SandboxAgent a : agentList) 
    			a.harvestCrop();

    	
    	for (SandboxAgent a : agentList) {
    		a.perceiveCurrentWeather();
    		a.perceiveCurrentLRSCond();
    		a.perceiveYieldBalance();
    		
    		// randomly mark about a tenth of the agents for estimation
    		if (Math.random() < 0.1) {
    			// The draw uses Math.random, not the framework's Random set up in setup.
    			a.setEstimationDue(true);
    		}
    		else 
    			a.setEstimationDue(false);
    		
    	}
    	
    	try {
    		// Rules fire only after every agent has refreshed its perceptions and estimation flag
    		// for this tick.
    		engine.run();
		}
		catch (JessException je) {
		    System.err.println("An error occurred at line " + 
		                je.getLineNumber());
		    System.err.println("caused by " + je.getCause());
		    System.err.println("Message: " + je.getDetail());
		    je.printStackTrace();
		}

    	// postStep runs after the engine, so it sees the results of this tick's rules.
    	for (SandboxAgent a : agentList) {
    		a.postStep();
    	}
    }


	public void removeInitialAction() {
		schedule.removeAction(initialAction);
	}
		
    /**
     * Runs mainAction every tick from tick 1, stops the model at stoppingTime, and runs one final
     * report when the run ends.
     */
    protected void buildSchedule()
    {
		schedule.scheduleActionBeginning(1, this, "mainAction");    
		schedule.scheduleActionAt(stoppingTime, new BasicAction() {
			public void execute() {
				Model.this.stop();
			}
		});
	    
		schedule.scheduleActionAtEnd(new BasicAction() {
			public void execute() {
				// Orders agents by ascending yield balance, and treats equal balances as equal.
				Comparator comp = new Comparator()	{
										public int compare(Object o1, Object o2) {
											SandboxAgent a1 = (SandboxAgent)o1;
											SandboxAgent a2 = (SandboxAgent)o2;
											
											return 
												(a1.getYieldBalance() > a2.getYieldBalance() ?
										            1 : 
											    	(a1.getYieldBalance() < a2.getYieldBalance() ? 
											    	        -1 : 
											    	        0));
										}
									};
									
				// Sorts agentList in place, so the list order after the run is by yield.
				Collections.sort(agentList, comp);							
				for (SandboxAgent a : agentList) {
					System.out.println(a.toString());
				}
				System.out.println("Number of agents:"+activeAgentsList.size());
				showComponentsStatString(nodeList);
				
				if (writeNet) {
					saveAllEdgeStats(nodeList, filenamePrefix+"Coll");
					saveNodeListPajek(nodeList, filenamePrefix+"Coll");
					saveNodeListPajek(friendNodeList, filenamePrefix+"Acqu");
				}
				System.out.println(this.getClass() + " finished!");
			}
		});
    }
    

	/**
	 * Writes a Pajek file in which vertices are numbered by their 1-based list position, and each
	 * arc is weighted by the times-used count of the first edge between the pair. A target missing
	 * from nList gets index -1+1 = 0.
	 */
	public void saveNodeListPajek(ArrayList<SandboxNode> nList, String fnPrefix) {
		try {
			// FileWriter replaces any existing file with this name.
			PrintWriter netRecorder = new PrintWriter(new BufferedWriter(new FileWriter(filenamePath+fnPrefix+".net")));
			
			netRecorder.println("*Vertices " + nList.size());
		
			for (SandboxNode n : nList) {
				SandboxAgent a = (SandboxAgent)n.getAgent();
				netRecorder.println((nList.indexOf(n)+1) + " \"" + a.toStringShort() + "\" 1 1");
			}
			netRecorder.println("*Arcs");

			for (SandboxNode n : nList) {
				ArrayList<SandboxNode> toNodeList = n.getToNodes();
				
				for (SandboxNode tn : toNodeList) {
					HashSet toEdgeList = n.getEdgesTo(tn);
					netRecorder.println((nList.indexOf(n)+1) + " " + (nList.indexOf(tn)+1) + " " + ((SandboxEdge)(toEdgeList.toArray()[0])).getTimesUsed());	
				}
			}
			netRecorder.close();
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
	}
    
	
    /**
     * Writes one CSV row per directed node pair, giving tick, 1-based source and target positions,
     * and the first edge's usage and age.
     */
    protected void saveEdgeStats(ArrayList<SandboxNode> nList, PrintWriter pw) {
		for (SandboxNode n : nList) {
			ArrayList<SandboxNode> toNodeList = n.getToNodes();
			
			for (SandboxNode tn : toNodeList) {
				HashSet toEdgeList = n.getEdgesTo(tn);
				
				pw.println(getTickCount() + "," + (nList.indexOf(n)+1) + "," + 
						(nList.indexOf(tn)+1) + "," +
						((SandboxEdge)(toEdgeList.toArray()[0])).getTimesUsed()+","+
						((SandboxEdge)(toEdgeList.toArray()[0])).getAge());
			}
		}
    }

	/**
	 * Writes the column header first and then the rows, to filenamePath + prefix + "Edges.txt".
	 */
	public void saveAllEdgeStats(ArrayList<SandboxNode> nList, String fnPrefix) {
		try {
			PrintWriter netRecorder = new PrintWriter(new BufferedWriter(new FileWriter(filenamePath+fnPrefix+"Edges.txt")));
			
			netRecorder.println("\"tick\",\"fromNode\",\"toNode\",\"timesUsed\",\"age\"");
			
			saveEdgeStats(nList, netRecorder);

			netRecorder.close();
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
	}
	    
	/**
	 * Writes one row per agent, giving tick, ID, collaboration edges added, and in-degree and
	 * out-degree.
	 */
	protected void saveAgentStats(ArrayList<SandboxAgent> aList, PrintWriter pw) {
		for (SandboxAgent a : aList) {
			pw.println(getTickCount() + ","+a.getIDNum()+","+a.getCollEdgesAdded()+
					","+a.getCollaborationNode().getInDegree()+
					","+a.getCollaborationNode().getOutDegree());
		}
    }

	protected String agentStatsCols = "\"tick\",\"ID\",\"collEdgesAdded\",\"collInDegree\",\"collOutDegree\",\"numCollHelp\",\"numAcqHelp\",\"taskAssigned\",\"taskCompleted\",\"contributedToTask\"";
	
	/**
	 * Writes the header and then the agent rows to filenamePath + prefix + "Agents.txt".
	 */
	public void saveAllAgentStats(ArrayList<SandboxAgent> aList, String fnPrefix) {
		try {
			PrintWriter aRecorder = new PrintWriter(new BufferedWriter(new FileWriter(filenamePath+fnPrefix+"Agents.txt")));
			
			aRecorder.println(agentStatsCols);
			saveAgentStats(aList, aRecorder);
			aRecorder.close();
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
	}
	
    /**
     * For each component with more than one node, prints the framework's stats string and the mean
     * yield balance of its agents, then the number of such components.
     */
    public void showComponentsStatString(ArrayList<SandboxNode> nodeList) {
    	ArrayList<ArrayList<SandboxNode>> compNodeLists =  
			NetUtilities.getComponents(nodeList);

    	int compCnt = 0;
    	double total;
    	
    	for (ArrayList<SandboxNode> compNodes : compNodeLists) {
    		total = 0;

    		if (compNodes.size() > 1) {
    			compCnt++;

        		System.out.println(NetUtilities.getStatsString(compNodes));
        		
        		for (SandboxNode n : compNodes) {
        			total += n.getAgent().getYieldBalance();
        		}

        		System.out.println("Avg.ResourceLevel: "+total/compNodes.size());
        		System.out.println();
    		}
    	}
    	System.out.println("Total no of comps (N>1): " + compCnt );
    }

    
	/**
	 * buildModel must run first, because the scheduled actions use the lists and engine it fills.
	 */
	public void begin()
	{
		buildModel();
		buildSchedule();
	}
	
	
	/**
	 * Each run gets fresh lists and a new schedule, and the defaults here override the field
	 * initializers: a 40 by 120 world, acquaintance degree 6, max degree 5, 60 agents and a stop
	 * at tick 500.
	 */
	public void setup()
	{
		Random.createUniform();

		schedule = null;
		agentList = null;
		activeAgentsList = null;
		friendNodeList = null;
		nodeList = null;
		edgeList = null;
		activeNodesList = null;

		
		System.gc();
		
		schedule = new Schedule();
		agentList = new ArrayList();
		activeAgentsList = new ArrayList();
		friendNodeList = new ArrayList();
		nodeList = new ArrayList();
		edgeList = new ArrayList();
		activeNodesList = new ArrayList();

		// initial world size
		worldXSize = 40;
		worldYSize = 120;
		
		setAvgDegreeAcq(6);
				
		setInitCollEdgeStrength(50);

		setMaxDegree(5);

		setNumAgents(60);
		
		setStoppingTime(500);
	}

	
	/**
	 * Each name matches a getter/setter pair on this class, through which the framework reads and
	 * sets it.
	 */
	public String[] getInitParam() {
		String[] params = { 
			"numAgents", 
			"worldXSize", 
			"worldYSize", 
			"stoppingTime", 
			"propWet", 
			"propDry",
			"lrsCostSubsidySeasons",
			"floodingDroughtCompensationProp",
			"avgDegreeAcq",
			"filenamePrefix",
			"filenamePath" };
			
		return params;
	}

	
	public Schedule getSchedule() {
		return schedule;
	}

	public String getName() { return "SandboxModel"; }	

	/**
	 * Hands a new model to SimInit, which then calls setup and begin.
	 */
	public static void main(String[] args) {
		SimInit	init = new SimInit();
		Model model = new Model();
		
	    init.loadModel(model, "", false);
	}

	private void neighborMeeting() 	{
	}
	
		
	@SuppressWarnings("unused")
	private void removeRandomFriendship() {
		
	}
	
	
	/**
	 * Compares the mean out-degree of the first numAgents acquaintance nodes with 99% of
	 * maxDegree; with maxDegree 5 the mean must reach 4.95. agentList must hold at least numAgents
	 * agents.
	 */
	private boolean avgDegreeOK() {
		SandboxNode node;
		int degree;
		double degreeSum = 0;
		for(int i = 0; i < numAgents; i++) {
			node =  agentList.get(i).getAcquaintancesNode();
			degree = node.getOutDegree();
			degreeSum+= degree;
		}
		if (degreeSum / numAgents >= maxDegree * 0.99) {
			return true;
		}
		else return false;
	}

	
	/**
	 * Averages the reliability of the agent's incoming collaboration edges, and returns 0 when
	 * there are none.
	 */
	public double calcAvgRating(SandboxAgent a) {
		double sum = 0;
		double cnt = 0;
		
		for (Object o : a.getCollaborationNode().getInEdges()) 
		{
			sum +=  ((SandboxEdge)o).getReliability();
			cnt++;
			
		}				
		
		return sum / (cnt == 0 ? 1 : cnt);
	}
	
	public double getStoppingTime() {
		return stoppingTime;
	}


	public void setStoppingTime(double stoppingTime) {
		this.stoppingTime = stoppingTime;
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
		this.worldXSize = size;
	}


	public int getWorldYSize() {
		return worldYSize;
	}


	public void setWorldYSize(int size) {
		this.worldYSize = size;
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

	public double getInitCollEdgeStrength() {
		return initCollEdgeStrength;
	}


	public void setInitCollEdgeStrength(double initStrategyEdgeStrength) {
		this.initCollEdgeStrength = initStrategyEdgeStrength;
	}

	public int getActivityPeriod() {
		return activityPeriod;
	}


	public void setActivityPeriod(int activityPeriod) {
		this.activityPeriod = activityPeriod;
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


	public String getFilenamePrefix() {
		return filenamePrefix;
	}

	
	public void setFilenamePrefix(String filenamePrefix) {
		this.filenamePrefix = filenamePrefix;
	}

	
	public double getActivityThreshold() {
		return activityThreshold;
	}


	public void setActivityThreshold(double activityTheshold) {
		this.activityThreshold = activityTheshold;
	}


	public double getPropSubsidy() {
		return propSubsidy;
	}


	public void setPropSubsidy(double percSubsidy) {
		this.propSubsidy = percSubsidy;
	}
	

	public int getAvgDegreeAcq() {
		return avgDegreeAcq;
	}


	public void setAvgDegreeAcq(int avgDegreeAcq) {
		this.avgDegreeAcq = avgDegreeAcq;
	}
	
	
	public double getStNumEdgesAdded() {
		return stNumEdgesAdded;
	}


	public double getStAvgOutDegree() {
		return stAvgOutDegree;
	}


	public double getStAvgEdgeUsage() {
		return stAvgEdgeUsage;
	}


	public double getStAvgEdgeAge() {
		return stAvgEdgeAge;
	}


	public ArrayList<SandboxEdge> getEdgeList() {
		return edgeList;
	}
	
    public String getFilenamePath() {
		return filenamePath;
	}


	public void setFilenamePath(String filenamePath) {
		this.filenamePath = filenamePath;
	}


	public double getStAvgInDegree() {
		return stAvgInDegree;
	}


	public void setStAvgInDegree(double stAvgInDegree) {
		this.stAvgInDegree = stAvgInDegree;
	}

	/**
	 * Here all property change listeners are registered.
	 */
	private PropertyChangeSupport pcs = new PropertyChangeSupport(this);
	
	public void addPropertyChangeListener(PropertyChangeListener p){
		pcs.addPropertyChangeListener(p);
		
	}
	public void removePropertyChangeListener(PropertyChangeListener p){
		pcs.removePropertyChangeListener(p);
	}

	/**
	 * PropertyChangeSupport sends no event when the old and new values are equal, so repeated
	 * calls with the same tick notify no one.
	 */
	public void setTick(double t){
		double oldTick = tick;
		tick=t;
		pcs.firePropertyChange("tick", Double.valueOf(oldTick), Double.valueOf(tick));
	}
	
	public double getTick(){
		return tick;
	}


	public int getMonth() {
		return month;
	}

	
	public void setMonth(int month) {
    	int old = this.month;
		this.month = month;
		// Uses the int overload, which wraps both values and also skips equal values.
		pcs.firePropertyChange("month", old , month);
	}


	public int getYear() {
		return year;
	}


	public void setYear(int year) {
		int old = this.year;
		this.year = year;
		pcs.firePropertyChange("year", old, year);
	}


	public double[] getStAvgYieldLPS() {
		return stAvgYieldLPS;
	}


	public double[] getStAvgLRSCondLPS() {
		return stAvgLRSCondLPS;
	}


	public double[] getStAvgYieldQ() {
		return stAvgYieldQ;
	}


	/**
	 * Replaces the array outright; computeStats then fills whatever array is set here, which needs
	 * at least Space.numQuads entries.
	 */
	public void setStAvgYieldQ(double[] stAvgYield) {
		this.stAvgYieldQ = stAvgYield;
	}


	public double[] getStAvgLRSCondQ() {
		return stAvgLRSCondQ;
	}


	public double[] getStAvgYieldBQ() {
		return stAvgYieldBQ;
	}


	public double[] getStNumAgentsR() {
		return stNumAgentsR;
	}


	public double[] getStAvgYieldR() {
		return stAvgYieldR;
	}


	public double getStAvgLRSCond() {
		return stAvgLRSCond;
	}

	public double getPropDry() {
		return propDry;
	}


	public void setPropDry(double propDry) {
		this.propDry = propDry;
	}


	public double getPropWet() {
		return propWet;
	}


	public void setPropWet(double propWet) {
		this.propWet = propWet;
	}


	public double getStCompReceived() {
		return stCompReceived;
	}


	public double getStSubsReceived() {
		return stSubsReceived;
	}


	public double getFloodingDroughtCompensationProp() {
		return floodingDroughtCompensationProp;
	}


	public void setFloodingDroughtCompensationProp(
			double floodingDroughtCompensationProp) {
		this.floodingDroughtCompensationProp = floodingDroughtCompensationProp;
	}


	public double getLrsCostSubsidySeasons() {
		return lrsCostSubsidySeasons;
	}


	public void setLrsCostSubsidySeasons(double lrsCostSubsidySeasons) {
		this.lrsCostSubsidySeasons = lrsCostSubsidySeasons;
	}


	public double getStAvgHarvest() {
		return stAvgHarvest;
	}


	public double getStNumActiveFarmers() {
		return stNumActiveFarmers;
	}


	public double getStAvgTotalLRSCond() {
		return stAvgTotalLRSCond;
	}
	
}
