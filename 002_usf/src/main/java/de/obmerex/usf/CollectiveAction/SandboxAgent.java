package de.obmerex.usf.CollectiveAction;

import java.awt.Color;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import uchicago.src.sim.gui.Drawable;
import uchicago.src.sim.gui.SimGraphics;
import uchicago.src.sim.util.SimUtilities;

/**
 * Simulation agent holding one node in each of three networks: acquaintances, collaboration
 * (semantics 2) and collective action (semantics 3). Each time step runs prestep, step and
 * postStep. The acquaintances node is not created by the constructor and must be set through
 * setAcquaintancesNode before prestep, or its calls fail on null.
 */
public class SandboxAgent implements Drawable {
	
	// parent model instance
	private Model model;
	
	// acquaintances network nodes
	private SandboxNode acquaintancesNode;
	
	// collaboration network nodes
	private SandboxNode collaborationNode;
	
	// outgoing collective action node
	private SandboxNode collActionNode;
	
	//**** public agent attributes (global agent space)
	// collective action inclination (cooperative or selfish)
	public boolean isCooperative;
	
	// clique inclination (cliquish or non-cliquish)
	public boolean isCliquish = true;
	
	// currently assigned task
	private Task task;
	
	// current expertise atom
	private ExpertiseAtom expertise;
	
	// land parcel size
	private int landParcelSize;
	
	// the total number of tasks this agent has completed so far
	private int numTasksCompleted = 0;
	
	// the total number of tasks this agent has been assigned to so far
	private int numTasksAssigned = 0;
	
	// the total number of tasks this agent has contributed to so far
	private int numTasksContributedTo = 0;
	
	// y and x coordinates
	private int y, x;
	
	// dx and dy coordinates used for movement in space
	private int dx, dy;
	
	// the agent ID number - incremented each time a new agent is created
	private static int IDNumber = 0;
	// the agent ID number
	private int ID;
	
	// the current component id the agent belongs to	
	private int componentID;
	
	// agent perception radius
	private int perceptionRadius = 14;
	
	// the agent space in which it is situated
	private Space space;
	
	// comparable models
	private double gain, consumption, activityTheshold, resourceLevel;
	
	// helper methods for comparable models
	public boolean isAlive() {
		// resource level greater than the dying threshold?
		if (resourceLevel > 0.01) 
			return true;
		else
			return false;
	}
	
	//**** helper agent attributes
	// the number of tasks this agent has been assigned to in the current time step
	private int taskAssigned;
	
	// the total number of tasks this agent has completed so far in the current time step
	private int taskCompleted;
	
	// whether this agent has contributed to a task in the current time step
	private int contributedToTask;
	
	// the total number of friends polled so far
	private int numFriendsPolled = 0;
	
	// the total number of supporters polled so far
	private int numSupportersPolled = 0;
	
	// total strategySwitches
	private int strategySwitched = 0;
	
	// acquaintances network neighbors
	private ArrayList<SandboxNode> networkNeighbors;
	
	// collaboration network neighbors
	private ArrayList<SandboxNode> collaborationNetworkNeighbors;
	
	// friend network neighbors
	private ArrayList<SandboxNode> friendNetworkNeighbors;
	
	// best agent recommendation
	private SandboxAgent bestAgent;
	
	// collaboration network edges added
	private int collEdgesAdded;
	
	// collaboration network cumulated edges added
	private int numCollEdgesAdded = 0;
	
	// acquaintance network edges added
	private int acqEdgesAdded;
	
	// help statistics per network
	private int numAcqHelp, numAcqNoHelp;
	private int numCollHelp, numCollNoHelp;
	
	// the initial set of task advisors for the current task
	private ArrayList<SandboxAgent> taskAdvisors;
	
	// own moore neighborhood
	private Vector<SandboxAgent> mooreNeighbors;
	
	
	// **** Constructor
	public SandboxAgent(int type, int maxDegree, double initCollEdgeStrength, double activityThreshold, 
			ExpertiseAtom ea) {
		super();
		
		// general
		this.type = type;
		this.componentID = 0;
		
		// expertise assigned
		this.expertise = ea;
		
		// no task assigned to agent initially
		task = new Task();
		
		// initial set of task advisors
		taskAdvisors = new ArrayList<SandboxAgent>();
		
		// initial collaboration node with no incoming and outgoing edges
		collaborationNode = new SandboxNode(0, 0, this, maxDegree, initCollEdgeStrength);
		// findTaskAdvisors reads the semantics to tell the networks apart in its help statistics.
		collaborationNode.setSemantics(SandboxNode.coworkerSemantics);
		
		// collective action node
		collActionNode = new SandboxNode(0, 0, this, maxDegree, 20.0);
		// Uses a fixed strength of 20.0 rather than initCollEdgeStrength.
		collActionNode.setSemantics(SandboxNode.collActionSemantics);
		
		// resources
		harvestCount = 0;
		// The starting level 1.0 is above the 0.01 that isAlive requires.
		resourceLevel = 1.0;
		// strategy switching threshold for comparable models
		this.activityTheshold = activityThreshold;
		
		// ID
		IDNumber++;
		// The counter is shared by all instances, so the first agent constructed gets ID 1 and
		// each later one the next number.
		ID = IDNumber;
		
		// personal reputation attributes
		this.ratingMe = 1.0;
		this.ratingOthers = 1.0;
	}
	
