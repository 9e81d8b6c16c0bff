/*
 * Models a farmer that works one land parcel, keeps a yield balance, and joins acquaintance and
 * collaboration networks through SandboxNode objects. prestep gathers and shuffles network
 * neighbours, and postStep decays and ages collaboration edges. The planting, maintenance,
 * harvest, memory and rating methods are public, and the caller sets the order in which they run.
 * The yield balance is the state they share: planting and maintenance spend it, harvest adds to
 * it, memoriseYieldBalance records it, and estimateRating compares last year's entry with
 * acquaintances to decide whether to adopt another rule. Setters for observed state fire
 * property-change events to registered listeners.
 */
package de.obmerex.usf.LandReclamationJess;

import de.bkp_online.util.logger;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.DecimalFormat;
import java.util.ArrayList;

import nrc.fuzzy.FuzzyException;
import nrc.fuzzy.FuzzyValue;
import nrc.fuzzy.FuzzyVariable;
import nrc.fuzzy.SingletonFuzzySet;

import uchicago.src.sim.gui.ColorMap;
import uchicago.src.sim.gui.DisplayConstants;
import uchicago.src.sim.gui.Drawable;
import uchicago.src.sim.gui.SimGraphics;
import uchicago.src.sim.util.SimUtilities;

public class SandboxAgent implements Drawable{

	private Model model;
	
	private SandboxNode acquaintancesNode; 

	private SandboxNode collaborationNode;
	private SandboxNode dependencyNode;
	
	private int landParcelSize;

	private int x;
	private int y;
	
	private int dx;
	private int dy;

	/**
	 * Shared by all instances and only incremented in the constructor, so IDs run 1, 2, 3, … in
	 * creation order.
	 */
	private static int IDNumber = 0;
	private int ID;
	private Space space;

	private int strategySwitched = 0;
	
	private ArrayList<SandboxNode> collaborationNetworkNeighbors;

	private int componentID;

	private ArrayList<SandboxNode> friendNetworkNeighbors;

	/**
	 * Set by perceiveSocialEnvironment to the sizes of the shuffled acquaintance and collaboration
	 * neighbour lists.
	 */
	private int numFriendsPolled = 0;
	private int numSupportersPolled = 0;
	
	/**
	 * collEdgesAdded and acqEdgesAdded are zeroed by resetStats; numCollEdgesAdded is not touched
	 * there and only changes through its setter.
	 */
	private int collEdgesAdded;
	private int numCollEdgesAdded = 0;
	private int acqEdgesAdded;
	
	

	/**
	 * Creates the collaboration and dependency nodes but no acquaintance node, so
	 * setAcquaintancesNode must be called before anything that reads acquaintancesNode (social
	 * perception, toString, getNoFriends, estimateRating). Both ratings start at 1.
	 */
	public SandboxAgent(int maxDegree, double initCollEdgeStrength) {
		logger.setDebug(false);
		  // Initialise node
		collaborationNode = new SandboxNode(this, maxDegree, initCollEdgeStrength);
		collaborationNode.setSemantics(SandboxNode.coworkerSemantics);
		dependencyNode = new SandboxNode(this, maxDegree, initCollEdgeStrength);
		dependencyNode.setSemantics(SandboxNode.dependencySemantics);
		// initialize ID number
		IDNumber++;
		ID = IDNumber;
	    ratingMe = 1;
	    ratingOthers = 1;
	    
	}
	
	/**
	 * Removes links in both directions: for each neighbour, the agent's own edge record and the
	 * neighbour's matching record are dropped, so neither side keeps a dangling half.
	 */
	public void leaveAcquaintaincesNetwork(){
		//remove acquaintaince network edges
  	  for (SandboxNode n : (ArrayList<SandboxNode>) acquaintancesNode.getToNodes()){
  		  acquaintancesNode.removeEdgesTo(n);
  		  n.removeEdgesFrom(acquaintancesNode);
  	  }
  	  for (SandboxNode n : (ArrayList<SandboxNode>) acquaintancesNode.getFromNodes()){
  		  acquaintancesNode.removeEdgesFrom(n);
  		  n.removeEdgesTo(acquaintancesNode);
  	  }
	}
	
	public void leaveCollaborationNetwork(){
		//remove collaboration network edges
  	  for (SandboxNode n : (ArrayList<SandboxNode>) collaborationNode.getToNodes()) {
  		  collaborationNode.removeEdgesTo(n);
  		  n.removeEdgesFrom(collaborationNode);
  	  }
 	  for (SandboxNode n : (ArrayList<SandboxNode>) collaborationNode.getFromNodes()) {
  		  collaborationNode.removeEdgesFrom(n);
  		  n.removeEdgesTo(collaborationNode);
  	  }
	}
	
