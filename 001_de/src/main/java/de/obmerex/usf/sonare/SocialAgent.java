package de.obmerex.usf.sonare;

import de.obmerex.usf.endorsement.Endorsement;
import de.obmerex.usf.endorsement.EndorsementScheme;
import de.obmerex.usf.endorsement.EndorsementSystem;
import de.obmerex.usf.endorsement.OverallEndorsementFunction;
import de.obmerex.usf.memory.Memory;
import de.obmerex.usf.network.NeighboursVisitor;
import de.obmerex.usf.network.Node;
import de.obmerex.usf.sonare.network.Message;
import de.obmerex.usf.sonare.network.NetworkEdge;
import de.obmerex.usf.sonare.network.NetworkNode;
import de.obmerex.usf.util.Filter;
import de.obmerex.usf.util.Tally;
import de.obmerex.usf.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import uchicago.src.sim.gui.SimGraphics;
import uchicago.src.sim.network.Edge;

public class SocialAgent extends Agent {

	/**
	 * Both flags start true so that the first updateOpinionNetworks builds both opinion networks.
	 */
	protected boolean updateMaintenanceOpinionNetwork = true;
	protected boolean updateLandPurchaseOpinionNetwork = true;

	/**
	 * NetworkNodes of this agent, keyed by network semantics
	 */
	private HashMap<String, Set<NetworkNode>> networks = new HashMap<String, Set<NetworkNode>>(4);

	/**
	 * NetworkFilter used to determine if another SocialAgent should be added to this network
	 */
	private HashMap<String, Filter<SocialAgent>> networkFilters = new HashMap<String, Filter<SocialAgent>>(4);
	
	/**
	 * Endorsement Memory Parameters
	 */
	protected int agentEndorsementMemoryCapacity = -1;
	/**
	 * The constructor does not read these defaults.
	 */
	protected int agentEndorsementMemoryDefaultRetentionTime = 10;
	

	/**
	 * Memory of endorsements
	 */
	protected Memory<Endorsement> agentEndorsementMemory;

	/**
	 * System of which agent uses endorsements for differing purposes
	 */
	EndorsementSystem endorsementSystem = new EndorsementSystem();

	/**
	 * Memory capacity for counting losers
	 */
	protected int bigLossesMemoryCapacity = -1;
	/**
	 * Changing these after init has no effect on the existing bigLossesMemory.
	 */
	protected int bigLossesMemoryDefaultRetentionTime = 6;
	protected Memory<Integer> bigLossesMemory;

	/**
	 * Weak Public Information parameters. If the average number of big losers among the neighbours of the maintenance opinion network
	 * held in the big losses memory reaches wpiActivationThreshold, then this WPI is activated
	 */
	protected int wpiActivationThreshold = 3;

	/**
	 * MaxDegree of the networks
	 */
	protected int maxDegree;

	/**
	 * Initial value for the edges in the networks
	 */
	protected double initEdgeStrength;

	/**
	 * This is both the magnitude of the opinions this agent sends and the weight a receiver adds
	 * to its normalising maximum.
	 */
	protected double socialInfluenceLevel = 1.0d;

	protected double currentSocialSupportMaintenance = 0.0d;
	protected double currentSocialSupportLandPurchase = 0.0d;

	protected boolean WPI = false;
	protected boolean activeWPI = false;

	protected boolean WPIBuffer = WPI;
	protected boolean activeWPIBuffer = activeWPI;

	public SocialAgent(Model model, int maxDegree, double initEdgeStrength, int agentEndorsementMemoryCapacity, int agentEndorsementMemoryDefaultRetentionTime) {
		super(model);
		this.maxDegree = maxDegree;
		this.initEdgeStrength = initEdgeStrength;
		
		// The constructor arguments size this memory, not the fields; the capacity and retention
		// setters never change it afterwards.
		this.agentEndorsementMemory = new Memory<Endorsement>(agentEndorsementMemoryCapacity, agentEndorsementMemoryDefaultRetentionTime, 1);
		this.agentEndorsementMemory.setStrictFIFO(true);
	}


