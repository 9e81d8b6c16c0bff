/*
 * Adds the Repast desktop layer to the simulation model: parameter drop-down lists, network
 * display windows, time-series plots and a toolbar date label. setup() rebuilds the drop-downs and
 * creates fresh display surfaces, and it disposes the plots and windows of any earlier run.
 * buildModel() fills the graph lists when plots are on. begin() builds the network layouts and
 * opens the windows. The lists of graphs, histograms and charts are shared state: buildPlots()
 * fills them, begin() shows them, the scheduled actions from buildSchedule() step them monthly or
 * yearly, and writePlots() saves them when the run ends.
 */
package de.obmerex.usf.sonare;

import de.obmerex.usf.network.gui.DependencyGraphLayout;
import de.obmerex.usf.util.Stepable;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartFrame;
import org.jfree.chart.labels.CategoryToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

import sham.logic.Parcel;
import sham.utils.ChartController;

import uchicago.src.reflector.ListPropertyDescriptor;
import uchicago.src.sim.analysis.Histogram;
import uchicago.src.sim.analysis.OpenSequenceGraph;
import uchicago.src.sim.analysis.Sequence;
import uchicago.src.sim.analysis.plot.OpenGraph;
import uchicago.src.sim.engine.BasicAction;
import uchicago.src.sim.engine.Controller;
import uchicago.src.sim.engine.Schedule;
import uchicago.src.sim.engine.SimInit;
import uchicago.src.sim.gui.AbstractGraphLayout;
import uchicago.src.sim.gui.CircularGraphLayout;
import uchicago.src.sim.gui.DisplaySurface;
import uchicago.src.sim.gui.FruchGraphLayout;
import uchicago.src.sim.gui.KamadaGraphLayout;
import uchicago.src.sim.gui.Network2DDisplay;

/**
 * Every display is switched by a protected boolean flag with a bean getter and setter, so Repast
 * can show the flag as a parameter.
 */
public class ModelGUI extends Model {

	/**
	 * Switches the plots for farmstead model on/off
	 */
	protected boolean showBiophysicalPlots = false;
	
	/**
	 * Switches the networks and their display on/off
	 */
	protected boolean showNetwork = true;
	
	/**
	 * Switches the simulation plots on/off
	 */
	protected boolean showPlots = false;
	
	/**
	 * Switches writing of plot data to file system on/off
	 */
	protected boolean writePlots = false;
	
	/**
	 * The number of the channel (0-based) the detailed biophysical plots shall be shown for.
	 */
	protected int showChannelNumber = 0;
	
	/**
	 * Contains the chart objects featuring the biophysical plots
	 */
	private ChartController chartController;
	
	/**
	 * Display surface for channel network display
	 */
	private DisplaySurface channelSurface;
	
	/**
	 * Network layout for channel network display
	 */
	private AbstractGraphLayout dependencyNetworkLayout;
	
	/**
	 * Display surface for acquaintances network display
	 */
	private DisplaySurface acqNetworkSurface;
	
	/**
	 * Network layout for acquaintances network display
	 */
	private AbstractGraphLayout acqNetworkLayout;
	
	/**
	 * Display surface for endorsement networks
	 */
	private HashMap<String, DisplaySurface> networkSurfaces;
	
	/**
	 * Layouts for endorsement networks
	 */
	private HashMap<String, AbstractGraphLayout> networkLayouts;
	
	/**
	 * A list of semantics of endorsement networks to generate and display.
	 */
	private String[] endorsementNetworksToDisplay = new String[0];
	
	/**
	 * Determines the network layout algorithm:<br>
	 * "Fruch" for Fruchterman-Rheingold-Layout;<br>
	 * "KK" for Kamada and Kawai's Spring Embedder Layout;<br>
	 * "CircleLayout": places all the vertices in a standard circle.<br>
	 * Only to switch display off/on, use showNetwork.
	 */
	private String networkLayoutType = "CircleLayout";
	
	/**
	 * x-size network display
	 */
	private int networkXSize = 1250;
	
	/**
	 * y-size for network display
	 */
	private int networkYSize = 1000;
	
	/**
	 * All yearly printed plots based on the GUI-based simulation (not including the biophysical model base).
	 * OpenGraph solution is from repast.
	 */
	private ArrayList<OpenGraph> graphsYearly = new ArrayList<OpenGraph>(); 
	
	/**
	 * All monthly printed plots based on the GUI-based simulation (not including the biophysical model base).
	 * OpenGraph solution is from repast.
	 */
	private ArrayList<OpenGraph> graphsMonthly = new ArrayList<OpenGraph>();
	
	/**
	 * Repast histograms
	 */
	private ArrayList<Histogram> histograms = new ArrayList<Histogram>();
	
	/**
	 * JFreeCharts that are stepped yearly, each with the Stepable that updates its data.
	 */
	private HashMap<ChartFrame, Stepable> chartsYearly = new HashMap<ChartFrame, Stepable>();  
	
	/**
	 * Toolbar label showing the current year and month.
	 */
	JLabel yearLabel;

	/**
	 * Rows are parcel positions keyed as "0", "1" and so on, plus a "None" row. Columns are years.
	 * The spatial chart and its yearly Stepable share this dataset.
	 */
	DefaultCategoryDataset stackedBarData;
	/**
	 * Holds a single row, "Total", with one column per year: the fraction of all parcels whose
	 * channel is maintained.
	 */
	DefaultCategoryDataset lineData;	
	
	/**
	 * These are static Controller switches, so they affect the whole Repast controller, not just
	 * this instance, and they are set before the model is loaded.
	 */
	public ModelGUI() {
		//order: order in which to display parameters in the parameters window:
		//default = order of adding; probably, alphaOrder = alphabetical order
		//updateProbes: update properties before writing/displaying, otherwise not
		Controller.ALPHA_ORDER = false;
		Controller.UPDATE_PROBES = true;
	}
	
	public String[] getInitParam() {
        String[] modelGUIParams = {
        	"networkLayoutType",
        	"showNetwork",
        	"showPlots",
        	"printToConsole",
        	};
        // The superclass names come first in the array, and the four GUI names are appended after
        // them.
        return de.obmerex.usf.util.Util.concatenate(super.getInitParam(), modelGUIParams);
    }
	