	// ************  HELPER METHODS  ************
	// creates social links to agents (contained in nodeList) with matching expertise
	private void findTaskAdvisors(ArrayList<SandboxNode> nodeList) {
		// Stops as soon as the task has no missing atoms, so list order decides who is recruited;
		// prestep shuffles the neighbour lists, so that order is random each step. A recruit's
		// expertise is marked unavailable, which keeps other agents from claiming the same atom
		// until the next prestep frees it. Help statistics are counted only when makeEdgeTo
		// returns false. The new edge always goes into the collaboration network, whichever
		// network n belongs to.
		for (Iterator<SandboxNode> it=nodeList.iterator(); it.hasNext() && task.isPending();) {
			SandboxNode n = it.next();
			SandboxAgent a = n.getAgent();
			// we look for cooperative agents only
			if (a.isCooperative) {
				// available?
				if (a.taskAssigned==0) {
					// whose expertise atom is not already selected
					if (!taskAdvisors.contains(a)) {
						// and matches a required expertise atom?
						if (task.isAtomRequired(a.getExpertise().getID())) {
							// expertise available? Note: this is necessary because
							// an agent's expertise might have already been assigned
							// in a connected agent-resource space
							if (a.getExpertise().isAvailable()) {
								// mark atom as available
								task.markAtomAvailable(a.getExpertise().getID());
								// track ids of advisors
								taskAdvisors.add(a);
								// mark expertise as unavailable
								a.getExpertise().markUnavailable();
								// create social tie
								if (collaborationNode.makeEdgeTo(a.getCollaborationNode())) {
									// new edge added?
									collEdgesAdded++;
								} else {
									// stats only
									if (n.getSemantics()==SandboxNode.acquaintaincesSemantics)
										numAcqHelp++;
									else if (n.getSemantics()==SandboxNode.coworkerSemantics)
										numCollHelp++;
								}
							} else {
								// stats only
								if (n.getSemantics()==SandboxNode.coworkerSemantics)
									numCollNoHelp++;
							}
						}
					}
				}
			}
		}
	}
	
	// adds at least one new social link in the collaboration network (until
	// the maxOutdegree is reached) by exploring neighbor's contact lists (via the collaboration
	// network)
	private void extendCollaborationNetwork(ArrayList<SandboxNode> nodeList) {
		// permute temporary nodes
		SimUtilities.shuffle(nodeList);
		// Shuffles the list it receives and each neighbour's to-node list, then searches the
		// neighbours of neighbours.
		for (Iterator<SandboxNode> it=nodeList.iterator(); it.hasNext() && task.isPending();) {
			ArrayList<SandboxNode> toNodes = it.next().getToNodes();
			// permute temporary nodes
			SimUtilities.shuffle(toNodes);
			findTaskAdvisors(toNodes);
		}
	}
		
	// makes edges from agents found in the Moore environment if any
	// returns true if new edge was made
	private boolean meetRandom(Vector<SandboxAgent> agentList) {
		// An empty list returns false without touching the acquaintances node.
		boolean metNew = false;
		ArrayList<SandboxNode> nodeList = new ArrayList<SandboxNode>();
		if (!agentList.isEmpty()) {
			// obtain their acquaintances nodes
			for (Iterator<SandboxAgent> it=agentList.iterator(); it.hasNext();) {
				nodeList.add(it.next().getAcquaintancesNode());
			}
			// try to make edges to new agents in the acquaintances network
			metNew = acquaintancesNode.meetRandom(nodeList);
		}
		return metNew;
	}
	
	// extends the acquaintances network by meeting new agents in the Moore environment
	// or by friend introduction
	private void extendAcquaintancesNetwork() {
		// meet a random agent in space
		if (meetRandom(mooreNeighbors))
			acqEdgesAdded++;
		else
			// else try to make an edge by friend introduction
			if (acquaintancesNode.introduceNeighbors())
				acqEdgesAdded++;
	}
	
