package de.obmerex.usf.fkSandbox;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Vector;

import uchicago.src.sim.gui.Drawable;
import uchicago.src.sim.gui.SimGraphics;

/**
 * Implementation of the agents that make location/land use decisions, consume
 * resources/generate profit & check their edges
 * <p>
 * The agent consists of a social network node and a grid cell, and a co-evolving strategy
 * network node. The social network and strategy network can be the same.
 * <p>
 * CoevolvingStrategyNetwork
 * agents located in two dimensional space
 * <p>
 * agent has a specified perception space, which is usually about the same as the neuighborhood radius.
 * Generally, the perceptual range is bigger (sometimes small) & mostly non-directional.
 *
 */
public class SandboxAgent implements Drawable {

	/**
	 * The agent's social network node
	 */
	private SandboxNode node;

	/**
	 * The agent's strategy ntoework node
	 */
	private SandboxNode strategyNode;

	/**
	 * The agents location one dimensional defines the rows
	 */
	private int y;

	/**
	 * The agents location one dimensional defines columns
	 */
	private int x;


	/**
	 * Movement increment (for agent's) not a class
	 * Its always +/-1 and determine which direction the agent is facing
	 */
	private int dx;

	/**
	 * Movement increment (for agent's) not a class
	 * Its always +/-1 and determine which direction the agent is facing
	 */
	private int dy;

	/**
	 * Used as an agent ID
	 */
	private static int IDNumber = 0;
	/**
	 * Holds the last step's network activity.
	 */
	private double lastNetworkActivity = 0;
	private double avgNetworkActivity100 = 0.0;

	/**
	 * The most recently added resource level
	 * computes the move average of the resource level in the last time
	 * non terminal variable because its don't get reset at each step function
	 */
	private double lastResourceLevel = 0;

	/**
	 * The average resource level of the agent over the last 100 time steps
	 */
	private double avgResourceLevel100 = 0;

	/**
	 * An agent ID
	 */
	private int ID;

	/**
	 * The agent's type  (i.e Individual, Firm, Communty group, Goverment, ect)
	 */
	private int type;

	/**
	 * The uid of the landuse strategy (also the landcover) of the agent
	 */
	private LUStrategy LUStrategy;

	/**
	 * A counter of the land use periods &amp; the agent's harvest period
	 */
	private int harvestCount;

	/**
	 * The number of time steps of the land use &amp; the agent's harvest period
	 */
	private int harvestPeriod;

	/**
	 * The local (agent's) perception (not directional ) social pressure radius in two dimensional space
	 */
	private int perceptionRadius;

	/**
	 * The agents reference to the two dimensional space it moves in & the land use space
	 */
	private Space space;

	/**
	 * The percieved (at the location of the agent) resource intensity
	 */
	private double localResourceIntensity;

	/**
	 * The percieved (at the location of the agent)  proportion of the same LU type
	 */
	private double localPropSameType;

	/**
	 * The percieved (at the location of the agent) major land use lc type
	 */
	private int localMajorLC;

	/**
	 * The gain from harvesting/land use in the time step
	 */
	private double gain;

	/**
	 * The consumption per time step (straight line path)
	 */
	private double consumption;

	/**
	 * The agent's current economic resource level (saved at the end of each time step)
	 */
	private double resourceLevel;

	/**
	 * The minimum activity threshold - when going activates communication
	 */
	private double activityTheshold;

	/**
	 * Packing land use in an inner class. The agent's land use. This becomes the source of imitation/strategy change.
	 * (One of the ID used by the agent)
	 */
	protected class LUStrategy {

		/**
		 * The agents land use unique ID
		 */
		private int ID;

		/**
		 * 
		 * @param ID - the agent's land use unique ID
		 * @param owner - and the agent that is the owner of the land use
		 */
		public LUStrategy(int ID, SandboxAgent owner)  {
			this.ID = ID; 
			this.owner = owner;
		}; // Constructor sets ID &amp; owner