	/**
	 * Runs before every run, including restarts. Each surface and plot from the previous run is
	 * disposed here, so repeated runs do not pile up open windows.
	 */
	public void setup() {
		super.setup();
		
		//networks
		
		// The layouts to choose from:
		Vector<String> layoutTypes = new Vector<String>();
		// These three strings are the only values that buildDisplay() maps to a layout class.
		layoutTypes.add("Fruch");
		layoutTypes.add("KK");
		layoutTypes.add("CircleLayout");
		
		// Put the previous selection first, so that it is displayed
		for (String layoutType : layoutTypes) {
			// The break matters because the Vector is changed inside a for-each loop, and going on
			// iterating would throw ConcurrentModificationException. For example, with "KK"
			// selected, the list becomes KK, Fruch, CircleLayout, and the drop-down shows KK.
			if (layoutType.equals(getNetworkLayoutType())) {
				layoutTypes.remove(layoutType);
				layoutTypes.add(0, layoutType);
				break;
			}
		}
		
		// The descriptor to be updated in the model:
	    ListPropertyDescriptor layoutDescriptor = new ListPropertyDescriptor("NetworkLayoutType", layoutTypes);
		// Registering a ListPropertyDescriptor under the property name makes Repast offer a
		// drop-down instead of a text field for that parameter.
		descriptors.put("NetworkLayoutType", layoutDescriptor);

		// the NetworkType selection box
		// The network types to choose from:
		Vector<String> networkTypes = new Vector<String>();
		// The same move-to-front scheme as for layouts is used, matched against getNetworkType()
		// from the superclass.
		networkTypes.add("Odra");
		networkTypes.add("OdraTrimmed");
		networkTypes.add("OdraNeighbourhood");
		networkTypes.add("OdraFamily");
		networkTypes.add("ScaleFree");
		networkTypes.add("WattsStrogatz");
		networkTypes.add("Random");
		
		// Put the previous selection first, so that it is displayed
		for (String networkType : networkTypes) {
			if (networkType.equals(getNetworkType())) {
				networkTypes.remove(networkType);
				networkTypes.add(0, networkType);
				break;
			}
		}
		
		// The descriptor to be updated in the model:
	    ListPropertyDescriptor networkTypeDescriptor = new ListPropertyDescriptor("NetworkType", networkTypes);
		descriptors.put("NetworkType", networkTypeDescriptor);

		// The sham log levels to choose from:
		Vector<String> logLevels = new Vector<String>();
		logLevels.add("ALL");
		logLevels.add("TRACE");
		logLevels.add("DEBUG");
		logLevels.add("INFO");
		logLevels.add("WARN");
		logLevels.add("ERROR");
		logLevels.add("FATAL");
		logLevels.add("OFF");
		
		// The SHAM configuration files to choose from:
		File config = new File(shamSaemConfigPath);
		// A path that names a file is replaced by its parent directory, so every sibling config
		// file gets listed.
		if (config != null && config.isDirectory() == false)
			config = config.getParentFile(); // If a file is given, list the files of its directory
		if (config != null) // Without a directory no selection list is offered
			{
			Vector<String> configFiles = new Vector<String>();
			for (File file : config.listFiles()) {
				if (file.getName().endsWith(".cfg")) {
					// Drops the four characters of ".cfg", so "base.cfg" is listed as "base".
					configFiles.add(file.getName().substring(0, file.getName().length() - 4));
				}
			}
			// Put the previous selection first, so that it is displayed
			String defaultShamConfigFile = getShamSaemConfigFile();
			// The current file name may carry the suffix, so it is stripped the same way;
			// otherwise "base.cfg" would never equal the listed "base".
			if (defaultShamConfigFile.endsWith(".cfg")) {
				defaultShamConfigFile = defaultShamConfigFile.substring(0, defaultShamConfigFile.length() - 4);
			}
			for (String configName : configFiles) {
				if (configName.equals(defaultShamConfigFile)) {
					configFiles.remove(configName);
					configFiles.add(0, configName);
					break;
				}
			}
			// The descriptor to be updated in the model:
			descriptors.put("ShamSaemConfigFile", new ListPropertyDescriptor("ShamSaemConfigFile", configFiles));
		}
		
		// farmer policies
		Vector<String> distributionModes = new Vector<String>();
		// Offers one entry per enum constant, using its toString() text.
		for (Farmer2ParcelDistributionMode mode : Farmer2ParcelDistributionMode.values()) {
			distributionModes.add(mode.toString());
		}
		descriptors.put("Farmer2ParcelDistributionMode", new ListPropertyDescriptor("Farmer2ParcelDistributionMode", distributionModes));
		
		// display surfaces
		if (channelSurface != null) {
			channelSurface.dispose();
		}
		channelSurface = null;

		channelSurface = new DisplaySurface(this, "Channel Surface" + printModelID());
		registerDisplaySurface("Channel Display", channelSurface);
		
		if (acqNetworkSurface != null) {
			acqNetworkSurface.dispose();
		}
		acqNetworkSurface = null;
		acqNetworkSurface = new DisplaySurface(this, "Network Surface" + printModelID());
		registerDisplaySurface("Network Display", acqNetworkSurface);
		
		// Endorsement surfaces are keyed by semantics string. With the default empty
		// endorsementNetworksToDisplay, no such surfaces exist.
		if (networkSurfaces != null) {
			for (DisplaySurface surface : networkSurfaces.values()) {
				surface.dispose();
			}
			for (String semantics : endorsementNetworksToDisplay) {
				networkSurfaces.remove(semantics);
			}
			networkSurfaces = null;
		}
		//Social Networks
		networkSurfaces = new HashMap<>();
		for (String semantics : endorsementNetworksToDisplay) {
			DisplaySurface surface = new DisplaySurface(this, de.obmerex.usf.util.Util.capitalise(semantics) + " Surface" + printModelID());
			networkSurfaces.put(semantics, surface);
			registerDisplaySurface(semantics + " Display", surface);
		}
		
		// dispose plots of a previous run; they are built again in buildModel()
		for (OpenGraph g : graphsYearly) {
			if (g != null) {
				g.dispose();
			}
			g = null;
		}
		graphsYearly.clear();

		for (OpenGraph g : graphsMonthly) {
			if (g != null) {
				g.dispose();
			}
			g = null;
		}
		graphsMonthly.clear();
		for (Histogram h : histograms) {
			if (h != null) {
				h.dispose();
			}
			h = null;
		}
		histograms.clear();
		for (ChartFrame c : chartsYearly.keySet()) {
			if (c != null) {
				c.dispose();
			}
			c = null;
		}
		chartsYearly.clear();
		
		// The label is created once and kept across setups, because the toolbar lasts beyond a
		// single run; making it again would add a second panel.
		if(yearLabel == null) {
			yearLabel = new JLabel();
			yearLabel.setForeground(Color.BLUE);
			JPanel panel = new JPanel();
			panel.add(yearLabel);
			panel.setBorder(BorderFactory.createBevelBorder(1));
			((Controller) getController()).getToolBar().add(panel);
		}
		// The label shows this text until updateYearLabel() first runs from the schedule.
		yearLabel.setText("<Start Simulation>");
	}	
	