	public SocialAgent(Model model, int maxDegree, double initEdgeStrength, int agentEndorsementMemoryCapacity, int agentEndorsementMemoryDefaultRetentionTime, boolean WPI) {
		this(model, maxDegree,initEdgeStrength,agentEndorsementMemoryCapacity,agentEndorsementMemoryDefaultRetentionTime);
		if (WPI){
			// Both the buffer and the flag are set so that the first commit does not copy a false
			// buffer back over WPI.
			this.WPIBuffer = WPI;
			this.WPI = WPI;
		}
	}

	/**
	 * @see Agent.init()
	 */
	public void init() {
		// The big losses memory is built here rather than in the constructor, so capacity and
		// retention setters called before init take effect. decide and endorseAgents fail before
		// init has run.
		this.bigLossesMemory = new Memory<Integer>(bigLossesMemoryCapacity, bigLossesMemoryDefaultRetentionTime, 1);
		this.bigLossesMemory.setStrictFIFO(true);
	}

	/**
	 * Only the WPI flag is exposed for probing.
	 */
	public String[] getProbedProperties() {
		String[] probedProperties = { "WPI" };
		return probedProperties;
	}
	
	/**
	 * advances the agent endorsement memory and the big losses memory by one step
	 */
	public void endorseAgents() {
		// Both memories age one step here; bigLossesMemory is null until init has run.
		this.agentEndorsementMemory.step();
		this.bigLossesMemory.step();
	}

	/**
	 * endorse options e.g. MANAGEMENT_PLAN, LAND_PURCHASE, ...
	 */
	public void endorseOptions() {
	}
	/**
	 * endorse the given agent
	 * @param endorsee
	 */
	protected void endorse(Agent endorsee) {
	}

	 public void perceiveOpinions() {
	 }
	 
	/**
	 * sums up the opinions received over the incoming edges of the maintenance and land purchase opinion networks,
	 * adds the sum of the senders' social influence levels and divides it through (2*that sum) to get a range of values from 0 to 1
	 */
	public void oldPerceiveInfluences() {
		//		calculate how much social support this farmer perceives for maintenance
		//		according to the messages on the incoming edges
		
		
		double old = this.currentSocialSupportMaintenance;
		this.currentSocialSupportMaintenance = 0.0d;
		double maxSocialSupportMaintenance = 0.0d;
		
		ArrayList inEdges = new ArrayList();
		// This requires a "maintenance opinion" node; getNetworkNode returns null otherwise.
		inEdges.addAll(getNetworkNode("maintenance opinion").getInEdges());
		for (Object edge : inEdges) {
			NetworkEdge currentEdge = (NetworkEdge) edge;
			Message currentMessage = currentEdge.getMessage();
			maxSocialSupportMaintenance += ((SocialAgent) ((NetworkNode) currentEdge.getFrom()).getAgent() ).getSocialInfluenceLevel();
			if (currentMessage != null && currentMessage instanceof Opinion) 
				this.currentSocialSupportMaintenance += (Double)currentMessage.getContent();
		}
		// Opinions sent by communicateOpinion are plus or minus the sender's influence level, so
		// the sum lies between -max and +max and this maps it onto 0..1. For example, three
		// senders at level 1.0 with opinions +1, +1 and -1 give (1 + 3) / 6 = 0.667. A sender with
		// an in-edge but no Opinion still adds to max and so pulls the result toward 0.5.
		this.currentSocialSupportMaintenance = (this.currentSocialSupportMaintenance + maxSocialSupportMaintenance) /(2*maxSocialSupportMaintenance);
		// With no in-edges this is 0/0, which gives NaN, so no incoming opinions yields 0 rather
		// than 0.5.
		if(Double.isNaN(this.currentSocialSupportMaintenance))
			this.currentSocialSupportMaintenance = 0.0d;
		pcs.firePropertyChange("currentSocialSupportMaintenance", old, this.currentSocialSupportMaintenance);
		
		
		//		the same procedure for the land purchase opinion network
		old = this.currentSocialSupportLandPurchase;
		this.currentSocialSupportLandPurchase = 0.0d;
		double maxSocialSupportExpansion = 0.0d;
		
		inEdges = new ArrayList();
		inEdges.addAll(getNetworkNode("land purchase opinion").getInEdges());
		for (Object edge : inEdges) {
			NetworkEdge currentEdge = (NetworkEdge) edge;
			Message currentMessage = currentEdge.getMessage();
			maxSocialSupportExpansion += ((SocialAgent) ((NetworkNode) currentEdge.getFrom()).getAgent() ).getSocialInfluenceLevel();
			if (currentMessage != null && currentMessage instanceof Opinion) {
				this.currentSocialSupportLandPurchase += (Double)currentMessage.getContent();
			}
		}
		this.currentSocialSupportLandPurchase = (this.currentSocialSupportLandPurchase + maxSocialSupportExpansion) /(2*maxSocialSupportExpansion);
		if(Double.isNaN(this.currentSocialSupportLandPurchase))
			this.currentSocialSupportLandPurchase = 0.0d;
		// Listeners must subscribe to "currentSocialSupportExpansion"; the event name differs from
		// the field name.
		pcs.firePropertyChange("currentSocialSupportExpansion", old, this.currentSocialSupportLandPurchase);
		
	}
	
