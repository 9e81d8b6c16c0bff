/*
 * Adds Repast displays, histograms and time-series charts on top of the simulation in Model, whose
 * lists, space and statistics getters it reads. On each run, setup disposes the windows of the run
 * before, fixes several parameter values and creates the two display surfaces. Then buildModel
 * builds charts and histograms according to the show flags, and begin opens them and calls
 * buildDisplay to lay out the network and agent views. buildSchedule adds periodic actions that
 * step, redraw and write these views. Charts pull values through Sequence callbacks, so
 * computeStats must run before each chart step.
 */
package de.obmerex.usf.LandReclamationJess;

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
import uchicago.src.sim.gui.DisplayConstants;
import uchicago.src.sim.gui.DisplaySurface;
import uchicago.src.sim.gui.FruchGraphLayout;
import uchicago.src.sim.gui.KamadaGraphLayout;
import uchicago.src.sim.gui.Network2DDisplay;
import uchicago.src.sim.gui.Object2DDisplay;
import uchicago.src.sim.gui.Value2DDisplay;

/**
 * 
 * GUI for this model
 * 
 *
 */

public class ModelGUI extends Model {
    /**
     * Created in setup, so buildDisplay and initialAction rely on setup having run first.
     */
    private DisplaySurface worldSurface;
    /**
     * Gates only the update and display calls; buildDisplay adds the agent layer to worldSurface
     * whatever this is set to.
     */
    private boolean showWorld = false;

    /**
     * types: "KK" = KamadaGraphLayout, "Fruch" = FruchGraphLayout,
     * "CircleLayout" = CircularGraphLayout
     */
    private String layoutType = "Fruch";

    /**
     * Created in setup and handed to the Kamada and Fruchterman layouts in buildDisplay, so setup
     * must run before begin.
     */
    private DisplaySurface networkSurface;
    private boolean showNet = false;

    /**
     * Replaced by a new empty list on every setup.
     */
    protected ArrayList<SandboxNode> connectedNodesList;
    /**
     * Chosen in buildDisplay from layoutType; a layoutType matching none of the three names leaves
     * this field unchanged. updateNetworkLayout calls it every 12 ticks, so it must be set by
     * then.
     */
    private AbstractGraphLayout networkLayout;

    /**
     * setup overwrites both sizes with 2000, so values set through the setters before setup do not
     * survive it.
     */
    private int networkXSize;
    private int networkYSize;

    /**
     * Built only when showHist is true at buildModel time; otherwise they stay null after setup.
     */
    private Histogram inDegreeDistColl;
    private Histogram outDegreeDistColl;
    private Histogram edgeAgeDistColl;
    private Histogram degreeDistAcq;
    private Histogram typeDist;
    private Histogram compSizeDist;

    private boolean showHist = false;

    private NetSequenceGraph graph;
    private OpenSequenceGraph plotGraph;
    private OpenSequenceGraph yieldGraph;
    private OpenSequenceGraph yieldBGraph;
    private OpenSequenceGraph ruleUsageGraph;
    private OpenSequenceGraph weatherGraph;
    private OpenSequenceGraph LRSCondGraph;
    private OpenSequenceGraph incomeGraph;

    /**
     * Exposed as the "plot" parameter through getPlot and setPlot, and true unless changed.
     */
    private boolean showPlot = true;

    private BasicAction initialAction;

    /**
     * Registers a list descriptor so the parameter panel offers the three layout names as a choice
     * for LayoutType.
     */
    public ModelGUI() {
	Vector vect = new Vector();
	vect.add("Fruch");
	vect.add("KK");
	vect.add("CircleLayout");

	ListPropertyDescriptor pd = new ListPropertyDescriptor("LayoutType",
	        vect);
	descriptors.put("LayoutType", pd);
    }

    /**
     * Builds a complete model. "Complete" means: with repast GUI features
     */

    public void buildModel() {
	// Runs first so the node, edge and agent lists exist before the histograms and charts bind to
	// them.
	super.buildModel();

	if (showHist)
	    makeHistogram();
	if (showPlot)
	    makePlot();
    }

