/*
 * Adds Repast graphics to the model: a network view of nodeList with a selectable layout, a world
 * view of resource, channel, ownership and agent layers, degree and age histograms and two
 * time-series graphs. setup disposes the windows left from the previous run, resets defaults and
 * creates fresh display surfaces. buildModel then creates the charts allowed by showHist and
 * showPlot. begin opens those charts and calls buildDisplay to fill and show the surfaces, and
 * buildSchedule adds periodic redraws, chart steps and layout updates. The same flags decide
 * creation and stepping, so they must not change from true to false or back between buildModel and
 * the run.
 */
package de.obmerex.usf.CollectiveAction;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Vector;

import uchicago.src.reflector.ListPropertyDescriptor;
import uchicago.src.sim.analysis.Histogram;
import uchicago.src.sim.analysis.NetSequenceGraph;
import uchicago.src.sim.analysis.OpenSequenceGraph;
import uchicago.src.sim.analysis.Sequence;
import uchicago.src.sim.engine.BasicAction;
import uchicago.src.sim.engine.Schedule;
import uchicago.src.sim.engine.SimInit;
import uchicago.src.sim.gui.AbstractGraphLayout;
import uchicago.src.sim.gui.CircularGraphLayout;
import uchicago.src.sim.gui.ColorMap;
import uchicago.src.sim.gui.DisplaySurface;
import uchicago.src.sim.gui.FruchGraphLayout;
import uchicago.src.sim.gui.KamadaGraphLayout;
import uchicago.src.sim.gui.Network2DDisplay;
import uchicago.src.sim.gui.Object2DDisplay;
import uchicago.src.sim.gui.Value2DDisplay;

/**
 * 
 * 
 * A modified model class with graphical output.
 * 
 * For more detailed documentation see superclass.
 * 
 */

public class ModelGUI extends Model {

	private DisplaySurface worldSurface;
	private boolean showWorld = true;

	/**
	 * Must equal one of the three strings offered in the constructor's list for buildDisplay to
	 * pick a layout.
	 */
	private String layoutType = "Fruch";

	private DisplaySurface networkSurface;
	private boolean showNet = true;
	protected ArrayList<SandboxNode> connectedNodesList;
	private AbstractGraphLayout networkLayout;
	/**
	 * Width and height given to the network layout; setup resets both to 2000, so a value set
	 * before setup is overwritten.
	 */
	private int networkXSize;
	private int networkYSize;

	private Histogram inDegreeDistColl;
	private Histogram outDegreeDistColl;
	private Histogram edgeAgeDistColl;
	private Histogram degreeDistAcq;
	private Histogram typeDist;
	private Histogram compSizeDist;
	/**
	 * Gates creation in buildModel, opening in begin and stepping in plotStuff and edgeHistStuff;
	 * the histograms exist only if it was true during buildModel.
	 */
	private boolean showHist = true;

	private NetSequenceGraph graph;
	private OpenSequenceGraph plotGraph;
	/**
	 * Gates graph creation in buildModel, opening in begin and stepping in plotStuff.
	 */
	private boolean showPlot = true;

	private BasicAction initialAction;

	public ModelGUI() {

		/*
		 * Assign array of layouts to input parameter
		 */

		Vector vect = new Vector<String>();
		vect.add("Fruch");
		vect.add("KK");
		vect.add("CircleLayout");

		// Registering a list descriptor under "LayoutType" makes the parameter panel offer these
		// three values as choices.
		ListPropertyDescriptor pd = new ListPropertyDescriptor("LayoutType", vect);
		descriptors.put("LayoutType", pd);

	}

	/**
	 * plot and display stuff
	 */

	public void buildModel() {

		// Runs first so that nodeList, edgeList and the agent lists exist before the histograms
		// and graphs bind to them.
		super.buildModel();

		if (showHist)
			makeHistogram();
		if (showPlot)
			makePlot();

	}