	/**
	 * The order of calls matters. super.begin() comes first. buildDisplay() then needs the
	 * surfaces from setup() and the node lists of the model. The layouts are built even when
	 * showNetwork is false; only showing them is skipped.
	 */
	public void begin() {
		super.begin();
		if(showBiophysicalPlots) {
			// chartController exists only if buildModel() ran with showBiophysicalPlots on, so the
			// flag must not change between buildModel() and begin().
			chartController.showCharts();
		}
		// Builds the layouts and the Network2DDisplay objects that the surfaces shown below will
		// draw.
		buildDisplay();
		if (showNetwork) {
			channelSurface.display();
			resizeChannelSurfaceToDefault();
			acqNetworkSurface.display();
			for (DisplaySurface surface : networkSurfaces.values()) {
				surface.display();
			}
			updateNetworkLayouts();
		}
		// The lists are empty unless buildModel() ran buildPlots(), so with showPlots false
		// nothing opens.
		if(showPlots) {
			for(OpenGraph g : graphsMonthly) {
				g.display();
			}
			for(OpenGraph g : graphsYearly) {
				g.display();
			}
			for(Histogram h : histograms) {
				h.display();
			}
			
			for(ChartFrame c : chartsYearly.keySet()) {
				c.setVisible(true);
			}
		}
	}
	
	public void buildModel() {
		super.buildModel();
		if(showBiophysicalPlots) {
			chartController = new ChartController(numberOfParcelsPerChannel);
			// The chart listener follows only one channel's model, at 0-based index
			// showChannelNumber, which must be below the length of biophysicalModels.
			biophysicalModels[showChannelNumber].addModelEventListener(chartController);
		}
		if(showPlots) {
			buildPlots();
		}
	}

	/**
	 * Put together all plot creations here. Called in buildModel()
	 */
	private void buildPlots()
	{
		// Six graphs go into the yearly list and one into the monthly list. The list a graph joins
		// decides whether updatePlotsYearly() or updatePlotsMonthly() steps it.
		graphsYearly.add(buildPlotFarmerYields());
		graphsYearly.add(buildPlotFarmerProfit());
		graphsYearly.add(buildPlotFarmerWealth());
		graphsYearly.add(buildPlotLRSMaintainers());
		graphsYearly.add(buildPlotOverallLRSStrategyChangesAgentIndividual());
		graphsYearly.add(buildPlotWPIWPActivity());
		
		graphsMonthly.add(buildPlotInputAverageWaterLevels());
	}
	/**
	 * 
	 * @return A string id to be added to plot names; currently empty.
	 */
	private String printModelID() {
		// Appended to every window and plot title. Because it is empty, titles carry no suffix.
		return "";
	}
	
	/**
	 * Plot not used anymore.
	 */
	private void buildPieChart() {
	}
	
