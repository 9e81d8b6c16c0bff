/*
 * Builds and runs a Repast agent simulation in which agents sit on a grid Space and are linked by
 * an acquaintance network and a collaboration network. buildModel creates the agents and assigns
 * each one a node of a generated small-world graph. mainAction then runs every tick in three
 * phases over all agents, with the Space stepped between them. The compute methods read the shared
 * agentList and nodeList to produce statistics, and at the end the schedule prints results and
 * writes the networks to files under filenamePath. Repast calls setup before begin, and begin must
 * call buildModel before buildSchedule because the schedule refers to the lists that buildModel
 * fills.
 */
package de.obmerex.usf.CollectiveAction;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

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
 * Holds the parameters, the agent and node lists, the Space and the schedule for one run; the
 * lists are recreated in setup, so each run starts empty.
 */
public class Model extends SimModelImpl {
	
	/* Model parameters */
	private int updateEveryN = 5;
	private int numAgents = 200;
	private int numAgentExpertises = 4;
	private double propInitiators = 1.0;
	private double propCooperators = 1.0;
	/**
	 * Passed to the Space in buildModel; it is not read anywhere else in this class.
	 */
	private double propAgentsAssignedWithTask = 0.1;
	private double propExpertise0 = 0.25;
	private boolean cliquishAgents = false;
	private double gain = 1;
	private double consumption = 0.1;
	private double activityThreshold = 10;
	private int activityPeriod = 1;
	private double propSubsidy = 0.1;
	
	/* Model variables */
	protected ArrayList<SandboxAgent> agentList;	
	/**
	 * Holds the agents that undertaker has not yet removed, while agentList keeps every placed
	 * agent, dead or alive.
	 */
	protected ArrayList<SandboxAgent> activeAgentsList;
	
	/**
	 * Holds the collaboration nodes of the placed agents; the network-change, component and Pajek
	 * methods read this list.
	 */
	protected ArrayList<SandboxNode> nodeList;
	protected ArrayList<SandboxEdge> edgeList;
	protected ArrayList<SandboxNode> activeNodesList;
	
	private double initCollEdgeStrength = 200;
	
	/**
	 * Holds the acquaintance nodes, which are nodes of the generated Watts-Strogatz graph, in the
	 * same order as agents were added.
	 */
	protected ArrayList<SandboxNode> friendNodeList;
	private int maxDegree = 100;
	private int avgDegreeAcq = 4;

	protected Space space;
	
	private int worldXSize = 100;
	private int worldYSize = 100;
	
	private int initialSteps = 1;
	
	// Recording options
	private NetworkRecorder nRecorder;		
	private boolean writeNet = true;		
	private boolean readNet = false; 		
			 
	
	protected String filenamePath = "/projects/caves/data/test/";
	protected String filenamePrefix = "test";		
	
	/**
	 * Keeps the adjacency matrix from the previous call to either computeNetworkChange method, so
	 * that each call can compare against it.
	 */
	private AdjacencyByteMatrix lastMatrix;
	
	private double stoppingTime = 1000.0;
	

	private Schedule schedule;			
	private BasicAction initialAction;
	
