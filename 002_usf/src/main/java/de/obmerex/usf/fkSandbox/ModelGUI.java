package de.obmerex.usf.fkSandbox;

import java.awt.Color;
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
 * Class that builds the simulation GUI.
 *
 */
public class ModelGUI extends Model {

    private Integer testie = new Integer(8);
    private DisplaySurface fkDsurf;
    private String layoutType = "Fruch";

    private DisplaySurface       surface; 
    private AbstractGraphLayout graphLayout;
    private int networkXSize;
    private int networkYSize;
    private boolean updateNetwork = false;
    private Histogram degreeDist;
    private boolean   showHist = false;
  
    private NetSequenceGraph graph;
    private OpenSequenceGraph plotGraph;
    private boolean  showPlot  = true;
 
    private BasicAction initialAction; 

    /**
     * Custom display property descriptor.
     * the Property descriptors are created in the Constructor
     */
    public ModelGUI()
	{
	     // Constructor sets the PropertyDescriptor
		Vector vect = new Vector();   // holds list of strings for dropdown box selector
		// These strings must match the ones compared in buildDisplay exactly. A value that matches
		// none of them leaves graphLayout as it was.
		vect.add("Fruch");
		vect.add("KK");
		vect.add("CircleLayout");
		ListPropertyDescriptor pd = new ListPropertyDescriptor("LayoutType", vect);
		descriptors.put("LayoutType",pd);
		// End Custom Property Descriptor
	}
    
    /**
     * Called once  SimInit is called and model is fully constructed 
     * - constructs & initializes simulation
     */
    @Override
    public void buildModel() {
	    // Runs first so the model exists before the graphs that read nodeList and getMaxDegree are
	    // created.
	    super.buildModel();
	  
	   // Call on histogram and plot
	   if (showHist) makeHistogram();
    	   if (showPlot) makePlot();  
    }  // buildModel

    /*
     * Link the display Surface widget with a spatial position
     */
    public void buildDisplay() {
    	// equals is called on layoutType, so it must not be null.
    	if (layoutType.equals("KK")) {
    		graphLayout = new KamadaGraphLayout(nodeList, networkXSize, networkYSize, surface, getUpdateEveryN());
    	} else if (layoutType.equals("Fruch")) {
    		graphLayout = new FruchGraphLayout(nodeList, networkXSize, networkYSize, surface, getUpdateEveryN());
    	} else if (layoutType.equals("CircleLayout")) {
    		// Unlike the other two layouts, the circular one takes neither the surface nor the
    		// update interval.
    		graphLayout = new CircularGraphLayout(nodeList, networkXSize, networkYSize);
    	}
	  
	    Network2DDisplay displayNetwork = new Network2DDisplay(graphLayout);
        surface.addDisplayableProbeable(displayNetwork, "Advisor/supporter network display");
        surface.addZoomable(displayNetwork); 
        surface.setBackground(Color.white);
        addSimEventListener(surface);
        
	    ColorMap map = new ColorMap();
	    // Sector i gets the value (i + 1) / numSectors in the last color argument. With 4 sectors
	    // that is 0.25, 0.5, 0.75 and 1.0, so no sector is mapped to 0.
	    for(int i = 0; i < space.getNumSectors(); i++)
	       	map.mapColor(i, 0.0, 1.0, 0.0, (double)(i + 1) / space.getNumSectors());
	    for(int i = 0; i < space.getNumSectors(); i++)   System.out.println(map.getColor(i));
	    
	    Value2DDisplay displayResources =
			    new Value2DDisplay(space.getCurrentResourceSpace(), map); 
	    // Used to display Agents
	    Object2DDisplay displayAgents =      // displays a Grid object using colors obtained from objects
	                     new Object2DDisplay(space.getCurrentAgentSpace());  
	    
	    // Agents are drawn from agentList instead of by scanning every cell of the agent grid.
	    displayAgents.setObjectList(agentList);
	    
	    // Resources are added before agents, so agents are drawn over the land cover.
	    fkDsurf.addDisplayableProbeable(displayResources, "Land Cover");
	    fkDsurf.addDisplayableProbeable(displayAgents, "Agents");
	  
  } //End displaySurf
    
   /*
    * Capability for generating a total-degree histogram
    * Histogram(java.lang.String name, int numBinsparam, double lowerLimit,
    *    double upperLimit, Model eventModel) 
    *     - numBing is the number of bins into which the data is divided
    */
    private void makeHistogram() {
	 // One bin per integer degree: maxDegree + 1 bins over [0, maxDegree + 1) gives each bin a
	 // width of 1. For example, maxDegree 4 gives bins for degrees 0 through 4.
	 degreeDist = new Histogram("Degree distribution advisor/supporter network",
				     super.getMaxDegree() + 1, 0, super.getMaxDegree() + 1, this);
	 // use the createHistogramItem method to describe specific Histogram 
	 // - out degree distribution - uses to count the number of data points
	 // (nodes) that fall into a particular data range and uses Java introspection to invoke a method
	 // of the nodes to get the data value. 
			    degreeDist.createHistogramItem("Degree distribution",
	        nodeList, "getOutDegree");
    }
    
