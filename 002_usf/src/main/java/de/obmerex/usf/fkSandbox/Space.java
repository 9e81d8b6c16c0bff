package de.obmerex.usf.fkSandbox;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

import uchicago.src.sim.gui.ColorMap;
import uchicago.src.sim.space.Object2DGrid;

/**
 * Holds a resource grid and an agent grid of equal size. The resource grid is split into sectors,
 * and every cell of a sector carries that sector's index as its resource.
 */
public class Space {
	
	private Object2DGrid resourceSpace; // Simulated resources (resources are ints)
	private Object2DGrid agentSpace;    // Space for randomly placed agents
	private double gain = 1.0;            // Agent gain for strategy-as-resource matches
	private int LCCCount;           // Counter to track when to trigger an LCC

	// Parameters for agent space
	private class Sector{
		public int xBase;
		public int yBase;
		public int xExtent;
		public int yExtent;
		public Sector(int xBase, int yBase, int xExtent, int yExtent)
		{
			this.xBase = xBase;
			this.yBase = yBase;
			this.xExtent = xExtent;
			this.yExtent = yExtent;
		}
	}
	private int numSectors = 25;
	// using default values: area=100*100, grid= 5*5, sector = 20*20
	private Sector SECTORS[] = {new Sector(0,  0,  20, 20), new Sector(20,  0,  20, 20), new Sector(40,  0,  20, 20), new Sector(60,  0,  20, 20), new Sector(80,  0,  20, 20),
					 			new Sector(0, 20,  20, 20), new Sector(20, 20,  20, 20), new Sector(40, 20,  20, 20), new Sector(60, 20,  20, 20), new Sector(80, 20,  20, 20),
					            new Sector(0, 40,  20, 20), new Sector(20, 40,  20, 20), new Sector(40, 40,  20, 20), new Sector(60, 40,  20, 20), new Sector(80, 40,  20, 20),
					            new Sector(0, 60,  20, 20), new Sector(20, 60,  20, 20), new Sector(40, 60,  20, 20), new Sector(60, 60,  20, 20), new Sector(80, 60,  20, 20),
					            new Sector(0, 80,  20, 20), new Sector(20, 80,  20, 20), new Sector(40, 80,  20, 20), new Sector(60, 80,  20, 20), new Sector(80, 80,  20, 20)};
	private class SectorCoordinate {
		private int x;
		private int y;
		private int sectorNo;
		public SectorCoordinate()
		{
			randomize();
		}
		/**
		 * Picks a sector uniformly, then a cell uniformly inside it, so each sector is equally
		 * likely regardless of its size.
		 */
		public void randomize()
		{
			sectorNo = (int)(Math.random() * numSectors);
			Sector sector = SECTORS[sectorNo];
			x = sector.xBase + (int)(Math.random() * sector.xExtent);
			y = sector.yBase + (int)(Math.random() * sector.yExtent);
		}
		/**
		 * @return Returns the x.
		 */
		public int getX() {
			return x;
		}
		/**
		 * @return Returns the y.
		 */
		public int getY() {
			return y;
		}
		public int getSectorNo() {
			return sectorNo;
		}		
	}
	private static final Color COLOR[] = {Color.blue, Color.cyan, Color.darkGray, Color.gray,
		Color.lightGray, Color.magenta, Color.orange, Color.pink,
		Color.red, Color.white, Color.yellow};
	public ColorMap agentColors;
	