	public void perceivePhysicalEnvironment(){
	}

	/**
	 * Clears the counters and received-subsidy totals for a new period.
	 */
	public void resetStats() {
		collEdgesAdded = 0;
		acqEdgesAdded = 0;
		
		floodingDroughtCompensationReceived = 0;
		lrsCostSubsidyReceived = 0;
	}

	/**
	 * Shuffling lets later consumers of these lists meet neighbours in random order rather than
	 * insertion order.
	 */
	public void perceiveSocialEnvironment() {
		collaborationNetworkNeighbors = collaborationNode.getToNodes();
	    // Randomly shuffle the list
		SimUtilities.shuffle(collaborationNetworkNeighbors);
		
		friendNetworkNeighbors = acquaintancesNode.getToNodes();
	    // Randomly shuffle the list
		SimUtilities.shuffle(friendNetworkNeighbors);
		
		numSupportersPolled = collaborationNetworkNeighbors.size();
		numFriendsPolled = friendNetworkNeighbors.size(); 
	}
	
    /**
     * perceivePhysicalEnvironment is empty, so only the social perception has an effect here.
     */
    public void prestep(){
  	  
  	  perceivePhysicalEnvironment();
  	  perceiveSocialEnvironment();
    }
    
    public void step(){
      }
      
      /**
       * Collaboration edges lose strength and gain age once per call; acquaintance and dependency
       * edges are left alone.
       */
      public void postStep() {
          collaborationNode.decayEdges();
          collaborationNode.ageEdges();
      }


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
	
	public void setXY(int newX, int newY) {
		x = newX;
		y = newY;
	}

	public void setDxDy(int newDx, int newDy) {
		dx = newDx;
		dy = newDy;
	}
	
	/**
	 * Codes 0–7 each select one of the eight neighbouring offsets, each 45 degrees from the last
	 * (e.g. 2 gives (1,0) and 5 gives (-1,-1)). Any other code gives (0,0), which stops movement.
	 */
	public void setDxDy(int direction) {
		switch(direction) {
		case 0:
			setDxDy(0, 1);
			break;
		case 1:
			setDxDy(1, 1);
			break;
		case 2:
			setDxDy(1, 0);
			break;
		case 3:
			setDxDy(1, -1);
			break;
		case 4:
			setDxDy(0, -1);
			break;
		case 5:
			setDxDy(-1, -1);
			break;
		case 6:
			setDxDy(-1, 0);
			break;
		case 7:
			setDxDy(-1, 1);
			break;
		default:
			setDxDy(0, 0);
		}
	}

    public void setSpace(Space sp){
  	  space = sp;
    }
    
	public String getID() {
		return "" + ID;
	}
	
    public String getIDNum() {
    	return "" + ID;
    }

    /**
     * Default-locale format used by toString and draw for balances, yields, ratings and LRS
     * condition.
     */
    DecimalFormat df = new DecimalFormat();

    @Override
    public String toString() {
  	  
      // The quadrant is shown 1-based by adding one to calcQuadrant's result.
      return 
    		  	getID() + "-"
      			+ "Balance: " + df.format(yieldBalance) + "-"
      			+ "Last: " + df.format(lastYield) + "-"
      			+ "Quad: " + (space.calcQuadrant(y) + 1) + "-"
      			+ "Rule:" + LRSRule + "-"
      			+ "Rating:" + df.format(ratingMe) + "-"
      			+ "Degree: " + acquaintancesNode.getInDegree() + " / " + acquaintancesNode.getOutDegree() + ""
      			;
    }
    
    public String toStringShort() {
    	return getID();
    }