	private RangeMap neighborMap = new RangeMap();
	private RangeMap removalMap = new RangeMap();
	
	
	/* Statistics variables */
	public double stNumAcqHelp;
	public double stNumCollHelp;
	public double stNumCollNoHelp;
	public double stNumTasksCompleted;
	public double stNumTasksAssigned;
	public double stAvgEdgeAge;
	public double stAvgEdgeUsage;
	public double stNumEdgesAdded;
	public double stAvgOutDegree;
	public double stAvgInDegree;
	/**
	 * Set by computeComponentsStats to the number of components with more than one node;
	 * singletons are not counted.
	 */
	protected double numComponents;
	
	
    public void buildModel(){
	    // Makes edgeList start the run with one default edge.
	    edgeList.add(new SandboxEdge());
		
	    // The recorder writes to filenamePath + filenamePrefix + ".dl"; saveNodeList relies on it
	    // being created here.
	    nRecorder = new NetworkRecorder(0, filenamePath + filenamePrefix + ".dl", this);
	    
    	space = new Space(worldXSize, worldYSize, numAgentExpertises, gain, activityPeriod, 1.0);
    	space.setModel(this);
    	space.setPropAgentsAssignedWithTask(this.propAgentsAssignedWithTask);
    	
		SandboxNode netNode;		
		int i = 0;
		
		/* Create Nodes and Agents */
		System.out.println(numAgents);
		List <SandboxNode> readNodeList = null;
		if (readNet) 
			readNodeList = NetworkFactory.getNetwork("/temp/test.dl", 0, SandboxNode.class, SandboxEdge.class, 0);

		
		// Each node is linked to avgDegreeAcq/2 neighbours on each side, with a rewiring
		// probability of 0.1; the division is on ints, so an avgDegreeAcq of 5 gives 2, the same
		// as 4.
		ArrayList <SandboxNode> netNodeList = (ArrayList)NetworkFactory.createWattsStrogatzNetwork (numAgents, avgDegreeAcq/2, 0.1, SandboxNode.class, SandboxEdge.class);		

		// Marks every generated acquaintance edge as used once; only the first edge in the set
		// toward each target is touched, so a pair is assumed to have a single edge.
		for (SandboxNode n : netNodeList) {
			ArrayList<SandboxNode> toNodeList = (ArrayList<SandboxNode>) n.getToNodes();  
			for (SandboxNode tn : toNodeList) {
				HashSet toEdgeList = n.getEdgesTo(tn);
				((SandboxEdge) toEdgeList.toArray()[0]).setTimesUsed(1);				
			}
		}
		
		// Shuffling means a random acquaintance node is paired with each agent created below,
		// instead of neighbours on the ring getting consecutive agents.
		SimUtilities.shuffle(netNodeList);
		
		i = 0;
		int agentsAdded = 0;
		// create agents and store the corresponding nodes
		do {
			// Type is 1 when the uniform draw falls below propInitiators; with the default of 1.0
			// practically every agent gets type 1.
			int type = (Random.uniform.nextDoubleFromTo(0, 1) < propInitiators)?1:0;
			
			// The expression equals agentsAdded mod numAgentExpertises, so expertise cycles
			// through 0,1,2,3,0,...; with 4 expertises the seventh agent (agentsAdded 6) gets 2.
			ExpertiseAtom ea = new ExpertiseAtom(agentsAdded - numAgentExpertises*(agentsAdded/numAgentExpertises));
			
			// Every agent starts non-cooperative; distributeCollaborators sets the flag on tick 1.
			boolean isCooperative = false; 
			
			SandboxAgent agent = new SandboxAgent(type, maxDegree, initCollEdgeStrength, activityThreshold, ea);
			agent.isCooperative = isCooperative;
			// Colt's nextIntFromTo is inclusive, so the parcel size is 1, 2 or 3.
			agent.setLandParcelSize(Random.uniform.nextIntFromTo(1, 3));
			agent.isCliquish = this.cliquishAgents;
			
			// Placement can fail; the first failure ends the loop at the break below, so fewer
			// than numAgents agents may exist.
			boolean agentAdded = space.addAgent(agent);				
			if (agentAdded)	{
				agentsAdded++;
				agent.setModel(this);
				
				// i and agentsAdded stay equal, because a failed add breaks out before i++; node i
				// therefore always belongs to the agent just added.
				netNode = netNodeList.get(i);
				netNode.init(0, 0); 
				netNode.setAgent(agent);
				netNode.setMaxDegree(maxDegree);
				netNode.setSemantics(SandboxNode.acquaintaincesSemantics);
				netNode.resetEdgeStrenghts();									
				
				// The collaboration node comes from the agent itself, and is a separate node from
				// the acquaintance node assigned just below.
				nodeList.add(agent.getCollaborationNode()); 
				activeNodesList.add(agent.getCollaborationNode());

				agent.setAcquaintancesNode(netNode); 
				friendNodeList.add(agent.getAcquaintancesNode());

				agent.setConsumption(consumption);
				agent.setActivityTheshold(activityThreshold);
					
				this.agentList.add(agent);
				this.activeAgentsList.add(agent);

			}		
			if (!agentAdded) break;			
				
			i++;		
		} while (i < this.numAgents); 
		
		System.out.println("No of agents: " + agentsAdded);
		
		// Generated acquaintance nodes that got no agent are unlinked from the placed agents' nodes.
		for (SandboxNode n : friendNodeList) {
			// Indices from agentsAdded to the end are exactly the generated nodes that got no
			// agent, since node i went to agent i.
			for (i = agentsAdded; i < netNodeList.size(); i++) {
				n.removeEdgesTo(netNodeList.get(i));
				n.removeEdgesFrom(netNodeList.get(i));
			}
		}
		
		// readNodeList is non-null only when readNet is true, and that is tested first here.
		if (readNet && agentsAdded < numAgents) {
			for (i = agentsAdded-1; i < readNodeList.size(); i++) {
				netNode = readNodeList.get(i);
								
				for (SandboxNode n : nodeList) {
					n.removeEdgesTo(netNode);
					n.removeEdgesFrom(netNode);					
				}							
			}
		}
								
    }


	
	/**
	 * Marks propCooperators of the placed agents (agentList) as cooperative, drawing uniformly
	 * because every agent has weight 1. With 200 placed agents and 0.5 it marks 100.
	 */
	public void distributeCollaborators() {
		int degree;
		
		RangeMap map = new RangeMap(); 
			
		int sumDegree = 0;
		for (SandboxAgent a : this.agentList) {
			degree = 1;
		
			// Every weight is 1, so agent k gets key k alone and the keys run from 0 to
			// agentList.size()-1 with no gaps.
			if (degree > 0) map.put(sumDegree, a);
			sumDegree += degree;
		}
		
		int cnt = 0;
		do {
			// A draw that lands on an agent already marked just repeats the loop; this is how
			// distinct agents are chosen without a separate list.
			SandboxAgent a = (SandboxAgent) map.get(Random.uniform.nextIntFromTo(0, sumDegree - 1));
			if (!a.isCooperative) {
				a.isCooperative = true;				
				cnt++;
			}
		}  while (cnt < this.agentList.size()*propCooperators);		
		
	}
	