	/**
	 * Shows where on a maintained channel the farmers maintain.
	 */
	private void buildSpatialMaintenanceDistributionChart() {						
		// Both datasets are created fresh here and then filled only by the Stepable registered
		// below.
		stackedBarData = new DefaultCategoryDataset();
		lineData = new DefaultCategoryDataset();

		// placeholder column "0", removed on the first step
		for (int i = numberOfParcelsPerChannel-1; i >= 0; i--)
		{
			// Rows are added from the highest position down to 0, so series index 0 is the last
			// position. Each placeholder value of 0.1 makes the row exist before the first step,
			// which fixes the series order. The placeholder column "0" is removed on the first
			// step.
			stackedBarData.addValue(0.1, i+"", "0");
		}
		ChartFrame stackedBarFrame = new ChartFrame(
				"Spatial Maintenance Distribution" + printModelID(),
				ChartFactory.createStackedBarChart(
						"Spatial Maintenance Distribution", "Year",
						"Percentage Maintainers", stackedBarData,
						PlotOrientation.VERTICAL, 
						true, // include legend
						true, // tooltips?
						false)
				);
		stackedBarFrame.setSize(800,300);

		CategoryPlot plot = stackedBarFrame.getChartPanel().getChart().getCategoryPlot();
		CategoryToolTipGenerator myToolTipGenerator = new CategoryToolTipGenerator() {
			@Override
			public String generateToolTip(CategoryDataset dataset, int row,
					int column) {
				// Because rows were added in reverse, the series index is turned back into a
				// position. For example, with 5 parcels per channel, row 0 is reported as
				// "Position #4".
				return "Position #" + (numberOfParcelsPerChannel - row - 1) + " = " + dataset.getValue(row, column);
			}
		};
		CategoryItemRenderer stackedBarRenderer = plot.getRenderer();
		for (int i = 0; i < numberOfParcelsPerChannel; i++)
		
		{
			// Colours shade from blue toward light blue as the series index grows, with a step of
			// 255/n in integer division. With n = 5 the step is 51: series 0 gets (0,0,255) and
			// series 4 gets (204,204,255). Series n is the "None" row, added last, and it is
			// painted white.
			stackedBarRenderer.setSeriesPaint(i,  new Color((255/numberOfParcelsPerChannel)*i,(255/numberOfParcelsPerChannel)*i,255));
			stackedBarRenderer.setSeriesToolTipGenerator(i, myToolTipGenerator);

		}
		//unset 'None' category so that it appears completely white
		stackedBarRenderer.setSeriesPaint(numberOfParcelsPerChannel, Color.WHITE);
		
		
		// Line and shapes are both drawn. The tooltip shows only the raw value of the "Total" row.
		LineAndShapeRenderer lineRenderer = new LineAndShapeRenderer(true, true);
		lineRenderer.setSeriesToolTipGenerator(0, new CategoryToolTipGenerator() {
			
			@Override
			public String generateToolTip(CategoryDataset dataset, int row,
					int column) {
				return dataset.getValue(row, column)+"";
			}
		});
		
		// line data at index 0, stacked bars at index 1
		plot.setDataset(0, lineData);
		plot.setRenderer(0, lineRenderer);
		
		// The factory's own stacked-bar renderer is kept, moved to index 1 together with its
		// dataset, so the colours and tooltips set above stay in effect. Index 0 now holds the
		// line.
		plot.setDataset(1, stackedBarData);
		plot.setRenderer(1, stackedBarRenderer);
		
		// The frame is the key, so setup() can dispose it. begin() shows it, and
		// updatePlotsYearly() steps the Stepable.
		chartsYearly.put(stackedBarFrame, new Stepable() {
			boolean firstStep = true;
			@Override
			public void step() {
				
				// The flag lives in the anonymous Stepable, so only the first yearly step removes
				// placeholder column 0.
				if (firstStep)
				{
					//drop the placeholder column
					stackedBarData.removeColumn(0);
					firstStep = false;
				}
				
				int[] maintainersAtPosition = new int[numberOfParcelsPerChannel];
				for (int i : maintainersAtPosition) 
					i = 0;
					
				// Counts maintainers per position across all channels, taking each model's parcel
				// array index as the position along the channel.
				for (sham.logic.Model m : biophysicalModels)
				{
					Parcel[] parcels = m.getParcels();
					for (int i = 0; i < parcels.length; i++) {
						if (parcels[i].isChannelMaintained()) {
							maintainersAtPosition[i]++;
						}
					}
				}
				
				// The sum of per-position counts is the total number of maintained parcels across
				// all channels.
				int totalMaintainers = 0;
				for (int pos : maintainersAtPosition) 
					totalMaintainers += pos;
				
				// Each position gets its share of all maintainers, and positions with a count of
				// zero add no bar segment. For example, counts [2,1,0] give "0" = 0.667 and "1" =
				// 0.333, with nothing for position 2. With no maintainers at all, a 0.0 "None"
				// entry still creates the year's column.
				if(totalMaintainers > 0)  {
					for (int i = 0; i < maintainersAtPosition.length; i++)
					{
						if (maintainersAtPosition[i] > 0)
						stackedBarData.addValue(((double)maintainersAtPosition[i]/totalMaintainers), i+"", getYear()+"");

					}
				}
				else {
					stackedBarData.addValue(0.0, "None", getYear()+"");
				}
				
				
				// Divides by numberOfParcels over all channels. For example, 3 maintainers among
				// 20 parcels plots 0.15.
				lineData.addValue(((double)totalMaintainers / numberOfParcels), "Total", getYear()+"");
			}
		});
	}
	
	/**
	 * Builds the channel, acquaintances and endorsement network displays with their layouts.
	 */
	public void buildDisplay() {
		// The channel dependency display uses the 1250x1000 size fields, and it is the only
		// surface registered as a sim event listener.
		dependencyNetworkLayout = new DependencyGraphLayout(dependencyNodesList, networkXSize, networkYSize);
		Network2DDisplay displayDependencyNetwork = new Network2DDisplay(dependencyNetworkLayout);
		channelSurface.addDisplayableProbeable (displayDependencyNetwork, "Dependency Network Display");
		channelSurface.addZoomable(displayDependencyNetwork);
		channelSurface.setBackground(Color.white);
		addSimEventListener (channelSurface);
		
		
		// Acquaintance and endorsement displays use a fixed 800x800 size instead of networkXSize
		// and networkYSize.
		int acqNetworkXSize = 800;
		int acqNetworkYSize = 800;
		
		// The layout class follows networkLayoutType. Only the three strings offered in setup()
		// select one.
		if (networkLayoutType.equals("KK")) 
			acqNetworkLayout = new KamadaGraphLayout(acquaintancesNodesList, acqNetworkXSize, acqNetworkYSize, acqNetworkSurface, 10);
		else if (networkLayoutType.equals("Fruch")) 
			acqNetworkLayout = new FruchGraphLayout(acquaintancesNodesList, acqNetworkXSize, acqNetworkYSize, acqNetworkSurface, 0);
		else if (networkLayoutType.equals("CircleLayout"))
			acqNetworkLayout = new CircularGraphLayout(acquaintancesNodesList, acqNetworkXSize, acqNetworkYSize);
		Network2DDisplay displayAcqNetwork = new Network2DDisplay(acqNetworkLayout);
		acqNetworkSurface.addDisplayableProbeable (displayAcqNetwork, "Acquaintances Network Display");
		acqNetworkSurface.addZoomable(displayAcqNetwork);
		
		// One variable is reused across loop passes, and each layout is saved to networkLayouts
		// before the next pass replaces it.
		AbstractGraphLayout layout = null;
		networkLayouts = new HashMap<>();
		// Each semantics key looks up both its surface from setup() and its node list in
		// bestEndorsedNodeList, so both maps must hold every key.
		for (String semantics : endorsementNetworksToDisplay) {
			DisplaySurface surface = networkSurfaces.get(semantics);

			if (networkLayoutType.equals("KK")) 
				layout = new KamadaGraphLayout(bestEndorsedNodeList.get(semantics), acqNetworkXSize, acqNetworkYSize, surface, 10);
			else if (networkLayoutType.equals("Fruch")) 
				layout = new FruchGraphLayout(bestEndorsedNodeList.get(semantics), acqNetworkXSize, acqNetworkYSize, surface, 0);
			else if (networkLayoutType.equals("CircleLayout"))
				layout = new CircularGraphLayout(bestEndorsedNodeList.get(semantics), acqNetworkXSize, acqNetworkYSize);
			
			Network2DDisplay displayNetwork = new Network2DDisplay(layout);
			surface.addDisplayableProbeable (displayNetwork, de.obmerex.usf.util.Util.capitalise(semantics) + " Network Display");
			surface.addZoomable(displayNetwork);
			
			// Saved so that updateNetworkLayouts() can recompute every endorsement layout.
			networkLayouts.put(semantics, layout);
		}
		
	}
	