	// ************ COMPARABLE MODELS ****************
	// rating-based comparable model only
	private void estimateRating(ArrayList<SandboxNode> nodeList) {
		// initially compute mean
		double totalRatingWe = ratingMe;
		// Ego counts itself in its own group, so cntWe starts at 1 and the divisions below never
		// divide by zero.
		double totalResourceLevelWe = resourceLevel;
		double totalRatingOthers = ratingOthers;
		double totalResourceLevelOthers = 0.0;
		double cntWe = 1.0;
		double cntOthers = 0.0;
		// An empty list leaves ratings and behaviour unchanged.
		if (!nodeList.isEmpty()) {
			for (Iterator<SandboxNode> it=nodeList.iterator();it.hasNext();) {
				SandboxNode n = it.next();
				// note: isCooperative denotes the self-classification of the agent
				if (isCooperative == n.getAgent().isCooperative) {
					totalRatingWe += n.getAgent().getRatingMe();
					totalRatingOthers += n.getAgent().getRatingOthers();
					totalResourceLevelWe += n.getAgent().getResourceLevel();
					cntWe++;
				} else {
					totalResourceLevelOthers += n.getAgent().getResourceLevel();
					cntOthers++;
				}
			}
			
			// compute mean
			double avgRatingWe = totalRatingWe/cntWe;
			// The others' rating is divided by the same-kind count because only agents of ego's
			// own kind add their view of the other kind. For example, own ratingOthers 1.0 plus
			// one same-kind neighbour reporting 0.8 gives (1.0+0.8)/2 = 0.9.
			double avgRatingOthers = totalRatingOthers/cntWe;
			double avgResourceLevelWe = totalResourceLevelWe/cntWe;
			double avgResourceLevelOthers = 0.0;
			// With no agents of the other kind in the list, the other average stays 0.0. The
			// lowering branch then cannot run while the own group's resource levels are
			// non-negative.
			if (cntOthers>0)
				avgResourceLevelOthers = totalResourceLevelOthers/cntOthers;
			
			// update
			if (avgResourceLevelOthers > avgResourceLevelWe) {
				// lower self. rating, raise ratingOthers so next time, it'll be the other way round
				ratingMe *= 0.9;
				// Both ratings start at 1.0, so one round in which the other kind is richer gives
				// 0.9 against 1.1, and the flip below triggers at once.
				ratingOthers *= 1.1;
			} else {
				// or update to current rating
				ratingMe = avgRatingWe;
				ratingOthers = avgRatingOthers;
			}
			
			// flip my behavior once my own rating drops below the rating of the others
			if (ratingMe < ratingOthers) {
				// change agent behavior
				isCooperative = !isCooperative;
				// flip ratings (important!)
				double tmp = ratingMe;
				// Swapping keeps ratingMe above ratingOthers after the switch; without it the
				// agent would flip straight back on the next call.
				ratingMe = ratingOthers;
				ratingOthers = tmp;
				// agent chooses: not cooperative now!
				if (!isCooperative) {
					// remove all edges in collaboration network
					leaveCollaborationNetwork();
				}
			}
		}
	}
	
	// removes all incoming and outgoing links of acquaintances network
	public void leaveAcquaintaincesNetwork() {
		ArrayList<SandboxNode> nodes;
		// remove edges to existing acquaintances
		nodes = acquaintancesNode.getToNodes();
		// Edges are removed at both ends so the neighbour's lists agree with this node's.
		for (Iterator<SandboxNode> it=nodes.iterator(); it.hasNext();) {
			SandboxNode n = it.next();
			acquaintancesNode.removeEdgesTo(n);
			n.removeEdgesFrom(acquaintancesNode);
		}
		// remove incoming edges
		nodes = acquaintancesNode.getFromNodes();
		for (Iterator<SandboxNode> it=nodes.iterator(); it.hasNext();) {
			SandboxNode n = it.next();
			acquaintancesNode.removeEdgesFrom(n);
			n.removeEdgesTo(acquaintancesNode);
		}
	}
	
	// removes all incoming and outgoing links of collaboration network
	public void leaveCollaborationNetwork() {
		ArrayList<SandboxNode> nodes;
		// deny edges to existing collaborators
		nodes = collaborationNode.getToNodes();
		// Both directions are removed so no collaboration edge to or from this agent remains.
		// estimateRating calls this when the agent turns non-cooperative.
		for (Iterator<SandboxNode> it=nodes.iterator(); it.hasNext();) {
			SandboxNode n = it.next();
			collaborationNode.removeEdgesTo(n);
			n.removeEdgesFrom(collaborationNode);
		}
		// deny incoming edge from potential collaborators
		nodes = collaborationNode.getFromNodes();
		for (Iterator<SandboxNode> it=nodes.iterator(); it.hasNext();) {
			SandboxNode n = it.next();
			collaborationNode.removeEdgesFrom(n);
			n.removeEdgesTo(collaborationNode);
		}
	}
	
	// **** ENHANCED CSAT MODEL ****
	