	public void initialAction() {
	}
	
	
	/**
	 * Records the given nodes with the network recorder and writes them out.
	 */
	public void saveNodeList (List<SandboxNode> aNodeList, String name) {
		// Writes only the nodes passed in, under the given label, to the .dl file set up in
		// buildModel.
		nRecorder.record(aNodeList, name, 0);
		nRecorder.write();
	}
	
	
	/**
	 * Removes dead agents from both networks, from the active lists and from the space.
	 */
	public void undertaker() {
		// Dead agents are collected first and removed in a second loop, since removing from
		// activeAgentsList while iterating it would throw ConcurrentModificationException.
		ArrayList<SandboxAgent> deadAgents = new ArrayList<SandboxAgent>();
		
		for (SandboxAgent a : this.activeAgentsList) {
			if (!a.isAlive()) {
				// Each dead agent leaves both networks before its node is dropped from
				// activeNodesList, so live nodes no longer keep edges to it.
				a.leaveAcquaintaincesNetwork();
				a.leaveCollaborationNetwork();
				deadAgents.add(a);
			}
		}
		
		for (SandboxAgent a : deadAgents) {
			this.activeAgentsList.remove(a);
			this.activeNodesList.remove(a.getCollaborationNode());
			// The agent stays in agentList, which is why the compute methods filter on isAlive.
			space.removeAgentAt(a.getX(), a.getY());
		}
	}
	
	
	private void neighborMeeting() {}
	
	
	private void removeRandomFriendship() {}
	
	
	/**
	 * Returns true if the average out degree of the agents' acquaintance nodes reaches 0.99 of the maxDegree.
	 */
	private boolean avgDegreeOK() {
		double degreeSum = 0.0;
		
		// Reads the first numAgents entries of agentList, so at least numAgents agents must have
		// been placed or get(i) throws.
		for (int i = 0; i < numAgents; i++) {
			SandboxNode node = agentList.get(i).getAcquaintancesNode();
			int degree = node.getOutDegree();
			degreeSum += degree;
		}
			
		// With maxDegree 100 the threshold is 99, so an average out-degree of 99.0 passes and 98.9
		// fails.
		if (degreeSum/numAgents >= maxDegree * 0.99) 	
			return true;
		else 
			return false;
	}

	
	/**
	 * Computes different statistics at the agent level
	 */
	public void computeStats() {
		// Every statistic is reset first, because the loop below only adds to them.
		this.stNumAcqHelp = 0.0;
		this.stNumCollHelp = 0.0;
		this.stNumCollNoHelp = 0.0;
		this.stNumTasksCompleted = 0.0;
		this.stNumTasksAssigned = 0.0;
		this.stAvgEdgeAge = 0.0;
		this.stAvgEdgeUsage = 0.0;
		this.stNumEdgesAdded = 0.0;
		this.stAvgOutDegree = 0.0;
		this.stAvgInDegree = 0.0;
		
		// This local shadows the numAgents field and counts only the agents that are alive.
		double numAgents = 0.0;
		for (SandboxAgent a: this.agentList) {
			if (a.isAlive()) {
				this.stNumAcqHelp += a.getNumAcqHelp();
				this.stNumCollHelp += a.getNumCollHelp();
				this.stNumCollNoHelp += a.getNumCollNoHelp();
				
				this.stNumEdgesAdded += a.getCollEdgesAdded();
				
				this.stNumTasksAssigned += a.getTaskAssigned();
				this.stNumTasksCompleted += a.getTaskCompleted();
				
				this.stAvgOutDegree += a.getCollaborationNode().getOutDegree();
				this.stAvgInDegree += a.getCollaborationNode().getInDegree();
				
				ArrayList<SandboxEdge> oe = a.getCollaborationNode().getOutEdges();
				// Edge age and usage are averaged per agent first; the per-agent means are then
				// averaged over all alive agents below.
				double ne = 0.0, sum1e = 0.0, sum2e = 0.0;
				for (SandboxEdge e : oe) {
					sum1e += e.getAge();
					sum2e += e.getTimesUsed();
					ne++;
				}
				// An agent with no out edges adds nothing, but it still counts in the divisor;
				// per-agent ages of 2, 4 and none give (2+4)/3 = 2.
				if (ne > 0) {
					this.stAvgEdgeAge += sum1e/ne;
					this.stAvgEdgeUsage += sum2e/ne;
				}
			
				numAgents++;
			}
			else 
				System.out.println("EEEERRRRRR");
		}				

		// Only these four are averages; the help, task and edge-added counts stay as totals over
		// the alive agents.
		this.stAvgOutDegree /= numAgents;
		this.stAvgInDegree /= numAgents;
		this.stAvgEdgeAge /= numAgents;
		this.stAvgEdgeUsage /= numAgents;
		
		System.out.println(this.stNumTasksCompleted);
	}
	

