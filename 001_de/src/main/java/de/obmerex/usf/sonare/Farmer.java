/*
 * Models a farmer agent that perceives its parcels' water, yield, profit and wealth. It turns what
 * it sees into endorsements of other agents and of the maintenance option, then chooses whether to
 * maintain the channel and whether to close the sluice gate. Decide methods and public setters
 * write only buffer fields. commit then copies them into maintainLRS, closeSluiceGate,
 * purchaseLand and memberOfWP, pushes them to the parcels and fires property changes. Yearly
 * profits go into a FIFO memory tagged with the strategy in force, which isBigLoss and
 * perceiveEconomicSuccess read back, and monthly perception fills a parcel list that commit
 * empties again.
 */
package de.obmerex.usf.sonare;

import de.obmerex.usf.endorsement.Endorsement;
import de.obmerex.usf.memory.Memory;
import de.obmerex.usf.sonare.network.Message;
import de.obmerex.usf.sonare.network.NetworkEdge;
import de.obmerex.usf.sonare.network.NetworkNode;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Vector;

import saem.logic.ParcelOwner;

import sham.logic.Parcel;

import uchicago.src.sim.gui.SimGraphics;

/**
 * Relies on the inherited endorsementSystem, agentEndorsementMemory, pcs, model and network nodes
 * of SocialAgent throughout.
 */
public class Farmer extends SocialAgent {

	/**
	 * Selects the rule isBigLoss applies to lastProfit; the field default uses only the minimum
	 * tolerable profit.
	 */
	protected enum BigLossesFunction{
		NEGATIVE_PROFIT,
		NEGATIVE_PROFIT_OR_BELOW_FRACTION_OF_MEAN_PROFIT,
		BELOW_FRACTION_OF_MEAN_PROFIT,
		BELOW_FRACTION_OF_MEAN_PROFIT_OR_BELOW_MINIMUM_TOLERABLE_PROFIT,
		BELOW_MINIMUM_TOLERABLE_PROFIT
	}
	
	/**
	 * One memorised year: the maintenance strategy in force when memoriseProfit ran and the profit
	 * summed over owned parcels; isBigLoss averages only items whose strategy matches the current
	 * one.
	 */
	protected class ProfitMemoryItem{
		boolean maintained;
		double profit;
		public ProfitMemoryItem(boolean maintained,double profit){
			this.maintained=maintained;
			this.profit=profit;
		}
		public String toString(){
			return "("+(maintained?"maintained":"not maintained")+" , "+ profit +")";
		}
	}
	
	/*** BEGIN Domain specific variables ***/

	protected ParcelOwner parcelOwnerRepresentation;

	/**
	 * Sham parcels seen by perceiveBioPhysics since the last commit; duplicates are rejected on
	 * add, and commit replaces the list with an empty one, so gate settings reach only parcels
	 * perceived in the current cycle.
	 */
	protected Vector<Parcel> biophysicalParcels = new Vector<Parcel>();

	protected double currentEconomicSuccess = 0;
	
	/**
	 * Filled in init; the out-nodes of these networks supply the agents to endorse, in this order.
	 */
	protected ArrayList<NetworkNode> networksToEndorse = new ArrayList<NetworkNode>();

	protected boolean maintainLRS= false;

	protected boolean closeSluiceGate = false;

	protected boolean purchaseLand = false;

	protected boolean memberOfWP = false;	

	/**
	 * lastYearlyAverageWaterLevel holds a running sum during the year and becomes a mean only once
	 * month 12 divides it.
	 */
	protected double lastYield, lastProfit, lastWealth, lastAverageWaterLevel,lastYearlyAverageWaterLevel;

	/**
	 * Profit per parcel below which a memorised year counts as bad in perceiveEconomicSuccess; it
	 * is scaled by the number of parcels owned.
	 */
	protected double economicSuccessPerceptionThreshold = 0;
	
	/**
	 * Used by the fraction-of-mean loss rules: with 0.9, a positive profit under 90 percent of the
	 * mean is a big loss, and a non-positive one under 110 percent of the mean.
	 */
	protected double lossToleranceFraction = 0.9;
	
	protected BigLossesFunction bigLossesFunction = BigLossesFunction.BELOW_MINIMUM_TOLERABLE_PROFIT;
	
	protected double minimumTolerableProfit = 0;

	/**
	 * Relative margins for comparing another small farmer's profit with this one's in endorse; the
	 * sign of this farmer's own profit is folded in, so the margins keep their direction for
	 * losses too.
	 */
	protected double moreProfitThreshold=0.2;

	protected double lessProfitThreshold=-0.2;

	/**
	 * Counted per parcel per month by decideSluiceGateOperationMonthly and reset in month 1 by
	 * perceiveBioPhysics.
	 */
	private int numberOfDryMonthsDuringCroppingPeriod = 0;
	private int numberOfWetMonthsDuringCroppingPeriod = 0;

	/**
	 * Added to socialInfluenceLevel when this farmer communicates while a member of the WP.
	 */
	protected double additionalSocialInfluenceWhenInWP = 0;

