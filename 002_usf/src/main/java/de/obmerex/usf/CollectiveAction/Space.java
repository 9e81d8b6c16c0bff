/*
 * Grid world in which four same-sized Object2DGrids hold each cell's resource type, channel flag,
 * agent and land-parcel owner ID. The constructor gives every cell resource 1, traces three
 * chained channel polylines and zeroes the resource beneath them. addAgent places agents on free
 * parcels, and distributeResources credits agents near cells of their own type. step periodically
 * hands tasks that need every expertise to randomly drawn living agents. setModel must be called
 * before step, paySubsidyAll or getRandomLivingAgent, which read the model's agent list.
 */
package de.obmerex.usf.CollectiveAction;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

import uchicago.src.sim.gui.ColorMap;
import uchicago.src.sim.space.Object2DGrid;
import uchicago.src.sim.util.Random;

public class Space{

	private Object2DGrid resourceSpace;
	private Object2DGrid landParcelSpace;
	private Object2DGrid channelSpace;
	private Line channel1;
	private Line channel2;
	private Object2DGrid agentSpace;
	private Model model;
	private double gain = 1.0;
	private int LCCCount;
	private int LCCPeriod;
	private int activityCount;
	private int activityPeriod;
	private int numAgentExpertises = 25;
	private static final Color[] COLOR = {Color.white, Color.cyan, Color.darkGray, Color.gray,
		Color.lightGray, Color.magenta, Color.orange, Color.pink, Color.red, Color.yellow};
	private double propAgentsAssignedWithTask = 0.1;
	private double avgGain;
	private double propSubsidy;
	private double amtSubsidy;
		

	public ColorMap agentColors;
	
	public Space(int xSize, int ySize, int numAgentExpertises, double gain,
			int activityPeriod, double propSubsidy) {
		
		resourceSpace = new Object2DGrid(xSize, ySize);
		channelSpace = new Object2DGrid(xSize, ySize);
		agentSpace = new Object2DGrid(xSize, ySize);
		landParcelSpace = new Object2DGrid(xSize, ySize);
		LCCCount = 0;
		this.numAgentExpertises = numAgentExpertises;
		this.gain = gain;
		this.activityPeriod = activityPeriod;
		// avgGain is computed once here. With proportion 0.1, gain 1.0 and period 10 it is 0.01,
		// and propSubsidy 0.5 then gives 0.005. setPropSubsidy recomputes amtSubsidy from this
		// stored value.
		avgGain = propAgentsAssignedWithTask * gain / activityPeriod;
		this.propSubsidy = propSubsidy;
		amtSubsidy = propSubsidy * avgGain;
		agentColors = new ColorMap();
		for(int i = 0; i < 10; i++)
			agentColors.mapColor(i, COLOR[i]);
		
		for (int i = 0; i < xSize; i++) {
			for (int j = 0; j < ySize; j++) {
				// all cells get resource type 1
				resourceSpace.putObjectAt(i, j, new Integer(1));
			}
		}
		
		for (int i = 0; i < xSize; i++) {
			for (int j = 0; j < ySize; j++) {
				landParcelSpace.putObjectAt(i, j, new Integer(0));
			}
		}
		
		for (int i = 0; i < xSize; i++) {
			for (int j = 0; j < ySize; j++) {
				channelSpace.putObjectAt(i, j, new Integer(0));
			}
		}
		
		channel1 = new Line();
		
		channel1.addVertex(10, 10);
		channel1.addVertex(20, 15);
		channel1.addVertex(30, 30);
		
		// Each Line gets setPointList after its vertices and before getPointList is read. The
		// three lines share (30, 30) and (37, 40), so their paths join end to end.
		channel1.setPointList();
		
		Line ch1 = new Line();
		
		ch1.addVertex(30, 30);
		ch1.addVertex(35, 33);
		ch1.addVertex(37, 40);
		
		ch1.setPointList();
		
		channel2 = new Line();
		
		channel2.addVertex(37, 40);
		channel2.addVertex(45, 55);
		channel2.addVertex(50, 60);
		
		channel2.setPointList();
		
		for (Point p: channel1.getPointList()){
			channelSpace.putObjectAt(p.getX(), p.getY(), new Integer(1));
			// make the cells under channels disabled for the resources
			resourceSpace.putObjectAt(p.getX(), p.getY(), new Integer(0));
		}
		for (Point p: ch1.getPointList()){
			channelSpace.putObjectAt(p.getX(), p.getY(), new Integer(1));
			// make the cells under channels disabled for the resources
			resourceSpace.putObjectAt(p.getX(), p.getY(), new Integer(0));
		}
		for (Point p: channel2.getPointList()){
			channelSpace.putObjectAt(p.getX(), p.getY(), new Integer(1));
			// make the cells under channels disabled for the resources
			resourceSpace.putObjectAt(p.getX(), p.getY(), new Integer(0));
		}
	}
	