	/**
	 * Called from begin, after setup has created both surfaces and buildModel has filled space and
	 * agentList.
	 */
	public void buildDisplay() {

		/*
		 * network display
		 */

		if (layoutType.equals("KK"))
			networkLayout = new KamadaGraphLayout(nodeList, networkXSize, networkYSize, networkSurface,
					getUpdateEveryN());
		else if (layoutType.equals("Fruch"))
			networkLayout = new FruchGraphLayout(nodeList, networkXSize, networkYSize, networkSurface,
					getUpdateEveryN());
		else if (layoutType.equals("CircleLayout"))
			networkLayout = new CircularGraphLayout(nodeList, networkXSize, networkYSize);

		// Only the Kamada-Kawai and Fruchterman-Reingold layouts receive networkSurface and
		// getUpdateEveryN(); the circular layout takes just the list and size.
		Network2DDisplay displayNetwork = new Network2DDisplay(networkLayout);

		networkSurface.addDisplayableProbeable(displayNetwork, "Advisor/supporter network display");
		networkSurface.addZoomable(displayNetwork);
		networkSurface.setBackground(Color.white);

		addSimEventListener(networkSurface);

		/*
		 * world display
		 */

		ColorMap map = new ColorMap();

		// Gives expertise i a fifth argument of (i+1)/n; for example, n=4 yields 0.25, 0.5, 0.75
		// and 1.0.
		for (int i = 0; i < space.getNumAgentExpertises(); i++)
			map.mapColor(i, 0, 1, 0, (i + 1.0) / (space.getNumAgentExpertises()));
		for (int i = 0; i < space.getNumAgentExpertises(); i++)
			System.out.println(map.getColor(i));

		ColorMap resMap = new ColorMap();
		// Grid value 0 maps to all zeros and value 1 to green with a fifth argument of 0.3.
		resMap.mapColor(0, 0, 0, 0, 0);
		resMap.mapColor(1, 0, 1, 0, 0.3);

		// Draws each cell of the grid in the colour that its value maps to in the colour map.
		Value2DDisplay displayResources = new Value2DDisplay(space.getCurrentResourceSpace(), resMap);

		ColorMap cmap = new ColorMap();
		cmap.mapColor(0, 0, 0, 0, 0);
		cmap.mapColor(1, Color.blue);

		Value2DDisplay displayChannels = new Value2DDisplay(space.getChannelSpace(), cmap);

		ColorMap lpMap = new ColorMap();
		// One colour per agent index, so a parcel value of i is shaded by (i+1)/agentList.size();
		// with 60 agents, index 0 gets 1/60.
		for (int i = 0; i < agentList.size(); i++)
			lpMap.mapColor(i, 1, 0, 0, (i + 1.0) / agentList.size());
		Value2DDisplay displayLandParcels = new Value2DDisplay(space.getLandParcelSpace(), lpMap);

		Object2DDisplay displayAgents = new Object2DDisplay(space.getCurrentAgentSpace());
		// Draws the objects in agentList on the agent space grid.
		displayAgents.setObjectList(agentList);

		worldSurface.addDisplayableProbeable(displayResources, "Land Cover");
		worldSurface.addDisplayableProbeable(displayChannels, "Channels");
		worldSurface.addDisplayableProbeable(displayAgents, "Agents");
		worldSurface.addDisplayableProbeable(displayLandParcels, "Ownership");

	}

	/**
	 * create histograms
	 */
	private void makeHistogram() {

		// 50 bins over 0..50 give one bin per degree value; the edge-age histogram uses 100 bins
		// over 0..1000 (width 10), and the acquaintance histogram 25 bins over 0..50 (width 2).
		inDegreeDistColl = new Histogram("InDegree distribution coll network", 50, 0, 50, this);
		// At each step, the histogram calls the named getter on every element of the list by
		// reflection.
		inDegreeDistColl.createHistogramItem("InDegree distribution", activeNodesList, "getInDegree");

		outDegreeDistColl = new Histogram("OutDegree distribution coll network", 50, 0, 50, this);
		outDegreeDistColl.createHistogramItem("OutDegree distribution", activeNodesList, "getOutDegree");

		edgeAgeDistColl = new Histogram("EdgeAge distribution coll network", 100, 0, 1000, this);
		edgeAgeDistColl.createHistogramItem("EdgeAge distribution", edgeList, "getAge");

		degreeDistAcq = new Histogram("Degree distribution acq network", 25, 0, 50, this);
		degreeDistAcq.createHistogramItem("Degree distribution", friendNodeList, "getInDegree");

		// One bin per expertise ID, from 0 up to the number of expertises.
		typeDist = new Histogram("Expertise distribution", getNumAgentExpertises(), 0, getNumAgentExpertises(), this);
		typeDist.createHistogramItem("Expertise distribution", activeAgentsList, "getExpertiseID");

		compSizeDist = new Histogram("Component size distribution", 11, 0, 11, this);
		compSizeDist.createHistogramItem("Component sizes", activeAgentsList, "getComponentID");

	}