		/**
		 * Get the land use unique ID
		 * @return The ID of the land use
		 */
		public int getID() { return ID; };

		/**
		 * Set the land use unique ID
		 * @param The new ID (for the land use)
		 */
		public void setID(int ID)  //Setter & getter for the land use ID
		{ this.ID = ID; };      


		/**
		 * The owner (agent who's land we are looking at)
		 */
		private SandboxAgent owner; //The owner (agent who's land we are looking at)

		/**
		 * Returns the owner
		 */
		public SandboxAgent getOwner()  //Setter & getter for the owner
		{  return owner; };

		/**
		 * Sets the new owner
		 * @param owner
		 */
		public void setOwner(SandboxAgent owner) 
		{ this.owner= owner; };


	}; //End inner class


	/**
	 * Strategy network Asociated variables
	 */

	/**Report number of friends polled per time step aka stay constant*/
	private int numFriendsPolled = 0;

	/**  Report number of supporters polled per time step aka value that may change with the social network*/
	private int numSupportersPolled = 0;

	/**Indicates if the agent chose to switched strategies in the last time step - 1 = switched 0 = doesn't**/
	private int strategySwitched = 0;		

	/**Indicate what the friends strat was (with repsect to the agent) 1 = friend strat, 0 = something else
	 * (agents chose between friendsStrategy &amp; supportersStrategy)*/
	private int friendsStrategy = 0;

	/**Indicates what the supporters strat was - 1 = supporters strat 0 = something else */
	private int supportersStrategy = 0;

	/**
	 * Neighbors from the agent's social network (friends)
	 */
	private ArrayList<SandboxNode >  networkNeighbors; 

	/**The supporteres we look at*/
	private ArrayList<SandboxNode > supportNetworkNeighbors;

	/**The friends (neighbors from the social network)*/
	private ArrayList<SandboxNode > friendNetworkNeighbors;

	/**
	 * The most successful in the agent's neighborhood
	 */
	private SandboxAgent bestAgent; 

	/**
	 * One constructor
	 * @param type
	 * @param LUStrategyID
	 * @param maxDegree
	 * @param initStrategyNodeStrength
	 */
	public SandboxAgent(int type, int LUStrategyID, int maxDegree, double initStrategyNodeStrength) {	
		this.type = type; 
		LUStrategy = new LUStrategy(LUStrategyID, this);
		// The social network node is not created here; setNode must be called before the first
		// prestep.
		strategyNode = new SandboxNode(0, 0, this, maxDegree, initStrategyNodeStrength);     // Agent/node 
		harvestCount = 0; //start the count at 0
		// Math.round(Math.random()) gives 0 or 1, each with probability about one half.
		resourceLevel = Math.round(Math.random());
		// The counter is incremented before use, so IDs start at 1, and it is shared by all
		// agents.
		IDNumber++;
		ID = IDNumber;
	}  //Constructor


	/**
	 * Returns the propotion f agents of the same as agents from the agentVec vector.
	 * @param agentVec
	 * @return the propotion of agent of the same type in the agent's vector - double between 0 and 1)
	 */
	private double getPropSameType(Vector<SandboxAgent> agentVec) {
		double sameType = 0, total = 0;

		for (SandboxAgent a: agentVec) {
			total++;

			if (a.type == type) sameType++;
		}
		// An empty neighbor list gives 0.0 instead of dividing by zero.
		if (total == 0) return 0.0;
		return sameType/total;
	}

	/**
	 * Returns the propotion f agents of the same as agents from the agentVec vector using the Moore distance metric (implemented in the two dimensional space) 
	 * @return the propotion of agent of the same type in the agent's vector - double between 0 and 1)
	 */
	private double getPropSameTypeMoore() {

		// false excludes the agent's own cell, so the agent does not count itself.
		Vector<SandboxAgent> mooreNeighbors=space.getCurrentAgentSpace().getMooreNeighbors(x, y, perceptionRadius, perceptionRadius, false);

		return getPropSameType(mooreNeighbors);
	} //End propSameTypeMoore