	/**
	 * Weight of economic success against social support in decideMaintenanceUsingDecisionBias; 0.5
	 * weighs them equally.
	 */
	protected double biasMaintenanceDecision = 0.5;

	protected double biasLandPurchaseDecision = 0.5;

	/**
	 * Read by the constructor when it builds profitMemory, so later changes must go through
	 * setMaxYearsMemorised.
	 */
	protected int maxYearsMemorised = 10;

	protected Memory<ProfitMemoryItem> profitMemory ;

	//
	// Buffer variables for next values which will be committed
	//
	protected boolean maintainLRSBuffer = maintainLRS;

	/**
	 * Each buffer starts equal to its live field, declared above it, so a commit before any
	 * decision leaves the state unchanged.
	 */
	protected boolean closeSluiceGateBuffer = closeSluiceGate;

	protected boolean purchaseLandBuffer = purchaseLand;

	protected boolean memberOfWPBuffer = memberOfWP;

	protected int maintenanceEndorsementMemoryCapacity = -1;

	protected int maintenanceEndorsementMemoryDefaultRetentionTime = 10;

	/* BEGIN certain endorsements of this agent */
	protected Memory<Endorsement> maintenanceEndorsementMemory;
	/* END certain endorsements of this agent */

	/*** END Domain specific variables ***/


	private double test=0;

	/**
	 * Delegates with wpi set to false.
	 */
	public Farmer(Model model, int maxDegree, double initEdgeStrength, double initialProfitMemoryContent, int agentEndorsementMemoryCapacity, int agentEndorsementMemoryDefaultRetentionTime) {
		this(model, maxDegree, initEdgeStrength, initialProfitMemoryContent, agentEndorsementMemoryCapacity, agentEndorsementMemoryDefaultRetentionTime,false);
	}

	/**
	 * Field initializers run after super returns and before this body, so profitMemory is built
	 * with the default maxYearsMemorised of 10, and lastProfit is seeded so endorse and isBigLoss
	 * have a value before any profit is perceived.
	 */
	public Farmer(Model model, int maxDegree, double initEdgeStrength, double initialProfitMemoryContent, int agentEndorsementMemoryCapacity, int agentEndorsementMemoryDefaultRetentionTime, boolean wpi) {
		super(model, maxDegree, initEdgeStrength, agentEndorsementMemoryCapacity, agentEndorsementMemoryDefaultRetentionTime, wpi);

		lastProfit = initialProfitMemoryContent;
		lastWealth = model.initialWealth;

		profitMemory = new Memory<ProfitMemoryItem>(-1, maxYearsMemorised, 1);
		profitMemory.setStrictFIFO(true);

		// Built from the field defaults (-1 and 10); the matching setters also set this memory.
		maintenanceEndorsementMemory = new Memory<Endorsement>(maintenanceEndorsementMemoryCapacity, maintenanceEndorsementMemoryDefaultRetentionTime, 1);
		maintenanceEndorsementMemory.setStrictFIFO(true);
	}

	@Override
	public String[] getProbedProperties() {
		// The extra property names are appended to the parent's list.
		String[] probedProperties = {
				"memberOfWP",		        
				"maintainLRS",
				"purchaseLand",

				"lastProfit",
				"lastAverageWaterLevel",
				"lastWealth"};
		return de.obmerex.usf.util.Util.concatenate(super.getProbedProperties(), probedProperties);
	}

	/**
	 * Initializes this agent and the networks whose agents are endorsed.
	 */
	@Override
	public void init() {
		// The two lookups below are stored as returned; each must resolve to a node before
		// getAgentsToEndorse iterates over them.
		super.init();

		// define which sources are used to retrieve agents to endorse
		networksToEndorse.add(getNetworkNode("acquaintance"));
		networksToEndorse.add(getNetworkNode("same channel"));

		// Logs the three endorsement schemes once, only when printing is on.
		if(isPrint()) {
			agentLog.info(getName());
			agentLog.info(endorsementSystem.getEndorsementScheme("similarity"));
			agentLog.info(endorsementSystem.getEndorsementScheme("better off"));	
			agentLog.info(endorsementSystem.getEndorsementScheme("maintenance"));	
		}
	}


	@Override
	protected void endorse(Agent endorsee){
		// Endorsees that are not farmers get nothing from this method.
		if(endorsee instanceof Farmer){
			Farmer other=(Farmer) endorsee;
			
			if(other.isMaintainLRS() == isMaintainLRS())
				agentEndorsementMemory.memorise(new Endorsement("sameStrategy", other, model.getYear()));				
			else
				agentEndorsementMemory.memorise(new Endorsement("differentStrategy", other, model.getYear()));				

			// Profit comparison applies only to small farmers. With margins 0.2 and -0.2, an own
			// profit of 1000 gives bounds 1200 and 800, and -1000 gives signum -1, so bounds -800
			// and -1200. An own profit of 0 makes both bounds 0, so any positive profit counts as
			// more and any negative as less.
			if(other.isA(model.SMALL_FARMER)){

				if(other.lastProfit > (1 +Math.signum(lastProfit)*moreProfitThreshold) *lastProfit){
					agentEndorsementMemory.memorise(new Endorsement("moreProfit", other,  model.getYear()));
				}
				else if(other.lastProfit < (1+Math.signum(lastProfit)*lessProfitThreshold) *lastProfit){
					agentEndorsementMemory.memorise(new Endorsement("lessProfit", other,  model.getYear()));
				}
				else {
					agentEndorsementMemory.memorise(new Endorsement("similarProfit", other,  model.getYear()));
				}
			}
		}
	}