	/**
	 * this function implements the decide function for additional rules as there are
	 * wpi rules and big losers memory
	 */
	public void decide() {
		//		aktualisiere den bigLosers counter Memory 
		if (WPI) {
			int bigLosers = 0;
			ArrayList<NetworkNode> maintenanceOpinionNetwork =  new ArrayList<NetworkNode>();
			maintenanceOpinionNetwork.addAll(getNetworkNode("maintenance opinion").getOutNodes());
			for (NetworkNode node : maintenanceOpinionNetwork) {
				if(node.getAgent() instanceof Farmer)
					if (((Farmer) node.getAgent()).isBigLoss())
						bigLosers ++;
			}
			// The count is memorised before summing, so the memory holds at least this step's
			// value and the average is never taken over zero entries.
			this.bigLossesMemory.memorise(bigLosers);
			//		summiere alle loser
			bigLosers = 0;
			
			for (Integer losers : this.bigLossesMemory) {
				bigLosers += losers;
			}
			//		average losers per memorised step >= wpiActivationThreshold -> active wpi an
			if ((bigLosers /this.bigLossesMemory.size()) >= this.wpiActivationThreshold)
				setActiveWPI(true);
			else 
				setActiveWPI(false);
		}
	}
	
	/**
	 * Copies both buffers into the live flags. Call it after every agent's decide, or changes made
	 * by setWPI and setActiveWPI never become visible.
	 */
	public void commit() {
		boolean old = WPI;
		WPI = WPIBuffer;
		pcs.firePropertyChange("WPI", old, WPI);


		old = activeWPI;
		activeWPI = activeWPIBuffer;
		pcs.firePropertyChange("activeWPI", old, activeWPI);
	}

	public void communicateOpinion() {
		if (isActiveWPI())
			{
			ArrayList<NetworkNode> maintenanceOpinionNetwork =  new ArrayList<NetworkNode>();
			maintenanceOpinionNetwork.addAll(getNetworkNode("maintenance opinion").getOutNodes());
			for (NetworkNode connectedNode : maintenanceOpinionNetwork) 
				if (connectedNode.getAgent() instanceof Farmer) {
					// The sign follows the receiving farmer's isMaintainLRS, not this agent's own
					// choice; the magnitude is always this agent's influence level.
					if (((Farmer) connectedNode.getAgent()).isMaintainLRS()) 
						communicate(new Opinion(socialInfluenceLevel), connectedNode, "maintenance opinion");
					else
						communicate(new Opinion(-socialInfluenceLevel), connectedNode, "maintenance opinion");
				}
	
			}
	
	}

