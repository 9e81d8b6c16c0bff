/*
 * Holds the simulation's same-sized grids (resources, land parcels, LRS values, channels and
 * agents) and places agents on them with non-overlapping square land parcels. addAgent picks
 * random spots, tests them against the parcel grid and marks the chosen block with the agent's ID;
 * generateDependencies links agents by vertical position through their dependency nodes. step is
 * called per tick: in month 1 it advances the climate and sets the yearly maximum loss proportion,
 * then it updates crops and degrades every parcel. setModel and setClimate must be called before
 * step or generateDependencies.
 */
package de.obmerex.usf.LandReclamationJess;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;

import uchicago.src.sim.gui.ColorMap;
import uchicago.src.sim.space.Object2DGrid;
import uchicago.src.sim.util.Random;

public class Space {
	private Object2DGrid resourceSpace;
	private Object2DGrid landParcelSpace;
	private ArrayList<LandParcel> LPList = new ArrayList<LandParcel>();
	private Object2DGrid LRSSpace;
	private Object2DGrid channelSpace;
	private Line channel1, channel2;
	private Object2DGrid agentSpace;
	public static int numQuads = 4;

	public int calcQuadrant(int y) {
		// With a grid height of 100 and 4 quadrants, quadSize is 25 and y = 60 gives quadrant 2;
		// heights below numQuads make quadSize 0 and the division throws.
		int quadSize = agentSpace.getSizeY() / numQuads;
		return y / quadSize;
	}

	private static final Color[] COLOR = { Color.white, Color.cyan, Color.darkGray, Color.gray, Color.lightGray, Color.magenta, Color.orange,
			Color.pink, Color.red, Color.yellow };

	public ColorMap agentColors;

	private Model model;

	private Climate climate;

	private double propMaxLoss;

	public Space() {
	}

	public Space(int xSize, int ySize) {
		resourceSpace = new Object2DGrid(xSize, ySize);
		channelSpace = new Object2DGrid(xSize, ySize);
		agentSpace = new Object2DGrid(xSize, ySize);
		landParcelSpace = new Object2DGrid(xSize, ySize);
		LRSSpace = new Object2DGrid(xSize, ySize);
		agentColors = new ColorMap();
		// Maps the ten colours to indices 0 through 9.
		for (int i = 0; i < 10; i++) {
			agentColors.mapColor(i, COLOR[i]);
		}

		// Every cell of these four grids starts at zero so later casts and intValue calls never
		// meet null; the agent grid is left null, meaning empty.
		for (int i = 0; i < xSize; i++) {
			for (int j = 0; j < ySize; j++) {
				resourceSpace.putObjectAt(i, j, new Integer(0));
			}
		}
		for (int i = 0; i < xSize; i++) {
			for (int j = 0; j < ySize; j++) {
				landParcelSpace.putObjectAt(i, j, new Integer(0));
			}
		}
		for (int i = 0; i < xSize; i++) {
			for (int j = 0; j < ySize; j++) {
				LRSSpace.putObjectAt(i, j, new Double(0));
			}
		}
		for (int i = 0; i < xSize; i++) {
			for (int j = 0; j < ySize; j++) {
				channelSpace.putObjectAt(i, j, new Integer(0));
			}
		}
	}

	/**
	 * For each agent a, finds the smallest y strictly above a's y (sizeY + 1 means none found),
	 * and every agent on that row links to a's dependency node; with agents at y 3, 5, 5 and 9,
	 * both agents at 5 link to the one at 3 and the agent at 9 gets no links.
	 */
	public void generateDependencies() {

		for (SandboxAgent a : model.agentList) {
			int nearestY = agentSpace.getSizeY() + 1;
			for (SandboxAgent b : model.agentList) {
				if (b.getY() > a.getY() && b.getY() < nearestY) {
					nearestY = b.getY();
				}
			}
			if (nearestY < agentSpace.getSizeY() + 1) {
				for (SandboxAgent b : model.agentList) {
					if (b.getY() == nearestY) {
						b.getDependencyNode().makeEdgeTo(a.getDependencyNode());
					}
				}
			}
		}
	}

	public int getResourceAt(int x, int y) {
		int i;

		if (resourceSpace.getObjectAt(x, y) != null) {
			i = ((Integer) resourceSpace.getObjectAt(x, y)).intValue();
		} else {
			i = 0;
		}

		return i;
	}

	public boolean cellOccupied(int x, int y) {
		boolean retVal = false;
		if (agentSpace.getObjectAt(x, y) != null)
			retVal = true;
		return retVal;
	}

	/**
	 * Scans the height-by-height block whose corner is (x, y) and stops at the first nonzero
	 * parcel cell; the post-increments visit offsets 0 to height-1, and a height of 1 or less
	 * still checks the single corner cell.
	 */
	public boolean spaceOccupied(int x, int y, int height) {
		// checks whether the block of size = height is occupied by another
		// parcel

		boolean occupied = false;
		int dx = 0;
		do {
			int dy = 0;
			do {
				occupied = ((Integer) landParcelSpace.getObjectAt(x + dx, y + dy)).intValue() != 0;
			} while (!occupied && dy++ < height - 1);
		} while (!occupied && dx++ < height - 1);
		return occupied;
	}