	@Override
	public void endorseOptions() {
		// The parent endorsement step runs before the maintenance memory is stepped and refilled.
		super.endorseOptions();

		// This local comes from the endorsement system and hides the field of the same name. It is
		// the same memory, registered as "maintenance" by Model.makeFarmer, which perceiveOpinions
		// writes to.
		Memory<Endorsement> maintenanceEndorsementMemory = endorsementSystem.getEndorsementMemory("maintenance");
		
		// create endorsements on the history of this and other "similar" farmers
		// and clean up own historys' endorsements
		maintenanceEndorsementMemory.step();

		// A big loss is recorded against the strategy in force now, because isBigLoss judges
		// lastProfit against profits earned under the current maintainLRS.
		if(isBigLoss()) {
			if(isMaintainLRS())
				maintenanceEndorsementMemory.memorise(new Endorsement("bigLossesWhenMaintaining", "maintenance", model.getYear()));
			else
				maintenanceEndorsementMemory.memorise(new Endorsement("bigLossesWhenNotMaintaining", "maintenance", model.getYear()));
		}

		// A null or non-farmer result adds nothing, since instanceof is false for null.
		if(endorsementSystem.getBestEndorsed("similarity") instanceof Farmer){
			Farmer mostSimilar = (Farmer)endorsementSystem.getBestEndorsed("similarity");
			if(mostSimilar.isMaintainLRS())
				maintenanceEndorsementMemory.memorise(new Endorsement("mostSimilarNeighbourMaintains", "maintenance", model.getYear()));
			else
				maintenanceEndorsementMemory.memorise(new Endorsement("mostSimilarNeighbourDoesNotMaintain", "maintenance", model.getYear()));
		}

		if(endorsementSystem.getBestEndorsed("better off") instanceof Farmer){
			Farmer bestOff = (Farmer)endorsementSystem.getBestEndorsed("better off");
			// The value is checked for null before it is unboxed in the comparison, which would
			// otherwise throw.
			Double oevBestOff = endorsementSystem.getOverallEndorsementValue("better off", bestOff);
			if(oevBestOff != null && oevBestOff > 0){ // limit endorsement to the best off if also judged to be better off
				if(bestOff.isMaintainLRS())
					maintenanceEndorsementMemory.memorise(new Endorsement("bestOffNeighbourMaintains", "maintenance", model.getYear()));
				else
					maintenanceEndorsementMemory.memorise(new Endorsement("bestOffNeighbourDoesNotMaintain", "maintenance", model.getYear()));
			}
		}

		// Counts maintainers among the farmers reachable through the endorsement networks.
		// allFarmers/2 is integer division: with 5 farmers, 2 maintainers give 2 >= 2 and record
		// mostNeighboursMaintain, and with no farmers at all 0 >= 0 records it too.
		int allFarmers = 0;
		int maintainers = 0;
		for(Agent agent: getAgentsToEndorse())
			if (agent instanceof Farmer){
				allFarmers++;
				if(((Farmer) agent).isMaintainLRS())
					maintainers++;
			}
		if(maintainers >= allFarmers/2) // TODO hardcode "mean"
			maintenanceEndorsementMemory.memorise(new Endorsement("mostNeighboursMaintain", "maintenance", model.getYear()));
		else
			maintenanceEndorsementMemory.memorise(new Endorsement("mostNeighboursDoNotMaintain", "maintenance", model.getYear()));

	}

	@Override
	public void endorseAgents(){
		// Parent endorsement first, then this class's endorse for each agent of the deduplicated
		// set.
		super.endorseAgents();
		for(Agent agent: getAgentsToEndorse())
			endorse(agent);
	}

	/**
	 * Collects the agents behind each out-node of the endorsement networks in network order, then
	 * first-seen order; the linear contains check keeps an agent linked in both networks to one
	 * entry.
	 */
	private ArrayList<Agent> getAgentsToEndorse(){ 
		ArrayList<Agent> agentsToEndorse = new ArrayList<Agent>();
		for(NetworkNode network: networksToEndorse){
			for(Object outNode: network.getOutNodes()){
				Agent agent = ((NetworkNode) outNode).getAgent();
				if(!agentsToEndorse.contains(agent)) // avoid duplicates
					agentsToEndorse.add(agent);
			}
		}
		return agentsToEndorse;
	}