	 public double computeNetworkChange () {
		double total = 0;
		
		// Builds a fresh adjacency matrix of the collaboration nodes in nodeList order; the
		// comparison below assumes the matrix keeps the same size between calls.
		AdjacencyByteMatrix presentMatrix = (AdjacencyByteMatrix)NetworkConvertor.nodesToMatrices(nodeList, 1).get(0);
		// on the first call there is no previous matrix to compare with
		if (lastMatrix == null) lastMatrix = presentMatrix;
				
		// Both loops use rows(), so the matrix is treated as square; every cell whose value
		// changed adds the size of the difference.
		for (int  i = 0; i < presentMatrix.rows(); i++) {
			for (int j = 0; j < presentMatrix.rows(); j++) {
				total += Math.abs(lastMatrix.get (i,j) - presentMatrix.get(i,j));
			}
		}
		// Both network-change methods read and replace lastMatrix, so if one runs right after the
		// other in the same tick, the second compares against the matrix the first just stored.
		lastMatrix = presentMatrix;
		 
		// The total is divided by the number of nodes; 2 changed cells among 100 nodes give 0.02.
		return total/presentMatrix.rows();		
	}
	
	
	 public double computeNetworkChange2 () {
			double total = 0;

			try {
				AdjacencyByteMatrix presentMatrix = (AdjacencyByteMatrix)NetworkConvertor.nodesToMatrices(nodeList, 1).get(0);
				// on the first call there is no previous matrix to compare with
				if (lastMatrix == null) lastMatrix = presentMatrix;
				for (int  i = 0; i < presentMatrix.rows(); i++) {
					// Only cells below the diagonal are visited, so a tie stored in both
					// directions is counted once.
					for (int j = 0; j < i; j++) {
						// Counts only ties that appeared or vanished; a weight that changes from 1
						// to 3 counts as 0.
						if ((lastMatrix.get (i,j) == 0 && presentMatrix.get(i,j) != 0) || (lastMatrix.get (i,j) != 0 && presentMatrix.get(i,j) == 0))
							total += 1;
					}
				}
				lastMatrix = presentMatrix;
				return total;
				
			} catch (Exception  e) {				
				e.printStackTrace();
			}
			return total;
		}


	 public double computeAvgResourceLevelC() {
		 double total = 0;
		 double numAlive = 0;
		 
		for (SandboxAgent a : this.agentList) {
			// The mean covers only agents that are alive and cooperative; with none, both sums are
			// 0 and the double division yields NaN.
			if (a.isAlive() && a.isCooperative) { 
				total += a.getResourceLevel();
				numAlive++;
			}
		}
		
		return total/numAlive;
	 }
	 

	 public double computeAvgResourceLevelnC() {
		 double total = 0;
		 double numAlive = 0;
		 
		for (SandboxAgent a : this.agentList) {
			// The mirror of computeAvgResourceLevelC, for alive agents that are not cooperative.
			if (a.isAlive() && !a.isCooperative) {
				total += a.getResourceLevel();
				numAlive++;
			}
		}
		
		return total/numAlive;
	 }
	 
	 
	 public double computeNumEdgesAdded() {
		 double total = 0;
		 double numAlive = 0;
		 
		for (SandboxAgent a : this.agentList) {
			if (a.isAlive()) {
				total += a.getCollEdgesAdded();
				numAlive++;
			}
		}
		
		// Returns the plain sum over alive agents, not an average.
		return total;
	 }	 

	 
	 public double computeAvgNumEdgesRemoved() {
		 double total = 0;
		 double numAlive = 0;
		 
		for (SandboxAgent a : this.agentList) {
			if (a.isAlive()) {
				total += a.getCollaborationNode().getNumEdgesRemoved();
				numAlive++;
			}
		}
		
		// The total is divided by the alive count and then by 2; 40 removals among 10 alive agents
		// give 2.
		return total/numAlive/2;
	 }	 
	 
	 
	 public double computePropAlive() {
		 double total = 0;
		 
		for (SandboxAgent a : this.agentList) {
			if (a.isAlive()) {
				total++;
			}
		}
		
		// The divisor is all placed agents, dead ones included; 150 alive out of 200 gives 0.75.
		return total/this.agentList.size();
	 }
	 	 