	/**
	 * Returns the resource intensity around the agent using the Moore distance metric (implemented in the two dimensional space) 
	 * @return the summed resources of the Moore neighborhood divided by the number of neighboring cells
	 */
	private double getResourceIntensityMoore() {

		// these are neighbors according to the Moore distance metric
		Vector<Integer> mooreResources = space.getCurrentResourceSpace().getMooreNeighbors(x, y, perceptionRadius, perceptionRadius, false);

		// add up the resources of the neighboring cells
		double sumResources = 0.0;
		for(Integer i: mooreResources) {
			sumResources += i.intValue();
		}
		// The divisor is the number of cells in the square around the agent minus its own cell.
		// Radius 1 gives 9 - 1 = 8 and radius 2 gives 25 - 1 = 24; radius 0 gives a divisor of 0.
		return sumResources / (Math.pow(perceptionRadius * 2 + 1, 2) - 1);  
	} 

	/**
	 *   Computes the best agent from a node list - the best agent is the one with the same local major land cover, a different
	 *   land use strategy and the biggest resource level. On equal resource levels the first one found is kept.
	 *   If no such agent exists, this agent is returned.
	 * @param nodeList
	 * @return the best agent
	 */
	private SandboxAgent computeBestAgent(ArrayList<SandboxNode> nodeList) {
		// Starting from this means a candidate needs strictly more resources than this agent, and
		// on ties the earlier candidate is kept. An empty list returns this.
		SandboxAgent bestAgent = this;   // only useful if nodeList returns empty 

		if (nodeList.isEmpty()) return bestAgent; 

		for (SandboxNode n: nodeList) {
			SandboxAgent a = n.getAgent();
			// Only agents that perceive the same major land cover but use a different strategy ID
			// are candidates.
			if (a.getLocalMajorLC() == localMajorLC && 
					a.getLUStrategy().ID != LUStrategy.ID) {
				if (a.getResourceLevel() > bestAgent.getResourceLevel())
					bestAgent = a;
			}
		}

		return bestAgent;
	} //End computeBestAgent

	/**
	 * Returns the first agent in the smallest Moore neighborhood (up to the perception radius) that contains any agent,
	 * or null if there is none.
	 */
	private SandboxAgent getNearestAgent() {
		int radius = 1;
		Vector<SandboxAgent> mooreNeighbors;

		// The search radius grows until some agent is found or the perception radius is passed. A
		// null result means none was found.
		do {
			mooreNeighbors = space.getCurrentAgentSpace().getMooreNeighbors(x, y, radius, radius, false);
		} while((mooreNeighbors.isEmpty() && radius++ <= perceptionRadius));

		if (mooreNeighbors.isEmpty()) return null;  //In case no agent was found

		// Takes the first element in the order the grid returns, not the closest one within that
		// radius.
		return mooreNeighbors.firstElement();
	}  //End of getNearestAgent

	private void setDxDyTowards(SandboxAgent a) {	 
		//compute direction towards the other agent
	    dx = (int)Math.signum(a.getX() - getX());   //Signum extracts the sign of a real number.
	    dy = (int)Math.signum(a.getY() - getY());

	}

	private void applyLUStrategy() {
		
		// The counter is compared before it is incremented, so a harvest happens on every
		// (harvestPeriod + 1)-th call. With harvestPeriod 3 the counter reads 0, 1, 2, 3 and
		// harvests on the fourth call, then restarts at 0. Calls without a harvest set gain to 0.
		if (harvestCount++ == harvestPeriod) {   
			gain = space.applyLUStrategy(x, y, LUStrategy.ID);  //gain from land use
			incResourceLevel(gain);
			harvestCount = 0;               //Sets the counter back to zero
		} else {
			gain = 0;
		}
	}