	/**
	 * Returns the mean profit last computed by isBigLoss.
	 */
	public double getTest(){
		return test;
	}
	/**
	 * Averages the memorised profits earned under the current strategy, then applies the selected
	 * rule to lastProfit.
	 */
	protected boolean isBigLoss(){
		double meanProfitUsingCurrentStrategy = 0;
		int i=0;
		for(ProfitMemoryItem item: profitMemory){
			if(item.maintained==isMaintainLRS()){
				meanProfitUsingCurrentStrategy += item.profit;
				i++;
			}
		}
		// With no matching items this is 0.0/0, which is NaN, so every comparison with the mean is
		// false and only the negative-profit or minimum-tolerable checks can fire.
		meanProfitUsingCurrentStrategy /= i;
		test=meanProfitUsingCurrentStrategy;

		boolean retval = false;

		switch (bigLossesFunction){
		case NEGATIVE_PROFIT:
			retval = lastProfit < 0;
			break;
		case NEGATIVE_PROFIT_OR_BELOW_FRACTION_OF_MEAN_PROFIT:
			// Example for the fraction rules with 0.9: profit 850 against mean 1000 gives 850 <
			// 900, a big loss. Profit -1200 against mean -1000 gives -1200 < -1100, also a big
			// loss.
			retval = lastProfit<0 ||
			(lastProfit > 0? lastProfit < lossToleranceFraction*meanProfitUsingCurrentStrategy:
				lastProfit < (2-lossToleranceFraction)*meanProfitUsingCurrentStrategy);
			break;
		case BELOW_FRACTION_OF_MEAN_PROFIT:
			retval = lastProfit>0? lastProfit < lossToleranceFraction*meanProfitUsingCurrentStrategy:
				lastProfit < (2-lossToleranceFraction)*meanProfitUsingCurrentStrategy;
			break;
		case BELOW_FRACTION_OF_MEAN_PROFIT_OR_BELOW_MINIMUM_TOLERABLE_PROFIT:
			retval= lastProfit<minimumTolerableProfit ||
			(lastProfit>0?	lastProfit < lossToleranceFraction*meanProfitUsingCurrentStrategy:
				lastProfit < (2-lossToleranceFraction)*meanProfitUsingCurrentStrategy);
			break;
		case BELOW_MINIMUM_TOLERABLE_PROFIT:
			retval = lastProfit < minimumTolerableProfit;
			break;
		}
		return retval;
	}

	/**
	 * True when the level is below 3.4, since 4.0 minus it then exceeds 0.6.
	 */
	private boolean isTooDry(double averageWaterLevel) {
		if(4.0 - averageWaterLevel > 0.6) {
			return true;
		} else{
			return false;
		}
	}

	/**
	 * True when the level is above 3.6; levels from 3.4 to 3.6 are neither too dry nor too wet.
	 */
	private boolean isTooWet(double averageWaterLevel) {
		if(4.0 - averageWaterLevel < 0.4) {
			return true;
		} else{
			return  false;
		}
	}

	/**
	 * Covers the months strictly after the planting month through one month after the harvest
	 * month: planting 3 and harvest 7 give months 4 to 8. A harvest month before the planting
	 * month gives an empty range.
	 */
	private boolean isCroppingPeriod(Parcel bp) {
		if(model.getMonth() > bp.getLandUseType().getPlantingMonth()
				&& model.getMonth() <= bp.getLandUseType().getHarvestMonth() + 1) {
			return true;
		}else{
			return false;
		}
	}


	/*
	 * Perceives the biophysical environment
	 */
	public void perceiveBioPhysics(Parcel bp) {

		// Month 1 starts a new year, so the counters and the yearly sum restart before this
		// month's value is added.
		if(model.getMonth() == 1) {
			numberOfDryMonthsDuringCroppingPeriod = 0;
			numberOfWetMonthsDuringCroppingPeriod = 0;
			lastYearlyAverageWaterLevel = 0;
		}

		// With several parcels per month, these keep the values of the parcel perceived last.
		lastYield = bp.getYield();
		lastAverageWaterLevel = bp.getAveWaterLevel();

		// Months 1 to 11 leave a running sum here; the division in month 12 turns it into a mean
		// of twelve monthly calls.
		lastYearlyAverageWaterLevel += lastAverageWaterLevel;
		if(model.getMonth() == 12){
			lastYearlyAverageWaterLevel /= 12;
		}

		// Collects each parcel once per cycle for the monthly gate decision and for commit.
		if(!biophysicalParcels.contains(bp)){
			biophysicalParcels.add(bp);
		}
	}

	@Override
	public void decide(){
		// Big farmers always choose to maintain, and all others follow the sign of their
		// maintenance endorsement value. Only the buffer is set, so the choice takes effect at
		// commit.
		super.decide();

		// Decide
		if(isA(model.BIG_FARMER) ){
			decideToMaintain();
		}else{
			decideMaintenanceUsingEndorsements();
		}		
	}

	protected void decideSluiceGateOperationYearly(){
		// Decide sluice gate operation
		double weatherForecast = model.getWeatherForecast();

		// Only a forecast of exactly 1.0 closes the gate; the choice is buffered until commit.
		if(weatherForecast == 1.0) {
			this.setCloseSluiceGate(true);
		} else {
			this.setCloseSluiceGate(false);
		}

	}