    /**
     * Called from begin after super.begin, so the node and agent lists and the space are already
     * built. Only the agent layer is added to worldSurface, and it is drawn from agentList.
     */
    public void buildDisplay() {
	// KK and Fruch also receive networkSurface, so it must already exist; the circular layout
	// needs only the node list and size.
	if (layoutType.equals("KK")) {
	    networkLayout = new KamadaGraphLayout(nodeList, networkXSize,
		    networkYSize, networkSurface, 10);
	} else if (layoutType.equals("Fruch")) {
	    networkLayout = new FruchGraphLayout(nodeList, networkXSize,
		    networkYSize, networkSurface, 0);
	} else if (layoutType.equals("CircleLayout")) {
	    networkLayout = new CircularGraphLayout(nodeList, networkXSize,
		    networkYSize);
	}
	Network2DDisplay displayNetwork = new Network2DDisplay(networkLayout);
	networkSurface.addDisplayableProbeable(displayNetwork,
	        "Collaboration network display");
	networkSurface.addZoomable(displayNetwork);
	networkSurface.setBackground(Color.white);

	addSimEventListener(networkSurface);

	ColorMap map = new ColorMap();
	ColorMap resMap = new ColorMap();
	// Value 0 maps to a fully transparent colour and 1 to green at alpha 0.3, so empty cells leave
	// the white background visible.
	resMap.mapColor(0, 0, 0, 0, 0.0);
	resMap.mapColor(1, 0, 1, 0, 0.3);
	Value2DDisplay manureDisplay = new Value2DDisplay(space
	        .getCurrentResourceSpace(), resMap);

	ColorMap cmap = new ColorMap();
	cmap.mapColor(0, 0, 0, 0, 0.0);
	cmap.mapColor(1, Color.blue);
	Value2DDisplay channelDisplay = new Value2DDisplay(space
	        .getChannelSpace(), cmap);

	ColorMap lpMap = new ColorMap();
	lpMap.mapColor(0, 0, 0, 0, 0.0);
	// Each agent's ID becomes a colour index of half-transparent green, so parcel cells holding
	// any agent ID render alike. For example, an agent with ID 7 maps index 7.
	for (int i = 0; i < this.agentList.size(); i++) {
	    lpMap.mapColor(new Integer(this.agentList.get(i).getID())
		    .intValue(), 0, 1, 0, 0.5);
	}
	Value2DDisplay lpDisplay = new Value2DDisplay(space
	        .getLandParcelSpace(), lpMap);

	// setObjectList restricts drawing and probing to the agents in agentList.
	Object2DDisplay displayAgents = new Object2DDisplay(space
	        .getCurrentAgentSpace());
	displayAgents.setObjectList(agentList);
	worldSurface.addDisplayableProbeable(displayAgents, "Agents");
	worldSurface.setBackground(Color.white);

	addSimEventListener(worldSurface);
    }

    /**
     * Each Histogram takes a bin count and a value range. For example, in-degree uses 50 bins over
     * 0 to 50, a width of 1, and edge age uses 100 bins over 0 to 1000, a width of 10. The quoted
     * method name is called reflectively on every list element, so it must name a no-argument
     * getter of that element type.
     */
    private void makeHistogram() {

	inDegreeDistColl = new Histogram("InDegree distribution coll network",
	        50, 0, 50, this);
	inDegreeDistColl.createHistogramItem("InDegree distribution",
	        activeNodesList, "getInDegree");
	outDegreeDistColl = new Histogram(
	        "OutDegree distribution coll network", 50, 0, 50, this);
	outDegreeDistColl.createHistogramItem("OutDegree distribution",
	        activeNodesList, "getOutDegree");
	edgeAgeDistColl = new Histogram("EdgeAge distribution coll network",
	        100, 0, 1000, this);
	edgeAgeDistColl.createHistogramItem("EdgeAge distribution", edgeList,
	        "getAge");

	// 25 bins over 0 to 50 gives a bin width of 2, so degrees 0 and 1 share a bin.
	degreeDistAcq = new Histogram("Degree distribution acq network", 25, 0,
	        50, this);
	degreeDistAcq.createHistogramItem("Degree distribution", friendNodeList,
	        "getInDegree");

	typeDist = new Histogram("LRS rule distribution", 10, 0, 10, this);
	typeDist.createHistogramItem("LRS rule distribution", activeAgentsList,
	        "getLRSRule");

	// 11 bins over 0 to 11, one bin per component ID from 0 to 10.
	compSizeDist = new Histogram("Component size distribution", 11, 0, 11,
	        this);
	compSizeDist.createHistogramItem("Component sizes", activeAgentsList,
	        "getComponentID");

    }

    /**
     * 
     * sequence returning one column of a stats double array
     * 
     **/
    private class MSeq implements Sequence {
	/**
	 * Index of the column read; fixed when the sequence is built.
	 */
	public final int colNo;
	private double[] dataArray;