	/**
	 * create plots
	 */
	private void makePlot() {

		// graph to plot network statistics
		graph = new NetSequenceGraph("Network stats coll network", this, "/projects/caves/data/collnet.txt", 0,
				nodeList);
		graph.setAxisTitles("Time", "Statistic Value");
		graph.setYRange(0, 2);

		graph.setYViewPolicy(OpenSequenceGraph.SHOW_ALL);

		// Each sequence adds one point per step() by calling its getSValue.
		graph.addSequence("Acq network activity", new Sequence() {
			public double getSValue() {
				return getStNumAcqHelp();
			}
		}, 0);
		graph.addSequence("Coll network activity", new Sequence() {
			public double getSValue() {
				return getStNumCollHelp();
			}
		}, 0);

		graph.addSequence("Coll network errors", new Sequence() {
			public double getSValue() {
				return getStNumCollNoHelp();
			}
		}, 0);

		graph.addSequence("Avg edge usage", new Sequence() {
			public double getSValue() {
				return getStAvgEdgeUsage();
			}
		}, 0);

		// global statistics of agents
		plotGraph = new OpenSequenceGraph("Agent stats", this, "/projects/caves/data/agents.txt", 0);
		plotGraph.setAxisTitles("Time", "Statistic value");
		plotGraph.setYRange(0, 1);
		plotGraph.setYIncrement(0.1);
		// SHOW_ALL lets the view grow past the 0..1 range that is set above.
		plotGraph.setYViewPolicy(OpenSequenceGraph.SHOW_ALL);

		plotGraph.addSequence("Num edges added (Coll)", new Sequence() {
			public double getSValue() {
				return getStNumEdgesAdded();
			}
		}, 0);

		plotGraph.addSequence("Avg. out degree (Coll)", new Sequence() {
			public double getSValue() {
				return getStAvgOutDegree();
			}
		}, 0);

		plotGraph.addSequence("Perc. tasks completed (Coll)", new Sequence() {
			public double getSValue() {
				return getStNumTasksCompleted() / getStNumTasksAssigned() * 100;
			}
		}, 0);

	}

	/*
	 * initial update of the displays
	 */
	public void initialAction() {
		graphStuff();
		worldSurface.updateDisplay();
	}

	/**
	 * Update histogram
	 */
	public void plotStuff() {

		if (showHist) {
			inDegreeDistColl.step();
			outDegreeDistColl.step();
			degreeDistAcq.step();
			typeDist.step();
			compSizeDist.step();
		}
		if (showPlot) {
			// computeStats runs before the graphs step, so their sequences read values from this
			// tick.
			computeStats();
			graph.step();
			plotGraph.step();
		}

	}

	/**
	 * Update edge age histogram
	 */
	public void edgeHistStuff() {

		// Scheduled every 10 ticks instead of every tick, unlike the other histograms stepped in
		// plotStuff.
		if (showHist)
			edgeAgeDistColl.step();

	}

	/**
	 * Update display
	 */
	public void graphStuff() {

		if (showNet)
			networkSurface.updateDisplay();

		if (showWorld)
			worldSurface.updateDisplay();

	}

	/**
	 * Update network layout
	 */
	public void updateNetworkLayout() {
		// Scheduled every 50 ticks; between calls, node positions stay where the last update left
		// them.
		networkLayout.updateLayout();
	}

	/**
	 * the interworkings of the model are defined by an ordered list of actions.
	 * Each action gets executed at its interval in a particular order
	 */
	protected void buildSchedule() {
		super.buildSchedule();

		Schedule schedule = super.getSchedule();

		// Schedule.LAST puts each action after the other actions of the same tick; the intervals
		// are 10, 1, 50 and 1 ticks.
		schedule.scheduleActionAtInterval(10, this, "edgeHistStuff", Schedule.LAST);
		schedule.scheduleActionAtInterval(1, this, "graphStuff", Schedule.LAST);

		schedule.scheduleActionAtInterval(50, this, "updateNetworkLayout", Schedule.LAST);

		schedule.scheduleActionAtInterval(1, this, "plotStuff", Schedule.LAST);
	}

	/**
	 * begin the experiment
	 */
	public void begin() {
		// super.begin runs first, so the charts created in buildModel exist before they are
		// displayed here.
		super.begin();

		if (showHist) {
			inDegreeDistColl.display();
			outDegreeDistColl.display();
			edgeAgeDistColl.display();
			degreeDistAcq.display();
			typeDist.display();
			compSizeDist.display();
		}

		if (showPlot) {
			graph.display();
			plotGraph.display();
		}

		// Must follow setup, because it adds displays to networkSurface and worldSurface, which
		// setup creates.
		buildDisplay();

		networkSurface.display();
		worldSurface.display();

	}