	/**
	 * send a message from this agent to the given {@link NetworkNode}
	 * 
	 * @param message -
	 *            message to be send
	 * @param target -
	 *            the {@link NetworkNode} to receive the message set on the active {@link NetworkEdge}.
	 * @param networkSemantics -
	 *            the network semantics of the outgoing {@link NetworkEdge}
	 */
	public void communicate(Message message, NetworkNode target, String networkSemantics) {
		ArrayList edges = new ArrayList();
		// The message goes on every edge to target from each of this agent's nodes with these
		// semantics, replacing any message already there. The semantics must exist in networks, or
		// getNetworkNodes returns null.
		for (NetworkNode node : getNetworkNodes(networkSemantics)) edges.addAll(node.getEdgesTo(target));

		Iterator iter = edges.iterator();
		while (iter.hasNext()) ((NetworkEdge) iter.next()).setMessage(message);
	}

	/**
	 * send a message from this agent to the given {@link NetworkNode}'s
	 * 
	 * @param message -
	 *            message to be send
	 * @param targets -
	 *            the {@link NetworkNode}'s to receive the message set on the active {@link NetworkEdge}'s.
	 * @param networkSemantics -
	 *            the network semantics of the outgoing {@link NetworkEdge}'s
	 */
	public void communicate(Message message, ArrayList<NetworkNode> targets, String networkSemantics) {
		for (NetworkNode target : targets) communicate(message, target, networkSemantics);
	}

	/**
	 * Generates a {@link NetworkNode} with semantics specified (using the maxDegree specified).
	 * 
	 * @param semantics -
	 *            semantics to be assigned.
	 * @param config -
	 *            unused
	 * @param addToAgent -
	 *            if true, added to the networks of this agent.
	 * @return the {@link NetworkNode} generated.
	 */

	public NetworkNode makeNetworkNode(String semantics, Object config, boolean addToAgent) {
		NetworkNode node = new NetworkNode(this, semantics, maxDegree, initEdgeStrength);
		if (addToAgent) addNetworkNode(node);
		// This replaces any filter already set for these semantics with ALL_PASS, even when
		// addToAgent is false. A custom filter must therefore be set after the node is made.
		setNetworkFilter(semantics, new Filter.ALL_PASS());
		return node;
	}

	/**
	 * Gets the Network for the specified semantics.
	 * 
	 * @param semantics -
	 *            of the network desired.
	 * @return the Set of NetworkNode's having the specified semantics.
	 */
	public Set<NetworkNode> getNetworkNodes(String semantics) {
		return networks.get(semantics);
	}

	/**
	 * Gets the first NetworkNode for the specified semantics.
	 * 
	 * @param semantics -
	 *            of the NetworkNode desired.
	 * @return the NetworkNode (first in the set returned by getNetworkNodes()) having the given semantics, or null if there is none.
	 */
	public NetworkNode getNetworkNode(String semantics) {
		// This cast holds only because addNetworkNode always creates a TreeSet; any other Set put
		// into networks would throw here. first() is the lowest node in the TreeSet's ordering.
		TreeSet<NetworkNode> nodes = (TreeSet<NetworkNode>) getNetworkNodes(semantics);
		if (nodes == null || nodes.isEmpty()) return null;
		return nodes.first();
	}

	/**
	 * Adds the given {@link NetworkNode} to the association of networknodes having the same semantics.
	 * 
	 * @param node -
	 *            the {@link NetworkNode} to be linked to this {@link SocialAgent}. The semantics and maxDegree of the networknode should have
	 *            been specified already and the initEdgeStrength too !!
	 */
	protected void addNetworkNode(NetworkNode node) {
			Set<NetworkNode> nodes = getNetworkNodes(node.getSemantics());
			// TreeSet needs NetworkNode to be comparable, otherwise add throws ClassCastException.
			if (nodes == null) nodes = new TreeSet<NetworkNode>();
			nodes.add(node);

			networks.put(node.getSemantics(), nodes);
	}