	/** 
	 *
	 * Do the preparation steps before the step: find the local major land cover,
	 * reset the poll counters and fetch the current network neighbors.
	 */
	public void prestep() 
	{	 // to find out the land cover at the grid cell -aka agent's location
		// step reads other agents' localMajorLC, so prestep must run for every agent before any
		// agent steps.
		localMajorLC = space.getMajorLCAt(x, y, perceptionRadius);

		// reset the poll counters
		numFriendsPolled = 0;
		numSupportersPolled = 0;

		// copy the links 
		supportNetworkNeighbors = strategyNode.getToNodes();
		friendNetworkNeighbors = node.getToNodes();				
	} // End of prestep

	/**
	 * The "step" method where all of the agents actions are defined
	 * 
	 * Adopt the strategy of the most successful partner from the agent's edges. Computes the best supporter, friend & decides what strategy to switch to if any.
	 */
	public void step() {
		// Initialize local variables -aka all these get reset by default in every step
		strategySwitched = 0;     
		supportersStrategy = 0;
		friendsStrategy = 0;
		
		// The agent is acting
		if (type == 0 && resourceLevel < activityTheshold) {

			//compute the most successful friend in the network neighborhood
			SandboxAgent bestFriend = 
					computeBestAgent(friendNetworkNeighbors);   
			// Counts every neighbor polled, not only those that pass the filter in
			// computeBestAgent.
			numFriendsPolled = friendNetworkNeighbors.size(); 

			//compute the best supporter in the support network network
			SandboxAgent bestSupporter = 
					computeBestAgent(supportNetworkNeighbors);
			numSupportersPolled = supportNetworkNeighbors.size(); 

			// If needed augment the network with an edge leading to the best friend
			if (bestFriend.getResourceLevel() > bestSupporter.getResourceLevel()) {			
				strategyNode.makeEdgeToFrom(bestFriend.getStrategyNode());    
				friendsStrategy = 1;
				bestAgent = bestFriend;
			}

			/*
			 * If the supporter's strategy is more successful, augment the strategy network
			 * with an edge to the owner of that strategy
			 */
			if (bestFriend.getResourceLevel() < bestSupporter.getResourceLevel()) {			
				// If needed make an edge to the agent supported by the currently best supporter
				strategyNode.makeEdgeToFrom(						
						bestSupporter.getLUStrategy().getOwner().getStrategyNode());  
				supportersStrategy = 1;
				bestAgent = bestSupporter;
			}

			// If the most successful solution is both among the friends and supporters then prefer to connect to the supporter
			if (bestFriend.getResourceLevel() == bestSupporter.getResourceLevel()) {			
				if (bestSupporter.equals(bestFriend) && !this.equals(bestSupporter)) {
					// If needed make an edge to the agent supported by the currently best supporter
					strategyNode.makeEdgeToFrom(
							bestSupporter.getLUStrategy().getOwner().getStrategyNode());          
					supportersStrategy = 1;
					bestAgent = bestSupporter;
				} 
				else bestAgent = this; // The agent does not need to do anything further - it already knows the most successful strategy
			}
			
			if (!this.equals(bestAgent)) { //The agent chose to switch way sooner than the regular number of time steps
				//Get best strategy immediately        
				LUStrategy.setID(bestAgent.getLUStrategy().getID());
				LUStrategy.setOwner(bestAgent.getLUStrategy().getOwner());
				// applyLUStrategy in this same step raises the counter to harvestPeriod, so the
				// new strategy is harvested on the next step.
				harvestCount = harvestPeriod - 1; // Immediately harvest one time next turn
				strategySwitched = 1;
			}
		} // End should switch strategies piece

		// Type 1 agents below the threshold take the local major land cover as their strategy ID.
		// The owner stays unchanged and strategySwitched stays 0.
		if (type == 1 && resourceLevel < activityTheshold) {
			// adopt the local major land cover as land use
			LUStrategy.ID = localMajorLC;
		}

		applyLUStrategy();

		// Consumes resources
		decrResourceLevel(consumption / harvestPeriod);  // distribute over harvest period
		// Runs last so both values include this step's switch and resource level.
		updateAvgNetworkActivity100();
		updateAvgResourceLevel100();
	} //End step method