	 public double computeAvgKnowledgeLevel() {
		 double total = 0;
		 double numAlive = 0;
		 
		for (SandboxAgent a : this.agentList) {
			if (a.isAlive()) {
				// Averages the knowledge level over the alive agents only.
				total += a.getKnowledge().getLevel();
				numAlive++;
			}
		}
		
		return total/numAlive;
	 }

	 
	 public double computeFriendshipNetworkActivity() {
		 double total = 0;
		 double numAlive = 0;
		 
		for (SandboxAgent a : this.agentList) {
			if (a.isAlive()) {
				// Averages getFriendsKnowledge over the alive agents.
				total += a.getFriendsKnowledge();
				numAlive++;
			}
		}
		
		return total/numAlive;
	 }

	 
	 public double computePercTasksCompleted() {
		 double total = 0;
		 double numTasksAssigned = 0;
		 
		for (SandboxAgent a : this.agentList) {
			// Only alive cooperative agents count, and the two sums are divided after the loop,
			// giving a ratio of totals: 30 completed of 120 assigned is 25.
			if (a.isAlive() && a.isCooperative) {
				total += a.getTaskCompleted();
				numTasksAssigned +=a.getTaskAssigned();
			}
		}

		return total/numTasksAssigned*100;
	 }
	 
	 
	 public double computeNumCollHelp(){
		 double total = 0;
		 double numAlive = 0;
		 
		for (SandboxAgent a : this.agentList) {
			if (a.isAlive()) {
				total += a.getNumCollHelp();
				numAlive++;
			}
		}
		
		// Returns the plain sum over alive agents.
		return total;
	 }

	 
	 public double computeNumAcqHelp(){
		 double total = 0;
		 double numAlive = 0;
		 
		for (SandboxAgent a : this.agentList) {
			if (a.isAlive()) {
				total += a.getNumAcqHelp();
				numAlive++;
			}
		}
		
		// Returns the plain sum over alive agents.
		return total;
	 }

	 
	 public double computeAvgEdgeStrength(){
		 double total = 0;
		 double numEdges = 0;
		 
		for (SandboxNode n : this.nodeList) {
			// Copies the out edges into a new list, and iterates that copy rather than the node's
			// own collection.
			ArrayList<SandboxEdge> outE = new ArrayList (n.getOutEdges());
			numEdges += outE.size();

			for (SandboxEdge e : outE) {
				total += e.getStrength();
			}
		}
		if (numEdges == 0.0) return 0;		
		
		// The mean edge strength is further divided by the number of nodes; a strength sum of 600
		// over 300 edges and 100 nodes gives 0.02.
		return total/numEdges/nodeList.size();
	 }

	 
	 public double computePercCooperators(){
		 double total = 0;  
		 double numAlive = 0;
		 
		for (SandboxAgent a : this.agentList) {
			if (a.isAlive()) {
				numAlive++;
				if (a.isCooperative) total++;
			}
		}

		// Gives a percentage of the alive agents; 40 cooperative out of 160 alive is 25.
		return total/numAlive*100;
	 }

	 
	 public double computeAvgOutDegree(){
		 double total = 0;  
		 double numColl = 0;
		 
		for (SandboxAgent a : this.agentList) {
			if (a.isAlive() && a.isCooperative) {
				numColl++;
				// Uses getNoCollaborators rather than the node out-degree, averaged over alive
				// cooperative agents.
				total += a.getNoCollaborators();
			}
		}

		return total/numColl;
	 }
	 

	 /**
	  * Returns the average age of the outgoing collaboration edges of all agents
	  */
	 public double computeAvgEdgeAge() {
		double sum = 0, n=0;
		 
		// Dead agents are not filtered out here, and every edge weighs the same; this differs from
		// computeStats, which averages per agent.
		for (SandboxAgent a : this.agentList) {
			ArrayList<SandboxEdge> oe = a.getCollaborationNode().getOutEdges();
			for (SandboxEdge e : oe) {
				sum += e.getAge();
				n++;
			}			
		}
		
		return sum/n;
	 }
	 

	 /**
	  * Returns the average timesUsed of the outgoing collaboration edges of all agents
	  */
	 public double computeAvgEdgeUsage () {
			double sum = 0, n=0;
			 
			// Pools all out edges, dead agents' included; 3 edges used 1, 2 and 6 times give 3.
			for (SandboxAgent a : this.agentList) {
				ArrayList<SandboxEdge> oe = a.getCollaborationNode().getOutEdges();
				for (SandboxEdge e : oe) {
					sum += e.getTimesUsed();
					n++;
				}			
			}
			return sum/n;    	
	 }
	 