	protected void decideSluiceGateOperationMonthly(){
		// With no parcels perceived since the last commit, the loop does nothing and the buffered
		// gate setting stays as it was. The gate choice depends only on the forecast passed
		// through isTooDry, so each iteration sets the same value and logs it once per parcel.
		for (Parcel parcel : biophysicalParcels){
			// A month counts as dry or wet only inside that parcel's cropping period. Dry is
			// tested first, and no level can be both.
			if(isTooDry(parcel.getAveWaterLevel()) && isCroppingPeriod(parcel)) {
				numberOfDryMonthsDuringCroppingPeriod++;
			} else if (isTooWet(parcel.getAveWaterLevel()) && isCroppingPeriod(parcel)) {
				numberOfWetMonthsDuringCroppingPeriod++;
			}

			if(isTooDry(model.getWeatherForecast())){
				this.setCloseSluiceGate(true);
				agentLog.info("Sluice Gate closed.");
			}
			else{ // TODO include the result of the applied governance structure
				this.setCloseSluiceGate(false);
				agentLog.info("Sluice Gate opened.");
			}
		}
	}

	protected void decideMaintenanceUsingEndorsements(){
		// Reads the overall endorsement value of the maintenance option from its scheme and
		// memory.
		double maintenanceOEV =endorsementSystem.getOverallEndorsementFunction("maintenance").getValue("maintenance",endorsementSystem.getEndorsementScheme("maintenance"),endorsementSystem.getEndorsementMemory("maintenance"));

		// Only a negative value can stop maintaining and only a positive one can start it. Zero,
		// or a sign that matches the current strategy, leaves the buffer untouched.
		if (maintenanceOEV < 0 && maintainLRS)
			maintainLRSBuffer = false;
		else if (maintenanceOEV > 0 && !maintainLRS)
			maintainLRSBuffer = true;
	}

	protected void decideMaintenanceUsingDecisionBias(){
		// Mixes social support and economic success, weighted by biasMaintenanceDecision, and
		// rounds to two decimals. With bias 0.5, support 0.3 and success 0.6 the sum is 0.15 + 0.3
		// = 0.45, below 0.5, so the buffer takes the opposite of the current strategy; at 0.5 or
		// more the buffer is left alone.
		double weightedSum = Math.round(100 * (currentSocialSupportMaintenance * (1 - biasMaintenanceDecision) + currentEconomicSuccess * (biasMaintenanceDecision))) / 100.0;

		if(weightedSum < 0.5){
			maintainLRSBuffer = !maintainLRS;
		}

	}

	protected void decideToMaintain(){
		maintainLRSBuffer = true;
	}

	protected void decideToNotMaintain(){
		maintainLRSBuffer = false;
	}

	@Override
	public void commit(){
		// Live values change only here, after the parent commit.
		super.commit();
		boolean oldMaintainLRS = maintainLRS;
		maintainLRS = maintainLRSBuffer;
		// adjust maintenance decision in system/landscape representation
		Vector<saem.logic.Parcel> parcels = model.getParcelRegistry().getParcelsOwnedBy(this);
		for(saem.logic.Parcel parcel: parcels)
			parcel.setChannelMaintained(maintainLRS);
		// PropertyChangeSupport skips the event when the old and new values are equal, so
		// listeners hear only real changes.
		pcs.firePropertyChange("maintainLRS", oldMaintainLRS, maintainLRS);

		boolean oldCloseSluiceGate = closeSluiceGate;
		closeSluiceGate = closeSluiceGateBuffer;
		for (Parcel parcel: biophysicalParcels){
			parcel.setGateClosed(closeSluiceGate);
		}
		pcs.firePropertyChange("closeSluiceGate", oldCloseSluiceGate, closeSluiceGate);

		boolean oldPurchaseLand = purchaseLand;
		purchaseLand = purchaseLandBuffer;
		pcs.firePropertyChange("purchaseLand", oldPurchaseLand, purchaseLand);

		boolean oldMemberOfWP = memberOfWP;
		memberOfWP = memberOfWPBuffer;
		pcs.firePropertyChange("memberOfWP", oldMemberOfWP, memberOfWP);

		// The next cycle's perceiveBioPhysics calls must rebuild this list before the monthly gate
		// decision or the next commit can reach any parcel.
		biophysicalParcels = new Vector<Parcel>();
	}