	/**
	 * One getter
	 * @return the Social network node of the agent
	 */
	public SandboxNode getNode() {
		return node;
	}

	/**
	 * One setter
	 * @param node - sets the agent's social network node (friends)
	 */
	public void setNode(SandboxNode node) {
		this.node = node;
	}

	/**
	 * Once getter
	 * @return the x coordinate of the agent's location in two dimensional space
	 */
	public int getX() {
		return x;
	}

	/**
	 * One getter
	 * @return the y coordinate of the agent's location in two dimensional space
	 */
	public int getY() {
		return y;
	}

	/**
	 * One getter
	 * @return the type number of the agent // individual fir goverment etc
	 */
	public int getType() {
		return type;
	}

	/**
	 * One setter.
	 * Sets the number describing its type. IE Individual, Firm, Goverment etc
	 * @param type 
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * One setter for x &amp; y
	 * @param newX - k ie rows
	 * @param newY - l ie columns
	 */
	public void setXY(int newX, int newY) {
		x = newX;
		y = newY;
	}

	public void setDxDy(int newDx, int newDy) {
	    	dx = newDx;
		dy = newDy;
	}

	/**
     * Set the agent direction.
     * The agent can turn in 8 directions by changing the dx, dy parameters.
	 * @param direction: 0=N, 1=NE, 2=E, 3=SE, 4=S, 5=SW, 6=W, 7=NW
	 */
	public void setDxDy(int direction) {
    	switch(direction)  {  
            // Each direction yields a unit step; any value outside 0 to 7 stops the agent with (0,
            // 0).
            case 0: setDxDy(0, 1);break;      //N
            case 1: setDxDy(1, 1); break;     //NE
            case 2: setDxDy(1, 0); break;     //E
            case 3: setDxDy(1, -1); break;    //SE             
            case 4: setDxDy(0, -1); break;    //S
            case 5: setDxDy(-1, -1); break;   //SW
            case 6: setDxDy(-1, 0); break;    //W
            case 7: setDxDy(-1, 1); break;    //NW
            default: setDxDy(0, 0); break;
    	}    
	
	}
 
	/**
	 * One getter
	 * Returns the perception radius on the two dimensional grid. This can be (0, .. , gridhalzize)
	 * @return the perception radius on the two dimensional grid. In case it returns 50, that mean the agent has a radius of 50 +and the entire grid is twice the width of the grid hall size 
	 * however a toroidal wrap makes it appear as if the agent has a 100X100 perception area
	 */
	public int getPerceptionRadius() {
		return perceptionRadius;
	}

	/**
	 * One setter
	 * @param perceptionRadius sets the agent's perception radius on the two dimensional grid. In case it is 50, that mean the agent has a radius of 50 +and the entire grid is twice the width of the grid hall size 
	 * however a toroidal wrap makes it appear as if the agent has a 100X100 perception area
	 */
	public void setPerceptionRadius(int perceptionRadius) {
		this.perceptionRadius = perceptionRadius;
	}

	/**
	 * A setter
	 * @param sp
	 */
	public void setSpace(Space sp) {
		space = sp; 
	}

	/**
	 * 
	 * @return the agent ID prefixed with "A-"
	 */
	public String getID() {
		return "A-" + ID;
	}

	/**
	 *   One Getter
	 * @return the agent's perceiption resource intensity at it's resource location (not terminal variable)
	 */
	public double getLocalResourceIntensity() {
		return localResourceIntensity;
	}

	/**
	 * One Setter
	 * @param localResourceIntensity sets begin to end perception of resource intensity at it's resource intensity location
	 */
	public void setLocalResourceIntensity(double localResourceIntensity) {
		this.localResourceIntensity = localResourceIntensity;
	}

	/**
	 * One getter
	 * @return the propotion of same types ounder the area of perception of the agent
	 */
	public double getLocalPropSameType() {
		return this.localPropSameType;
	}