	public void computeComponentsStats (ArrayList<SandboxNode> nodeList) {
		// The parameter shadows the nodeList field; the caller decides which network is measured.
		ArrayList<ArrayList<SandboxNode>> compNodeLists = (ArrayList<ArrayList<SandboxNode>>)NetUtilities.getComponents(nodeList);
		int compNo;
		this.numComponents = 0;
				
		for (ArrayList<SandboxNode> compNodes : compNodeLists) {
			// Components of size 2 or more are numbered 1, 2, ... in the order getComponents
			// returns them, and isolated nodes all share ID 0.
			if (compNodes.size() > 1) {
				this.numComponents++;
				compNo = (int)this.numComponents;
			}
			else compNo = 0;
						
			for (SandboxNode n : compNodes) {
				n.getAgent().setComponentID(compNo);
			}					
		}			
	}
	 

	 
    public void mainAction() {
    	// The order is shuffled each tick, so no agent always acts first within a phase.
    	SimUtilities.shuffle(agentList);
    	
    	// Cooperators are chosen once, on the first tick, after all agents exist.
    	if (getTickCount() == 1) distributeCollaborators();
    	
    	for (SandboxAgent a: this.agentList) {
    		// Every agent's resource level is set back to 1 before its prestep on every tick.
    		a.setResourceLevel(1);
    		a.prestep();
    	}
		space.step();   
		
		// All agents finish prestep, then the Space steps, then every agent steps, then every
		// agent post-steps; each phase completes for all agents before the next begins.
		for (SandboxAgent a: this.agentList) {
			a.step();   		
		}
		
		for (SandboxAgent a: this.agentList) {
			if (!a.getTaskAdvisors().isEmpty())
			{
			}
			
			a.postStep();

			// Prints "p-" for each agent whose task is still pending after postStep.
			if (a.getTask().isPending()) System.out.print("p-");
		}
		
    	// Component IDs are refreshed at the end of every tick from the collaboration network.
    	this.computeComponentsStats(this.nodeList);
    }    

    
    public void removeInitialAction () {
    	schedule.removeAction(this.initialAction);
    }
    
    
    protected void buildSchedule() {		
		// mainAction runs every tick, starting at tick 1.
		schedule.scheduleActionBeginning(1, this, "mainAction");   		

		// Stop the simulation	
		schedule.scheduleActionAt(stoppingTime, new BasicAction() {
	        public void execute(){
	            Model.this.stop();
	        }
        });
		
		schedule.scheduleActionAtEnd(new BasicAction() {
				       public void execute(){
				    	   Comparator comp = new Comparator () {
							public int compare(Object o1, Object o2){		    
								SandboxAgent a1 =((SandboxAgent) o1);
								SandboxAgent a2 =((SandboxAgent) o2);
					    	   
					            // Orders agents by ascending in-degree on their collaboration
					            // nodes, returning 1, -1 or 0.
					            return (a1.getCollaborationNode().getInDegree() > a2.getCollaborationNode().getInDegree())?1: (a1.getCollaborationNode().getInDegree() < a2.getCollaborationNode().getInDegree()) ? -1 : 0;
			                    
							}
						};

						// This sorts agentList in place; collActionNet below is built from it, so
						// vertex numbers in the CollAction file follow in-degree order.
						Collections.sort(agentList, comp); 
						
                        for (SandboxAgent a : agentList) {
                        	System.out.println(a.toString());
                        }
                        
						System.out.println("Number of agents:" + activeAgentsList.size());
						
						showComponentsStatString (nodeList);
						
						if (writeNet) {
							// Files are written only when writeNet is true; the collaboration
							// files use filenamePrefix + "Coll" and the acquaintance file uses
							// "Acqu".
							saveAllEdgeStats (nodeList, filenamePrefix + "Coll");
							saveNodeListPajek (nodeList, filenamePrefix + "Coll");
							saveNodeListPajek (friendNodeList, filenamePrefix + "Acqu");

							ArrayList <SandboxNode> collActionNet = new ArrayList <SandboxNode>();
							for (SandboxAgent a : agentList) {
								collActionNet.add(a.getCollActionNode());
							}
							
							saveNodeListPajek (collActionNet, "CollAction");
						}
						
						System.out.println(this.getClass() + " finished!");
				       }
					}
					);				
	}
  
    
    public void saveNodeListPajek (ArrayList<SandboxNode> nList, String fnPrefix) {
    	PrintWriter netRecorder;

    	try {
			// Writes a Pajek .net file at filenamePath + fnPrefix + ".net", overwriting any file
			// already there.
			netRecorder = new PrintWriter(new BufferedWriter(new FileWriter(filenamePath + fnPrefix +".net")));

			netRecorder.println("*Vertices " + nList.size());
			for (SandboxNode n : nList) {
				SandboxAgent a = n.getAgent();
				// Vertex numbers are 1-based positions in nList, and each label comes from the
				// node's agent, so every node needs an agent.
				netRecorder.println((nList.indexOf(n)+1) + " \"" + a.toStringShort() + "\" 1 1" );
			}
			netRecorder.println("*Arcs");
			for (SandboxNode n : nList) {
				ArrayList<SandboxNode> toNodeList = (ArrayList<SandboxNode>) n.getToNodes();  
				for (SandboxNode tn : toNodeList) {
					HashSet toEdgeList = n.getEdgesTo(tn);
					// Each arc is weighted by timesUsed of the first edge toward the target; a
					// target missing from nList gets indexOf -1 and is written as vertex 0.
					netRecorder.println((nList.indexOf(n)+1) + " " + (nList.indexOf(tn)+1) + " " + ((SandboxEdge) toEdgeList.toArray()[0]).getTimesUsed());				
				}
			}
					
			netRecorder.close();
	
		} catch (IOException e) {
			e.printStackTrace();
		} 
    }
	
    
	protected void saveEdgeStats (ArrayList<SandboxNode> nList, PrintWriter pw) {
		for (SandboxNode n : nList) {
			ArrayList<SandboxNode> toNodeList = (ArrayList<SandboxNode>) n.getToNodes();  
			for (SandboxNode tn : toNodeList) {
				HashSet toEdgeList = n.getEdgesTo(tn);
				// One CSV row per directed node pair: tick, 1-based from and to positions,
				// timesUsed and age of the first edge.
				pw.println(this.getTickCount() + "," + (nList.indexOf(n)+1) + "," + (nList.indexOf(tn)+1) + "," + ((SandboxEdge) toEdgeList.toArray()[0]).getTimesUsed() + "," + ((SandboxEdge) toEdgeList.toArray()[0]).getAge());				
			}
		}
	}

    public void saveAllEdgeStats (ArrayList<SandboxNode> nList, String fnPrefix) {
    	PrintWriter netRecorder;

    	try {
			// Writes to filenamePath + fnPrefix + "Edges.txt", after a header row whose columns
			// match the rows written by saveEdgeStats.
			netRecorder = new PrintWriter(new BufferedWriter(new FileWriter(filenamePath + fnPrefix + "Edges.txt")));

			netRecorder.println("\"tick\",\"fromNode\",\"toNode\",\"timesUsed\",\"age\"");
			saveEdgeStats(nList, netRecorder);
				
			netRecorder.close();
	
		} catch (IOException e) {
			e.printStackTrace();
		} 
    }
	