	/**
	 * Keeps the array reference passed in. A chart therefore sees new values only if later
	 * statistics are written into this same array.
	 */
	public MSeq(double[] dataArray, int colNo) {
	    this.dataArray = dataArray;
	    this.colNo = colNo;
	}

	public double getSValue() {
	    return dataArray[colNo];
	}
    }

    /**
     * Each chart is tied to a file under filenamePath. Each sequence is polled on every step of
     * its chart, so values come from the Model getters at that moment.
     */
    private void makePlot() {

	this.graph = new NetSequenceGraph("Network stats coll network", this,
	        this.filenamePath + "collnet.txt", 0, nodeList);
	this.graph.setAxisTitles("Time", "Value");
	this.graph.setYRange(0, 2);
	this.graph.setYViewPolicy(OpenSequenceGraph.SHOW_ALL);
	this.graph.addSequence("Avg. out degree (Coll)", new Sequence() {
	            public double getSValue() {
		        return getStAvgOutDegree();
		    }
	        }, 0);

	this.plotGraph = new OpenSequenceGraph("Agent stats", this,
	        this.filenamePath + "agents.txt", 0);
	this.plotGraph.setAxisTitles("Time", "Statistic value");
	this.plotGraph.setYRange(0, 1);
	this.plotGraph.setYIncrement(0.1);
	this.plotGraph.setYViewPolicy(OpenSequenceGraph.SHOW_ALL);
	this.plotGraph.addSequence("Num edges added (Coll)", new Sequence() {
	    public double getSValue() {
		return getStNumEdgesAdded();
	    }
	}, 0);

	this.yieldGraph = new OpenSequenceGraph("Agent yield stats", this,
	        this.filenamePath + "agents_yield.txt", 0);
	this.yieldGraph.setAxisTitles("Time", "Statistic value");
	this.yieldGraph.setYRange(0, 10);
	this.yieldGraph.setYIncrement(10);
	this.yieldGraph.setYViewPolicy(OpenSequenceGraph.SHOW_ALL);
	// Labels count quads from 1 while columns count from 0; with numQuads of 4, quads 1 to 4 read
	// columns 0 to 3.
	for (int i = 1; i <= Space.numQuads; i++) {
	    this.yieldGraph.addSequence("Avg. yield (quad=" + i + ")",
	            new MSeq(getStAvgYieldQ(), i - 1), 0);
	}

	this.yieldBGraph = new OpenSequenceGraph("Agent yield stats", this,
	        this.filenamePath + "agents_yield_balance.txt", 0);
	this.yieldBGraph.setAxisTitles("Time", "Statistic value");
	this.yieldBGraph.setYRange(0, 10);
	this.yieldBGraph.setYIncrement(10);
	this.yieldBGraph.setYViewPolicy(OpenSequenceGraph.SHOW_ALL);
	// One sequence per rule, with label and column both starting at 0.
	for (int i = 0; i < this.numRules; i++) {
	    this.yieldBGraph.addSequence("Avg. yield balance" + " (rule=" + i
		    + ")", new MSeq(getStAvgYieldR(), i), 0);
	}

	this.ruleUsageGraph = new OpenSequenceGraph("Rules", this,
	        this.filenamePath + "rules.txt", 0);
	this.ruleUsageGraph.setAxisTitles("Time", "");
	this.ruleUsageGraph.setYRange(0, 30);
	this.ruleUsageGraph.setYIncrement(1);
	this.ruleUsageGraph.setYViewPolicy(OpenSequenceGraph.SHOW_ALL);
	for (int i = 0; i < this.numRules; i++) {
	    this.ruleUsageGraph.addSequence("Num of agents (rule=" + i + ")",
	            new MSeq(getStNumAgentsR(), i), 0);
	}
	// Plots the number of active farmers on the same chart as the per-rule agent counts.
	this.ruleUsageGraph.addSequence("Active agents", new Sequence() {
	    public double getSValue() {
		return getStNumActiveFarmers();
	    }
	}, 0);

	this.weatherGraph = new OpenSequenceGraph("Weather condition", this,
	        this.filenamePath + "weather.txt", 0);
	this.weatherGraph.setAxisTitles("Time", "");
	this.weatherGraph.setYRange(-1, 1);
	this.weatherGraph.setYIncrement(0.1);
	this.weatherGraph.setYViewPolicy(OpenSequenceGraph.SHOW_ALL);
	// Reads the rain type of the climate's current weather at each step, within the chart's -1 to
	// 1 range.
	this.weatherGraph.addSequence("Weather", new Sequence() {
	    public double getSValue() {
		return space.getClimate().currentWeather.getRaintype();
	    }
	}, 3);

	this.LRSCondGraph = new OpenSequenceGraph("Condition of LRS", this,
	        this.filenamePath + "LRSCond.txt", 0);
	this.LRSCondGraph.setAxisTitles("Time", "");
	this.LRSCondGraph.setYRange(0, 1);
	this.LRSCondGraph.setYIncrement(0.1);
	this.LRSCondGraph.setYViewPolicy(OpenSequenceGraph.SHOW_ALL);
	this.LRSCondGraph.addSequence("Local", new Sequence() {
	    public double getSValue() {
		return getStAvgLRSCond();
	    }
	}, 0);

	this.LRSCondGraph.addSequence("Total", new Sequence() {
	    public double getSValue() {
		return getStAvgTotalLRSCond();
	    }
	}, 0);

	this.incomeGraph = new OpenSequenceGraph("Average income", this,
	        this.filenamePath + "Income.txt", 0);
	this.incomeGraph.setAxisTitles("Time", "");
	this.incomeGraph.setYRange(0, 10);
	this.incomeGraph.setYIncrement(1);
	this.incomeGraph.setYViewPolicy(OpenSequenceGraph.SHOW_ALL);
	this.incomeGraph.addSequence("Gain from harvest", new Sequence() {
	    public double getSValue() {
		return getStAvgHarvest();
	    }
	}, 0);
	this.incomeGraph.addSequence("LRS subsidies", new Sequence() {
	    public double getSValue() {
		return getStSubsReceived();
	    }
	}, 0);
	this.incomeGraph.addSequence("Compensation payments", new Sequence() {
	    public double getSValue() {
		return getStCompReceived();
	    }
	}, 0);
    }