	public Space(int xSize, int ySize, int numSectors)
	{
		resourceSpace = new Object2DGrid(xSize, ySize);
		agentSpace = new Object2DGrid(xSize, ySize);
		LCCCount = 0;  
		this.numSectors = numSectors;
		agentColors = new ColorMap();
		for(int i = 0; i < numSectors; i++)
		{
			// Colours repeat when there are more sectors than colours.
			agentColors.mapColor(i, COLOR[i % COLOR.length]);			
		}
		// Cells outside every sector keep resource 0, which is also sector 0's index.
		for(int i = 0; i < xSize; i++) {
			for(int j = 0; j < ySize; j++) {
				resourceSpace.putObjectAt(i, j, new Integer(0));
			}
		}
		// Sector i's cells start with resource value i. For example, every cell of sector 3 starts
		// at 3.
		for(int i = 0; i < numSectors; i++) {
			for(int x = 0; x < SECTORS[i].xExtent; x++) {
				for(int y = 0; y < SECTORS[i].yExtent; y++) {
					resourceSpace.putObjectAt(SECTORS[i].xBase + x, SECTORS[i].yBase + y, new Integer(i));
				}
			}
		}
	}

	/**
	 * Returns the resource (strategy) available at the specified position.
	 *
	 * @param x x-coordinate
	 * @param y y-coordinate
	 * @return Int reprsenting the resource (strategy) available at the position
	 */
	public int getResourceAt(int x, int y) {
		int i = 0;
		// An empty cell reads as resource 0.
		if(resourceSpace.getObjectAt(x, y) != null) i =(Integer)resourceSpace.getObjectAt(x, y);
		return i;
	}


	/**
	 * Distributes the resource (strategy) available at the specified position
	 * to the agents of matching type within the position's Moore neighborhood.
	 *
	 * @param x x-coordinate
	 * @param y y-coordinate
	 */
	public void distributeResourceAt(int x, int y) {
		int resourceType = getResourceAt(x, y);
		int radius = 2;
		// Radius 2 covers the 5×5 block around (x, y) minus the centre. Each agent there whose
		// type matches gains 0.1 per call.
		Vector mooreNeighbors = agentSpace.getMooreNeighbors(x, y, radius, radius, false);
		Iterator e = mooreNeighbors.iterator();
		while(e.hasNext()) {
			SandboxAgent agent = (SandboxAgent)e.next();
			if(agent.getType() == resourceType) agent.incResourceLevel(0.1);
		}
	}	

	/**
	 * Distributes all resources in the Resource Space to agents
	 */
	public void distributeResources() {
		for(int x = 0; x < resourceSpace.getSizeX(); x++) {
			for(int y = 0; y < resourceSpace.getSizeY(); y++) {
				distributeResourceAt(x, y);
			}
		}
	}


	public int getMajorLCAt(int x, int y, int radius)
	{
		return getResourceAt(x,y);
	}

	/**
	 * If there is an LUS and an LC within the agent's neighborhood, the
	 * agent gains resources.  In particular, if LUS equals LC, then gain,
	 * else 0.
	 *
	 * @param x x-coordinate
	 * @param y y-coordinate
	 * @param strategy strategy used by agent
	 * @return gain obtained from applying strategy
	 */
	public double applyLUStrategy(int x, int y, int strategy) {
		int radius = 2;
		if(strategy == getMajorLCAt(x, y, radius)) {
			return gain;
		} else {
			return 0.0;
		}
	}