	protected void saveAgentStats (ArrayList<SandboxAgent> aList, PrintWriter pw) {
		for (SandboxAgent a : aList) {
			// The field order matches agentStatsCols, so the header and the rows stay aligned if
			// both are changed together.
			pw.println(this.getTickCount() + "," + a.getIDNum() + "," + a.getCollEdgesAdded() + "," + a.getCollaborationNode().getInDegree() + "," + a.getCollaborationNode().getOutDegree() + "," + a.getNumCollHelp() +"," + a.getNumAcqHelp() + "," + a.getTaskAssigned() + "," + a.getTaskCompleted() + "," + a.getContributedToTask());				
		}
	}
	
	protected String agentStatsCols = "\"tick\",\"ID\",\"collEdgesAdded\",\"collInDegree\",\"collOutDegree\",\"numCollHelp\",\"numAcqHelp\",\"taskAssigned\",\"taskCompleted\",\"contributedToTask\"";
	
    public void saveAllAgentStats (ArrayList<SandboxAgent> aList, String fnPrefix) {
    	PrintWriter aRecorder;

    	try {
			// Writes to filenamePath + fnPrefix + "Agents.txt", with agentStatsCols as the header.
			aRecorder = new PrintWriter(new BufferedWriter(new FileWriter(filenamePath + fnPrefix + "Agents.txt")));

			aRecorder.println(agentStatsCols);
			this.saveAgentStats(aList, aRecorder);
				
			aRecorder.close();
	
		} catch (IOException e) {
			e.printStackTrace();
		} 
    }
    

    public void showComponentsStatString (ArrayList<SandboxNode> nodeList) {
		ArrayList<ArrayList<SandboxNode>> compNodeLists = (ArrayList<ArrayList<SandboxNode>>)NetUtilities.getComponents(nodeList);
		int compCnt; 
		compCnt = 0;
		double total;
		
		for (ArrayList<SandboxNode> compNodes : compNodeLists) {
			total = 0;
			
			// Only components with more than one node are printed and counted, each with its
			// network stats and its mean agent resource level.
			if (compNodes.size() > 1) 			
			{
				compCnt++;
				System.out.println(NetUtilities.getStatsString(compNodes));
				for (SandboxNode n : compNodes) {
					total += n.getAgent().getResourceLevel();
				}
				
				System.out.println("Avg.ResourceLevel: " + total/compNodes.size()); 
				System.out.println();
			}
		}
		 
		System.out.println ("Total no of comps (N>1): " + compCnt);
		
	}
 	
	
    public void begin() {
    	// buildModel has to run first, because the schedule's actions use the lists and the Space
    	// it fills.
    	buildModel();
    	buildSchedule();
	}
    

    public void setup () {
		Random.createUniform();
		
		// Drops the previous run's objects before new empty lists are made, so a re-run starts
		// from nothing.
		schedule = null; 
		agentList = null;
		activeAgentsList = null;
		friendNodeList = null;
		nodeList = null;
		edgeList = null;
		activeNodesList = null;
				    
	    System.gc();
	    		
    	schedule = new Schedule();    	
    	agentList = new ArrayList<SandboxAgent>();
    	activeAgentsList = new ArrayList<SandboxAgent>();
    	friendNodeList = new ArrayList<SandboxNode>();
    	nodeList = new ArrayList<SandboxNode>();
    	edgeList = new ArrayList<SandboxEdge>();
    	activeNodesList = new ArrayList<SandboxNode>();

	    // Overwrites the 100x100 field defaults, so buildModel builds a 70x70 Space unless the
	    // setters change the size after setup.
	    worldXSize = 70;
	    worldYSize = 70;
	}

    
  	public String[] getInitParam() {
  		// Repast shows these names as the editable parameters; each matches a getter and setter
  		// pair in this class, for example numAgents with getNumAgents and setNumAgents.
  		String[] __params =
		  {"numAgents",	
			"stoppingTime",
			"maxDegree",
			"avgDegreeAcq",
			"initCollEdgeStrength",
			"propCooperators",
			"cliquishAgents",
			"numAgentExpertises",
			"gain",
			"consumption",
			"propAgentsAssignedWithTask",
			"propInitiators",
			"activityPeriod",
			"propSubsidy",
			"readNet",
			"writeNet",
			"filenamePrefix",
			"filenamePath",
			"propExpertise0",
			"activityThreshold"			
		  	}; 
	   return __params;
   }
  	
    public Schedule getSchedule() { return schedule; }


    public String getName() { return "SandboxModel"; }

    
    public static void main(String[] args) {
		SimInit init = new SimInit();		
		Model model = new Model();		
		// Passes Repast the model and an empty parameter file name.
		init.loadModel(model, "", false);	
	}
    
    
    /** GETTERS & SETTERS
     * @return Returns the stoppingTime.
     */
    public double getStoppingTime() {
        return stoppingTime;
    }
    /**
     * @param stoppingTime The stoppingTime to set.
     */
    public void setStoppingTime(double stoppingTime) {
        this.stoppingTime = stoppingTime;
    }
	
    /**
     * @return Returns the updateEveryN.
     */
    public int getUpdateEveryN() {
        return updateEveryN;
    }
    /**
     * @param updateEveryN The updateEveryN to set.
     */
    public void setUpdateEveryN(int updateEveryN) {
        this.updateEveryN = updateEveryN;
    }

    /**
     * @return Returns the numAgents.
     */
    public int getNumAgents() {
        return numAgents;
    }
    /**
     * @param numAgents The numAgents to set.
     */
    public void setNumAgents(int numAgents) {
        this.numAgents = numAgents;
    }
    