	public double getInitEdgeStrength() {
		return initEdgeStrength;
	}

	public void setInitEdgeStrength(double initEdgeStrength) {
		this.initEdgeStrength = initEdgeStrength;
	}

	public int getMaxDegree() {
		return maxDegree;
	}

	public void setMaxDegree(int maxDegree) {
		this.maxDegree = maxDegree;
	}

	/**
	 * @param semantics -
	 *            NetworkNode semantics for the networks to be scanned in generating the list of neighbours
	 * @param distance -
	 *            distance in number of edges from this agent
	 * @return array containing all agents reachable along the networkNodes having the specified semantics within the specified distance
	 */
	public Agent[] getNeighbours(String semantics, int distance) {
		Vector<Node> neighbours = new Vector<Node>();

		// Results from several nodes are concatenated without removing duplicates, so an agent
		// reachable from two nodes appears twice. The semantics must be present in networks.
		for (Node networkNode : getNetworkNodes(semantics)) neighbours.addAll(NeighboursVisitor
				.getNeighbours(networkNode, distance));
		Agent[] array = new Agent[neighbours.size()];

		int i = 0;
		for (Node node : neighbours) array[i++] = ((NetworkNode) node).getAgent();

		return array;
	}

	public void updateAcquaintanceNetworkEdgeOEV(String semantics) {
		NetworkNode acqNode = getNetworkNode("acquaintance");
		Agent agent = null;
		NetworkEdge edge = null;
		EndorsementScheme scheme = endorsementSystem.getEndorsementScheme(semantics);
		Memory<Endorsement> memory = endorsementSystem.getEndorsementMemory(semantics);
		OverallEndorsementFunction oevFunction = endorsementSystem.getOverallEndorsementFunction(semantics);

		// The endorsement range is capacity * sign * 2^|value|. With capacity 10, max value 3 and
		// min value -2, max is 80 and min is -40. An oev of 60 then gives strength 60 / 120 = 0.5,
		// and a negative oev gives a negative strength.
		double max = memory.getCapacity() * Math.signum(scheme.getMaxValue()) * Math.pow(2, Math.abs(scheme.getMaxValue()));
		double min = memory.getCapacity() * Math.signum(scheme.getMinValue()) * Math.pow(2, Math.abs(scheme.getMinValue()));


		Double oev = 0.0d;
		SortedSet<Object> ranking = oevFunction.rankAll(scheme, memory);
		Agent bestEndorsedAgent = null;
		if(!ranking.isEmpty())
			bestEndorsedAgent = (Agent)ranking.last();
		
		for (Object o : acqNode.getOutEdges()) {
			edge = (NetworkEdge) o;
			agent = ((NetworkNode) edge.getTo()).getAgent();
			oev = oevFunction.getValue(agent, scheme, memory);
			// Edges whose oev is null keep their previous label and strength.
			if (oev != null) {
				if (agent.equals(bestEndorsedAgent)) {
					// Brackets in the label single out the best endorsed agent.
					edge.setLabel("[" + oev.intValue() + "]");
				} else {
					edge.setLabel("" + oev.intValue());
				}
				edge.setStrength(oev / (max - min));
			}
		}
	}


	public void draw(SimGraphics g) {
	}

	public int getX() {
		return 0;
	}

	public int getY() {
		return 0;
	}

	/**
	 * Clears outgoing messages on every network this agent belongs to, so opinions from the
	 * previous step do not reach the next perception.
	 */
	public void clearAllOutgoingMessages() {
		Set<String> keys = networks.keySet();
		for (String element : keys) 
		{
			for (NetworkNode node : getNetworkNodes(element)) {
				ArrayList outEdges = node.getOutEdges();
				for (Iterator iterator = outEdges.iterator(); iterator.hasNext();) {
					((NetworkEdge) iterator.next()).clearMessage();
				}
			}
		}
	}