	/**
	 * Resets the surface to its default size, runs its resize handling to recompute the view, then
	 * packs the frame around it. This runs at begin and again every 12 ticks.
	 */
	public void resizeChannelSurfaceToDefault() {
		channelSurface.setSize(channelSurface.getDefaultSize());
		channelSurface.componentResized(null);
		channelSurface.getFrame().pack();
	}
	
	/**
	 * Needs buildDisplay() to have run first, since it updates the dependency and acquaintance
	 * layout fields and every layout stored in networkLayouts.
	 */
	public void updateNetworkLayouts() {
		dependencyNetworkLayout.updateLayout();
		acqNetworkLayout.updateLayout();
		for (AbstractGraphLayout layout : networkLayouts.values()) {
			layout.updateLayout();
		}
	};
	
	/**
	 * Edge values are refreshed with "similarity" for every farmer even when showNetwork is false.
	 * Only redrawing depends on the flag.
	 */
	public void updateNetworkDisplay() {
		for (Farmer farmer : farmers) {
			farmer.updateAcquaintanceNetworkEdgeOEV("similarity"); 
		}
		if (showNetwork) {
			channelSurface.updateDisplay();
			acqNetworkSurface.updateDisplay();
			// Every node list is refreshed in one pass before any endorsement surface redraws in
			// the second loop.
			for (String semantics : endorsementNetworksToDisplay) {
				updateBestEndorsedNodeList(semantics);
			}
			for (String semantics : endorsementNetworksToDisplay) {
				networkSurfaces.get(semantics).updateDisplay();
			}
		}
	}
	
	/**
	 * Each Sequence is read only when the graph steps, so it shows the water partnership fee from
	 * the economic model at that moment.
	 */
	private OpenSequenceGraph buildPlotWPFee() {
		OpenSequenceGraph graph = new OpenSequenceGraph("WP Fee" + printModelID(), this, dataLoggingPath+"WPFee.txt", 0); 
		graph.setAxisTitles("Time", "Statistic value");
		graph.setYRange(0.0, 25.0);
		graph.setYIncrement(0.1);
		graph.setYViewPolicy(OpenSequenceGraph.SHOW_ALL);
		
		// The fee series uses the same style argument, 0, as the other mean series in this file.
		graph.addSequence("Fee", new Sequence() {
			public double getSValue() {
				return economicModel.getWaterPartnershipFee();
			}
		}, 0);
		
		return graph;
	}
	
	/**
	 * Plots the mean profit and a band of one mean deviation below and above it. The view is fixed
	 * to -4000 to 1000 with the SHOW_ALL policy.
	 */
	private OpenSequenceGraph buildPlotFarmerProfit() {
		OpenSequenceGraph graph = new OpenSequenceGraph("Profit farmers" + printModelID(), this, dataLoggingPath+"farmerProfits.txt", 0); 
		graph.setAxisTitles("Time", "Statistic value");
		graph.setYRange(-4000, 1000); 
		graph.setYIncrement(0.1);
		graph.setYViewPolicy(OpenSequenceGraph.SHOW_ALL);
		
		graph.addSequence("Average Profit", new Sequence() {
			public double getSValue() {
				return farmerPopulationStatistics.getCurrentMeanProfit();
			}
		}, 0);
		// Each bound calls the statistics getters again at step time, so all three series reflect
		// the same current values.
		graph.addSequence("Mean Dev. Profit (Lower Bound)", new Sequence() {
			public double getSValue() {
				return farmerPopulationStatistics.getCurrentMeanProfit() - farmerPopulationStatistics.getCurrentMeanDeviationProfit();
			}
		}, 6);
		graph.addSequence("Mean Dev. Profit (Upper Bound)", new Sequence() {
			public double getSValue() {
				return farmerPopulationStatistics.getCurrentMeanProfit() + farmerPopulationStatistics.getCurrentMeanDeviationProfit();
			}
		}, 6); 
		
		return graph;
	}
	
	/**
	 * Plots the mean yield with a band of one mean deviation below and above it, over a 0 to 80
	 * view.
	 */
	private OpenSequenceGraph buildPlotFarmerYields() {
		OpenSequenceGraph graph = new OpenSequenceGraph("Yield farmers" + printModelID(), this, dataLoggingPath+"farmerYields.txt", 0); 
		graph.setAxisTitles("Time", "Statistic value");
		graph.setYRange(0, 80);
		graph.setYIncrement(0.1);
		graph.setYViewPolicy(OpenSequenceGraph.SHOW_ALL);
		
		graph.addSequence("Average Yield", new Sequence() {
			public double getSValue() {
				return farmerPopulationStatistics.getCurrentMeanYield();
			}
		}, 0);
		graph.addSequence("Mean Dev. Yield (Lower Bound)", new Sequence() {
			public double getSValue() {
				return farmerPopulationStatistics.getCurrentMeanYield() - farmerPopulationStatistics.getCurrentMeanDeviationYield();
			}
		}, 6);
		graph.addSequence("Mean Dev. Yield (Upper Bound)", new Sequence() {
			public double getSValue() {
				return farmerPopulationStatistics.getCurrentMeanYield() + farmerPopulationStatistics.getCurrentMeanDeviationYield();
			}
		}, 6); 
		
		return graph;
	}