    /**
	 * @return Returns the maxDegree.
	 */
	public int getMaxDegree() {
		return maxDegree;
	}
	/**
	 * @param maxDregree The maxDegree to set.
	 */
	public void setMaxDegree(int maxDregree) {
		// The value is given to every acquaintance node in buildModel and used as the threshold in
		// avgDegreeOK.
		this.maxDegree = maxDregree;
	}

	/**
     * @return Returns the initialSteps.
     */
    public int getInitialSteps() {
        return initialSteps;
    }
    /**
     * @param initialSteps The initialSteps to set.
     */
    public void setInitialSteps(int initialSteps) {
        this.initialSteps = initialSteps;
    }
 
  

	/**
	 * @return Returns the worldXSize.
	 */
	public int getWorldXSize() {
		return worldXSize;
	}
	/**
	 * @param xSize The worldXSize to set.
	 */
	public void setWorldXSize(int xSize) {
		this.worldXSize = xSize;
	}

	/**
	 * @return Returns the worldYSize.
	 */
	public int getWorldYSize() {
		return worldYSize;
	}
	/**
	 * @param ySize The worldYSize to set.
	 */
	public void setWorldYSize(int ySize) {
		this.worldYSize = ySize;
	}


	/**
	 * @return Returns the numAgentExpertises.
	 */
	public int getNumAgentExpertises() {
		return numAgentExpertises;
	}
	/**
	 * @param numSectors The numAgentExpertises to set.
	 */
	public void setNumAgentExpertises(int numSectors) {
		// Also sets the divisor used in buildModel when expertise values are cycled.
		this.numAgentExpertises = numSectors;
	}
	

	/**
	 * @return Returns the consumption.
	 */
	public double getConsumption() {
		return consumption;
	}
	/**
	 * @param consumption The consumption to set.
	 */
	public void setConsumption(double consumption) {
		this.consumption = consumption;
	}

	/**
	 * @return Returns the gain.
	 */
	public double getGain() {
		return gain;
	}
	/**
	 * @param gain The gain to set.
	 */
	public void setGain(double gain) {
		this.gain = gain;
	}

	/**
	 * 
	 * @return Returns the propInitiators
	 */
	public double getPropInitiators() {
		return propInitiators;
	}

	/**
	 * 
	 * @param propInnovators The propInitiators to set.
	 */
	public void setPropInitiators(double propInnovators) {
		// Read only when agent types are drawn in buildModel, so changing it after buildModel has
		// no effect on existing agents.
		this.propInitiators = propInnovators;
	}


	/**
	 * @return Returns the initCollEdgeStrength.
	 */
	public double getInitCollEdgeStrength() {
		return initCollEdgeStrength;
	}
	/**
	 * @param initStrategyEdgeStrength The initCollEdgeStrength to set.
	 */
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

	public double getPropExpertise0() {
		return propExpertise0;
	}

	public void setPropExpertise0(double propExpertise0) {
		this.propExpertise0 = propExpertise0;
	}

	public double getActivityThreshold() {
		return activityThreshold;
	}

	public void setActivityThreshold(double activityTheshold) {
		this.activityThreshold = activityTheshold;
	}
	

	public double getPropCooperators() {
		return propCooperators;
	}

	public void setPropCooperators(double propCooperators) {
		// Read by distributeCollaborators on tick 1; any value over 0 marks at least one agent.
		this.propCooperators = propCooperators;
	}

	public double getPropSubsidy() {
		return propSubsidy;
	}

	public void setPropSubsidy(double percSubsidy) {
		this.propSubsidy = percSubsidy;
	}

	public double getPropAgentsAssignedWithTask() {
		return propAgentsAssignedWithTask;
	}

	public void setPropAgentsAssignedWithTask(double propAgentsAssignedWithTask) {
		this.propAgentsAssignedWithTask = propAgentsAssignedWithTask;
	}

	public int getAvgDegreeAcq() {
		return avgDegreeAcq;
	}

	public void setAvgDegreeAcq(int avgDegreeAcq) {
		this.avgDegreeAcq = avgDegreeAcq;
	}


	public double getStNumAcqHelp() {
		return stNumAcqHelp;
	}


	public double getStNumCollHelp() {
		return stNumCollHelp;
	}


	public double getStNumEdgesAdded() {
		return stNumEdgesAdded;
	}


	public double getStNumTasksAssigned() {
		return stNumTasksAssigned;
	}


	public double getStNumTasksCompleted() {
		return stNumTasksCompleted;
	}


	public double getStAvgOutDegree() {
		return stAvgOutDegree;
	}


	public double getStAvgEdgeUsage() {
		return stAvgEdgeUsage;
	}

	public double getStAvgEdgeAge () {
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

	public double getStNumCollNoHelp() {
		return stNumCollNoHelp;
	}

	public boolean isCliquishAgents() {
		return cliquishAgents;
	}

	public void setCliquishAgents(boolean cliquishAgents) {
		this.cliquishAgents = cliquishAgents;
	}

	public double getStAvgInDegree() {
		return stAvgInDegree;
	}

	public void setStAvgInDegree(double stAvgInDegree) {
		// computeStats recomputes this value, overwriting whatever was set here.
		this.stAvgInDegree = stAvgInDegree;
	}
}