	/**
	 * set default parameter
	 */
	public void setup() {

		// The defaults below apply after super.setup, so for these properties they replace
		// whatever it set.
		super.setup();

		/*
		 * Empty all arrays, histograms, graphs and surfaces
		 */

		connectedNodesList = null;
		connectedNodesList = new ArrayList<SandboxNode>();

		// On the first setup every field is still null, so only windows from a previous run get
		// disposed.
		if (networkSurface != null)
			networkSurface.dispose();
		if (inDegreeDistColl != null)
			inDegreeDistColl.dispose();
		if (outDegreeDistColl != null)
			outDegreeDistColl.dispose();
		if (edgeAgeDistColl != null)
			edgeAgeDistColl.dispose();
		if (degreeDistAcq != null)
			degreeDistAcq.dispose();
		if (typeDist != null)
			typeDist.dispose();
		if (compSizeDist != null)
			compSizeDist.dispose();

		if (graph != null)
			graph.dispose();

		if (plotGraph != null)
			plotGraph.dispose();

		if (worldSurface != null)
			worldSurface.dispose();

		// Nulled after disposal so that later null checks and the garbage collection request can
		// release the old windows.
		networkSurface = null;
		inDegreeDistColl = null;
		outDegreeDistColl = null;
		edgeAgeDistColl = null;
		degreeDistAcq = null;
		typeDist = null;
		compSizeDist = null;

		graph = null;
		plotGraph = null;

		worldSurface = null;

		System.gc();

		/*
		 * Default values
		 */

		networkXSize = 2000;
		networkYSize = 2000;
		setAvgDegreeAcq(6);
		setCliquishAgents(true);
		setInitCollEdgeStrength(50);
		setMaxDegree(5);
		setNumAgents(60);

		// Stops the run after 100 ticks.
		setStoppingTime(100);

		// Resets the seed to 1 on every setup, so runs with equal parameters start from the same
		// random sequence.
		super.setRngSeed(1);

		// Both surfaces are created and registered here, so they exist before begin and
		// buildDisplay use them.
		networkSurface = new DisplaySurface(this, "Network Surface");

		registerDisplaySurface("Main Display", networkSurface);

		worldSurface = new DisplaySurface(this, "Agent Surface");

		registerDisplaySurface("Agent Display", worldSurface);

	}

	/**
	 * list of user parameter
	 */
	public String[] getInitParam() {
		// Each name maps to a getter/setter pair; "plot" maps to getPlot/setPlot, which hold
		// showPlot.
		String[] myParams = { "layoutType", "showHist", "showNet", "showWorld", "plot" };

		String[] params = new String[super.getInitParam().length + myParams.length];
		System.arraycopy(super.getInitParam(), 0, params, 0, super.getInitParam().length);
		System.arraycopy(myParams, 0, params, super.getInitParam().length, myParams.length);
		return params;
	}

	/**
	 * returns model name
	 */
	@Override
	public String getName() {
		return "SandboxModel";
	}

	/**
	 * main method, used when launching model from command line
	 * 
	 * @param args
	 *            command line parameter
	 */
	public static void main(String[] args) {
		SimInit init = new SimInit();
		ModelGUI model = new ModelGUI();
		// load in non-batch mode
		init.loadModel(model, "", false);
	}

	public boolean getShowHist() {
		return showHist;
	}

	public void setShowHist(boolean val) {
		showHist = val;
	}

	public boolean getPlot() {
		return showPlot;
	}

	public void setPlot(boolean val) {
		showPlot = val;
	}

	public String getLayoutType() {
		return layoutType;
	}

	/**
	 * Takes effect only when buildDisplay runs in begin; it does not change a network view that is
	 * already built.
	 */
	public void setLayoutType(String type) {
		layoutType = type;

	}

	public int getNetworkXSize() {
		return networkXSize;
	}

	public void setNetworkXSize(int networkXSize) {
		this.networkXSize = networkXSize;
	}

	public int getNetworkYSize() {
		return networkYSize;
	}

	public void setNetworkYSize(int networkYSize) {
		this.networkYSize = networkYSize;
	}

	public boolean isShowNet() {
		return showNet;
	}

	public void setShowNet(boolean showNet) {
		this.showNet = showNet;
	}

	public boolean isShowWorld() {
		return showWorld;
	}

	public void setShowWorld(boolean showWorld) {
		this.showWorld = showWorld;
	}

}