	public void prestep() {
		// agents mark their expertise available
		expertise.markAvailable();
		
		// agent scans environment for other agents
		mooreNeighbors = space.getCurrentAgentSpace().getMooreNeighbors(x, y, perceptionRadius, perceptionRadius, false);
		
		// extract neighborhood from collaboration network
		collaborationNetworkNeighbors = collaborationNode.getToNodes();
		// The order set here is the order in which findTaskAdvisors tries candidates during step.
		// Expertise freed at the top of prestep is taken again when an agent is recruited.
		SimUtilities.shuffle(collaborationNetworkNeighbors);
		
		// extract neighborhood from acquaintances network
		friendNetworkNeighbors = acquaintancesNode.getToNodes();
		// permute temporary acquaintances neighborhood
		SimUtilities.shuffle(friendNetworkNeighbors);
		
		// number of friends polled
		numSupportersPolled = collaborationNetworkNeighbors.size();
		// The polled counts cover the whole neighbourhood, not only the neighbours actually
		// examined in step. The resets below make the step counters per-step values.
		numFriendsPolled = friendNetworkNeighbors.size();
		
		// reset task completed and assigned to no
		taskAssigned = taskCompleted = 0;
		
		// this agent has not contributed to a task in this time step so far
		contributedToTask = 0;
				
		// reset edges added
		collEdgesAdded = acqEdgesAdded = 0;
		// reset helper counter
		numCollHelp = numCollNoHelp = numAcqHelp = 0;
	}
	
	private void distributeGain(ArrayList<SandboxNode> nodeList) {		
		// first of all, the dedicated task assigned to ego gains (50%)
		incResourceLevel(task.getAssociatedGain()/2);
		
		// second, gain is distributed to all task agents (advisors)
		if (!nodeList.isEmpty()) {
			// relative gain divide by 50%
			double relGain = task.getAssociatedGain()/2/nodeList.size();
			SandboxAgent a;
			for (Iterator<SandboxNode> it=nodeList.iterator();it.hasNext();) {
				a = it.next().getAgent();
				a.incResourceLevel(relGain);
			}
		}
	}
	
	/**
	 * Same split over taskAdvisors, e.g. gain 10 with 2 advisors gives ego 5 and each advisor 2.5.
	 */
	private void distributeGain() {		
		// first of all, the dedicated task assigned to ego gains (50%)
		incResourceLevel(task.getAssociatedGain()/2);
		
		// second, gain is distributed to all task agents (advisors)
		if (!taskAdvisors.isEmpty()) {
			// relative gain divide by 50%
			double relGain = task.getAssociatedGain()/2/taskAdvisors.size();
			for (Iterator<SandboxAgent> it=taskAdvisors.iterator();it.hasNext();) {
				it.next().incResourceLevel(relGain);
			}
		}
	}
	
	private void collectTaskExpertise() {
		// first: all expertise is unavailable in the beginning!
		task.markAllAtomsUnavailable();
		
		// second: mark own expertise available!
		task.markAtomAvailable(expertise.getID());
		
		// check all task advisors available
		ArrayList<SandboxAgent> noHelpers = new ArrayList<SandboxAgent>();
		// Advisors whose expertise was claimed elsewhere after recruitment are dropped. The
		// remaining advisors' atoms count again and are marked taken, and ego's own atom always
		// counts.
		for (Iterator<SandboxAgent> it=taskAdvisors.iterator();it.hasNext();) {
			SandboxAgent a = it.next();
			if (a.getExpertise().isAvailable()) {
				// mark atom as available
				task.markAtomAvailable(a.getExpertise().getID());
				// mark expertise as unavailable
				a.getExpertise().markUnavailable();
			} else {
				// mark agent as not expertised
				noHelpers.add(a);
			}
		}
		// remove agents whose expertise is not available anymore
		taskAdvisors.removeAll(noHelpers);
	}
	
	/**
	 * Only cooperative agents of nonzero type with a pending task and their own expertise still
	 * free take part. Acquaintances are consulted only while resourceLevel is below the activity
	 * threshold.
	 */
	public void step() {
		// **** Enhanced CSAT model ****
		if (isCooperative && task.isPending() && expertise.isAvailable()
				&& type != 0) {
			// ensure that we mark the ego expertise as available
			task.markAtomAvailable(expertise.getID());
			
			// view friends only (collaboration network neighborhood)
			findTaskAdvisors(collaborationNetworkNeighbors);

			// use additional acquaintances only if necessary!
			if (task.isPending() && resourceLevel < activityTheshold) {
				// use collaboration network to extend (if possible)
				extendCollaborationNetwork(collaborationNetworkNeighbors);

				// add acquaintances to collect missing expertise
				if (task.isPending())
					findTaskAdvisors(friendNetworkNeighbors);
			}
			
			// On success each advisor receives the full associated gain, not a share, and ego
			// receives none here. On failure each advisor pays gain times consumption, e.g. gain
			// 10 and consumption 0.1 cost 1.0 each, floored at 0 by decrResourceLevel.
			if (!task.isPending()) {
				// YES, we can accomplish the task!
				taskCompleted++;
				// ...and who in contribution form acted in favor to it?
				for (Iterator<SandboxAgent> it=taskAdvisors.iterator();it.hasNext();) {
					SandboxAgent a = it.next();
					// ...then each contributor gains the task's associated gain
					a.incResourceLevel(task.getAssociatedGain());
					// capture statistics
					a.setContributedToTask(1);
				}
			} else {
				// capture statistics only!
				numAcqHelp = numCollHelp = 0;
				// NO, we cannot accomplish the task!
				// decrement task advisors resource level by some cost (consumption)
				for (Iterator<SandboxAgent> it=taskAdvisors.iterator();it.hasNext();) {
					SandboxAgent a = it.next();
					a.decrResourceLevel( task.getAssociatedGain()*consumption );
				}
			}
			// rewire collaboration network to form cliques
			if (isCliquish) {
				// Each advisor gets an edge to ego, and every advisor pair is linked both ways. So
				// k advisors try k + k(k-1) edges, e.g. 3 advisors try 3 + 6 = 9.
				for (int i=0;i<taskAdvisors.size();i++) {
					SandboxAgent first = taskAdvisors.get(i);
					// mark as potential collaborator for ego
					if (first.getCollaborationNode().makeEdgeTo(collaborationNode))
						collEdgesAdded++;
					for (int j=i+1;j<taskAdvisors.size();j++) {
						SandboxAgent second = taskAdvisors.get(j);
						if (first.getCollaborationNode().makeEdgeTo(second.getCollaborationNode()))
							collEdgesAdded++;
						if (second.getCollaborationNode().makeEdgeTo(first.getCollaborationNode()))
							collEdgesAdded++;
					}
				}
			}
		}

	}