	/**
	 * an opinion represents an agent's level of support as a double; a positive value supports
	 * and a negative value opposes
	 */
	protected class Opinion implements Message {
		private double levelOfSupport;

		public Opinion(double levelOfSupport) {
			this.levelOfSupport = levelOfSupport;
		}

		public Object getContent() {
			return this.levelOfSupport;
		}
	}
	
	public String toString()
	{
		StringBuffer str = new StringBuffer(super.toString());
		
		str.append(printNetworkNeighbourhood());
		str.append("\n");
		str.append(printEndorsements());
		str.append("\n");
		// The big losses section is printed only for agents of the WPI type.
		if(this.isA(model.WPI))
		{
			str.append("WPI\n");
			str.append("BigLossesMemory:\n");
			str.append(this.bigLossesMemory);
		}
		str.append("\n");
		return str.toString();

	}
	
	String printEndorsements()
	{
		StringBuffer str = new StringBuffer();
		EndorsementScheme scheme = null;
		Memory<Endorsement> endorsementMemory = null;
		OverallEndorsementFunction oevFunction = null;
		
		for (String semantics : endorsementSystem.getSemantics()) {
			scheme = endorsementSystem.getEndorsementScheme(semantics);
			endorsementMemory = endorsementSystem.getEndorsementMemory(semantics);
			oevFunction = endorsementSystem.getOverallEndorsementFunction(semantics);
			
			str.append(Util.capitalise(semantics) + " Endorsement Memory:\n");
			str.append(endorsementMemory);
			str.append("\n");
			
//			Generate Tallies over endorsements from memory
			TreeSet<Object> endorsees = new TreeSet<Object>();
			// endorsees is passed in empty; the loop below prints only the endorsees that
			// generateTallies adds to it.
			HashMap<Object, Tally> tallies = scheme.generateTallies(endorsees, endorsementMemory);

			for (Object e : endorsees) {
				if(e instanceof String)
					str.append(Util.capitalise((String)e) + " Tally: \n");
				else if(e instanceof Agent)
					str.append(Util.capitalise(((Agent)e).getName()) + " Tally: \n");
				str.append(tallies.get(e) +"\t" + "oev = " + oevFunction.getValue(e, scheme, endorsementMemory) + "\n");
			}
			str.append("\n");
		}
		return str.toString();
	}
	
	String printNetworkNeighbourhood()
	{
		StringBuffer str = new StringBuffer();
		
		str.append("Network Neighbourhood:\n");
		ArrayList inNodes = null;
		ArrayList outNodes = null;
		Agent agent = null;
		String info = null;
		Set<String> keys = networks.keySet();
		for (String semantics : keys) 
		{
			str.append(Util.capitalise(semantics)+" network neighbours (in) = ");
			for (NetworkNode node : getNetworkNodes(semantics)) {
				// Each node lists only its own neighbours.
				inNodes = new ArrayList();
				inNodes.addAll(node.getInNodes());
				for (Object inNode : inNodes) {
					agent = ((NetworkNode) inNode).getAgent();
					info = "";
					// An asterisk marks neighbours that are big farmers.
					if (agent instanceof Farmer && agent.isA(model.BIG_FARMER))
						info += "*";
					str.append(agent.getId() + info + " ");
				}
			}
			str.append("\n");
			
			str.append(Util.capitalise(semantics)+" network neighbours (out) = ");
			for (NetworkNode node : getNetworkNodes(semantics)) {
				outNodes = new ArrayList();
				outNodes.addAll(node.getOutNodes());
				for (Object outNode : outNodes) {
					agent = ((NetworkNode) outNode).getAgent();
					info = "";
					if (agent instanceof Farmer && agent.isA(model.BIG_FARMER))
						info += "*";
					str.append(agent.getId() + info + " ");
				}
			}
			str.append("\n");
		}
		
		return str.toString();
	}
	