    /**
     * Updates the network and world views according to their flags, then redraws the world surface
     * whatever showWorld is set to.
     */
    public void initialAction() {
	this.graphStuff();

	this.worldSurface.updateDisplay();
    }

    /**
     * Scheduled every tick, but the charts step only when getMonth() returns 12, once per model
     * year. computeStats runs first so the sequences read fresh values. The type histogram steps
     * on every tick.
     */
    public void plotStuff() {
	if (this.showHist)
	    typeDist.step();
	if (this.showPlot && getMonth() == 12) {
	    computeStats();
	    this.yieldGraph.step();
	    this.yieldBGraph.step();
	    this.ruleUsageGraph.step();
	    this.weatherGraph.step();
	    this.incomeGraph.step();
	    this.LRSCondGraph.step();
	}
    }

    /**
     * Runs once at the end of the run; the early return keeps it from touching charts that stay
     * null when showPlot is false.
     */
    public void writePlots() {
	System.out.println("writeplots");
	if (!this.showPlot)
	    return;
	this.yieldGraph.writeToFile();
	this.yieldBGraph.writeToFile();
	this.ruleUsageGraph.writeToFile();
	this.weatherGraph.writeToFile();
	this.incomeGraph.writeToFile();
	this.LRSCondGraph.writeToFile();
    }

    /**
     * Scheduled every 10 ticks; steps the edge-age histogram only when histograms were built.
     */
    public void edgeHistStuff() {
	if (showHist) {
	    edgeAgeDistColl.step();
	}
    }

    /**
     * Scheduled every 12 ticks.
     */
    public void graphStuff() {
	if (showNet) {
	    networkSurface.updateDisplay();
	}
	if (showWorld) {
	    worldSurface.updateDisplay();
	}
    }

    /**
     * Runs every 12 ticks even when showNet is false, so buildDisplay must have set networkLayout.
     */
    public void updateNetworkLayout() {
	networkLayout.updateLayout();
    }

    /**
     * Schedule.LAST places each of these actions after the other actions due at the same tick, so
     * they see that tick's finished state.
     */
    protected void buildSchedule() {
	super.buildSchedule();

	Schedule schedule = super.getSchedule();

	schedule.scheduleActionAtInterval(10, this, "edgeHistStuff",
	        Schedule.LAST);

	schedule.scheduleActionAtInterval(12, this, "graphStuff", Schedule.LAST);
	schedule.scheduleActionAtInterval(12, this, "updateNetworkLayout",
	        Schedule.LAST);
	schedule.scheduleActionAtInterval(1, this, "plotStuff", Schedule.LAST);
	schedule.scheduleActionAtEnd(this, "writePlots");

    }