	/**
	 * Must run after step and before the next prestep, because prestep clears the per-step
	 * counters that are added to the totals here. Clearing taskAdvisors lets the next step start
	 * with no recruits.
	 */
	public void postStep() {
		// clear advisors
		taskAdvisors.clear();
		
		// regenerate task
		task.markCompleted();
		
		// collaboration network only: age links once
		collaborationNode.decayEdges();
		collaborationNode.ageEdges();
		
		// cumulate numEdgesAdded
		numCollEdgesAdded += collEdgesAdded;
		
		// cumulate numTasksAssigned only
		numTasksAssigned += taskAssigned;
		
		// cumulate tasksCompleted
		numTasksCompleted += taskCompleted;
		
		// cumulate contributedToTask
		numTasksContributedTo += contributedToTask;
	}
		
	// *** ACCESS OF PRIVATE ATTRIBUTES ****
	public SandboxNode getAcquaintancesNode() {
		return acquaintancesNode;
	}

	public void setAcquaintancesNode(SandboxNode node) {
		this.acquaintancesNode = node;
	}
	
	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setXY(int newX, int newY) {
		x = newX;
		y = newY;
	}

	public void setDxDy(int newDx, int newDy) {
		dx = newDx;
		dy = newDy;
	}

	// sets the movement direction from a Moore direction index (0 = north, clockwise)
	public void setDxDy(int direction) {
		// Any index outside 0..7 stops movement; 0 moves +y and 2 moves +x.
		switch(direction) {
		case 0:
			setDxDy(0,1);
			break;
		case 1:
			setDxDy(1,1);
			break;
		case 2:
			setDxDy(1,0);
			break;
		case 3:
			setDxDy(1,-1);
			break;
		case 4:
			setDxDy(0,-1);
			break;
		case 5:
			setDxDy(-1,-1);
			break;
		case 6:
			setDxDy(-1,0);
			break;
		case 7:
			setDxDy(-1,1);
			break;
		default:
			setDxDy(0,0);
			}
	}
	
	public int getPerceptionRadius() {
		return perceptionRadius;
	}

	public void setPerceptionRadius(int perceptionRadius) {
		this.perceptionRadius = perceptionRadius;
	}
	
	public void setSpace(Space sp) {
		space = sp;
	}
	
	public String getID() {
		return ID+"";
	}
	
	/**
	 * Returns the same string as getID.
	 */
	public String getIDNum() {
		return ID+"";
	}

	public double getLocalResourceIntensity() {
		return localResourceIntensity;
	}

	public void setLocalResourceIntensity(double localResourceIntensity) {
		this.localResourceIntensity = localResourceIntensity;
	}

	public double getLocalPropSameType() {
		return localPropSameType;
	}

	public void setLocalPropSameType(double localPropSameType) {
		this.localPropSameType = localPropSameType;
	}	
	
	
	// comparable models
	public double getGain() {
		return gain;
	}

	public void setGain(double gain) {
		this.gain = gain;
	}

	public double getResourceLevel() {
		return resourceLevel;
	}

	public void incResourceLevel(double resourceAmount) {
		resourceLevel += resourceAmount;
	}
	
	/**
	 * Floored at 0.0, while isAlive needs more than 0.01, so an agent at the floor counts as dead.
	 * incResourceLevel has no upper bound.
	 */
	public void decrResourceLevel(double resourceAmount) {
		resourceLevel -= resourceAmount;
		// bounded
		if (resourceLevel<0) resourceLevel=0.0;
	}
	
	DecimalFormat df = new DecimalFormat();
	
	@Override
	public String toString() {
		// Dead agents print as "rip".
		if (isAlive())
		return getID() +
				"-" + (isCooperative ? "C" : "!C") + 
				"-" + getExpertiseID() +
				" Degree:" + collaborationNode.getInDegree() + " / " + collaborationNode.getOutDegree() +
				" ResourceLevel:" + df.format(resourceLevel)+ " Tasks:" + numTasksAssigned +
				" CompNo:" + componentID;
		else
			return "rip";
	}
	