	public int getResourceAt(int x, int y) {
		int i;
		if(resourceSpace.getObjectAt(x,y)!=null)
			i = (Integer) resourceSpace.getObjectAt(x, y);
		
		// if there isn't any object at this cell, then it is inactive.
		else i = 0;

		return i;
	}
	
	public void distributeResourceAt(int x, int y){
		int resourceType = getResourceAt(x, y);
		int radius = 2;
			// Radius 2 covers the 5x5 block around the cell minus the cell itself, skipping empty
			// cells. Each matching agent gains 0.1 per call.
			Vector<SandboxAgent> mooreNeighbors = agentSpace.getMooreNeighbors(x, y, 
					radius, radius, false);
			Iterator<SandboxAgent> it = mooreNeighbors.iterator();
			SandboxAgent a;
			while(it.hasNext()){
				a = it.next();
				if(a.getType() == resourceType){
					a.incResourceLevel(0.1);
				}
			}
	}
	
	public void distributeResources(){
		// Sweeps every cell, so a type-1 agent whose 24 surrounding cells all hold resource 1
		// gains 2.4 per sweep.
		for(int x = 0; x < resourceSpace.getSizeX(); x++)
			for(int y = 0; y < resourceSpace.getSizeY(); y++)
				distributeResourceAt(x, y);		
	}
	
	/**
	 * radius is ignored; the result is the cell's own resource type.
	 */
	public int getMajorLCAt(int x, int y, int radius) {
		return getResourceAt(x, y);
	}

	/**
	 * The local gain shadows the field and stays 0.0 unless strategy matches the cell's type.
	 */
	public double applyLUStrategy(int x, int y, int strategy) {
		double gain = 0.0;
		int radius = 2;
		if (strategy == getMajorLCAt(x, y, radius)) {
			gain = this.gain;
		}
        return gain;
	}

	public Object2DGrid getCurrentResourceSpace(){
		return resourceSpace;
	}
	
	public Object2DGrid getCurrentAgentSpace(){
		return agentSpace;
	}

	public int getNumAgentExpertises() {
		return numAgentExpertises;
	}

	public void setNumAgentExpertises(int numSectors) {
		this.numAgentExpertises = numSectors;
	}

	public boolean cellOccupied(int x, int y) {
		boolean retVal = false;

		if (agentSpace.getObjectAt(x, y) != null) {
			retVal = true;
		}

		return retVal;
	}

	/**
	 * Scans the (2h+1) by (2h+1) square of parcel cells around (x, y) and stops at the first
	 * nonzero owner ID. The post-increment tests make offsets run from -h to h inclusive: for h =
	 * 1, dy takes -1, 0 and 1, then 1 < 1 ends the loop.
	 */
	public boolean spaceOccupied(int x, int y, int halfHeight) {
		boolean occupied = false;
		int dx = -halfHeight;
		do {
			int dy = -halfHeight;
			do {
				occupied = ((Integer)landParcelSpace.getObjectAt(x + dx, y + dy)).intValue() != 0;
			} while (!occupied && dy++ < halfHeight);
		} while (!occupied && dx++ < halfHeight);
		return occupied;
	}

	public void removeAgentAt(int x, int y) {

		agentSpace.putObjectAt(x, y, null);

	}

	public SandboxAgent getAgentAt(int x, int y) {
		return (SandboxAgent) agentSpace.getObjectAt(x, y);
	}

	public static double getDistanceBetween(SandboxAgent a, SandboxAgent b) {
        return Math.sqrt(Math.pow(b.getX() - a.getX(), 2) + 
        		Math.pow(b.getY() - a.getY(), 2));
    }
	