	/**
	 * Indexed by LRSRule in draw, so a rule must lie in 0–4 to be drawn; the default rule 1 gives
	 * cyan.
	 */
	private static final Color[] COLOR = {
		  Color.RED, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.ORANGE};
  private static ColorMap colMapLRS = new ColorMap();
  private static ColorMap colMapGYR;
  static {
	  // Keys 0–100 map to a green component of i/100, so key 0 has no green and key 100 has full
	  // green.
	  for(int i=0; i<=100; i++) {
		  colMapLRS.mapColor(i, 0, i/100.0f, 0, 0.5);
	  }
	  colMapGYR = new ColorMap();
	  // Three fixed entries: key 0 green, key 1 yellow, key 2 red.
	  colMapGYR.mapColor(0, 0, 1, 0, 0.5);
	  colMapGYR.mapColor(1, Color.yellow.getRed(), Color.yellow.getGreen(), Color.yellow.getBlue(), 0.5);
	  colMapGYR.mapColor(2, 1, 0, 0, 0.5);
  }
  /**
   * Enlarges the cell by landParcelSize, fills it from colMapLRS at total LRS condition × 100
   * (e.g. 0.87 → key 87), writes ID and current LRS condition, and outlines it in the rule's
   * colour.
   */
  public void draw(SimGraphics g) {
	  int width = DisplayConstants.CELL_WIDTH * landParcelSize;
	  int height = DisplayConstants.CELL_HEIGHT * landParcelSize;
	  g.setDrawingParameters(width, height, DisplayConstants.CELL_DEPTH);
	  Color bc;
	  // Uses >=, while plantCrop needs a strictly greater balance, so a balance exactly equal to
	  // the planting cost shows black even though no crop would be planted.
	  if(yieldBalance >= lp.getPlantingCost()) {
		  bc = Color.BLACK;
	  } else {
		  bc = Color.RED;
	  }
	  g.drawStringInRect(colMapLRS.getColor((int) (lp.getTotalLRSCond()*100.0)), bc, ID + "-" + df.format(lp.getLRSCond()));
	  g.drawHollowFastRect(COLOR[LRSRule]);
	// Restores single-cell size so drawables painted after this one are not scaled by this parcel.
	g.setDrawingParameters(DisplayConstants.CELL_WIDTH,
			  DisplayConstants.CELL_HEIGHT, DisplayConstants.CELL_DEPTH);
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

public SandboxNode getCollaborationNode() {
	return collaborationNode;
}

public void setCollaborationNode(SandboxNode strategyNode) {
	this.collaborationNode = strategyNode;
}

public int getNumSupportersPolled() {
	return numSupportersPolled;
}

public void setNumSupportersPolled(int numSupportesPolled) {
	this.numSupportersPolled = numSupportesPolled;
}

public int getCollEdgesAdded() {
	return collEdgesAdded;
}

public void setCollEdgesAdded(int numEdgesAdded) {
	this.collEdgesAdded = numEdgesAdded;
}

/**
 * Counts outgoing acquaintance edges only; incoming ones are not included.
 */
public int getNoFriends() {
	return acquaintancesNode.getOutDegree();
}

public int getNoCollaborators() {
	return collaborationNode.getOutDegree();
}


public int getAcqEdgesAdded() {
	return acqEdgesAdded;
}

public void setAcqEdgesAdded(int numAcqEdgesAdded) {
	this.acqEdgesAdded = numAcqEdgesAdded;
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

public int getLandParcelSize() {
	return landParcelSize;
}

public void setLandParcelSize(int landParcelSize) {
	this.landParcelSize = landParcelSize;
}

public boolean isAlive() {
	return true;
}

private PropertyChangeSupport pcs = new PropertyChangeSupport(this);

public void addPropertyChangeListener(PropertyChangeListener p) {
    pcs.addPropertyChangeListener(p);
}

public void removePropertyChangeListener(PropertyChangeListener p) {
    pcs.removePropertyChangeListener(p);
}

private int maxYearsMemorised = 10;

//yield balances of past years, newest first
private double[] yieldBalanceMemory = new double[maxYearsMemorised];

private double yieldBalance;


private double lastYield = 0;

private LandParcel lp;

private boolean maintainLRS = false;

private double lastMaintenanceTick = 0;

private String currentWeather;
private String currentLRSCond;

public FuzzyVariable yieldBalanceFuzzy;
private FuzzyValue yieldBalancePerception;
/**
 * Must run after setLp, since it reads the parcel area. The starting balance is area × 6 (area 10
 * → 60). On the range -100 to 1000, "high" rises from 0 at that balance to 1 at 1000, and "low"
 * falls from 1 at 0 to 0 at area × 4 (40).
 */
public void initPerceptions() {

	
	  yieldBalance = lp.getTotalArea() * 6;
	  
	  double xHigh[] = {yieldBalance,   1000};
	  double yHigh[] = {0,   1};
	  double xLow[] = {0,   lp.getTotalArea() * 4};
	  double yLow[] = {1,   0};
	  
	  try {
		  yieldBalanceFuzzy = new FuzzyVariable("yieldBalance",-100, 1000, "");
		  yieldBalanceFuzzy.addTerm("high", xHigh, yHigh, 2);
		  yieldBalanceFuzzy.addTerm("low", xLow, yLow, 2);
		  yieldBalancePerception = new FuzzyValue(yieldBalanceFuzzy, new SingletonFuzzySet(yieldBalance));
		  // The match threshold is static in FuzzyValue, so this setting applies to every fuzzy
		  // value, not only this agent's.
		  FuzzyValue.setMatchThreshold(0.1);
		  

	  } catch (FuzzyException e) {
		  e.printStackTrace();
	  }

	  // Filling every slot gives calcRatingScore a value before any year has been memorised.
	  for(int i=0; i<maxYearsMemorised; i++) {
		  yieldBalanceMemory[i] = yieldBalance;
	  }
	  
}

/**
 * Re-fuzzifies the current balance as a singleton and replaces the perception through its setter.
 * It requires yieldBalanceFuzzy from initPerceptions.
 */
public void perceiveYieldBalance() {
	  try {
		setYieldBalancePerception(new FuzzyValue(yieldBalanceFuzzy, new SingletonFuzzySet(yieldBalance)));
	} catch (FuzzyException e) {
		e.printStackTrace();
	}
	  
}

/**
 * Moves each entry one slot older, drops the oldest and stores the current balance in slot 0; e.g.
 * [5,4,3] with balance 6 becomes [6,5,4]. Calling it twice in one year uses up two slots.
 */
public void memoriseYieldBalance() {
      for(int i=maxYearsMemorised-1; i>0; i--) {
	  	yieldBalanceMemory[i] = yieldBalanceMemory[i-1];
	  }
      yieldBalanceMemory[0] = yieldBalance;
}
		  
private double lrsCostSubsidy = 0;

/**
 * Replaces, rather than adds to, any remaining subsidy: seasons × maintenance time × maintenance
 * cost.
 */
public void payLrsCostSubsidy() {
	lrsCostSubsidy = model.getLrsCostSubsidySeasons() * lp.getLRSMaintenanceTime() * lp.getLRSMaintenanceCost();
}

private double lrsCostSubsidyReceived = 0;

/**
 * Does nothing once LRS condition has reached 1.
 */
public void doLRSMaintenance() {
	//maintain LRS, only if enough resources
	if (lp.getLRSCond() < 1){
	  double mCost = lp.getLRSMaintenanceCost();
	  double subsMCost;
	  // The subsidy pays either the whole cost or nothing; a remainder smaller than mCost is not
	  // used. It is drawn on only when the maintenance is done.
	  if(lrsCostSubsidy >= mCost) {
		  subsMCost = 0;
	  } else {
		  subsMCost = mCost;
	  }
	  // With no crop standing, the balance must cover the planting cost as well as the agent's
	  // share. E.g. agent share 5 and planting cost 20 need a balance above 25; with a crop
	  // standing, above 5. Both tests are strict.
	  if( (lp.getCropLevel() == 0 && lp.getPlantingCost() + subsMCost < yieldBalance)
	      || lp.getCropLevel() > 0 && subsMCost < yieldBalance ) {
		  lp.maintainLRS(model.getTickCount());
		  incYieldBalance(-subsMCost);
		  setLastMaintenanceTick(model.getTickCount());
		  
		  // The subsidy is drawn down and counted as received only when it covered the whole cost.
		  if(subsMCost == 0) {
			  lrsCostSubsidy -= mCost;
			  lrsCostSubsidyReceived += mCost;
		  }
		  
	  }
	}
}

/**
 * Needs a balance strictly above the planting cost. Otherwise the crop level is set to 0, so the
 * next harvest yields nothing.
 */
public void plantCrop() {
	  if(yieldBalance > lp.getPlantingCost()) {
			  lp.plantCrop();
			  incYieldBalance(-lp.getPlantingCost());
	  } else {
		  lp.setCropLevel(0);
	  }
      
}

private double floodingDroughtCompensationReceived = 0;

/**
 * Compensation is the undamaged yield (calcYield(0)) times the compensation proportion. In dry or
 * wet weather it replaces the damaged yield when larger. E.g. undamaged 100 × 0.5 = 50 against an
 * actual 30 gives a yield of 50, and 20 is recorded as compensation.
 */
public void harvestCrop() {
	  if(lp.getCropLevel() > 0) {
		  double subsYield = lp.calcYield(0) * model.getFloodingDroughtCompensationProp();
		  double yield = lp.calcYield(space.getPropMaxLoss());
		  if(space.getClimate().currentWeather.getRaintype() != Weather.NORMAL && subsYield > yield) {
			  floodingDroughtCompensationReceived  += subsYield - yield;
			  yield = subsYield;
		  }
		  lp.harvestCrop();
		  lastYield = yield;
		  incYieldBalance(lastYield);
	  } else {
		  lastYield = 0;
	  }

}


public double getYieldBalance() {
	return yieldBalance;
}


/**
 * All balance changes pass through here so listeners see them. PropertyChangeSupport sends no
 * event when the old and new values are equal.
 */
public void setYieldBalance(double yieldBalance) {
	double old = this.yieldBalance;
	this.yieldBalance = yieldBalance;
    pcs.firePropertyChange("yieldBalance", old, this.yieldBalance);
}

public void incYieldBalance(double inc) {
	setYieldBalance(yieldBalance + inc);
}


public boolean isMaintainLRS() {
	return maintainLRS;
}


public void setMaintainLRS(boolean maintainLRS) {
	boolean old = this.maintainLRS;
	this.maintainLRS = maintainLRS;
    pcs.firePropertyChange("maintainLRS", old, this.maintainLRS);
}


public void perceiveCurrentWeather() {
	int weather = space.getClimate().currentWeather.getRaintype();
	// Every value other than dry and wet counts as normal.
	if (weather == Weather.DRY) {
		setCurrentWeather("dry");
	} else if (weather == Weather.WET) {
		setCurrentWeather("wet");
	} else {
		setCurrentWeather("normal");
	}
	
}

/**
 * Thresholds: ≥ 0.95 is good, ≥ 0.90 is medium, anything lower is bad; e.g. 0.92 gives medium.
 */
public void perceiveCurrentLRSCond() {
	double lRSCond = lp.getLRSCond();
	  if (lRSCond >= 0.95) {
		  setCurrentLRSCond("good");
	  } else if (lRSCond >= 0.90) {
		  setCurrentLRSCond("medium");
	  } else {
		  setCurrentLRSCond("bad");
	  }
}

public String getCurrentWeather() {
	return currentWeather;
}


public void setCurrentWeather(String currentWeather) {
	String old = this.currentWeather;
	this.currentWeather = currentWeather;
    pcs.firePropertyChange("currentWeather", old, this.currentWeather);
}


public String getCurrentLRSCond() {
	  return currentLRSCond;
}


public void setCurrentLRSCond(String currentLRSCond) {
	  String old = this.currentLRSCond;
	  this.currentLRSCond = currentLRSCond;
	  pcs.firePropertyChange("currentLRSCond", old, this.currentLRSCond);
}


public double getLastMaintenanceTick() {
	return lastMaintenanceTick;
}


public void setLastMaintenanceTick(double lastMaintenanceTick) {
	double old = this.lastMaintenanceTick;
	this.lastMaintenanceTick = lastMaintenanceTick;
	pcs.firePropertyChange("lastMaintenanceTick", old, this.lastMaintenanceTick);
}


public LandParcel getLp() {
	return lp;
}


public void setLp(LandParcel lp) {
	this.lp = lp;
}


public FuzzyValue getYieldBalancePerception() {
	return yieldBalancePerception;
}


public void setYieldBalancePerception(FuzzyValue yieldBalancePerception) {
	FuzzyValue old = this.yieldBalancePerception;
	this.yieldBalancePerception = yieldBalancePerception;
    pcs.firePropertyChange("yieldBalancePerception", old, yieldBalancePerception);
}

/**
 * Starts at 1. estimateRating compares it between agents and switchRule changes it. draw uses it
 * as an index into COLOR.
 */
private int LRSRule = 1;

double ratingMe;
double ratingOthers;

/**
 * Returns last year's memorised balance (slot 1), not the current one, so it reflects
 * memoriseYieldBalance calls rather than today's spending.
 */
public double calcRatingScore() {
	return yieldBalanceMemory[1];
}

public void estimateRating() {
	estimateRating(acquaintancesNode.getToNodes());
}

private boolean estimationDue = false;

/**
 * Used both as the threshold for comparing groups and as the factor for lowering ratings.
 */
private double cmpCoefficient = 0.9;

/**
 * Pools the agent with acquaintances that follow the same rule: their ratings and scores are
 * summed, and a collaboration edge is made to each. Agents on other rules add only their scores,
 * and the last rule seen among them is kept as the switch target. An empty list changes nothing.
 */
private void estimateRating(ArrayList<SandboxNode> nodeList) {
	
  double totalRatingWe = ratingMe;
  double totalResourceLevelWe = calcRatingScore();
  
  int aDifferentLRSRule;
  
  double totalRatingOthers = ratingOthers;
  double totalResourceLevelOthers = 0;
  double cntWe = 1;
  double cntOthers = 0;
  
  // If every acquaintance shares the agent's rule, this stays 0, so any switch below would go to
  // rule 0.
  aDifferentLRSRule = 0;

  if(!nodeList.isEmpty()) {  
	  for (SandboxNode n : nodeList) {
		  if (this.getLRSRule() == n.getAgent().getLRSRule()) {
			  totalRatingWe += n.getAgent().getRatingMe();
			  totalRatingOthers += n.getAgent().getRatingOthers();
			  totalResourceLevelWe += n.getAgent().calcRatingScore();
			  cntWe++;
			  collaborationNode.makeEdgeTo(n.getAgent().getCollaborationNode());
		  } else {
			  aDifferentLRSRule = n.getAgent().getLRSRule();
			  totalResourceLevelOthers += n.getAgent().calcRatingScore();
			  cntOthers++;
		  }
	  }
	  
	  double avgRatingWe = totalRatingWe / cntWe;
	  // Divided by cntWe because only same-rule peers add to totalRatingOthers.
	  double avgRatingOthers = totalRatingOthers / cntWe;
	  double avgResourceLevelWe = totalResourceLevelWe/cntWe;
	  double avgResourceLevelOthers = 0;
	  if(cntOthers > 0) {
		  avgResourceLevelOthers = totalResourceLevelOthers/cntOthers;
	  }
	  // Example: group average 80 against others 100 gives 80 < 90, so ratingMe goes 1 → 0.9 and
	  // ratingOthers 1 → 1.1. With no other-rule peers, the others' average stays 0.
	  if (avgResourceLevelWe < cmpCoefficient * avgResourceLevelOthers) {
		  ratingMe *= cmpCoefficient;
		  ratingOthers *= (2-cmpCoefficient); 
	  } else {
		  ratingMe = avgRatingWe;
		  ratingOthers = avgRatingOthers;
	  }
	  // Continuing the example: 0.9 < 0.9 × 1.1 = 0.99, so the agent switches rule and drops all
	  // its collaboration links.
	  if (ratingMe < cmpCoefficient * ratingOthers) {
		  switchRule(aDifferentLRSRule);
		  leaveCollaborationNetwork();
	  } 
  }
}

/**
 * Swaps the ratings, so the rating the agent held for the other rule becomes its own.
 */
public void switchRule(int newRule){
  setLRSRule(newRule);
  double tmp = ratingMe;
  ratingMe = ratingOthers;
  ratingOthers = tmp;
}

public int getComponentID() {
	return componentID;
}

public void setComponentID(int componentID) {
	this.componentID = componentID;
}

public SandboxNode getDependencyNode() {
	return dependencyNode;
}

public void setDependencyNode(SandboxNode dependencyNode) {
	this.dependencyNode = dependencyNode;
}

public int getLRSRule() {
	return LRSRule;
}

public void setLRSRule(int rule) {
	this.LRSRule = rule;
}




public double getLastYield() {
	return lastYield;
}


public void setLastYield(double lastYield) {
	this.lastYield = lastYield;
}


public double getRatingMe() {
	return ratingMe;
}


public void setRatingMe(double ratingMe) {
	this.ratingMe = ratingMe;
}


public double getRatingOthers() {
	return ratingOthers;
}


public void setRatingOthers(double ratingOthers) {
	this.ratingOthers = ratingOthers;
}


public Space getSpace() {
	return space;
}


public boolean isEstimationDue() {
	return estimationDue;
}


public void setEstimationDue(boolean estimationDue) {
	boolean old = this.estimationDue;
	this.estimationDue = estimationDue;
    pcs.firePropertyChange("estimationDue", old, estimationDue);
}

public void setLrsCostSubsidy(double lrsCostSubsidy) {
	this.lrsCostSubsidy = lrsCostSubsidy;
}

public double getFloodingDroughtCompensationReceived() {
	return floodingDroughtCompensationReceived;
}

public double getLrsCostSubsidyReceived() {
	return lrsCostSubsidyReceived;
}


}