	/**
	 * Plots the mean wealth with a band of one mean deviation below and above it, over a -10000 to
	 * 10000 view.
	 */
	private OpenSequenceGraph buildPlotFarmerWealth() {
		OpenSequenceGraph graph = new OpenSequenceGraph("Wealth farmers" + printModelID(), this, dataLoggingPath+"farmerWealth.txt", 0); 
		graph.setAxisTitles("Time", "Statistic value");
		graph.setYRange(-10000, 10000);
		graph.setYIncrement(0.1);
		graph.setYViewPolicy(OpenSequenceGraph.SHOW_ALL);
		
		graph.addSequence("Average", new Sequence() {
			public double getSValue() {
				return farmerPopulationStatistics.getCurrentMeanWealth();
			}
		}, 0);
		graph.addSequence("Mean Dev. (Lower Bound)", new Sequence() {
			public double getSValue() {
				return farmerPopulationStatistics.getCurrentMeanWealth() - farmerPopulationStatistics.getCurrentMeanDeviationWealth();
			}
		}, 6);
		graph.addSequence("Mean Dev. (Upper Bound)", new Sequence() {
			public double getSValue() {
				return farmerPopulationStatistics.getCurrentMeanWealth() + farmerPopulationStatistics.getCurrentMeanDeviationWealth();
			}
		}, 6); 
		
		return graph;
	}
	
	/**
	 * A single series, the current fraction of maintaining farmers, so its values lie in the 0 to
	 * 1 range.
	 */
	private OpenSequenceGraph buildPlotLRSMaintainers() {
		OpenSequenceGraph graph = new OpenSequenceGraph("LRS maintainers" + printModelID(), this, dataLoggingPath+"LRSMaintainers.txt", 0); 
		graph.setAxisTitles("Time", "");
		graph.setYRange(0, 1);
		graph.setYIncrement(0.1);
		graph.setYViewPolicy(OpenSequenceGraph.SHOW_ALL);
		
		graph.addSequence("Proportion of farmers", new Sequence() {
			public double getSValue() {
				return farmerPopulationStatistics.getCurrentFractionMaintainers();
			}
		}, 0);
		
		return graph;
	}
	
	/**
	 * Plots the input water level month by month and is stepped every tick through graphsMonthly.
	 */
	private OpenSequenceGraph buildPlotInputAverageWaterLevels() {
		OpenSequenceGraph graph = new OpenSequenceGraph("Input Average Water Levels" + printModelID(), this, dataLoggingPath+"inputAverageWaterLevels.txt", 0); 
		graph.setAxisTitles("Time", "");
		graph.setYRange(3, 4);
		graph.setYIncrement(0.1);
		graph.setYViewPolicy(OpenSequenceGraph.SHOW_ALL);
		
		graph.addSequence("Input Average Water Level", new Sequence() {
			public double getSValue() {
				// The tick count is wrapped over the monthly table. With 12 entries, tick 1 reads
				// index 0 and tick 13 reads index 0 again.
				return biophysicalModelConfiguration.monthlyAveWaterLevels[((int)getTickCount()-1)%biophysicalModelConfiguration.monthlyAveWaterLevels.length];
			}
		}, 0);
		
		return graph;
	}
	
	private OpenSequenceGraph buildPlotIndividualAverageWaterLevels() {
		OpenSequenceGraph graph = new OpenSequenceGraph("Individual Average Water Levels" + printModelID(), this, dataLoggingPath+"individualAveragerWaterLevels.txt", 0);
		graph.setAxisTitles("Time", "");
		graph.setYRange(3, 4);
		graph.setYIncrement(0.1);
		graph.setYViewPolicy(OpenSequenceGraph.SHOW_ALL);
		
		// The local class holds one farmer per instance, so each series reads its own farmer's
		// last average water level.
		class MySequence implements Sequence {
			final Farmer farmer;
		    public MySequence(Farmer farmer) {
		        this.farmer = farmer;
		    }
		    public double getSValue() {
		        return this.farmer.getLastAverageWaterLevel();
		    }
		}
		
		// Adds one series per farmer, labelled with its id. The farmer set is fixed when the graph
		// is built.
		for (Farmer farmer : farmers) {
			graph.addSequence("Farmer (#" + farmer.getId() + ")", new MySequence(farmer), 0);
		}
		
		return graph;
	}
	
	/**
	 * Plots one series per farmer for the last yield, over a 50 to 60 view.
	 */
	private OpenSequenceGraph buildPlotIndividualYields() {
		OpenSequenceGraph graph = new OpenSequenceGraph("Individual Yields" + printModelID(), this, dataLoggingPath+"individualYields.txt", 0);
		graph.setAxisTitles("Time", "");
		graph.setYRange(50, 60);
		graph.setYIncrement(1);
		graph.setYViewPolicy(OpenSequenceGraph.SHOW_ALL);
		
		class MySequence implements Sequence {
			final Farmer farmer;
		    public MySequence(Farmer farmer) {
		        this.farmer = farmer;
		    }
		    public double getSValue() {
		        return this.farmer.getLastYield();
		    }
		}
		
		for (Farmer farmer : farmers) {
			graph.addSequence("Farmer (#" + farmer.getId() + ")", new MySequence(farmer), 0);
		}
		
		return graph;
	}
	
	/**
	 * Plots one series per farmer for the last profit, over a -1000 to 1000 view.
	 */
	private OpenSequenceGraph buildPlotIndividualProfits() {
		OpenSequenceGraph graph = new OpenSequenceGraph("Individual Profits" + printModelID(), this, dataLoggingPath+"individualProfits.txt", 0);
		graph.setAxisTitles("Time", "");
		graph.setYRange(-1000, 1000);
		graph.setYIncrement(1);
		graph.setYViewPolicy(OpenSequenceGraph.SHOW_ALL);
		
		class MySequence implements Sequence {
			final Farmer farmer;
		    public MySequence(Farmer farmer) {
		        this.farmer = farmer;
		    }
		    public double getSValue() {
		        return this.farmer.getLastProfit();
		    }
		}
		
		for (Farmer farmer : farmers) {
			graph.addSequence("Farmer (#" + farmer.getId() + ")", new MySequence(farmer), 0);
		}
		
		return graph;
	}
	