    /**
     * The charts opened here exist only if buildModel built them, so showHist and showPlot must
     * not change between buildModel and begin.
     */
    public void begin() {
	super.begin();

	if (showHist) {
	    typeDist.display();
	}
	if (showPlot) {
	    this.yieldGraph.display();
	    this.yieldBGraph.display();
	    this.ruleUsageGraph.display();
	    this.weatherGraph.display();
	    this.LRSCondGraph.display();
	    this.incomeGraph.display();
	}
	buildDisplay();

	if (showNet)
	    networkSurface.display();

	if (showWorld)
	    worldSurface.display();

    }

    /**
     * Runs before buildModel. It disposes and nulls every window of the last run so none stay
     * open, then fixes the parameters and creates fresh surfaces.
     */
    public void setup() {
	super.setup();

	connectedNodesList = null;
	connectedNodesList = new ArrayList<SandboxNode>();

	// dispose displays left over from a previous run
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
	if (this.plotGraph != null)
	    this.plotGraph.dispose();
	if (this.yieldGraph != null)
	    this.yieldGraph.dispose();
	if (this.yieldBGraph != null)
	    this.yieldBGraph.dispose();
	if (this.weatherGraph != null)
	    this.weatherGraph.dispose();
	if (this.ruleUsageGraph != null)
	    this.ruleUsageGraph.dispose();
	if (this.LRSCondGraph != null)
	    this.LRSCondGraph.dispose();
	if (this.incomeGraph != null)
	    this.incomeGraph.dispose();
	if (worldSurface != null)
	    worldSurface.dispose();

	networkSurface = null;
	inDegreeDistColl = null;
	outDegreeDistColl = null;
	edgeAgeDistColl = null;
	degreeDistAcq = null;
	typeDist = null;
	compSizeDist = null;
	graph = null;
	this.plotGraph = null;
	this.yieldGraph = null;
	this.yieldBGraph = null;
	this.ruleUsageGraph = null;
	this.weatherGraph = null;
	this.LRSCondGraph = null;
	this.incomeGraph = null;
	worldSurface = null;
	System.gc();

	// These values override any set earlier through the parameter panel.
	this.networkXSize = 2000;
	this.networkYSize = 2000;
	setAvgDegreeAcq(10);
	setInitCollEdgeStrength(50);
	setMaxDegree(5);
	setNumAgents(30);

	setStoppingTime(500);

	// Static settings, so they apply to every surface created in the JVM afterwards, including the
	// two created below.
	DisplayConstants.CELL_HEIGHT = 8;
	DisplayConstants.CELL_WIDTH = 8;
	networkSurface = new DisplaySurface(this, "Network Surface");
	registerDisplaySurface("Main Display", networkSurface);
	worldSurface = new DisplaySurface(this, "Agent Surface");
	registerDisplaySurface("Agent Display", worldSurface);
    }

    /**
     * Appends five names to the superclass parameters. If the superclass returns n names, the
     * result holds n + 5 entries with these five last. "plot" resolves to getPlot and setPlot.
     */
    public String[] getInitParam() {
	String[] myParams = { "layoutType", "showHist", "showNet",
	        "showWorld", "plot" };
	String[] params = new String[super.getInitParam().length
	        + myParams.length];
	System.arraycopy(super.getInitParam(), 0, params, 0, super.getInitParam().length);
	System.arraycopy(myParams, 0, params, super.getInitParam().length, myParams.length);
	return params;
    }

    public String getName() {
	return "SandboxModel";
    }

    /**
     * Starts the Repast GUI with no parameter file and in non-batch mode.
     */
    public static void main(String[] args) {
	SimInit init = new SimInit();
	ModelGUI model = new ModelGUI();
	init.loadModel(model, "", false);
    }

    public boolean getShowHist() {
	return this.showHist;
    }

    public void setShowHist(boolean val) {
	this.showHist = val;
    }

    public boolean getPlot() {
	return this.showPlot;
    }

    public void setPlot(boolean val) {
	this.showPlot = val;
    }

    public String getLayoutType() {
	return layoutType;
    }

    /**
     * Accepts any string; only "KK", "Fruch" and "CircleLayout" select a layout in buildDisplay.
     */
    public void setLayoutType(String type) {
	this.layoutType = type;
    }

    /**
     * networkXSize accessor
     */

    public int getNetworkXSize() {
	return networkXSize;
    }

    /**
     * networkXSize mutator
     */

    public void setNetworkXSize(int networkXSize) {
	this.networkXSize = networkXSize;
    }

    /**
     * networkYSize accessor
     */

    public int getNetworkYSize() {
	return networkYSize;
    }

    /**
     * networkYSize mutator
     */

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
