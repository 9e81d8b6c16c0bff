package de.obmerex.usf.LandReclamationJess;

import java.util.ArrayList;

public class LandParcel {
	
	
	SandboxAgent owner; // Agent that owns the lp
	double LRSCond; // Local land reclamation condition
	double totalLRSCond; // Combined land reclamation condition of own and dependent peers
	double LRSMaintenanceCost; // Cost per tick of maintaining land reclamation because of simulated degradation
	double plantingCost; // Cost of planting crops
	double totalArea; // Area of land parcel
	double lastLRSMaintenanceTick; // Time (tick) when land reclamation was maintained last
	double LRSMaintenanceTime=36; // Number of maintenance ticks to reach maximum reclamation level 1.0
	double degradationOffset=12; // Number of un-maintained ticks before reclamation condition will degrade
	double cropLevel; // 0: no crop, 1: crop planted
	

	public LandParcel(SandboxAgent owner, int lpSize){
		
		LRSCond = 0;
		totalLRSCond = 0;
		lastLRSMaintenanceTick = 0;
		this.owner=owner;
		cropLevel = 0;
		totalArea=Math.pow(lpSize, 2);
		plantingCost=0.9*totalArea;
		// calcYield(0) ignores condition and returns totalArea. For lpSize 10: (100 - 90) / 12 *
		// 13 = 10.83. The owner must already have a dependency node here.
		LRSMaintenanceCost=((calcYield(0))-plantingCost)/12*(degradationOffset+1); 
		

	}

	/**
	 * Plain mean of this parcel and the listed parcels. Own 0.5 with 0.2 and 0.8 gives 1.5 / 3 =
	 * 0.5. An empty list gives the own condition.
	 */
	public double calcAvgLRSCond(ArrayList<SandboxNode> nodeList){
		
		double sum=LRSCond;
		double num=1.0;
		for (SandboxNode n: nodeList){
			num+=1.0;
			sum+=n.getAgent().getLp().getLRSCond();
			
		}
		return sum/num;
		
	}
	
	/**
	 * Recurses through the to-nodes, so the dependency graph must be acyclic. An empty list
	 * returns this parcel's own condition, which ends the recursion. A non-empty list never
	 * returns more than 1.0.
	 */
	public double calcMinLRSCondUpstream(ArrayList<SandboxNode> nodeList){
		
		double min;
		double upstreamLRSCond;
	if (!nodeList.isEmpty()){
		
		min=1.0;	
		for (SandboxNode n: nodeList){
				
			
			upstreamLRSCond=Math.min(n.getAgent().getLp().getLRSCond(), n.getAgent().getLp().calcMinLRSCondUpstream(n.getToNodes()));
		
				if (upstreamLRSCond<min)
					min=upstreamLRSCond;
		
			}
		
		} else{
		
			
			min=LRSCond;
			
			
		}
	return min;
		
	}
	
	public double calcTotalLRSCond(){
		
		double upstreamMin = calcMinLRSCondUpstream(owner.getDependencyNode().getToNodes());
		
		
		
		// An unreclaimed parcel still gets half the upstream value: upstream 0.6 gives 0.3.
		// Otherwise the weakest of own and upstream wins.
		if (LRSCond==0)
			return (LRSCond+upstreamMin)/2;
		else {	
			return Math.min(LRSCond, upstreamMin);}
		
	}
	
/**
 * Also stores totalLRSCond as a side effect. Area 100, condition 0.5, loss 0.4 gives 100 * (1 -
 * 0.5 * 0.4) = 80.
 */
public double calcYield(double propMaxLoss){
		
		totalLRSCond=calcTotalLRSCond();
		return totalArea*(1-(1-totalLRSCond)*propMaxLoss);
		
	}
	
	//PLANTING Mechanism
	
	public void plantCrop(){
		
		cropLevel=1.0;
		}
	
	public void harvestCrop(){
		
		cropLevel=0.0;
		}
	
	
	//LAND RECLAMATION MAINTENANCE METHODS
	
	public void maintainLRS(double tick){
		
		LRSCond=LRSCurveNext(LRSCond);
		lastLRSMaintenanceTick=tick;
		}
	
	public void degradeLRS(double tick){
		
		// Only after more than 12 ticks without maintenance; each later call then removes one
		// step.
		if (tick-lastLRSMaintenanceTick>degradationOffset){
			LRSCond=LRSCurvePrev(LRSCond);
			}
		}
	
	
	/**
	 * Linear curve over 36 steps: x below 1 is 0 and x of 36 or more is 1. Each step is 1/36.
	 */
	private double LRSCurveY(double x){
		
		if (x<1)
			return 0;
		else if (x>=LRSMaintenanceTime){
			return 1;
			}
		else
			return x/LRSMaintenanceTime;
	}

		
	private double LRSCurveX(double y){
			
			if (y>=1)
				return LRSMaintenanceTime;
			else
				return LRSMaintenanceTime*y;
	}
	
	public double LRSCurveNext(double y){
		
		double x = LRSCurveX(y);
		return LRSCurveY(x+1);	
	}
	
	public double LRSCurvePrev(double y){
		
		double x = LRSCurveX(y);
		return LRSCurveY(x-1);	
	}
	
	// BASIC GETTERS AND SETTERS
	
	public double getTotalArea() {
		return totalArea;
	}
	
	public void setTotalArea(double totalArea) {
		this.totalArea = totalArea;
	}
	
	public double getLRSCond() {
		return LRSCond;
	}
	
	public void setLRSCond(double cond) {
		LRSCond = cond;
	}
	
	public double getPlantingCost() {
		return plantingCost;
	}
	
	public double getLRSMaintenanceCost() {
		return LRSMaintenanceCost;
	}
	
	public double getCropLevel() {
		return cropLevel;
	}
	
	public void setCropLevel(double cropLevel) {
		this.cropLevel = cropLevel;
	}

	public double getLRSMaintenanceTime() {
		return LRSMaintenanceTime;
	}

	public double getDegradationOffset() {
		return degradationOffset;
	}

	public double getTotalLRSCond() {
		return totalLRSCond;
	}
	public void setTotalLRSCond(double totalLRSCond) {
		this.totalLRSCond = totalLRSCond;
	}

}