	/**
	 * Each series is a 0/1 activity flag. Farmers flagged as WPI and the non-farmer WPIs each get
	 * one series, and a final "WP" series reads wpActive.
	 */
	private OpenSequenceGraph buildPlotWPIWPActivity() {
		OpenSequenceGraph graph = new OpenSequenceGraph("WPI/WP activity" + printModelID(), this, dataLoggingPath+"WPI_and_WP_Activity.txt", 0);
		graph.setAxisTitles("Time", "");
		graph.setYRange(0, 1);
		graph.setYIncrement(0.1);
		graph.setYViewPolicy(OpenSequenceGraph.SHOW_ALL);
		
		class MySequence implements Sequence {
			final SocialAgent wpi;
		    public MySequence(SocialAgent wpi) {
		        this.wpi = wpi;
		    }
		    public double getSValue() {
		        return wpi.isActiveWPI() ? 1.0d : 0.0d;
		    }
		}
		
		// Farmers are passed into MySequence as SocialAgent, and only those for which isWPI()
		// holds get a series.
		for (Farmer farmer : farmers) {
			if (farmer.isWPI()) {
				graph.addSequence("Farmer WPI (#" + farmer.getId() + ")", new MySequence(farmer), 0);
			}
		}
		for (SocialAgent nonFarmerWPI : nonFarmerWPIs) {
			graph.addSequence("Non-Farmer WPI (#" + nonFarmerWPI.getId() + ")", new MySequence(nonFarmerWPI), 0);
		}
		
		// Reads the model field wpActive at each step instead of a single agent's state.
		graph.addSequence("WP" , new Sequence() {
			public double getSValue() {
				return wpActive ? 1.0d : 0.0d;
			}
		}, 0);
		
		return graph;
	}
	
	/**
	 * A single series, the fraction of farmers changing strategy individually, over a 0 to 0.1
	 * view.
	 */
	private OpenSequenceGraph buildPlotOverallLRSStrategyChangesAgentIndividual() {
		OpenSequenceGraph graph = new OpenSequenceGraph("LRS strategy changes" + printModelID(), this, dataLoggingPath+"strategyChangesAgentIndividual.txt", 0); 
		graph.setAxisTitles("Time", "");
		graph.setYRange(0, 0.1);
		graph.setYIncrement(0.1);
		graph.setYViewPolicy(OpenSequenceGraph.SHOW_ALL);
		
		graph.addSequence("Proportion of farmers", new Sequence() {
			public double getSValue() {
				return farmerPopulationStatistics.getCurrentFractionStrategyChangersAgentIndividual();
			}
		}, 0);
		
		return graph;
	}
	
	/**
	 * Plots the fractions changing to non-maintenance and to maintenance as two series on one
	 * graph.
	 */
	private OpenSequenceGraph buildPlotLRSStrategyChangesStrategySpecific() {
		OpenSequenceGraph graph = new OpenSequenceGraph("LRS strategy changes" + printModelID(), this, dataLoggingPath+"strategyChangesStrategySpecific.txt", 0); 
		graph.setAxisTitles("Time", "");
		graph.setYRange(0, 0.1);
		graph.setYIncrement(0.1);
		graph.setYViewPolicy(OpenSequenceGraph.SHOW_ALL);
		
		graph.addSequence("to non-maintenance", new Sequence() {
			public double getSValue() {
				return farmerPopulationStatistics.getCurrentFractionChangersToNonMaintenance();
			}
		}, 0);
		graph.addSequence("to maintenance", new Sequence() {
			public double getSValue() {
				return farmerPopulationStatistics.getCurrentFractionChangersToMaintenance();
			}
		}, 0);
		
		return graph;
	}
	
	/**
	 * Plots five neighbour-count bands, each one series.
	 */
	private OpenSequenceGraph buildPlotLRSStrategyChangesPerDegreeOfConnectivity() {
		OpenSequenceGraph graph = new OpenSequenceGraph("Strategy Changes per Degree of Connectivity" + printModelID(), this, dataLoggingPath+"strategyChangesPerDegreeOfConnectivity.txt", 0);
		graph.setAxisTitles("Time", "");
		graph.setYRange(0, 1);
		graph.setYIncrement(0.1);
		graph.setYViewPolicy(OpenSequenceGraph.SHOW_ALL);
		
		// Each call passes a lower value one below the labelled lower bound: "0 <= #Neighbours <
		// 3" passes (-1, 3) and "3 <= #Neighbours < 6" passes (2, 6). The last band passes 100 as
		// its upper value.
		graph.addSequence("0 <= #Neighbours < 3", new Sequence() {
			public double getSValue() {
				return farmerPopulationStatistics.getCurrentFractionStrategyChangersWithNumberOfNeighbours(-1, 3);
			}
		}, 0);
		graph.addSequence("3 <= #Neighbours < 6", new Sequence() {
			public double getSValue() {
				return farmerPopulationStatistics.getCurrentFractionStrategyChangersWithNumberOfNeighbours(2, 6);
			}
		}, 0);
		graph.addSequence("6 <= #Neighbours < 9", new Sequence() {
			public double getSValue() {
				return farmerPopulationStatistics.getCurrentFractionStrategyChangersWithNumberOfNeighbours(5, 9);
			}
		}, 0);
		graph.addSequence("9 <= #Neighbours < 12", new Sequence() {
			public double getSValue() {
				return farmerPopulationStatistics.getCurrentFractionStrategyChangersWithNumberOfNeighbours(8, 12);
			}
		}, 0);
		graph.addSequence("12 <= #Neighbours", new Sequence() {
			public double getSValue() {
				return farmerPopulationStatistics.getCurrentFractionStrategyChangersWithNumberOfNeighbours(11, 100);
			}
		}, 0);
		
		return graph;
	}
	
	private Histogram buildHistogramDegreeDistributionAcquaintanceNetwork() {
		 Histogram hist = new Histogram("Degree distribution acquaintances network" + printModelID(), 50, 0.0, 50.0, this);
		 // Repast calls "getOutDegree" on each node of the acquaintances list and bins the results
		 // into 50 bins over 0 to 50.
		 hist.createHistogramItem("Out degree", acquaintancesNodesList, "getOutDegree");
		 return hist;
	}
	
	/**
	 * Steps the yearly graphs, histograms and charts if plots are shown.
	 */
	public void updatePlotsYearly() {
		// Order per step: line graphs, then histograms, then the JFreeChart Stepables. All are
		// skipped when showPlots is false.
		if(showPlots) {
			for(OpenGraph g : graphsYearly) {
				g.step();
			}
			for(Histogram h : histograms) {
				h.step();
			}			
			for (Stepable s : chartsYearly.values()) {
				s.step();
			}
		}
	}