	public NetworkNode makeNetworkNode(String semantics, Object config, boolean addToAgent){
		NetworkNode node = new NetworkNode(this, maxDegree, initEdgeStrength);
		// Semantics are compared by reference with ==, so only the identical String instance, such
		// as the same literal, selects a specialised node; any other value keeps the plain node
		// built above.
		if (semantics == "acquaintance"){
			// Dark grey or blue marks a maintainer and light grey or red a non-maintainer, with
			// the grey shade used for big farmers.
			node = new NetworkNode(this, maxDegree, initEdgeStrength){
				public void draw(SimGraphics g){
					if(maintainLRS){
						if (isA(model.BIG_FARMER)){
							setColor(Color.DARK_GRAY);
						}else {
							setColor(Color.BLUE);
						}
					}
					else{
						if (isA(model.BIG_FARMER))
							setColor(Color.LIGHT_GRAY);
						else
							setColor(Color.RED);
					}
					// Size shrinks as profit rises: profit 800 gives (3200 - 800) / 120 = 20, with
					// integer division truncating.
					int size=(3200 - (int) getLastProfit()) / 120;
					this.setHeight(size);
					this.setWidth(size);
					super.draw(g);
				}
			};
		}

		else if (semantics == "maintenance opinion"){
			node = new NetworkNode(this, maxDegree, initEdgeStrength){

				public void draw(SimGraphics g){
					if(maintainLRS){
						if (isA(model.BIG_FARMER)){
							setColor(Color.DARK_GRAY);
						}else {
							setColor(Color.BLUE);
						}
					}
					else{
						if (isA(model.BIG_FARMER))
							setColor(Color.LIGHT_GRAY);
						else
							setColor(Color.RED);
					}
					this.setHeight(20);
					this.setWidth(20);

					super.draw(g);
				}
			};
		}

		else if (semantics == "land purchase opinion"){
			node = new NetworkNode(this, maxDegree, initEdgeStrength){

				public void draw(SimGraphics g){

					if(maintainLRS)
						setColor(Color.BLUE);
					else
						setColor(Color.RED);

					// Node size is the profit truncated to an int.
					int size = (int) lastProfit;
					this.setHeight(size);
					this.setWidth(size);
					super.draw(g);
				}
			};

		}
		else if (semantics == "dependency"){
			node = new NetworkNode(this, maxDegree, initEdgeStrength){

				Parcel parcel;

				{
					// config must be a sham Parcel; this initializer casts it while the node is
					// constructed, so another type fails at construction.
					parcel = (Parcel) config;
				}

				public void draw(SimGraphics g){

					if(maintainLRS){
						if (isA(model.BIG_FARMER)){
							setColor(Color.DARK_GRAY);
						}else {
							setColor(Color.BLUE);
						}
					}
					else{
						if (isA(model.BIG_FARMER))
							setColor(Color.LIGHT_GRAY);
						else
							setColor(Color.RED);
					}
					// Size is half of the parcel's yield, read again on every draw.
					int size = (int) (parcel.getYield() / 2);
					this.setHeight(size);
					this.setWidth(size);
					super.draw(g);
				}
			};
		}

		// Label and semantics are set on whichever node was chosen; addToAgent also registers it
		// with this farmer.
		node.setNodeLabel(getId() +"");
		node.setSemantics(semantics);
		if(addToAgent){
			addNetworkNode(node);
		}
		return node;
	}


	/**
	 * Profit is the sum over all registry parcels owned by this farmer; owning none gives 0.
	 */
	public void perceiveProfit() {
		double old = lastProfit;
		// identify profit
		Vector<saem.logic.Parcel> parcels = model.getParcelRegistry().getParcelsOwnedBy(this);
		this.lastProfit = 0 ;
		for(saem.logic.Parcel parcel: parcels)
			lastProfit += parcel.getProfit();

		pcs.firePropertyChange("lastProfit", old, lastProfit);
	}


	/**
	 * Needs parcelOwnerRepresentation to have been set through setParcelOwnerRepresentation.
	 */
	public void perceiveWealth() {
		double old = lastWealth;
		// identify wealth
		lastWealth = this.parcelOwnerRepresentation.getWealth();

		pcs.firePropertyChange("lastWealth", old, lastWealth);
	}

	/**
	 * Tags the profit with the live strategy at the time of the call; isBigLoss later groups
	 * profits by this tag.
	 */
	public void memoriseProfit() {
		ProfitMemoryItem item = new ProfitMemoryItem(isMaintainLRS(), lastProfit);
		profitMemory.memorise(item);
	}

	public void perceiveEconomicSuccess() {
		double old = currentEconomicSuccess;
		int economicAppraisal = 0;
		int numYearsMemorised = 0;
		// Each memorised year scores +1 if its profit reaches the threshold times parcels owned,
		// else -1. (score + years) / (2 * years) is the share of good years: 10 years with 7 good
		// give a score of 4 and (4 + 10) / 20 = 0.7. An empty memory gives 0.0/0, which is NaN.
		for (ProfitMemoryItem item : profitMemory){
			numYearsMemorised++;
			if( item.profit < economicSuccessPerceptionThreshold*model.getParcelRegistry().getNumberOfParcelsOwnedBy(this))
				economicAppraisal--;
			else
				economicAppraisal++;
		}
		currentEconomicSuccess = (double) (economicAppraisal+numYearsMemorised) / (2*numYearsMemorised); // normalise to range [0,1]		
		pcs.firePropertyChange("currentEconomicSuccess", old, currentEconomicSuccess);
	}