     // Capability to plot data
     private void makePlot() {
	 graph = new NetSequenceGraph("Network stats advisor/supporter network", this,
		            "/projects/caves/data/net.txt",0, nodeList);
	 graph.setAxisTitles("Time", "Statistic Value");
	 
	 // The 0 to 1 range is only the starting view; SHOW_ALL widens the axis to keep every value
	 // visible.
	 graph.setYRange(0.0, 1.0);
	 graph.setYViewPolicy(OpenSequenceGraph.SHOW_ALL);

	 graph.plotComponentCount("Component Count", Color.green);
	 
	 plotGraph = new OpenSequenceGraph("Agent stats", this, "/projects/caves/data/agents.txt", 0);
	 plotGraph.setAxisTitles("Time", "Statistic value");
	 plotGraph.setYRange(0.0, 1.0);
	 plotGraph.setYIncrement(0.1);
	 plotGraph.setYViewPolicy(OpenSequenceGraph.SHOW_ALL);
	 
	 plotGraph.addSequence("Support network activity", 
		         new Sequence() {
	                     // Polled by plotGraph.step, so once per tick through plotStuff.
	                     public double getSValue() {
	                        return computeSupportNetworkActivity();
	                     } 
		         }, 
		         0
		        );
	 
	 plotGraph.addSequence("Acquaintances network activity",
	         new Sequence() {
                     public double getSValue() {
                        return computeFriendshipNetworkActivity();
                     } 
	         }, 
	         0
	        );
	 
	 plotGraph.addSequence("Prop. successful LU", 
	         new Sequence() {
	             public double getSValue() {
	                return computePropSuccessfulLU();
	             } 
	         }, 
	         0
	        );
	 
	 plotGraph.addSequence("Avg. edge strength ASN",
	         new Sequence() {
	             public double getSValue() {
	                return computeAvgEdgeStrength();
	             } 
	         }, 
	         0
	        );
	 
	 plotGraph.addSequence("Avg. agent economic resource level", 
	         new Sequence() {
	             public double getSValue() {
	                return computeAvgResourceLevel();
	             } 
	         }, 
	         0
	        );
    }
    
     //  Show the initial network structure
     @Override
     public void initialAction() {
         // Draws both surfaces once before the first tick so the initial state is visible.
         surface.updateDisplay();
         fkDsurf.updateDisplay();
     }
     
    /* *************************************************************************************
    * Step* Methods
    * *************************************************************************************/
    /**
     *   Steps the histogram and plot graphs
     */   
    public void plotStuff() {
         // Guarded by the same flags as in buildModel and begin, since a graph is only built and
         // displayed when its flag was set.
         if (showHist) degreeDist.step();  
         if (showPlot){ 
             graph.step();
             plotGraph.step();
        }
    }  
    
     /**
      * Updates the display surfaces
      */
	public void graphStuff() {
	      surface.updateDisplay();
	      fkDsurf.updateDisplay();
    }
	
	/**
    * Updates the network layout if network updating is enabled
    */
    public void netGraphStuff() {
	// The flag is read on each call, so switching it on takes effect at the next scheduled call,
	// not immediately.
	if (updateNetwork) {
	    graphLayout.updateLayout();
	} 
    }


     
   /**
    * Overrides Model.java buildSchedule and is called by begin to create
    * the Schedule. The network layout is updated every 1000 ticks, the displays
    * and plots every tick.
    * Put the model actions together and setup display & plot graphs
    */
   @Override
   protected void buildSchedule() {
	super.buildSchedule();    // calls Model.buildSchedule
	Schedule schedule = super.getSchedule();
	
	// Schedule.LAST runs this after the other actions scheduled for the same tick, so the layout
	// sees that tick's network changes. It only redraws the layout every 1000 ticks.
	schedule.scheduleActionAtInterval(1000, this, "netGraphStuff", Schedule.LAST); 

	       schedule.scheduleActionAtInterval(1.0, this, "graphStuff", Schedule.LAST); 

      	// Like graphStuff, this runs every tick after that tick's model actions.
      	schedule.scheduleActionAtInterval(1.0, this, "plotStuff", Schedule.LAST);
      	
      	// Schedules an action to be executed on the last tick of the simulation
      	schedule.scheduleActionAtEnd(new BasicAction() {
      		public void execute() {
      		System.out.println(this.getClass()+ " finished!"); 
      		}
      	    });  
    } // End buildSchedule
   