	/**
	 * Getters & Setters
	 */
	 public double getSocialInfluenceLevel() {
		return socialInfluenceLevel;
	 }
	 public void setSocialInfluenceLevel(double socialInfluenceLevel) {
		 this.socialInfluenceLevel = socialInfluenceLevel;
	 }	
	 /**
	  * Getter for currentSupport Properties
	  * @return
	  */
	 public double getCurrentSocialSupportMaintenance() {
		 return currentSocialSupportMaintenance;
	 }
	 
	 public double getCurrentSocialSupportLandPurchase() {
		 return currentSocialSupportLandPurchase;
	 }

	public boolean isWPI(){return WPI;}
	/**
	 * Only the buffer is written; isWPI changes after the next commit.
	 */
	public void setWPI(boolean WPI) {this.WPIBuffer = WPI;}

	public boolean isActiveWPI() {return activeWPI;}
	public void setActiveWPI(boolean activeWPIBuffer) {this.activeWPIBuffer = activeWPIBuffer;}
	
	/**
	 * get network filter for the given network semantics
	 * @param semantics
	 * @return
	 */
	public Filter<SocialAgent> getNetworkFilter(String semantics) {return networkFilters.get(semantics);}

	/**
	 * set filter for the given network semantics
	 * @param semantics
	 * @param filter
	 */
	public Filter<SocialAgent> setNetworkFilter(String semantics, Filter<SocialAgent> filter) {return this.networkFilters.put(semantics, filter);}

	protected boolean isUpdateLandPurchaseOpinionNetwork() {
		return updateLandPurchaseOpinionNetwork;
	}

	protected void setUpdateLandPurchaseOpinionNetwork(boolean updateExpansionOpinionNetwork) {
		this.updateLandPurchaseOpinionNetwork = updateExpansionOpinionNetwork;
	}

	protected boolean isUpdateMaintenanceOpinionNetwork() {
		return updateMaintenanceOpinionNetwork;
	}

	protected void setUpdateMaintenanceOpinionNetwork(boolean updateMaintenanceOpinionNetwork) {
		this.updateMaintenanceOpinionNetwork = updateMaintenanceOpinionNetwork;
	}
	
	
	/**
	 * weak network constraints
	 */
	public boolean edgeToBeAdded(Edge edgeAdded){
		// Any acquaintance edge change marks both opinion networks for a rebuild on the next
		// updateOpinionNetworks.
		setUpdateMaintenanceOpinionNetwork(true);
		setUpdateLandPurchaseOpinionNetwork(true);
		
		return true;
	}

	public boolean edgeToBeRemoved(Edge edgeRemoved){
		setUpdateMaintenanceOpinionNetwork(true);
		setUpdateLandPurchaseOpinionNetwork(true);

		return true;
	}
	
	public void updateOpinionNetworks() {
		if (updateMaintenanceOpinionNetwork) updateMaintenanceOpinionNetwork();
		if (updateLandPurchaseOpinionNetwork) updateExpansionOpinionNetwork();
		
		// Flags are cleared after the rebuild. Only edgeToBeAdded or edgeToBeRemoved set them
		// again, so filter changes alone are not applied until an edge changes.
		updateMaintenanceOpinionNetwork = false;
		updateLandPurchaseOpinionNetwork = false;
	}
	
	
	protected void updateMaintenanceOpinionNetwork() {
		Filter<SocialAgent> maintenanceNetworkFilter = getNetworkFilter("maintenance opinion");
		if(maintenanceNetworkFilter == null) return;
		
		NetworkNode maintenanceNetwork = getNetworkNode("maintenance opinion");
		if(maintenanceNetwork == null) return;
		
		SocialAgent other = null;
		NetworkNode otherNode = null;
		//remove edges to agents not passing the filter
		for (Object outNode : maintenanceNetwork.getOutNodes()) {
			otherNode = (NetworkNode) outNode;
			other = (SocialAgent) otherNode.getAgent();
			
			// Out-neighbours that no longer pass the filter are dropped first. Neighbours that
			// pass but are not acquaintances are kept.
			if(!maintenanceNetworkFilter.pass(other)) {
				maintenanceNetwork.removeEdgesTo(otherNode);
			}
		}
		
		NetworkNode acquaintanceNetwork = getNetworkNode("acquaintance");
		if(acquaintanceNetwork == null) return;
		
		for (Object outNode : acquaintanceNetwork.getOutNodes()) {
			otherNode = (NetworkNode) outNode;
			other = (SocialAgent) otherNode.getAgent();
			
			// Every acquaintance must be a SocialAgent with a "maintenance opinion" node,
			// otherwise the cast or makeEdgeTo fails.
			if(maintenanceNetworkFilter.pass(other)) {
				maintenanceNetwork.makeEdgeTo(other.getNetworkNode("maintenance opinion"));
			}
		}
	}