	public String toStringShort() {
		return getID() + "-E" + getExpertiseID();
	}

	/**
	 * Colour index 0 means a task was completed this step, 1 assigned but failed, 2 helped another
	 * agent, and 3 anything else.
	 */
	private static final Color[] COLOR = {Color.blue, Color.red, Color.yellow, Color.white};
	public void draw(SimGraphics g) {

		// Dead agents are not drawn at all.
		if (isAlive()) {
			if (taskCompleted==1) {
				g.drawFastRoundRect(COLOR[0]);
			// failed
			} else if (taskAssigned==1 && taskCompleted==0) {
				g.drawFastRoundRect(COLOR[1]);
			// helped someone else
			} else if (contributedToTask==1) {
				g.drawFastRoundRect(COLOR[2]);
			} else {
				g.drawFastRoundRect(COLOR[3]);				
			}
		}
	}

	public int getNumFriendsPolled() {
		return numFriendsPolled;
	}

	public void setNumFriendsPolled(int numNeighborsPolled) {
		this.numFriendsPolled = numNeighborsPolled;
	}

	public int getStrategySwitched() {
		return strategySwitched;
	}

	public void setStrategySwitched(int strategySwitched) {
		this.strategySwitched = strategySwitched;
	}

	public int getLocalMajorLC() {
		return localMajorLC;
	}

	public void setLocalMajorLC(int localMajorLC) {
		this.localMajorLC = localMajorLC;
	}

	public double getConsumption() {
		return consumption;
	}

	public void setConsumption(double consumption) {
		this.consumption = consumption;
	}

	public int getHarvestPeriod() {
		return harvestPeriod;
	}

	public void setHarvestPeriod(int harvestPeriod) {
		this.harvestPeriod = harvestPeriod;
	}

	public SandboxNode getCollaborationNode() {
		return collaborationNode;
	}

	public void setCollaborationNode(SandboxNode strategyNode) {
		this.collaborationNode = strategyNode;
	}

	public int getNumSupportersPolled() {
		return numSupportersPolled;
	}

	public void setNumSupportersPolled(int numNeighborsPolled) {
		this.numSupportersPolled = numNeighborsPolled;
	}

	public int getFriendsKnowledge() {
		return friendsKnowledge;
	}

	public void setFriendsKnowledge(int friendsStrategy) {
		this.friendsKnowledge = friendsStrategy;
	}

	public double getActivityTheshold() {
		return activityTheshold;
	}

	public void setActivityTheshold(double activityTheshold) {
		this.activityTheshold = activityTheshold;
	}

	public Task getTask() {
		return task;
	}

	public void setTask(Task task) {
		this.task = task;
	}

	public int getTaskCompleted() {
		return taskCompleted;
	}

	public void setTaskCompleted(int taskCompleted) {
		this.taskCompleted = taskCompleted;
	}

	public int getCollEdgesAdded() {
		return collEdgesAdded;
	}

	public void setCollEdgesAdded(int numEdgesAdded) {
		this.collEdgesAdded = numEdgesAdded;
	}

	public int getNumTasksAssigned() {
		return numTasksAssigned;
	}

	public void setNumTasksAssigned(int numTasksAssigned) {
		this.numTasksAssigned = numTasksAssigned;
	}

	public int getComponentID() {
		return componentID;
	}

	public void setComponentID(int componentID) {
		this.componentID = componentID;
	}

	public ExpertiseAtom getExpertise() {
		return expertise;
	}

	public int getExpertiseID() {
		return expertise.getID();
	}
	
	public void setExpertise(ExpertiseAtom expertise) {
		this.expertise = expertise;
	}

	public boolean isCooperative() {
		return isCooperative;
	}

	public void setCooperative(boolean isCooperative) {
		this.isCooperative = isCooperative;
	}
	
	// returns the total number of friends (acquaintances)
	public int getNoFriends() {
		// Counts out-degree only, that is edges this agent made, not edges pointing to it.
		return acquaintancesNode.getOutDegree();
	}
	
	// returns the total number of collaborators
	public int getNoCollaborators() {
		// Counts out-degree only, so collaborators who link to this agent without a return edge
		// are not counted.
		return collaborationNode.getOutDegree();
	}
	
	// obtain proportion of same type agents within vector
	private double getPropSameType(Vector<SandboxAgent> agentVec) {
		// An empty vector gives 0.0 rather than a division by zero.
		double sameType=0.0;
		double total=0.0;
		for (Iterator<SandboxAgent> it=agentVec.iterator();it.hasNext();) {
			SandboxAgent a = it.next();
			total++;
			if (a.type==type)
				sameType++;
		}
		if (total==0.0)
			return 0.0;
		else
			return (sameType/total);
	}
		