	public boolean addAgent(SandboxAgent agent) {
		int count = 0;
		// Up to ten times the cell count of random positions are tried before returning false.
		int countLimit = 10 * agentSpace.getSizeX() * agentSpace.getSizeY();

		// place the agent            
        boolean success;
		do {
			// Both bounds are inclusive, so x lies in 6..sizeX-6. A parcel of half-size s spans
			// x-s to x+s and stays on the grid for s up to 5.
			int x = Random.uniform.nextIntFromTo(6, agentSpace.getSizeX() - 6);
			int y = Random.uniform.nextIntFromTo(6, agentSpace.getSizeY() - 6);

			// need to check if that space is occupied

			success = !(spaceOccupied(x, y, agent.getLandParcelSize()));

			if (success) {
				agentSpace.putObjectAt(x, y, agent);
				// Later spaceOccupied scans see these cells as taken.
				occupyLandParcel (x, y, agent);
				agent.setXY(x, y);
				agent.setSpace(this);
			}

		} while (!success && ++count < countLimit);

		return success;
	}
	
	private void occupyLandParcel (int x, int y, SandboxAgent agent){
		// Writes the owner ID into all (2s+1)^2 cells, for example 25 cells for size 2, using the
		// same inclusive loops as spaceOccupied.
		int dx = -(agent.getLandParcelSize());
		do {
			int dy = -(agent.getLandParcelSize());
			do {
				landParcelSpace.putObjectAt(x + dx, y + dy, new Integer(agent.getID()));
			} while (dy++ < agent.getLandParcelSize());
		} while (dx++ < agent.getLandParcelSize());	
	}
	
	public SandboxAgent getRandomLivingAgent(){
		int i = 0;
		SandboxAgent a = null;
		boolean success;
		int count = 0;
		int countLimit = 10 * agentSpace.getSizeX() * agentSpace.getSizeY();

		// Redraws while the agent is dead or has taskAssigned 1. When the limit runs out, the last
		// draw is returned if alive, even if it holds a task; a dead last draw gives null.
		do {
			i = Random.uniform.nextIntFromTo(0, model.agentList.size() - 1);
			a = model.agentList.get(i);

			success = !a.isAlive() 
				|| a.getTaskAssigned() == 1;

		} while (success && ++count < countLimit);

		if (a.isAlive())
			return a;
		else
			return null;
	}
	
	
	private int lastAgentNo = 0;
	
	
	public void paySubsidyAll(){
		// Every listed agent is paid, alive or not.
		for(SandboxAgent a : model.agentList)
			a.incResourceLevel(amtSubsidy);
	}
	
	public void step() {
		
		// Fires on every activityPeriod-th call, for example calls 10 and 20 for period 10, and
		// the counter restarts at zero.
		if ((++activityCount) == activityPeriod) {
			SandboxAgent a = null;
			// The bound is fractional: 45 agents at 0.1 give 4.5, so i runs 0 to 4 and five draws
			// are made. A null draw skips its slot.
			for(int i = 0; i < propAgentsAssignedWithTask * model.agentList.size(); i++){
				a = getRandomLivingAgent();
				if(a != null){
					Task aTask = new Task();
					// The task needs atoms 0 to numAgentExpertises-1; setPending marks it pending
					// if any atom is unavailable.
					for(int t = 0; t < numAgentExpertises; t++)
						aTask.addExpertiseAtom(t);
					aTask.setAssociatedGain(gain);
					aTask.setPending();
					a.setTask(aTask);
					a.setTaskAssigned(1);
				}
			}
			
			activityCount = 0;
		}
		
	}

	public double getGain() {
		return gain;
	}

	public void setGain(double gain) {
		this.gain = gain;
	}

	public int getLCCPeriod() {
		return LCCPeriod;
	}

	public void setLCCPeriod(int period) {
		LCCPeriod = period;
	}

	public int getActivityPeriod() {
		return activityPeriod;
	}

	public void setActivityPeriod(int activityPeriod) {
		this.activityPeriod = activityPeriod;
	}

	public Object2DGrid getChannelSpace() {
		return channelSpace;
	}

	public void setChannelSpace(Object2DGrid channelSpace) {
		this.channelSpace = channelSpace;
	}

	public void setModel(Model model) {
		this.model = model;
	}

	public double getPropSubsidy() {
		return propSubsidy;
	}

	public void setPropSubsidy(double propSubsidy) {
		this.propSubsidy = propSubsidy;
		amtSubsidy = propSubsidy * avgGain;
	}

	public Object2DGrid getLandParcelSpace() {
		return landParcelSpace;
	}

	public void setLandParcelSpace(Object2DGrid landParcelSpace) {
		this.landParcelSpace = landParcelSpace;
	}
	public double getPropAgentsAssignedWithTask() {
		return propAgentsAssignedWithTask;
	}

	public void setPropAgentsAssignedWithTask(double propAgentsAssignedWithTask) {
		this.propAgentsAssignedWithTask = propAgentsAssignedWithTask;
	}

}