	/**
	 * Returns the next LC, wrapping around to 0 after the last sector.
	 */
	private Integer shiftLC(Integer LC) {
		// With 25 sectors, 24 wraps to 0, and every other value goes up by one.
		LC = LC.intValue() + 1;
		if(LC.intValue() == numSectors) LC = 0;
		return LC;
	}
	public void shiftLCSector(int sectorNo)
	{
		// Each cell is shifted from its own current value, so a sector stays uniform only if it
		// was uniform before.
		for(int x = SECTORS[sectorNo].xBase; x < SECTORS[sectorNo].xBase + SECTORS[sectorNo].xExtent; x++) 
		{
			for(int y = SECTORS[sectorNo].yBase; y < SECTORS[sectorNo].yBase + SECTORS[sectorNo].yExtent; y++) 
			{
				Integer oldLC = (Integer)resourceSpace.getObjectAt(x, y);
				Integer LC = shiftLC(oldLC);
				resourceSpace.putObjectAt(x, y, LC);
			}
		}
	}
	public void setLC(int sectorNo, Integer LC)
	{
		for(int x = SECTORS[sectorNo].xBase; x < SECTORS[sectorNo].xBase + SECTORS[sectorNo].xExtent; x++) 
		{
			for(int y = SECTORS[sectorNo].yBase; y < SECTORS[sectorNo].yBase + SECTORS[sectorNo].yExtent; y++) 
			{
				resourceSpace.putObjectAt(x, y, new Integer(LC.intValue()));
			}
		}
	}
	public void swapLC()
	{
		// Each sector's value is read from its base corner only, which assumes the sector is
		// uniform. The redraw loop needs at least two sectors to end.
		int sectorNo1 = (int)(Math.random() * numSectors);
		Integer LC1 = (Integer)resourceSpace.getObjectAt(SECTORS[sectorNo1].xBase, SECTORS[sectorNo1].yBase);
		int sectorNo2;
		do  {
			sectorNo2 = (int)(Math.random() * numSectors);
		}
		while (sectorNo1 == sectorNo2);
		Integer LC2 = (Integer)resourceSpace.getObjectAt(SECTORS[sectorNo2].xBase, SECTORS[sectorNo2].yBase);
		setLC(sectorNo1, LC2);
		setLC(sectorNo2, LC1);
	}
	public void shiftLC()
	{
		int sectorNo = (int)(Math.random() * numSectors);
		shiftLCSector(sectorNo);
	}

	public Object2DGrid getCurrentResourceSpace() {
		return resourceSpace;
	}


	public Object2DGrid getCurrentAgentSpace() {
		return agentSpace;
	}

	public int getNumSectors() {
		return numSectors;
	}
	
	public void setNumSectors(int numSectors) {
		this.numSectors = numSectors;
	}
	
	/**
	 * Checks whether an agent occupies a specified position.
	 *
	 * @param x x-coordinate
	 * @param y y-coordinate
	 * @return True if the position contains an agent.
	 */
	public boolean cellOccupied(int x, int y) {
		boolean retVal = false;
		if (agentSpace.getObjectAt(x, y) != null) {
			retVal = true;
		}
		return retVal;
	}

	public void removeAgentAt(int x, int y) {
		agentSpace.putObjectAt(x, y, null);
	}
	
	public SandboxAgent getAgentAt(int x, int y) {
		return (SandboxAgent)agentSpace.getObjectAt(x, y);
	}
	
	/**
	 * Adds an agent to the Agent Space at a random location.
	 *
	 * @return True if agent successfully placed on grid
	 */
	public boolean addAgent(SandboxAgent agent) {
		int count = 0;
		// Gives up after 10 × grid area random draws, for example 100,000 for a 100×100 grid. In
		// that case it returns false and the agent is not placed.
		int countLimit = 10 * agentSpace.getSizeX() * agentSpace.getSizeY();
		
		SectorCoordinate location = new SectorCoordinate();
		boolean success;

		do {
			location.randomize();
			int x = location.getX();
			int y = location.getY();

			success = !cellOccupied(x, y);

			if (success) {
				agentSpace.putObjectAt(x, y, agent);
				agent.setXY(x, y);
				agent.setSpace(this);
			} 
		} while (!success && (++count) < countLimit);

		return success;
	}




	public void step() {

		// The counter is compared before it is incremented. With LCCPeriod 3 the swap happens on
		// every fourth call, and the counter then restarts at 0.
		if(LCCCount++ == LCCPeriod)
		{
			swapLC();
			LCCCount = 0;
		}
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
	 * @return Returns the lCCPeriod.
	 */
	public int getLCCPeriod() {
		return LCCPeriod;
	}
	/**
	 * @param period The lCCPeriod to set.
	 */
	public void setLCCPeriod(int period) {
		LCCPeriod = period;
	}
	private int LCCPeriod;
}