	// calculates ego's propSameType (moore)
	private double getPropSameTypeMoore() {
		// obtain moore neighborhood from agent space
		Vector<SandboxAgent> mooreNeighbors = space.getCurrentAgentSpace().getMooreNeighbors(x, y, perceptionRadius, perceptionRadius, false);
		return getPropSameType(mooreNeighbors);
	}
	
	// calculates ego's resource intensity (moore)
	private double getResourceIntensityMoore() {
		// obtain moore neighborhood from resource space
		Vector<Integer> mooreResources = space.getCurrentResourceSpace().getMooreNeighbors(x, y, perceptionRadius, perceptionRadius, false);
		double sumResources = 0.0;
		for (Iterator<Integer> it=mooreResources.iterator();it.hasNext();) {
			sumResources += it.next().doubleValue();
		}
		// Divides by the cells in the square minus the centre cell, (2r+1)^2 - 1. For example, r =
		// 14 gives 29*29 - 1 = 840.
		return sumResources/(Math.pow(perceptionRadius*2+1, 2)-1);
	}
	
	// returns the nearest agent by growing the perception radius
	private SandboxAgent getNearestAgent() {
		// start from 1 step Moore
		int radius = 1;
		// obtain any agent in current perception radius
		Vector<SandboxAgent> mooreNeighbors;
		// The search radius grows from 1, and the last query uses perceptionRadius+1, e.g. 15 for
		// the default 14. The result is the first agent listed at the smallest radius that finds
		// anyone, or null if even the last query finds nobody.
		do {
			mooreNeighbors = space.getCurrentAgentSpace().getMooreNeighbors(x, y, radius, radius, false);
		} while( mooreNeighbors.isEmpty() && radius++<=perceptionRadius);
		
		// return nearest agent or bust
		return mooreNeighbors.isEmpty() ? null : mooreNeighbors.firstElement();
	}
	
	// sets the movement direction towards the given agent
	private void setDxDyTowards(SandboxAgent a) {
		// signum limits each axis to one cell per move, e.g. from (1,4) towards (5,2) gives dx 1
		// and dy -1.
		dx = (int) Math.signum(a.getX() - getX());
		dy = (int) Math.signum(a.getY() - getY());
	}
	
	
	// **** INTERNAL CLASSES ****
	// helper class - land use strategy
	protected class LUStrategy {
		private int ID;
		private SandboxAgent owner;
		
		public LUStrategy(int ID, SandboxAgent owner) {
			super();
			this.ID = ID;
			this.owner = owner;
		}

		public int getID() {
			return ID;
		}
		public void setID(int id) {
			ID = id;
		}
		public SandboxAgent getOwner() {
			return owner;
		}
		public void setOwner(SandboxAgent owner) {
			this.owner = owner;
		}
	}
	
	// STRATEGY method
	public LUStrategy getLUStrategy() {
		return luStrategy;
	}

	public void setLUStrategy(LUStrategy strategy) {
		luStrategy = strategy;
	}

	// harvests resource from resource space using strategy
	private void applyLUStrategy() {	
		// harvesting period reached?
		if (harvestCount++==harvestPeriod) {
			// obtain resource from agent space
			gain = space.applyLUStrategy(x, y, luStrategy.ID);
			// add resource to agent
			incResourceLevel(gain);
			// reset count
			harvestCount = 0;
		} else
			gain = 0.0;
	}
	
	private int type;
	// strategy heuristics
	private double localResourceIntensity, localPropSameType;
	private int localMajorLC;
	// friendship and supporter and friend network!
	private SandboxAgent bestFriend, bestSupporter;
	// land use strategy
	private LUStrategy luStrategy;
	// recommendation network knowledge
	private int friendsKnowledge = 0;
	// supporter network knowledge
	private int supportersKnowledge = 0;
	// helper attribute for fast comparable model!
	private boolean knowledgeTransferred;
	
	// resource attributes
	private int harvestCount, harvestPeriod;
		
	// rating-based comparable model only
	private double ratingMe, ratingOthers;
	
	// internal class - knowledge
	protected class Knowledge {
		private double level;
		private SandboxAgent owner;
		
		/**
		 * The level is passed as an int but stored as a double, so setLevel and transfers can
		 * later hold fractional values.
		 */
		public Knowledge(int level, SandboxAgent owner) {
			super();
			this.level = level;
			this.owner = owner;
		}

		public SandboxAgent getOwner() {
			return owner;
		}
		public void setOwner(SandboxAgent owner) {
			this.owner = owner;
		}
		public double getLevel() {
			return level;
		}
		public void setLevel(double level) {
			this.level = level;
		}
		
	}
	
	// fast comparable model - using knowledge instead of agent type
	private Knowledge knowledge;
	
	public Knowledge getKnowledge() {
		return knowledge;
	}

	public void setKnowledge(Knowledge knowledge) {
		this.knowledge = knowledge;
	}

	public int getSupportersKnowledge() {
		return supportersKnowledge;
	}