	/**
	 * One setter
	 * @param localPropSameType - sets the local propotion of same types at the area of perception
	 */
	public void setLocalPropSameType(double localPropSameType) {
		this.localPropSameType = localPropSameType;
	}


	/**
	 * 
	 * @return the resource level from the land use from the current time step. (Resource gained)
	 */
	public double getGain() {
		return gain;
	}

	/**
	 * 
	 * @param gain - sets the gain (in resource) from the current land use
	 */
	public void setGain(double gain) {
		this.gain = gain;
	}

	/**
	 * One getter 
	 * @return the current resource level in the agent
	 */
	public double getResourceLevel() {
		return resourceLevel;
	}

	/**
	 * Resource level is incremented with extra (new) resourceAmount
	 *  Incrementor method for the resource level @param resourceAmount - the resource amount to be added to the resource level
	 */
	public void incResourceLevel(double resourceAmount) {
		this.resourceLevel += resourceAmount;
	}

	/**
	 * Resource level is decremented by resourceAmount
	 * Decrementor method for the resource level @param resourceAmount - the decrementing amount, if it is too large, the resource level is set to 0
	 */
	public void decrResourceLevel(double resourceAmount) {
		this.resourceLevel -= resourceAmount;
		// The resource level is floored at 0; incResourceLevel has no upper bound.
		if (this.resourceLevel < 0) this.resourceLevel = 0;
	}

	/**
	 * @return Returns agent's land Strategy (ID, owner). This is threated as their land use Strategy
	 */
	public LUStrategy getLUStrategy() {
		return LUStrategy;
	}

	/**
	 * One setter
	 * @param LUStrategy- sets the land Strategy of the agent (i.e. their land use)
	 */
	public void setLUStrategy(LUStrategy LUStrategy) {
		this.LUStrategy = LUStrategy;
	}

	@Override
	public String toString() {
		// For example, "A-12-0" for agent 12 of type 0.
		return getID() + "-" + getType();
	}

	private static final Color[] COLOR = {Color.blue, Color.red, Color.white};

	/*
	 * Draws the agent colored by its land use strategy
	 */
	public void draw(SimGraphics g) {
		// Agents sharing a strategy ID are drawn in the same color.
		g.drawFastRoundRect(space.agentColors.getColor(LUStrategy.ID));
	}


	/**
	 * 
	 * @return the number of friends polled
	 */
	public  int getNumFriendsPolled() {
		return numFriendsPolled;
	}

	/**
	 * 
	 * @param numNeighborsPolled
	 */
	public  void setNumFriendsPolled(int numNeighborsPolled) {
		this.numFriendsPolled = numNeighborsPolled;
	}

	/**
	 * 
	 * @return the number of switches in the last timestep - 1 = switched 0 = did not switch
	 */
	public int getStrategySwitched() {
		return strategySwitched;
	}

	/**
	 * 
	 * @param strategySwitched
	 */
	public void setStrategySwitched(int strategySwitched) {
		this.strategySwitched = strategySwitched;
	}

	/**
	 * 
	 * @return the local land use type
	 */
	public int getLocalMajorLC() {
		return localMajorLC;
	}

	/**
	 * 
	 * @param localMajorLC sets the localLMajorLC of an agent
	 */
	public void setLocalMajorLC(int localMajorLC) {
		this.localMajorLC = localMajorLC;
	}

	/**
	 * Returns the agent's consumption per time step
	 * @return the consumption per time step
	 */
	public double getConsumption() {
		return consumption;
	}

	/**
	 * Sets the consumption (resource/time step)
	 * @param consumption sets the agent's consumption
	 */
	public void setConsumption(double consumption) {
		this.consumption = consumption;
	}

	/**
	 * Returns the agent's harvest per time step (terminal variable)
	 * @return the harvest period in time steps
	 */
	public int getHarvestPeriod() {
		return harvestPeriod;
	}