	/**
	 * Only graphsMonthly is stepped here, and it is called every tick by the schedule.
	 */
	public void updatePlotsMonthly() {
		if(showPlots) {
			for(OpenGraph g : graphsMonthly) {
				g.step();
			}
		}
	}
	

	/**
	 * Reads getYear() and getMonth() from the model at each tick; the "\t" separators are inserted
	 * between the labels.
	 */
	public void updateYearLabel() {
		yearLabel.setText("Year: \t" + getYear() + " \tMonth: \t" + getMonth());
	}
	
	/**
	 * Only OpenSequenceGraph instances write, each to the file named in its constructor under
	 * dataLoggingPath. Histograms and JFreeCharts are not written.
	 */
	public void writePlots() {
		if(writePlots) {
			for(OpenGraph g : graphsYearly) {
				if(g instanceof OpenSequenceGraph)
					((OpenSequenceGraph) g).writeToFile();
			}
			for(OpenGraph g : graphsMonthly) {
				if(g instanceof OpenSequenceGraph)
					((OpenSequenceGraph) g).writeToFile();
			}
		}
	}

	/**
	 * Every GUI action is added after the superclass schedule and runs with Schedule.LAST, so it
	 * reads the values the model computed in the same tick.
	 */
	protected void buildSchedule() {
		super.buildSchedule();
		Schedule schedule;
		schedule = getSchedule();

		// Runs every tick, the interval that steps the monthly plots.
		schedule.scheduleActionAtInterval(1, new BasicAction() {
			public void execute() {
				updatePlotsMonthly();
			}
		}, Schedule.LAST);
		
		// An interval of 12 ticks steps the yearly plots, histograms and charts.
		schedule.scheduleActionAtInterval(12, new BasicAction() {
			public void execute() {
				updatePlotsYearly();
			}
		}, Schedule.LAST);
		
		// Checked once when the schedule is built. Switching showNetwork on later does not add
		// these actions.
		if (showNetwork) {
			//Update channel network, etc. no more often than plot data.
			schedule.scheduleActionAtInterval(12, new BasicAction() {
				public void execute() {
					resizeChannelSurfaceToDefault();
				}
			}, Schedule.LAST);
			
			schedule.scheduleActionAtInterval(12, new BasicAction() {
				public void execute() {
					updateNetworkDisplay();
				}
			}, Schedule.LAST);
		}
		
		// Refreshes the date label every tick, so month changes show at once.
		schedule.scheduleActionAtInterval(1, new BasicAction() {
			public void execute() {
				updateYearLabel();
			}
		}, Schedule.LAST);
		
		// Runs once when the simulation ends, so each file holds the whole run.
		schedule.scheduleActionAtEnd(new BasicAction() {
			public void execute() {
				writePlots();
			}
		});
		
	}
	
	/**
	 * Starts the GUI model.
	 * @param args Optionally the SHAM configuration file, followed by the year to stop after.
	 */
	public static void main(String[] args) {
		// Extra arguments after the second are ignored.
		SimInit init = new SimInit();
		ModelGUI model = new ModelGUI();

		// Zero, one or two arguments select the case: the default config, a config path, or a
		// config path plus a stop year.
		if (args.length < 1) {
			System.out.println("No SHAM configuration file specified. Using default configuration file: " + model.getShamSaemConfigFile() + " .");
		} else if (args.length < 2) {
				File configFile = new File(args[0]);
				// Splits the argument into a directory with a trailing "/" and a file name.
				// "conf/base.cfg" gives "conf/" and "base.cfg", while a bare "base.cfg" gives an
				// empty path.
				model.setShamSaemConfigPath(configFile.getParent() == null ? "" : configFile.getParent() + "/");
				model.setShamSaemConfigFile(configFile.getName());
				System.out.println("SHAM configuration file: " + model.getShamSaemConfigFile() + ".");
			} else {
				File configFile = new File(args[0]);
				model.setShamSaemConfigPath(configFile.getParent() == null ? "" : configFile.getParent() + "/");
				model.setShamSaemConfigFile(configFile.getName());
				System.out.println("SHAM configuration file: " + model.getShamSaemConfigFile() + ".");
				// A non-numeric second argument makes new Integer throw NumberFormatException
				// before the model loads.
				model.setStopAfterYear(new Integer(args[1]));
				System.out.println("Stop at tick: " + model.getStopAfterYear());
			}
		// Loading the parameter file happens after the config settings above, so values from that
		// file can override them.
		init.loadModel(model, model.getParmsPath() + model.getParmsFile(), false);
	}

	/**
	 * This getter and setter pair backs the "showPlots" name listed in getInitParam().
	 */
	public boolean isShowPlots() {
		return showPlots;
	}

	/**
	 * The flag is read in buildModel(), begin() and each plot update, so a change takes effect at
	 * those calls.
	 */
	public void setShowPlots(boolean showPlots) {
		this.showPlots = showPlots;
	}

	public boolean isWritePlots() {
		return writePlots;
	}

	/**
	 * Read only in writePlots() at the end of the run.
	 */
	public void setWritePlots(boolean writePlots) {
		this.writePlots = writePlots;
	}

	public int getShowChannelNumber() {
		return showChannelNumber;
	}

	/**
	 * Used in buildModel() as an index into biophysicalModels.
	 */
	public void setShowChannelNumber(int showChannelNumber) {
		this.showChannelNumber = showChannelNumber;
	}

	public boolean isShowBiophysicalPlots() {
		return showBiophysicalPlots;
	}

	public void setShowBiophysicalPlots(boolean showBiophysicalPlots) {
		this.showBiophysicalPlots = showBiophysicalPlots;
	}

	public boolean isShowNetwork() {
		return showNetwork;
	}

	/**
	 * Read in begin(), buildSchedule() and updateNetworkDisplay().
	 */
	public void setShowNetwork(boolean showNetwork) {
		this.showNetwork = showNetwork;
	}

	public String getNetworkLayoutType() {
		return networkLayoutType;
	}

	/**
	 * Affects the layouts built at the next buildDisplay() and the entry setup() puts first in the
	 * drop-down.
	 */
	public void setNetworkLayoutType(String layoutType) {
		this.networkLayoutType = layoutType;
	}
}