	public void setSupportersKnowledge(int supportersStrategy) {
		this.supportersKnowledge = supportersStrategy;
	}
	
	/**
	 * Passes on 10% of the giver's level, at most once, since nothing in this class clears
	 * knowledgeTransferred. For example, giver 5.0 and receiver 4.0 leaves the receiver at 4.5. A
	 * receiver at 4.8 would reach 5.3, above the giver, so nothing changes and the flag stays
	 * false for a later attempt. Both agents need a Knowledge set, since the constructor creates
	 * none.
	 */
	public boolean transferKnowledgeTo(SandboxAgent a) {
		boolean success = false;
		// check if knowledge not transferred yet!
		if (!knowledgeTransferred) {
			// only pass on 10% to supporters!
			double newLevel = a.getKnowledge().getLevel()+knowledge.getLevel()*0.1;
			// never exceed own knowledge level
			if (newLevel<=knowledge.getLevel()) {
				// The flag is set only when the transfer actually happens.
				a.getKnowledge().setLevel(newLevel);
				knowledgeTransferred = true;
				success = true;
			}
		}
		return success;
	}
	
	/**
	 * Starts from this agent and replaces it only on a strictly higher level. Ties keep the
	 * earlier holder, and an empty list returns this agent.
	 */
	private SandboxAgent computeBestAgent(ArrayList<SandboxNode> nodeList) {
		SandboxAgent bestAgent = this;
		if (!nodeList.isEmpty()) {
			for (Iterator<SandboxNode> it=nodeList.iterator(); it.hasNext();) {
				SandboxNode n = it.next();
				SandboxAgent a = n.getAgent();
				// best knowledge so far less than that of current agent? update!
				if (a.getKnowledge().getLevel()>bestAgent.getKnowledge().getLevel())
					bestAgent = a;
			}
		}
		return bestAgent;
	}

	public double getRatingMe() {
		return ratingMe;
	}

	public void setRatingMe(double rating) {
		this.ratingMe = rating;
	}

	public double getRatingOthers() {
		return ratingOthers;
	}

	public void setRatingOthers(double ratingOthers) {
		this.ratingOthers = ratingOthers;
	}

	public int getAcqEdgesAdded() {
		return acqEdgesAdded;
	}

	public void setAcqEdgesAdded(int numAcqEdgesAdded) {
		this.acqEdgesAdded = numAcqEdgesAdded;
	}

	public int getTaskAssigned() {
		return taskAssigned;
	}

	public void setTaskAssigned(int taskAssigned) {
		this.taskAssigned = taskAssigned;
	}

	public void setResourceLevel(double resourceLevel) {
		this.resourceLevel = resourceLevel;
	}

	public int getContributedToTask() {
		return contributedToTask;
	}

	public void setContributedToTask(int contributedToTask) {
		this.contributedToTask = contributedToTask;
	}

	public int getNumAcqHelp() {
		return numAcqHelp;
	}

	public void setNumAcqHelp(int numAcqHelp) {
		this.numAcqHelp = numAcqHelp;
	}

	public int getNumCollHelp() {
		return numCollHelp;
	}

	public void setNumCollHelp(int numCollHelp) {
		this.numCollHelp = numCollHelp;
	}

	public SandboxNode getCollActionNode() {
		return collActionNode;
	}

	public void setCollActionNode(SandboxNode collActionNode) {
		this.collActionNode = collActionNode;
	}

	public Model getModel() {
		return model;
	}

	public void setModel(Model model) {
		this.model = model;
	}

	public int getNumCollEdgesAdded() {
		return numCollEdgesAdded;
	}

	public void setNumCollEdgesAdded(int numCollEdgesAddedCum) {
		this.numCollEdgesAdded = numCollEdgesAddedCum;
	}

	public int getNumTasksCompleted() {
		return numTasksCompleted;
	}

	public int getLandParcelSize() {
		return landParcelSize;
	}

	public void setNumTasksCompleted(int numTasksCompleted) {
		this.numTasksCompleted = numTasksCompleted;
	}

	public int getNumTasksContributedTo() {
		return numTasksContributedTo;
	}

	public void setLandParcelSize(int landParcelSize) {
		this.landParcelSize = landParcelSize;
	}

	public void setNumTasksContributedTo(int numTasksContributedTo) {
		this.numTasksContributedTo = numTasksContributedTo;
	}

	public int getNumCollNoHelp() {
		return numCollNoHelp;
	}

	public void setNumCollNoHelp(int numCollNoHelp) {
		this.numCollNoHelp = numCollNoHelp;
	}

	public int getNumAcqNoHelp() {
		return numAcqNoHelp;
	}

	public void setNumAcqNoHelp(int numAcqNoHelp) {
		this.numAcqNoHelp = numAcqNoHelp;
	}

	public ArrayList<SandboxAgent> getTaskAdvisors() {
		return taskAdvisors;
	}

	public void setTaskAdvisors(ArrayList<SandboxAgent> taskAdvisors) {
		this.taskAdvisors = taskAdvisors;
	}
}