	protected void updateExpansionOpinionNetwork()  {
		Filter<SocialAgent> expansionNetworkFilter = getNetworkFilter("land purchase opinion");
		if(expansionNetworkFilter == null) return;
		
		NetworkNode expansionNetwork = getNetworkNode("land purchase opinion");
		if(expansionNetwork == null) return;
		
		SocialAgent other = null;
		NetworkNode otherNode = null;
		//remove edges to agents not passing the filter
		for (Object outNode : expansionNetwork.getOutNodes()) {
			otherNode = (NetworkNode) outNode;
			other = (SocialAgent) otherNode.getAgent();
			
			if(!expansionNetworkFilter.pass(other)) {
				expansionNetwork.removeEdgesTo(otherNode);
			}
		}
		
		NetworkNode acquaintanceNetwork = getNetworkNode("acquaintance");
		if(acquaintanceNetwork == null) return;
		
		for (Object outNode : acquaintanceNetwork.getOutNodes()) {
			otherNode = (NetworkNode) outNode;
			other = (SocialAgent) otherNode.getAgent();
			
			// Every acquaintance must be a SocialAgent with a "land purchase opinion" node.
			if(expansionNetworkFilter.pass(other)) {
				expansionNetwork.makeEdgeTo(other.getNetworkNode("land purchase opinion"));
			}
		}
	}


	public void setCurrentSocialSupportLandPurchase(double currentSocialSupportExpansion) {
		this.currentSocialSupportLandPurchase = currentSocialSupportExpansion;
	}


	public void setCurrentSocialSupportMaintenance(double currentSocialSupportMaintenance) {
		this.currentSocialSupportMaintenance = currentSocialSupportMaintenance;
	}

	public int getAgentEndorsementMemoryCapacity() {
		return agentEndorsementMemoryCapacity;
	}

	public void setAgentEndorsementMemoryCapacity(int agentEndorsementMemoryCapacity) {
		this.agentEndorsementMemoryCapacity = agentEndorsementMemoryCapacity;
	}

	public int getAgentEndorsementMemoryDefaultRetentionTime() {
		return agentEndorsementMemoryDefaultRetentionTime;
	}

	public void setAgentEndorsementMemoryDefaultRetentionTime(int agentEndorsementMemoryDefaultRetentionTime) {
		this.agentEndorsementMemoryDefaultRetentionTime = agentEndorsementMemoryDefaultRetentionTime;
	}
	public int getWpiActivationThreshold() {
		return wpiActivationThreshold;
	}

	public void setWpiActivationThreshold(int wpiActivationThreshold) {
		this.wpiActivationThreshold = wpiActivationThreshold;
	}
	public int getBigLossesMemoryCapacity() {
		return bigLossesMemoryCapacity;
	}

	public void setBigLossesMemoryCapacity(int bigLossesMemoryCapacity) {
		this.bigLossesMemoryCapacity = bigLossesMemoryCapacity;
	}

	public int getBigLossesMemoryDefaultRetentionTime() {
		return bigLossesMemoryDefaultRetentionTime;
	}

	public void setBigLossesMemoryDefaultRetentionTime(int bigLossesMemoryDefaultRetentionTime) {
		this.bigLossesMemoryDefaultRetentionTime = bigLossesMemoryDefaultRetentionTime;
	}
}