	public void removeAgentAt(int x, int y) {
		agentSpace.putObjectAt(x, y, null);

	}

	public SandboxAgent getAgentAt(int x, int y) {
		return (SandboxAgent) agentSpace.getObjectAt(x, y);
	}

	public static double getDistanceBetween(SandboxAgent a, SandboxAgent b) {
		return Math.sqrt(Math.pow(b.getX() - a.getX(), 2.0) + Math.pow(b.getY() - a.getY(), 2.0));
	}

	public boolean addAgent(SandboxAgent agent) {
		// adds the agent to the agent Grid

		boolean success = false;
		int count = 0, minDist = 1;
		// Bounds the number of random tries so a full grid ends in failure rather than looping
		// forever.
		int countLimit = 10 * agentSpace.getSizeX() * agentSpace.getSizeY();
		do {
			// With minDist 1, a width of 50 and parcel size 3, x runs from 2 to 46, so the checked
			// block from x-1 over 5 cells ends at column 49 and stays inside the grid.
			int x = Random.uniform.nextIntFromTo(1 + minDist, (agentSpace.getSizeX() - (agent.getLandParcelSize() + minDist)));
			int y = Random.uniform.nextIntFromTo(1 + minDist, (agentSpace.getSizeY() - (agent.getLandParcelSize() + minDist)));
			// the parcel plus a free border of minDist cells must be unoccupied
			success = !spaceOccupied((x - minDist), (y - minDist), agent.getLandParcelSize() + 2 * minDist);
			if (success) {
				// Only the parcel's corner cell holds the agent; the rest of the parcel is marked
				// in landParcelSpace.
				agentSpace.putObjectAt(x, y, agent);
				occupyLandParcel(x, y, agent);
				agent.setXY(x, y);
				agent.setSpace(this);
			}
		} while (!success && ++count < countLimit);

		return success;
	}

	private void occupyLandParcel(int x, int y, SandboxAgent agent) {
		int dx = 0;
		do {
			int dy = 0;
			do {
				// Writes the agent's ID into every parcel cell; spaceOccupied treats 0 as free, so
				// IDs must be nonzero for the block to count as taken.
				landParcelSpace.putObjectAt(x + dx, y + dy, new Integer(agent.getID()));
			} while (dy++ < agent.getLandParcelSize() - 1);
		} while (dx++ < agent.getLandParcelSize() - 1);
		agent.setLp(new LandParcel(agent, agent.getLandParcelSize()));
		LPList.add(agent.getLp());

	}

	private void stepCrop() {
		for (int i = 0; i < resourceSpace.getSizeX(); i++) {
			for (int j = 0; j < resourceSpace.getSizeY(); j++) {
				Integer resourceAt = (Integer) resourceSpace.getObjectAt(i, j);
				if (resourceAt.intValue() > 0) {

					// Every cell with a positive resource is set to 1; zero cells stay zero.
					resourceSpace.putObjectAt(i, j, new Integer(1));
				}
			}
		}
	}

	private void stepClimate() {
		climate.step(model.getYear());
	}

	public void step() {

		// Yearly work happens only in month 1; propMaxLoss then holds for the rest of the year: 0
		// in a normal year, 0.6 when dry, 1.0 when wet.
		if (model.getMonth() == 1) { // climate step once per year
			stepClimate();
			propMaxLoss = 0;
			if (climate.currentWeather.getRaintype() == Weather.DRY) {
				propMaxLoss = 0.6;

			} else if (climate.currentWeather.getRaintype() == Weather.WET) {
				propMaxLoss = 1.0;

			}
		}

		stepCrop();

		// Runs on every call, unlike the yearly climate step, passing the current tick to each
		// parcel.
		for (LandParcel lp : LPList) {
			lp.degradeLRS(model.getTickCount());
		}

	}

	public Object2DGrid getCurrentResourceSpace() {
		return resourceSpace;
	}

	public Object2DGrid getCurrentAgentSpace() {
		return agentSpace;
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

	public Object2DGrid getLandParcelSpace() {
		return landParcelSpace;
	}

	public void setLandParcelSpace(Object2DGrid landParcelSpace) {
		this.landParcelSpace = landParcelSpace;
	}

	private PropertyChangeSupport pcs = new PropertyChangeSupport(this);

	public void addPropertyChangeListener(PropertyChangeListener p) {
		pcs.addPropertyChangeListener(p);
	}

	public void removePropertyChangeListener(PropertyChangeListener p) {
		pcs.removePropertyChangeListener(p);
	}

	public Climate getClimate() {
		return climate;
	}

	public void setClimate(Climate climate) {
		this.climate = climate;
	}

	public double getPropMaxLoss() {
		return propMaxLoss;
	}

	public void setPropMaxLoss(double propMaxLoss) {
		this.propMaxLoss = propMaxLoss;
	}
}