	public void perceiveOpinions() {
		// The in-edges are copied into a new list before the loop walks them.
		ArrayList inEdges = new ArrayList();
		inEdges.addAll(getNetworkNode("maintenance opinion").getInEdges());
		for(Object edge: inEdges) {
			NetworkEdge currentEdge = (NetworkEdge)edge;
			Message message = currentEdge.getMessage();
			// Each in-edge carrying an Opinion from a WPI agent adds one WPIExertsInfluence entry,
			// so several such edges add several entries in one call.
			if(message != null && message instanceof Opinion) {
				NetworkNode currentNode = (NetworkNode)currentEdge.getFrom();
				if(currentNode != null && currentNode.getAgent() instanceof SocialAgent && currentNode.getAgent().isA(model.WPI)) {
					maintenanceEndorsementMemory.memorise(new Endorsement("WPIExertsInfluence", "maintenance", model.getYear()));
				}
			}
		}

	}

	public void communicateOpinion() {
		// WPIs use the parent's behaviour. Other farmers send a positive opinion to neighbours
		// with the same strategy and the negated strength to the rest; each out-node's agent is
		// cast to Farmer.
		if(isWPI()){// WPI
			super.communicateOpinion();
		}
		else { // not WPI...but offer opinions in similar way as WPIs
			ArrayList<NetworkNode> maintenanceOpinionNetwork = new ArrayList<NetworkNode>();
			maintenanceOpinionNetwork.addAll(getNetworkNode("maintenance opinion").getOutNodes());

			for(NetworkNode node : maintenanceOpinionNetwork){
				if (((Farmer) node.getAgent()).isMaintainLRS() == maintainLRS){
					// Strength is socialInfluenceLevel plus the WP bonus when a member: 0.3 plus
					// 0.2 gives +0.5 or -0.5.
					communicate(new Opinion(  
							socialInfluenceLevel +
							(memberOfWP? additionalSocialInfluenceWhenInWP:0)),
							node,
							"maintenance opinion");
				}else {
					communicate(new Opinion(  
							-(socialInfluenceLevel +
									(memberOfWP? additionalSocialInfluenceWhenInWP:0))),
									node,
									"maintenance opinion");
				}
			}
		}
	}

	public String toString(){
		StringBuffer text = new StringBuffer(super.toString());

		text.append("Last profit = "+ lastProfit +"\n");
		// Needs parcelOwnerRepresentation to be set.
		text.append("Wealth = "+ this.parcelOwnerRepresentation.getWealth() +"\n");
		text.append("Economic Success Perception Threshold = " + economicSuccessPerceptionThreshold+"\n");

		text.append("Water Level = " + getLastAverageWaterLevel() +"\n");
		text.append("Last Yield = " + getLastYield()+"\n");

		text.append("Profit Memory:\n"+profitMemory+"\n");
		text.append("Maintain LRS = " + maintainLRS+"\n");

		text.append("Sluice gate "+ (closeSluiceGate? "closed":"open")+"\n");
		text.append((isA(model.BIG_FARMER)?"Big farmer":"Small farmer")+"\n");
		text.append((isA(model.WILLING)?"Willing" : "Unwilling")+"\n"); //TODO make willingness more dynamic

		return text.toString();
	}

	/**
	 * A position is returned only for a farmer owning exactly one parcel; zero or several parcels
	 * give -1.
	 */
	public int getParcelPosition() {
		Vector<saem.logic.Parcel> parcels = model.getParcelRegistry().getParcelsOwnedBy(this);		
		if(parcels.size() == 1){
			for(saem.logic.Parcel parcel : parcels){
				return model.getParcelRegistry().getPositionOf(parcel);
			}
		}
		return -1; // TODO throw exception?
	}

	public double getLastProfit() {
		return lastProfit;
	}


	/*********************************
	 * Getters & Setters
	 *********************************/

	public double getBiasMaintenanceDecision() {
		return biasMaintenanceDecision;
	}

	/**
	 * Fires a property change carrying the previous weight.
	 */
	public void setBiasMaintenanceDecision(double biasMaintenanceDecision) {
		double old = this.biasMaintenanceDecision;
		this.biasMaintenanceDecision = biasMaintenanceDecision;
		pcs.firePropertyChange("biasMaintenanceDecision", old, this.biasMaintenanceDecision);
	}

	public double getBiasLandPurchaseDecision() {
		return biasLandPurchaseDecision;
	}

	public void setBiasLandPurchaseDecision(double biasLandPurchaseDecision) {
		double old = this.biasLandPurchaseDecision;
		this.biasLandPurchaseDecision = biasLandPurchaseDecision;
		pcs.firePropertyChange("biasLandPurchaseDecision", old, this.biasLandPurchaseDecision);

	}

	public double getCurrentEconomicSuccess() {
		return currentEconomicSuccess;
	}

	public boolean isMemberOfWP() {
		return memberOfWP;
	}

	/**
	 * The membership, maintenance, land purchase and gate setters write only buffers, so their
	 * getters return the old value until commit.
	 */
	public void setMemberOfWP(boolean memberOfWP) {
		this.memberOfWPBuffer = memberOfWP;
	}

	public double getAdditionalSocialInfluenceWhenInWP() {
		return additionalSocialInfluenceWhenInWP;
	}