	/**
	 * Sets the harvest period
	 * @param harvestPeriod sets the agent's harvest period (terminal variable)
	 */
	public void setHarvestPeriod(int harvestPeriod) {
		this.harvestPeriod = harvestPeriod;
	}

	/**
	 * Returns the strategy network node of an agent
	 * @return the agent's strategy network node
	 */
	public SandboxNode getStrategyNode() {
		return strategyNode;
	}

	/**
	 * A setter 
	 * @param strategyNode sets the strategy node of an agent
	 */
	public void setStrategyNode(SandboxNode strategyNode) {
		this.strategyNode = strategyNode;
	}

	/**
	 * One getter 
	 * @return the number of supporters polled by the agent
	 */
	public int getNumSupportersPolled() {
		return numSupportersPolled;
	}

	/**
	 * The setter anticipated for the number of supporters
	 * @param numSupportesPolled
	 */
	public void setNumSupportersPolled(int numSupportesPolled) {
		this.numSupportersPolled = numSupportesPolled;
	}

	/**
	 * Indicate what the friends strat was (with repsect to the agent). 1 = friend strat, 0 = something else (and the agents chose between the friend / supporter strat
	 * @return the friend's strategy
	 */
	public int getFriendsStrategy() {
		return friendsStrategy;
	}

	/**
	 * Sets friend's strategy
	 * If this return 1 means it is the case it is the friend strategy
	 * @param The obligatory setter
	 */
	public void setFriendsStrategy(int friendsStrategy) {
		this.friendsStrategy = friendsStrategy;
	}

	/**
	 * Indicates what the supporters strat was - 1 = supporters strat 0 = something else
	 * @return the supporter's strategy
	 */
	public int getSupportersStrategy() {
		return supportersStrategy;
	}

	/**
	 * 
	 * @param supportersStrategy
	 */
	public void setSupportersStrategy(int supportersStrategy) {
		this.supportersStrategy = supportersStrategy;
	}

	/**
	 * The minimum activity threshold - when going activates communication
	 * @return the activity threshold. 
	 */
	public double getActivityTheshold() {
		return activityTheshold;
	}

	/**
	 * A setter
	 * @param activityTheshold the minimum activity threshold. When you go over it/below it -activates communication
	 */
	public void setActivityTheshold(double activityTheshold) {
		this.activityTheshold = activityTheshold;
	}

	/**
	 * A getter
	 * @return the average of the last 100 time steps the network activity of the agent (not a terminal variable)
	 */
	public double getAvgNetworkActivity100() {
		return avgNetworkActivity100;
	}

	/**
	 * Computes the moving average of the last 100 time steps of the network activity of an agent
	 */
	public void updateAvgNetworkActivity100() {
		// Nonzero only in a step where the agent switched. It is then the number polled from the
		// chosen source, so switching to a supporter with 5 supporters polled gives 5.
		double networkActivity = strategySwitched * (friendsStrategy * numFriendsPolled + 
				supportersStrategy * numSupportersPolled);
		//update moving average for last 100 times steps: each step replaces a hundredth of the
		//average by a hundredth of this step's value
		avgNetworkActivity100 = 
				avgNetworkActivity100 - avgNetworkActivity100 / 100 + networkActivity / 100;
		lastNetworkActivity = networkActivity;
	}

	/**
	 *  A getter
	 *  @return the agent's average resource level over the last 100 time steps (not a terminal variable)
	 */
	public double getAvgResourceLevel100() {
		return avgResourceLevel100;
	}

	/**
	 * Computes the moving average of the last 100 time steps of the resource level of an agent 
	 */
	public void updateAvgResourceLevel100() {
		//update moving average for last 100 times steps: each step replaces a hundredth of the
		//average by a hundredth of this step's level
		avgResourceLevel100 = 
				avgResourceLevel100 - avgResourceLevel100 / 100 + resourceLevel / 100;
		lastResourceLevel = resourceLevel;
	}

}  //End Class SandboxAgent