   /**
     * Display the network in the display surface and enable drawing
     *
     * Makes the displays visible and shows the enabled graphs.
     */
    @Override
    public void begin() {
    	// buildDisplay reads nodeList, space and agentList, so they must exist by the time
    	// super.begin returns.
    	super.begin();    // calls Model.java begin
	  
	    buildDisplay();     //  Constructs and connects the networkDisplay & fkDsurf
				// initialized so they can be displayed 
	    surface.display();     // makes the network display widget
	    fkDsurf.display();     // makes the agent display widget
	  	           
    	    if (showHist) degreeDist.display();      
    	        
	    if (showPlot) {
                graph.display();
                plotGraph.display();
	    }
       }  // End begin
    
    /**
     *  SimInit only creates a single instance of a Model class, but the user may launch the
     *  simulation repeatedly, resetting the Model variables to their initial values from within the GUI. 
     *  Therefore, we need to reset fields that should be initialized. Delegates to model.java setup():
     *  previous display surfaces and graphs are disposed before new ones are created.
     */ 
    @Override
    public void setup() {
    	super.setup(); 
	   
    	// Each run creates new surfaces, so the previous run's windows and graphs are disposed
    	// first. The histogram and plots are rebuilt later in buildModel.
    	if (surface != null) {
    		surface.dispose();
    		}
    
    	if (degreeDist != null) {
    		degreeDist.dispose();
    		}
    	if (graph!= null) {
    		graph.dispose();}
    	if (plotGraph!= null)  {
    		plotGraph.dispose();
    	}
    	if (fkDsurf != null) {
    		fkDsurf.dispose();
    	}
    	// These sizes are reset on every setup, so a size set before setup is overwritten. Only a
    	// size set after setup reaches the layout in buildDisplay.
    	networkXSize = 500;
    	networkYSize = 500;
	  
    	surface = null;
    	degreeDist = null;
    	graph = null;
    	plotGraph = null;
    	fkDsurf = null;
    	// This is only a request to the collector; nothing here depends on it running.
    	System.gc();
	  
    	surface = new DisplaySurface(this, "Network Surface");
    	registerDisplaySurface("Main Display", surface);
    
    	fkDsurf = new DisplaySurface(this, "Agent Surface");
    	registerDisplaySurface("Agent Display", fkDsurf);

    }   // End Setup
    
    /**
      * Returns an array of Strings with names of fields that are interactive parameters. 
      * Interactive parameters are those fields that are editable through the GUI using 
      * the Repast batch mode fields.
      *    refer to super class Model.java
      */
    @Override
    public String[] getInitParam() {
        // get the params from Model parent class
	String[] myParams = {"LayoutType", "DegreeHist","Plot","updateNetwork"};
	// Parent parameters come first, then this class's. Each name needs a matching getter and
	// setter: "DegreeHist" maps to getDegreeHist/setDegreeHist and "updateNetwork" to
	// isUpdateNetwork/setUpdateNetwork.
	String[] params = new String[super.getInitParam().length + myParams.length];
	System.arraycopy(super.getInitParam(), 0, params, 0, super.getInitParam().length);
	System.arraycopy(myParams, 0, params, super.getInitParam().length, myParams.length);
	return params;
    }
  
    // returns the name of this module
    @Override
    public String getName(){
	return "SandboxModel";  // Model
    }  
    
    /*
     * hook to launch simulation
     * In SimInit you pass in the model that you are going to run. SimInit is listening for events from the GUI
     * and when it gets that event it calls the appropriate method on the model that you pass in.
     */
    public static void main(String[] args) {
	SimInit init = new SimInit();                  // sets up the simulation.
	ModelGUI model = new ModelGUI();               // Model

	// No parameter file is passed, and false starts the GUI rather than batch mode.
	init.loadModel(model, "", false);
    }
    
    // GETTER AND SETTERS FOR INITIALIZABLE PARAMETERS IN THE GUI
     
    /* ************************************************************
     * Note: the methods names for getting the attributes should 
     * be the same as the attribute name preceded with "get"
     * ************************************************************/
    
    public boolean getDegreeHist() { return showHist;}
    public void setDegreeHist(boolean val) {showHist = val;}

    public boolean getPlot() { return showPlot;}
    public void setPlot(boolean val) {showPlot = val;}
    
    // custom property descriptor
    public String getLayoutType() {
		return layoutType;
	}

	public void setLayoutType(String type) {
		this.layoutType = type;
	}
	
	public boolean isUpdateNetwork() {
		return updateNetwork;
	}

	public void setUpdateNetwork(boolean updateNetwork) {
		this.updateNetwork = updateNetwork;
	}
	
	public Integer getTestie() {
		return testie;
	}

	public void setTestie(Integer tt) {
		testie=tt;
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

    
}   // endof class ModelGUI