	public void setAdditionalSocialInfluenceWhenInWP(
			double additionalSocialInfluenceWhenInWP) {
		this.additionalSocialInfluenceWhenInWP = additionalSocialInfluenceWhenInWP;
	}

	public boolean isMaintainLRS() {
		return maintainLRS;
	}

	public void setMaintainLRS(boolean maintainLRS) {
		this.maintainLRSBuffer = maintainLRS;
	}

	public boolean getPurchaseLand() {
		return purchaseLand;
	}

	public void setPurchaseLand(boolean purchaseLand) {
		this.purchaseLandBuffer = purchaseLand;
	}

	public int getMaxYearsMemorised() {
		return maxYearsMemorised;
	}

	public void setMaxYearsMemorised(int maxYearsMemorised) {
		this.maxYearsMemorised = maxYearsMemorised;
		// Like the maintenance endorsement memory setters, this also sets the live memory.
		if(profitMemory != null){
			profitMemory.setCapacity(maxYearsMemorised);
		}
	}

	public double getEconomicSuccessPerceptionThreshold() {
		return economicSuccessPerceptionThreshold;
	}

	public void setEconomicSuccessPerceptionThreshold(double economicSuccessPerceptionThreshold) {
		this.economicSuccessPerceptionThreshold = economicSuccessPerceptionThreshold;
	}

	public ParcelOwner getParcelOwnerRepresentation() {
		return parcelOwnerRepresentation;
	}

	public void setParcelOwnerRepresentation(ParcelOwner parcelOwner) {
		this.parcelOwnerRepresentation = parcelOwner;
	}


	public double getLastWealth() {
		return lastWealth;
	}

	public double getLastYield() {
		return lastYield;
	}

	public void setLastYield(double lastYield) {
		this.lastYield = lastYield;
	}

	public double getLastAverageWaterLevel() {
		return lastAverageWaterLevel;
	}

	public void setLastAverageWaterLevel(double lastWaterLevel) {
		this.lastAverageWaterLevel = lastWaterLevel;
	}

	public int getNumberOfDryMonthsDuringCroppingPeriod() {
		return numberOfDryMonthsDuringCroppingPeriod;
	}

	public void setNumberOfDryMonthsDuringCroppingPeriod(
			int numberOfDryMonthsDuringGrowthPeriod) {
		this.numberOfDryMonthsDuringCroppingPeriod = numberOfDryMonthsDuringGrowthPeriod;
	}

	public int getNumberOfWetMonthsDuringCroppingPeriod() {
		return numberOfWetMonthsDuringCroppingPeriod;
	}

	public void setNumberOfWetMonthsDuringCroppingPeriod(
			int numberOfWetMonthsDuringGrowthPeriod) {
		this.numberOfWetMonthsDuringCroppingPeriod = numberOfWetMonthsDuringGrowthPeriod;
	}

	public boolean isCloseSluiceGate() {
		return closeSluiceGate;
	}

	public void setCloseSluiceGate(boolean closeSluiceGate) {
		this.closeSluiceGateBuffer = closeSluiceGate;
	}

	public double getLastYearlyAverageWaterLevel() {
		return lastYearlyAverageWaterLevel;
	}

	public void setLastYearlyAverageWaterLevel(double lastYearlyAverageWaterLevel) {
		this.lastYearlyAverageWaterLevel = lastYearlyAverageWaterLevel;
	}

	public double getMinimumTolerableProfit() {
		return minimumTolerableProfit;
	}

	public void setMinimumTolerableProfit(double minimumTolerableProfit) {
		this.minimumTolerableProfit = minimumTolerableProfit;
	}

	public int getMaintenanceEndorsementmemoryCapacity() {
		return maintenanceEndorsementMemoryCapacity;
	}

	public void setMaintenanceEndorsementMemoryCapacity(
			int maintenanceEndorsementMemoryCapacity) {
		this.maintenanceEndorsementMemoryCapacity = maintenanceEndorsementMemoryCapacity;
		// Also applies the new capacity to the live memory, not only to the field the constructor
		// reads.
		maintenanceEndorsementMemory.setCapacity(maintenanceEndorsementMemoryCapacity);
	}

	public int getMaintenanceEndorsementMemoryDefaultRetentionTime() {
		return maintenanceEndorsementMemoryDefaultRetentionTime;
	}

	public void setMaintenanceEndorsementMemoryDefaultRetentionTime(
			int maintenanceEndorsementMemoryDefaultRetentionTime) {
		this.maintenanceEndorsementMemoryDefaultRetentionTime = maintenanceEndorsementMemoryDefaultRetentionTime;
		// Also applies the new default retention to the live memory.
		maintenanceEndorsementMemory.setDefaultRetentionTime(maintenanceEndorsementMemoryDefaultRetentionTime);
	}

	public double getLossToleranceFraction() {
		return lossToleranceFraction;
	}

	public void setLossToleranceFraction(double lossToleranceFraction) {
		// Taken as given: with 0.9 the bounds are 0.9 and 1.1 times the mean, and 1 makes both
		// bounds equal to the mean.
		this.lossToleranceFraction = lossToleranceFraction;
	}
	
}
