package de.obmerex.usf.sonare;

import torletra.utilities.ConfigurationFileReader;

import cern.jet.random.Uniform;

import de.obmerex.usf.endorsement.functions.BigImpressionBias;
import de.obmerex.usf.endorsement.functions.PlainRanking;
import de.obmerex.usf.sonare.endorsement.BetterOffSchemeFactory;
import de.obmerex.usf.sonare.endorsement.MaintenanceDecisionSchemeFactory;
import de.obmerex.usf.sonare.endorsement.SimilaritySchemeFactory;
import de.obmerex.usf.sonare.network.NetworkEdge;
import de.obmerex.usf.sonare.network.NetworkFactory;
import de.obmerex.usf.sonare.network.NetworkNode;
import de.obmerex.usf.sonare.statistics.FarmerIndividualStatistics;
import de.obmerex.usf.sonare.statistics.FarmerPopulationStatistics;
import de.obmerex.usf.sonare.statistics.ModelStatistics;
import de.obmerex.usf.statistics.DiscreteNormal;
import de.obmerex.usf.util.Filter;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.TreeSet;
import java.util.Vector;

import jess.JessException;
import jess.Rete;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

import saem.logic.ParcelOwner;
import saem.logic.ParcelOwnerConfiguration;

import sham.logic.ModelConfiguration;
import sham.logic.Parcel;
import sham.logic.ParcelConfiguration;
import sham.utils.ModelConfigurationFileReader;

import uchicago.src.sim.engine.BasicAction;
import uchicago.src.sim.engine.Schedule;
import uchicago.src.sim.engine.SimInit;
import uchicago.src.sim.engine.SimModelImpl;
import uchicago.src.sim.util.Random;
import uchicago.src.sim.util.SimUtilities;

public class Model extends SimModelImpl {

	/**
	 * This only suppresses the yearly banner on standard output.
	 */
	protected boolean isBatch = false;

	public static String NOTES = "Both the channel neighbours and the acquaintances are endorsed!";

	protected boolean printAllFarmers = false;
	protected boolean printAllNonFarmers = false;

	// Logging
	Logger rootLog = Logger.getRootLogger();
	Logger modelLog = Logger.getLogger("de.obmerex.usf.sonare.modelLog");
	Logger agentLog = Logger.getLogger("de.obmerex.usf.sonare.agentLog");
	Level rootLogLevel = Level.OFF;
	Level modelLogLevel = Level.OFF;
	Level agentLogLevel = Level.OFF;
	boolean printToConsole = true;
	Appender consoleAppender;
	final String LOG_OUTPUT_PATTERN = "[%p] %m%n";

	// #############################################################################################
	// ######################### Options ###################################################
	// #############################################################################################

	/************************************************************************
	 * Enumerated farmer's acreage allocation mode.
	 */
	protected static enum FarmerAcreageAllocationMode {
		RANDOM, SF_ONLY, FIXED_FRACTION_BF_AND_NUMBER_OF_PARCELS, FIXED_FRACTION_BF_AND_NUMBER_OF_SF, FIXED_NUMBER_OF_BF_AND_NUMBER_OF_SF
	};

	/************************************************************************
	 * Farmer's distribution to parcels modes.
	 */
	protected static enum Farmer2ParcelDistributionMode {
		/**
		 * Farmers are taken in their natural order and their parcels are
		 * handed out one after the other along the channels.
		 */
		DEFAULT,
		/**
		 * Every parcel is given to a farmer picked at random from the
		 * remaining parcel shares. Hence, a farmer's parcels are usually not
		 * adjacent.
		 */
		RANDOM,
		/**
		 * Farmers are shuffled, but the parcels of each farmer are handed out
		 * one after the other, so that they remain adjacent.
		 */
		RANDOM_MAINTAIN_CONNECTEDNESS
	}

	// Overwriting Repast options

	protected String parmsPath = "config/parms/"; // default path
	protected String parmsFile = "endorsementScenario.pf";

	// SHAM & SAEM
	protected String shamSaemConfigPath = "config/sham_saem/"; // default path
	protected String shamSaemConfigFile = "endorsementScenarios.cfg";
	protected String shamAWLConfigFile = "waterLevels.txt";

	// Data logging
	protected String dataLoggingPath = "../data/log/endorsementScenarios/";
	protected String dataLoggingModelFilePrefix = "model";
	protected String dataLoggingPopulationFilePrefix = "population";
	protected String dataLoggingIndividualsFilePrefix = "individuals";

	// Jess options

	protected String rulesFilesPath = "de/obmerex/usf/sonare/rules/";
	protected String[] rulesFiles = new String[] { "deftemplates", "defqueries", "init", "decision-making" };
	protected String[] orderOfFocus = new String[] { "init", "decision-making" };

	// #############################################################################################
	// ######################### Model Parameters ##################################################
	// #############################################################################################

	// Time
	protected int month;
	protected int year;
	protected double tick; // months (time step=1)

	/**
	 * 114 years are 1368 monthly ticks.
	 */
	protected int stopAfterYear = 114;

	// Perception
	protected double biasMaintenanceDecision = 0.7;
	protected double biasLandPurchaseDecision = 0.5;

	// Social Influence
	protected double socialInfluenceLevel = 1.0;
	protected double additionalSocialInfluenceWPMember = 0; // when the farmer is a member of the partnership
	protected double relativeSocialInfluenceLevelWPI = 3.0;

	// economic success and losses

	protected double economicSuccessPerceptionThreshold = 0.9;

	protected double lossToleranceFraction = 0.9;
	protected double minimumTolerableProfit = 0;
	protected int mediumYearsMemorised = 5;
	protected int radiusYearsMemorised = 0; // if >0, a normal distribution is used as random
											// generator

	// for WPI
	protected int wpiActivationThreshold = 3;
	protected int wpiBigLossesMemoryDefaultRetentionTime = 6;

	// parameters common for farmers and WPIs
	protected double initialProfitMemoryContent = Double.NaN;

	// Social network
	protected int agentEndorsementMemoryCapacity = -1;
	protected int agentEndorsementMemoryDefaultRetentionTime = 10; // years
	protected int maintenanceEndorsementMemoryCapacity = -1;
	protected int maintenanceEndorsementMemoryDefaultRetentionTime = 10; // years
	protected int willingnessToMaintain = 1;

	// Land
	protected int numberOfParcels = 100;
	/**
	 * All channels have this many parcels, except possibly the last.
	 */
	protected int numberOfParcelsPerChannel = 10;
	protected int numberOfChannels;
	protected FarmerAcreageAllocationMode farmerAcreageAllocationMode = FarmerAcreageAllocationMode.FIXED_NUMBER_OF_BF_AND_NUMBER_OF_SF;
	protected Farmer2ParcelDistributionMode farmer2ParcelDistributionMode = Farmer2ParcelDistributionMode.RANDOM_MAINTAIN_CONNECTEDNESS;

	// Farmers
	protected int bigFarmerParcelThreshold = 10; // minimum number of parcels of a big farmer
	protected int mediumNumberOfParcelsPerFarmer;
	protected int radiusNumberOfParcelsPerFarmer; // if >0, a normal distribution is used as random
		// generator
	protected double fractionBigFarmers;
	protected int numberOfBigFarmers = 0;
	protected int numberOfSmallFarmers = 100;

	// Willing small farmers

	protected int fractionWillingAmongstSmallFarmers = 0;
	/**
	 * The first this many small farmers created are willing; the fixed-fraction modes overwrite
	 * it.
	 */
	protected int numberWillingAmongstSmallFarmers = 50;

	// Water Partnership
	protected int numberOfFarmerWPIs = 0;
	protected int numberOfNonFarmerWPIs = 0;
	protected boolean wpActive = false;
	/**
	 * Field initialisers run in textual order, so the buffer starts with wpActive's value.
	 */
	protected boolean wpActiveBuffer = this.wpActive;

	// Channel maintenance
	double maintainerProportion = 0.0;
	protected boolean maintainersAtTheTop = true;
	protected boolean maintainersInTheMiddle = true;
	protected boolean maintainersAtTheBottom = true;

	// Initial land parameters
	protected String initialLandUse = "arable";
	protected boolean initialChannelMaintained = false;
	protected double initialChannelCondition = 1.0;
	protected boolean initialGateClosed = false;

	// Personal income and expenses
	protected double personalChannelMaintenanceCost = 10;
	protected double baseWaterPartnershipFee = 12.0;
	protected double notMaintainedChannelFine = 20;
	protected double initialWealth = 1000;

	// Jess options

	protected boolean useJess = false;

	// Agent parameters

	protected int maximumNodeDegree = 100;

	// Social network parameters

	// strength of new edges for new acquaintance relationships
	protected double initEdgeStrength = 1.;

	protected int avgAcquaintancesDegree = 10;

	// used by the WattsStrogatz network
	protected double rewiringProbability = 0.1;

	// used by the Odra networks
	protected double randomRewiringProportion = 0;

	protected String networkType = "OdraTrimmed";


	// Random number generators
	protected int memRngSeed = 1;
	protected DiscreteNormal memRng;

	// Other RNGs

	protected Uniform distRng;
	protected int distRngSeed = 1;

	protected int weatherRngSeed = 1; // not used by the model itself

	// #############################################################################################
	// ######################### Model Components ##################################################
	// #############################################################################################

	/**
	 * Maps biophysical to economic parcels and vice versa, and groups them
	 * logically.
	 */
	protected ParcelRegistry parcelRegistry;

	protected Schedule schedule;

	// SHAM
	protected ModelConfiguration biophysicalModelConfiguration = null;

	protected sham.logic.Model[] biophysicalModels;
	// SAEM
	protected saem.logic.ModelConfiguration economicModelConfiguration = null;

	protected saem.logic.Model economicModel;

	// Jess
	protected Jess jess;

	// Other
	protected PropertyChangeSupport pcs = new PropertyChangeSupport(this);

	// Lists

	protected ArrayList<Farmer> farmers; // Farmers
	protected ArrayList<SocialAgent> nonFarmerWPIs; // WPIs
	protected ArrayList<NetworkNode> dependencyNodesList; // farmers' dependency nodes, per channel
	protected ArrayList<NetworkNode> acquaintancesNodesList; // farmers' acquaintance nodes
	protected HashMap<String, ArrayList<NetworkNode>> bestEndorsedNodeList; // similarity,
																			// better off

	protected ModelStatistics modelStatistics;
	protected FarmerPopulationStatistics farmerPopulationStatistics;

	// #############################################################################################
	// ######################### Filters ###########################################################
	// #############################################################################################

	public final Filter<SocialAgent> WPI = new Filter<SocialAgent>() {
		@Override
		public boolean pass(SocialAgent agent) {
			return agent.isWPI();
		}
	};

	public final Filter<Farmer> MAINTAINER = new Filter<Farmer>() {
		@Override
		public boolean pass(Farmer farmer) {
			return farmer.isMaintainLRS();
		}
	};

	public final Filter<Farmer> NON_MAINTAINER = new Filter<Farmer>() {
		@Override
		public boolean pass(Farmer farmer) {
			return !farmer.isMaintainLRS();
		}
	};

	public final Filter<Farmer> BIG_FARMER = new Filter<Farmer>() {
		@Override
		public boolean pass(Farmer farmer) {
			// This depends on parcelRegistry, so it can only be used after buildModel has filled
			// the registry.
			if (parcelRegistry.getNumberOfParcelsOwnedBy(farmer) >= getBigFarmerParcelThreshold()) {
				return true;
			} else {
				return false;
			}
		}
	};

	public final Filter<Farmer> SMALL_FARMER = new Filter<Farmer>() {
		@Override
		public boolean pass(Farmer farmer) {
			return !BIG_FARMER.pass(farmer);
		}
	};

	public final Filter<Farmer> WILLING = new Filter<Farmer>() {
		@Override
		public boolean pass(Farmer farmer) {
			// This reads the value makeFarmer puts into the maintenance scheme.
			if (farmer.endorsementSystem.getEndorsementScheme("maintenance").get("WPIExertsInfluence").intValue() > 0) {
				return true;
			} else {
				return false;
			}
		}
	};

	public final Filter<SocialAgent> ALL_PASS = new Filter.ALL_PASS<SocialAgent>();

	public final Filter<SocialAgent> NONE_PASS = new Filter.NONE_PASS<SocialAgent>();

	public final Filter<SocialAgent> BIG_FARMER_MAINTENANCE_OPINION_NETWORK_FILTER = new Filter<SocialAgent>() {
		@Override
		public boolean pass(SocialAgent agent) {
			// Passes big farmers and all WPIs.
			if (!agent.isA(BIG_FARMER) && !agent.isA(WPI)) {
				return false;
			} else {
				return true;
			}
		}
	};

	public final Filter<SocialAgent> SMALL_FARMER_MAINTENANCE_OPINION_NETWORK_FILTER = new Filter<SocialAgent>() {
		@Override
		public boolean pass(SocialAgent agent) {
			// Passes everyone except big farmers who are not WPIs.
			if (agent.isA(BIG_FARMER) && !agent.isA(WPI)) {
				return false;
			} else {
				return true;
			}
		}
	};

	// #############################################################################################
	// ######################### Statistics ########################################################
	// #############################################################################################

	/**
	 * Statistics for specific individuals. Use
	 * {@link #recordFarmerIndividualStatisticsFor} to configure this.
	 */
	protected FarmerIndividualStatistics[] farmerIndividualStatistics;

	/**
	 * IDs of individual farmers for which statistics are to be recorded. Will be
	 * replaced with the list of individuals that pass all filters in
	 * {@link #recordFarmerIndividualStatisticsFor}, when it is null.
	 * 
	 * @see #recordFarmerIndividualStatisticsFor
	 */
	protected int[] recordFarmerIndividualStatisticsForIDs = new int[] { 59 };

	/**
	 * Filters specifying individual farmers for which statistics are to be
	 * recorded, used if {@link #recordFarmerIndividualStatisticsForIDs} is null.
	 */
	protected Filter[] recordFarmerIndividualStatisticsFor = new Filter[] { SMALL_FARMER };

	// #############################################################################################
	// ######################### Other #############################################################
	// #############################################################################################

	protected Vector<Farmer> parcels2farmers;
	protected HashMap<Farmer, Integer> farmers2numberOfParcels;

	private final int[] DRY_YEARS = new int[] { 4, 7, 36, 43, 46, 57 };

	/**************************************************************************
	 * This is the step behavior.
	 */
	public void mainAction() {
		// setTick fires a "tick" property change, so pcs must already exist.
		setTick(getTickCount());
		// ticks start at 1, which is the first month of the first year
		setMonth(((int) getTickCount() - 1) % 12 + 1);
		setYear(((int) getTickCount() - 1) / 12 + 1);

		// Do yearly actions
		if (this.month == 1) {
			if (!isBatch) {
				System.out.println("--- YEAR " + this.getYear() + " ---");
			}
			rootLog.info("--- YEAR " + this.getYear() + " ---");

			// Commit to decisions made at the end of the last growing season
			// (i.e., after the harvest).
			for (Farmer agent : farmers) {
				agent.commit();
			}
			for (SocialAgent nonFarmerWPI : nonFarmerWPIs) {
				nonFarmerWPI.commit();
			}
			modelLog.info("Farmers committed to decisions.");
		}

		// Set maintained states to SHAM
		performForAllParcels(new ParcelAction() {
			public void perform(Parcel bp, saem.logic.Parcel ep, boolean isTopmost) {
				bp.setChannelMaintained(ep.isChannelMaintained());
			}
		});

		// Update WP to the decided value

		pcs.firePropertyChange("wpActive", this.wpActive, this.wpActiveBuffer);
		this.wpActive = this.wpActiveBuffer;

		// Grow cycle part (monthly updates)
		rootLog.info("--- MONTH " + this.getMonth() + " ---");
		modelLog.info("WeatherForecast = " + getWeatherForecast());

		for (sham.logic.Model element : biophysicalModels) {
			element.stepMonth();
		}
		modelLog.info("SHAM stepped.");

		// Farmers perceive after SHAM has stepped, so they see this month's state. A farmer owning
		// several parcels perceives once per parcel.
		performForAllParcels(new ParcelAction() {
			Farmer f;

			public void perform(Parcel bp, saem.logic.Parcel ep, boolean isTopmost) {
				f = parcelRegistry.getOwnerOf(ep);
				f.perceiveBioPhysics(bp);
			}
		});
		modelLog.info("Farmers perceived SHAM.");

		// Perceive profit at the end of a growing season
		if (month == 12) {
			// Take yield from SHAM
			performForAllParcels(new ParcelAction() {
				public void perform(Parcel bp, saem.logic.Parcel ep, boolean isTopmost) {
					ep.setYield(bp.getYield());
				}
			});

			economicModel.stepYear();
			modelLog.info("SAEM stepped.");

			// Profit and wealth are read only after SAEM has stepped.
			for (Farmer farmer : farmers) {
				farmer.perceiveOpinions();
				farmer.perceiveProfit();
				farmer.memoriseProfit();
				farmer.perceiveWealth();
			}

			modelLog.info("Farmers perceived profit.");
			modelLog.info("Farmers memorised profit.");
			modelLog.info("Farmers perceived wealth.");

			// Farmers: clear outgoing messages, update networks and communicate opinions
			for (Farmer farmer : farmers) {
				farmer.clearAllOutgoingMessages();
				farmer.updateOpinionNetworks();
				farmer.communicateOpinion();
			}
			modelLog.info("Farmers exerted influence.");

			// Same thing for non-farmer WPIs
			for (SocialAgent nonFarmerWPI : nonFarmerWPIs) {
				nonFarmerWPI.clearAllOutgoingMessages();
				nonFarmerWPI.updateOpinionNetworks();
				nonFarmerWPI.communicateOpinion();
			}

			modelLog.info("Non-Farmer-WPIs exerted influence.");

			// Only small farmers endorse agents and options. Big farmers keep their endorsements
			// unchanged.
			for (Farmer farmer : farmers) {
				if (farmer.isA(SMALL_FARMER)) {
					farmer.endorseAgents();
					farmer.endorseOptions();
				}
			}
			modelLog.info("Farmers perceived economic success.");
			modelLog.info("Farmers endorsed network neighbours.");
			modelLog.info("Farmers endorsed options.");

			for (SocialAgent nonFarmerWPI : nonFarmerWPIs) {
				nonFarmerWPI.endorseAgents();
				nonFarmerWPI.endorseOptions();
			}
			modelLog.info("Non-Farmer-WPIs endorsed network neighbours.");
			modelLog.info("Non-Farmer-WPIs endorsed options.");

			// Decisions come after endorsement and are committed only next January, so they do not
			// affect SHAM or SAEM in the rest of this year.
			if (!useJess) {
				// Farmers: decide to maintain/not maintain
				for (Farmer agent : farmers) {
					agent.decide();
				}

				// WPIs decide to maintain/not maintain
				for (SocialAgent nonFarmerWPI : nonFarmerWPIs) {
					nonFarmerWPI.decide();
				}
			} else {

				// With Jess, the rule engine runs instead of the agents' decide() calls, for
				// farmers and WPIs alike.
				decideJess();
			}
			modelLog.info("Farmers decided.");
			// reporting part
			agentLog.info(printAgents());
			modelLog.info(modelStatistics);
			modelLog.info(farmerPopulationStatistics);
		}
	}

	/**************************************************************************
	 * Perform a generic operation for all land parcels.
	 */
	protected void performForAllParcels(ParcelAction pa) {
		// The economic parcel of a biophysical parcel is found by its position
		// in the channels
		for (int i = 0; i < this.biophysicalModels.length; i++) {
			for (int j = 0; j < this.biophysicalModels[i].getParcels().length; j++) {
				// Until the economic model exists and is ready, actions get null for ep. During
				// the first pass in buildModel the economic model is still null after setup(), so
				// that action works from bp alone.
				if (economicModel != null && economicModel.isReady()) {
					// Economic parcels are numbered channel by channel, as channel *
					// numberOfParcelsPerChannel + position. With 10 per channel, channel 2
					// position 3 is parcel 23. This holds only while every channel but the last
					// has exactly numberOfParcelsPerChannel parcels, which buildModel keeps by
					// giving only the remainder to the last channel.
					pa.perform(biophysicalModels[i].getParcel(j), economicModel.getParcel(i * numberOfParcelsPerChannel
							+ j), j == 0);
				} else {
					pa.perform(biophysicalModels[i].getParcel(j), null, j == 0);
				}
			}
		}
	}

	/**
	 * Only agents flagged for printing appear, non-farmer WPIs first.
	 */
	protected String printAgents() {
		StringBuffer str = new StringBuffer();

		for (SocialAgent nonFarmerWPI : nonFarmerWPIs) {
			if (nonFarmerWPI.isPrint()) {
				str.append("\n");
				str.append("------------------------------------------------------------------------------------------------------------------");
				str.append("\n");
				str.append(nonFarmerWPI);
				str.append("\n");
				str.append("------------------------------------------------------------------------------------------------------------------");
				str.append("\n");
			}
		}

		for (Farmer farmer : farmers) {
			if (farmer.isPrint()) {
				str.append("\n");
				str.append("------------------------------------------------------------------------------------------------------------------");
				str.append("\n");
				str.append(farmer);
				str.append("\n");
				str.append("------------------------------------------------------------------------------------------------------------------");
				str.append("\n");
			}
		}

		str.append("\n");

		return str.toString();
	}

	@Override
	public String toString() {
		StringBuffer str = new StringBuffer();

		str.append(modelStatistics);

		str.append(farmerPopulationStatistics);

		return str.toString();
	}

	public String[] getInitParam() {
		String[] farmerParcelParams = new String[] { "stopAfterYear" };
		// The parameter list depends on the allocation mode at the moment Repast asks for it. The
		// mode itself is not in the list, so it can only be changed in code.
		switch (farmerAcreageAllocationMode) {
		case RANDOM:
			String[] randomParams = new String[] { "numberOfParcels", "numberOfParcelsPerChannel",
					"mediumNumberOfParcelsPerFarmer", "radiusNumberOfParcelsPerFarmer", "bigFarmerParcelThreshold" };
			farmerParcelParams = de.obmerex.usf.util.Util.concatenate(farmerParcelParams, randomParams);
			break;
		case SF_ONLY:
			String[] sfOnlyParams = new String[] { "numberOfParcels", "numberOfParcelsPerChannel",
					"numberWillingAmongstSmallFarmers" };
			farmerParcelParams = de.obmerex.usf.util.Util.concatenate(farmerParcelParams, sfOnlyParams);
			break;
		case FIXED_FRACTION_BF_AND_NUMBER_OF_PARCELS:
			String[] fractionParcelsParams = new String[] { "numberOfParcels", "numberOfParcelsPerChannel",
					"fractionBigFarmers", "bigFarmerParcelThreshold", "fractionWillingAmongstSmallFarmers" };
			farmerParcelParams = de.obmerex.usf.util.Util.concatenate(farmerParcelParams, fractionParcelsParams);
			break;
		case FIXED_FRACTION_BF_AND_NUMBER_OF_SF:
			String[] fractionSfParams = new String[] { "numberOfParcelsPerChannel", "fractionBigFarmers",
					"numberOfSmallFarmers", "bigFarmerParcelThreshold", "numberWillingAmongstSmallFarmers" };
			farmerParcelParams = de.obmerex.usf.util.Util.concatenate(farmerParcelParams, fractionSfParams);
			break;
		case FIXED_NUMBER_OF_BF_AND_NUMBER_OF_SF:
			String[] fixedNumberParams = new String[] { "numberOfParcelsPerChannel", "numberOfBigFarmers",
					"numberOfSmallFarmers", "bigFarmerParcelThreshold", "numberWillingAmongstSmallFarmers" };
			farmerParcelParams = de.obmerex.usf.util.Util.concatenate(farmerParcelParams, fixedNumberParams);
			break;
		default:
			farmerParcelParams = null;
			break;
		}

		// Repast reads and writes each named parameter through its get and set methods, so every
		// name here needs both.
		String[] params = new String[] { "numberOfFarmerWPIs", "numberOfNonFarmerWPIs", "networkType",
				"randomRewiringProportion", "maintainerProportion",
				"farmer2ParcelDistributionMode", "lossToleranceFraction", "willingnessToMaintain",
				"minimumTolerableProfit", "wpiBigLossesMemoryDefaultRetentionTime", "wpiActivationThreshold",
				"initialProfitMemoryContent", "mediumYearsMemorised", "radiusYearsMemorised",
				"agentEndorsementMemoryCapacity", "agentEndorsementMemoryDefaultRetentionTime",
				"maintenanceEndorsementMemoryCapacity", "maintenanceEndorsementMemoryDefaultRetentionTime",
				"dataLoggingPath", "distRngSeed" };

		return de.obmerex.usf.util.Util.concatenate(farmerParcelParams, params);
	}

	/**************************************************************************
	 * This is the whole model setup. Note that this is called before
	 * <code>begin()</code> and the setting of all parameters.
	 **************************************************************************/
	public void setup() {

		// Reset logging
		LogManager.shutdown();

		rootLog = LogManager.getRootLogger();
		modelLog = LogManager.getLogger("de.obmerex.usf.sonare.modelLog");
		agentLog = LogManager.getLogger("de.obmerex.usf.sonare.agentLog");

		consoleAppender = new ConsoleAppender(new PatternLayout(LOG_OUTPUT_PATTERN));

		rootLog.addAppender(consoleAppender);

		// Levels are kept in fields and reapplied here, so values set through the setters survive
		// the logging reset.
		rootLog.setLevel(rootLogLevel);
		modelLog.setLevel(modelLogLevel);
		agentLog.setLevel(agentLogLevel);

		// Model
		if (jess != null && jess.getEngine() != null) {
			try {
				jess.getEngine().clear();
			} catch (JessException e) {
				e.printStackTrace();
			}
		}

		// Release references so that memory can be reclaimed between runs

		this.economicModel = null;
		this.biophysicalModels = null;
		this.parcelRegistry = null;
		this.schedule = null;
		this.biophysicalModelConfiguration = null;
		this.economicModelConfiguration = null;
		// Until buildModel creates a new instance, addPropertyChangeListener and setTick have no
		// pcs to use. Listeners of a previous run are not carried over.
		this.pcs = null;

		this.farmers = null;
		this.nonFarmerWPIs = null;
		this.dependencyNodesList = null;
		this.acquaintancesNodesList = null;
		this.bestEndorsedNodeList = null;

		this.modelStatistics = null;
		this.farmerPopulationStatistics = null;
		this.farmerIndividualStatistics = null;

		this.farmers2numberOfParcels = null;

		this.memRng = null;
		this.distRng = null;

		if (this.useJess) {
			this.jess = null;
		}

		System.gc();

		// Ids restart with every run because buildModel looks up recorded farmer ids as positions
		// in the farmers list.
		Agent.resetIdGeneration();

	}

	/**************************************************************************
	 * This is the whole model initialization. It serves here, apart from its
	 * obviously intended purpose, also as model reset before a replication run.
	 **************************************************************************/
	public void begin() {
		// A US locale makes formatted numbers use a decimal point on any machine.
		Locale.setDefault(Locale.US);

		// default uniform distribution of Repast's Random
		Random.createUniform();

		// Create Random Number Generators
		memRng = new DiscreteNormal(mediumYearsMemorised, radiusYearsMemorised, memRngSeed);
		distRng = new Uniform(0.0, 1.0, distRngSeed);

		buildModel();
		buildSchedule();

		// With stopAfterYear 114, the stop is at tick 1368, month 12 of year 114. LAST puts it
		// after that tick's main action.
		schedule.scheduleActionAt((double) (stopAfterYear * 12), new BasicAction() {
			public void execute() {
				rootLog.debug("Schedule -> stop()");
				stop();
			}
		}, Schedule.LAST);
	}

	/**************************************************************************
	 * This really builds the model: farmers, SHAM and SAEM models, parcel
	 * registry, networks, WPIs and statistics. It is called from
	 * <code>begin()</code>.
	 * 
	 * Maintainers are distributed based on the model configuration.
	 **************************************************************************/
	protected void buildModel() {
		System.err.println(NOTES.toUpperCase());
		System.err.println();

		// Turning console output off overrides the configured levels for this run only; setup()
		// applies the stored levels again.
		if (!printToConsole) {
			rootLog.setLevel(Level.OFF);
			modelLog.setLevel(Level.OFF);
			agentLog.setLevel(Level.OFF);
		}

		// Model
		pcs = new PropertyChangeSupport(this);
		schedule = new Schedule();
		this.farmers = new ArrayList<Farmer>();
		this.farmers2numberOfParcels = new HashMap<Farmer, Integer>();
		// Farmers are created before the channels are sized because the fixed-number modes derive
		// numberOfParcels from the farmer counts.
		switch (farmerAcreageAllocationMode) {
		case RANDOM:
			this.farmers = makeFarmersRandomNumberOfParcels(); // determine size individually for
																  // each farmer
			break;
		default:
			this.farmers = makeFarmersFixedNumberOfParcels(farmerAcreageAllocationMode);
			break;
		}
		// Determine number of channels, given the actual number of parcels
		this.numberOfChannels = (this.numberOfParcels + this.numberOfParcelsPerChannel - 1)
				/ this.numberOfParcelsPerChannel;
		// SHAM
		this.biophysicalModels = new sham.logic.Model[this.numberOfChannels];

		ConfigurationFileReader saemModelConfigReader = new ConfigurationFileReader();
		try {
			saemModelConfigReader.loadModelsConfigurationFile(this.shamSaemConfigPath + this.shamSaemConfigFile);
			this.economicModelConfiguration = saemModelConfigReader.getEconomicsModelConfiguration();
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
			// Something went wrong, so don't do anything more.
			System.exit(3);
		}

		ModelConfigurationFileReader shamModelConfigReader = new ModelConfigurationFileReader();
		try {
			this.biophysicalModelConfiguration = shamModelConfigReader.loadModelConfiguration(this.shamSaemConfigPath
					+ this.shamSaemConfigFile, this.shamSaemConfigPath + this.shamAWLConfigFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Something went wrong, so don't do anything more.
			System.exit(3);
		}
		// Make parcel configurations
		this.biophysicalModelConfiguration.parcelConfigurations = new ParcelConfiguration[numberOfParcelsPerChannel];
		for (int i = 0; i < this.biophysicalModelConfiguration.parcelConfigurations.length; i++) {
			this.biophysicalModelConfiguration.parcelConfigurations[i] = makeBiophysicalParcelConfiguration();
		}
		// Maintainers are placed once, on the full-length layout. Every channel except a shorter
		// last one is configured from this same array.
		this.distributeMaintainers(this.biophysicalModelConfiguration.parcelConfigurations, maintainersAtTheTop,
				maintainersInTheMiddle, maintainersAtTheBottom, maintainerProportion);
		int restParcels = numberOfParcels % numberOfParcelsPerChannel;
		for (int i = 0; i < this.biophysicalModels.length; i++) {
			this.biophysicalModels[i] = new sham.logic.Model();
			// the last channel holds the remaining parcels
			if (i == this.biophysicalModels.length - 1 && restParcels != 0) {
				ParcelConfiguration[] restParcelConfigurations = new ParcelConfiguration[restParcels];
				for (int p = 0; p < restParcelConfigurations.length; p++) {
					restParcelConfigurations[p] = makeBiophysicalParcelConfiguration();
				}
				this.biophysicalModelConfiguration.parcelConfigurations = restParcelConfigurations;
				// Distribute maintainers:
				this.distributeMaintainers(this.biophysicalModelConfiguration.parcelConfigurations,
						maintainersAtTheTop, maintainersInTheMiddle, maintainersAtTheBottom, maintainerProportion);
			}
			this.biophysicalModels[i].configure(this.biophysicalModelConfiguration);
		}

		// SAEM
		this.economicModelConfiguration.baseWaterPartnershipFee = this.baseWaterPartnershipFee;
		this.economicModelConfiguration.notMaintainedChannelFine = this.notMaintainedChannelFine;
		this.economicModelConfiguration.personalChannelMaintananceCost = this.personalChannelMaintenanceCost;
		this.economicModelConfiguration.parcelConfigurations = new saem.logic.ParcelConfiguration[numberOfParcels];
		this.economicModelConfiguration.parcelOwnerConfigurations = new ParcelOwnerConfiguration[farmers.size()];

		HashMap<String, Farmer> names2farmers = new HashMap<String, Farmer>();

		for (int i = 0; i < farmers.size(); i++) {
			// Create the economic parcel owner configuration and add it to the model
			this.economicModelConfiguration.parcelOwnerConfigurations[i] = makeParcelOwnerConfiguration(farmers.get(i));
			// Economic parcel owners are later matched back to farmers by name, so names must be
			// unique. A repeated name would overwrite the earlier entry.
			names2farmers.put(farmers.get(i).getName(), farmers.get(i));
		}

		// Assign parcels to farmers and create the dependency networks along each channel

		dependencyNodesList = new ArrayList<NetworkNode>();

		performForAllParcels(new ParcelAction() {
			NetworkNode upperFarmerNode = null;
			NetworkNode lowerFarmerNode = null;
			NetworkNode farmerDependencyNode = null;

			Farmer farmer;
			int i = 0;

			public void perform(Parcel bp, saem.logic.Parcel ep, boolean isTopmost) {
				// Resetting at the top of each channel keeps the chain from linking the bottom
				// parcel of one channel to the top parcel of the next.
				if (isTopmost) {
					upperFarmerNode = null;
				}

				// Create and add the economicModelConfiguration.parcels
				if (farmer2ParcelDistributionMode == Farmer2ParcelDistributionMode.RANDOM) {
					// nextIntFromTo includes both bounds, hence size - 1. Every parcel takes one
					// entry out of parcels2farmers, so it must hold at least one entry per parcel.
					// Removing from an emptied Vector throws.
					farmer = parcels2farmers.remove(distRng.nextIntFromTo(0, parcels2farmers.size() - 1));
				} else {
					// Here the sequence is consumed in order. Consecutive entries of one farmer
					// become adjacent parcels down the channel and may run on into the next
					// channel.
					farmer = parcels2farmers.remove(0);
				}
				// i counts parcels over all channels, matching the numbering of the economic
				// parcels.
				economicModelConfiguration.parcelConfigurations[i++] = makeEconomicParcelConfiguration(bp, farmer);

				// Set the personal maintenance for the "upper instance"
				// Yes, this is ugly, since the same info is present twice
				farmer.maintainLRS = bp.isChannelMaintained();
				farmer.setMaintainLRS(bp.isChannelMaintained());
				farmer.closeSluiceGate = bp.isGateClosed();
				farmer.setCloseSluiceGate(bp.isGateClosed());
				// Make farmer dependency network nodes
				farmerDependencyNode = farmer.makeNetworkNode("dependency", bp, true);
				if (upperFarmerNode == null) {
					upperFarmerNode = farmerDependencyNode;
				} else {
					lowerFarmerNode = farmerDependencyNode;
					// Edges point upstream: each parcel owner's node links to the node of the
					// parcel directly above. So a topmost node has no out-edge and a bottom node
					// has no in-edge, which the same-channel loop below relies on.
					lowerFarmerNode.makeEdgeTo(upperFarmerNode);
					upperFarmerNode = lowerFarmerNode;
				}
				dependencyNodesList.add(farmerDependencyNode); // all farmers, per
															   // channel starting at the top
			}
		});

		this.economicModel = new saem.logic.Model();

		this.economicModel.configure(this.economicModelConfiguration);

		// Build the object-parcel registry
		this.parcelRegistry = new ParcelRegistry(this);
		this.parcelRegistry.landUseTypeDefinitions = this.economicModelConfiguration.landUseTypeDefinitions;

		// Put the economic parcels into the registry
		// Also, we use this to link the parcel owner "upper instance" with its "lower instance"
		for (int i = 0; i < this.economicModel.getNumParcels(); i++) {
			saem.logic.Parcel economicParcel = economicModel.getParcel(i);
			ParcelOwner parcelOwner = economicParcel.getOwner();
			Farmer farmer = names2farmers.get(parcelOwner.getName());
			// This inverts the numbering of performForAllParcels. (i + n) / n - 1 equals i / n for
			// non-negative i, so with n = 10, parcel 23 goes to channel 2, position 3.
			this.parcelRegistry.addParcel((i + this.numberOfParcelsPerChannel) / this.numberOfParcelsPerChannel - 1, i
					% this.numberOfParcelsPerChannel, economicParcel, farmer);
			farmer.setParcelOwnerRepresentation(parcelOwner);
		}

		ArrayList<NetworkNode> channel = new ArrayList<NetworkNode>(); // a single channel, for convenience!!!

		for (NetworkNode node : dependencyNodesList) { // make a complete graph per channel
			// This relies on dependencyNodesList being ordered channel by channel, from top to
			// bottom, as performForAllParcels visits the parcels. A node without an out-edge
			// starts a new channel.
			if (node.getOutDegree() <= 0) { // topmost node: start a new channel
				channel = new ArrayList<NetworkNode>();
			}

			channel.add(node);
			((SocialAgent) node.getAgent()).makeNetworkNode("same channel", null, true);
			// The bottom node completes the channel. The pair loop also pairs every node with
			// itself. In a one-parcel channel, the same node both starts and completes it.
			if (node.getInDegree() <= 0) { // bottom node: complete the sub-graph
				for (NetworkNode channelNode1 : channel) {
					for (NetworkNode channelNode2 : channel) {
						((SocialAgent) channelNode1.getAgent()).getNetworkNode("same channel")
								.makeEdgeToFrom(((SocialAgent) channelNode2.getAgent()).getNetworkNode("same channel"));
					}
				}
			}
		}

		// Acquaintance network
		int numFarmers = this.farmers.size();

		ArrayList<NetworkNode> netNodeList;

		if (networkType.equals("ScaleFree")) {
			int minDegree;
			do {
				// Scale-free networks are regenerated until every node has at least one out-edge.
				// minDegree starts at 100 as an upper bound; if all nodes have 100 or more
				// out-edges it stays 100 and the loop still ends.
				netNodeList = (ArrayList<NetworkNode>) NetworkFactory.createScaleFreeNetwork(numFarmers, 0.01,
						avgAcquaintancesDegree);
				minDegree = 100;
				for (NetworkNode n : netNodeList) {
					if (n.getOutDegree() < minDegree) {
						minDegree = n.getOutDegree();
					}
				}
			} while (minDegree == 0);
		} else if (networkType.equals("WattsStrogatz")) {
			// The radius is half the average degree using integer division, so both 10 and 11 give
			// 5.
			netNodeList = (ArrayList<NetworkNode>) uchicago.src.sim.network.NetworkFactory.createWattsStrogatzNetwork(
					numFarmers, avgAcquaintancesDegree / 2, rewiringProbability, NetworkNode.class, NetworkEdge.class);
		} else if (networkType.equals("OdraNeighbourhood")) {
			netNodeList = (ArrayList<NetworkNode>) NetworkFactory.createOdraNeighbourhoodNetwork(numFarmers,
					randomRewiringProportion);
		} else if (networkType.equals("OdraFamily")) {
			netNodeList = (ArrayList<NetworkNode>) NetworkFactory.createOdraFamilyNetwork(numFarmers,
					randomRewiringProportion);
		} else if (networkType.equals("OdraTrimmed")) {
			netNodeList = (ArrayList<NetworkNode>) NetworkFactory.createTrimmedOdraNetwork(numFarmers,
					randomRewiringProportion);
		} else if (networkType.equals("Odra")) {
			netNodeList = (ArrayList<NetworkNode>) NetworkFactory.createOdraNetwork(numFarmers,
					randomRewiringProportion);

		} else // ErdosRenyi
		{
			// The 1. forces floating-point division; integer 10 / 100 would give a density of 0.
			// Ten acquaintances among 100 farmers give a density of 0.1.
			netNodeList = (ArrayList<NetworkNode>) uchicago.src.sim.network.NetworkFactory
					.createRandomDensityNetwork(numFarmers, (1.) * this.avgAcquaintancesDegree / (numFarmers), false,
							true, NetworkNode.class, NetworkEdge.class);
		}

		// Shuffling decides which farmer receives which generated node. No generator is passed, so
		// this draws from Repast's default uniform created in begin(), not from distRng.
		SimUtilities.shuffle(netNodeList);

		this.acquaintancesNodesList = new ArrayList<NetworkNode>();

		// put all farmers into a network, even if they have no channel neighbours
		for (Farmer agent : farmers) {
			acquaintancesNodesList.add(agent.makeNetworkNode("acquaintance", null, true));
			agent.setNetworkFilter("acquaintance", ALL_PASS);

			agent.makeNetworkNode("maintenance opinion", null, true);
			agent.setNetworkFilter("maintenance opinion", ALL_PASS);
			agent.makeNetworkNode("land purchase opinion", null, true);
			agent.setNetworkFilter("land purchase opinion", ALL_PASS);
		}

		bestEndorsedNodeList = new HashMap<String, ArrayList<NetworkNode>>();

		ArrayList<NetworkNode> nodeList = new ArrayList<NetworkNode>();

		for (NetworkNode node : acquaintancesNodesList) {
			nodeList.add(((SocialAgent) node.getAgent()).makeNetworkNode("dependency", null, false));
		}
		bestEndorsedNodeList.put("similarity", nodeList);

		nodeList = new ArrayList<NetworkNode>();

		for (NetworkNode node : acquaintancesNodesList) {
			nodeList.add(((SocialAgent) node.getAgent()).makeNetworkNode("dependency", null, false));
		}
		bestEndorsedNodeList.put("better off", nodeList);

		// Copy the edges of the generated network to the farmers' acquaintance nodes
		int i = 0;
		for (Farmer agent : farmers) {

			NetworkNode newNode = netNodeList.get(i++);
			NetworkNode acqNode = agent.getNetworkNode("acquaintance");

			for (NetworkNode node : (ArrayList<NetworkNode>) newNode.getToNodes()) {
				// Generated node i belongs to farmer i, so a neighbour's position in netNodeList
				// names the farmer to link. indexOf scans the list once per edge.
				acqNode.makeEdgeToFrom(farmers.get(netNodeList.indexOf(node)).getNetworkNode("acquaintance"));
			}
		}

		// Farmers with the highest acquaintance out-degree become WPIs
		TreeSet<Farmer> farmersSortedByOutDegree = new TreeSet<Farmer>(new Comparator<Farmer>() {
			@Override
			public int compare(Farmer f1, Farmer f2) {
				int byDegree = f1.getNetworkNode("acquaintance").getOutDegree() - f2.getNetworkNode("acquaintance").getOutDegree();
				// Farmers of equal degree are told apart by id, so none of them is dropped.
				return byDegree != 0 ? byDegree : f1.compareTo(f2);
			}
		});
		farmersSortedByOutDegree.addAll(farmers);

		Farmer wpi = null;
		for (int wpis = 0; wpis < numberOfFarmerWPIs; wpis++) {
			// last() throws NoSuchElementException once the set is empty, so numberOfFarmerWPIs
			// must not exceed the entries left in it.
			wpi = farmersSortedByOutDegree.last();
			wpi.WPI = true;
			wpi.WPIBuffer = true;
			wpi.setSocialInfluenceLevel(this.relativeSocialInfluenceLevelWPI);
			wpi.setWpiActivationThreshold(wpiActivationThreshold);
			wpi.setBigLossesMemoryDefaultRetentionTime(wpiBigLossesMemoryDefaultRetentionTime);

			farmersSortedByOutDegree.remove(wpi); // exclude this WPI from the next pick
		}

		this.nonFarmerWPIs = new ArrayList<SocialAgent>();
		SocialAgent nonFarmerWPI = null;

		for (int wpis = 0; wpis < numberOfNonFarmerWPIs; wpis++) {
			nonFarmerWPI = makeNonFarmerWPI();
			NetworkNode nonFarmerWPINode = nonFarmerWPI.getNetworkNode("acquaintance");

			for (NetworkNode otherNode : acquaintancesNodesList) {
				// A non-farmer WPI gets one-way edges, via makeEdgeTo, to every farmer's
				// acquaintance node. The farmer-to-farmer links above use makeEdgeToFrom instead.
				nonFarmerWPINode.makeEdgeTo(otherNode);
			}

			nonFarmerWPIs.add(nonFarmerWPI);
		}

		// Print agents if desired:
		if (this.printAllFarmers) {
			for (Farmer f : farmers) {
				f.setPrint(true);
			}
		}
		if (this.printAllNonFarmers) {
			for (Agent a : nonFarmerWPIs) {
				a.setPrint(true);
			}
		}

		// Agents are initialised only after all networks, WPI roles and print flags are in place.
		for (Farmer f : farmers) {
			f.init();
		}

		for (SocialAgent s : nonFarmerWPIs) {
			s.init();
		}

		// Jess is built after all agents exist because every farmer and non-farmer WPI is
		// registered with the engine.
		if (useJess) {
			buildJess();
		}

		// Data logging
		modelStatistics = new ModelStatistics(this);
		farmerPopulationStatistics = new FarmerPopulationStatistics(this);

		ArrayList<Farmer> farmersToRecord = new ArrayList<Farmer>();
		boolean resetToNull = false;
		// If ids are given, the filters are ignored. With an empty filter array every farmer
		// passes.
		if (recordFarmerIndividualStatisticsForIDs == null) {
			// Fill the recordFarmerIndividualStatisticsForIDs array with all farmers that pass all
			// filters; that is, their ids become the recordFarmerIndividualStatisticsForIDs
			for (Farmer f : farmers) {
				boolean passes = true;
				for (Filter filter : recordFarmerIndividualStatisticsFor) {
					if (!filter.pass(f)) {
						passes = false;
						break;
					}
				}
				if (passes) {
					farmersToRecord.add(f);
				}
			}
			recordFarmerIndividualStatisticsForIDs = new int[farmersToRecord.size()];
			int fi = 0;
			for (Farmer f : farmersToRecord) {
				recordFarmerIndividualStatisticsForIDs[fi++] = f.getId();
			}
			resetToNull = true;
		}
		this.farmerIndividualStatistics = new FarmerIndividualStatistics[this.recordFarmerIndividualStatisticsForIDs.length];
		for (int f = 0; f < this.farmerIndividualStatistics.length; f++) {
			// The recorded ids are used directly as positions in the farmers list. An id has to
			// equal that farmer's index and be below farmers.size(); any other id throws
			// IndexOutOfBoundsException.
			farmerIndividualStatistics[f] = new FarmerIndividualStatistics(this, farmers
					.get(this.recordFarmerIndividualStatisticsForIDs[f]));
		}
		// Putting null back makes the next run derive the ids from the filters again, for its
		// newly created farmers, instead of reusing this run's list.
		if (resetToNull) {
			this.recordFarmerIndividualStatisticsForIDs = null;
		}
	}

	/**************************************************************************
	 * Rewire the best-endorsed network of the given semantics so that every
	 * node points to the agent it endorses most.
	 * 
	 * @param semantics
	 *            the tie semantics
	 */
	protected void updateBestEndorsedNodeList(String semantics) {
		// Only "similarity" and "better off" are stored. Any other semantics finds no list.
		ArrayList<NetworkNode> nodeList = bestEndorsedNodeList.get(semantics);

		// connect every node with its endorsed agent only

		HashMap<SocialAgent, NetworkNode> agents2nodes = new HashMap<SocialAgent, NetworkNode>();
		for (NetworkNode node : nodeList) {
			agents2nodes.put((SocialAgent) node.getAgent(), node);
		}

		// All edges are cleared before any are added, so each node ends with exactly one out-edge,
		// to its best-endorsed agent. No link survives from an earlier rewiring.
		for (NetworkNode node : nodeList) {
			node.clearInEdges();
			node.clearOutEdges();
		}

		for (NetworkNode node : nodeList) {
			SocialAgent bestEndorsed = (SocialAgent) ((SocialAgent) node.getAgent()).endorsementSystem
					.getBestEndorsed(semantics);
			// If the best-endorsed agent has no node in this list, the lookup gives null.
			node.makeEdgeTo(agents2nodes.get(bestEndorsed));
		}
	}

	/**
	 * Unlike farmers, a non-farmer WPI gets its network nodes here but no network filters.
	 */
	protected SocialAgent makeNonFarmerWPI() {
		SocialAgent wpi = new SocialAgent(this, maximumNodeDegree, this.initEdgeStrength,
				this.agentEndorsementMemoryCapacity, this.agentEndorsementMemoryDefaultRetentionTime, true);

		wpi.WPI = true;
		wpi.WPIBuffer = true;

		wpi.setWpiActivationThreshold(wpiActivationThreshold);
		wpi.setBigLossesMemoryDefaultRetentionTime(wpiBigLossesMemoryDefaultRetentionTime);
		wpi.setSocialInfluenceLevel(this.relativeSocialInfluenceLevelWPI);

		wpi.makeNetworkNode("acquaintance", null, true);
		wpi.makeNetworkNode("maintenance opinion", null, true);
		wpi.makeNetworkNode("land purchase opinion", null, true);

		return wpi;
	}

	/**************************************************************************
	 * Make a parcel configuration for SAEM.
	 */
	protected saem.logic.ParcelConfiguration makeEconomicParcelConfiguration(Parcel parcel, Farmer farmer) {
		saem.logic.ParcelConfiguration epc = new saem.logic.ParcelConfiguration();

		// The land use comes from the biophysical parcel because no economic parcel exists yet.
		epc.landUse = parcel.getLandUseType().getName();
		epc.channelMaintained = parcel.isChannelMaintained();
		epc.owner = farmer.getName();

		return epc;
	}

	/**************************************************************************
	 * Make a parcel configuration for SHAM.
	 */
	protected ParcelConfiguration makeBiophysicalParcelConfiguration() {
		ParcelConfiguration bpc = new ParcelConfiguration();

		bpc.landUse = this.initialLandUse;
		bpc.channelMaintained = this.initialChannelMaintained;
		bpc.channelCondition = this.initialChannelCondition;
		bpc.gateClosed = this.initialGateClosed;

		return bpc;
	}

	/**************************************************************************
	 * Make a parcel owner configuration for SAEM.
	 * 
	 * @param farmer
	 *            the farmer owning the parcels
	 */
	protected ParcelOwnerConfiguration makeParcelOwnerConfiguration(Farmer farmer) {
		ParcelOwnerConfiguration poc = new ParcelOwnerConfiguration();

		poc.name = farmer.getName();
		poc.wealth = initialWealth;
		// Every owner starts outside the water partnership with initialWealth.
		poc.waterPartnershipMember = false;

		return poc;
	}

	/**************************************************************************
	 * Fill the sequence of parcel owners: every farmer appears as often as the
	 * number of parcels assigned to him in {@link #farmers2numberOfParcels}.
	 * In mode RANDOM_MAINTAIN_CONNECTEDNESS, the farmers are shuffled first.
	 */
	protected void makeParcels2Farmers() {
		this.parcels2farmers = new Vector<Farmer>();

		// Unique, sorted list of all keys in the farmers2numberOfParcels map:
		ArrayList<Farmer> farmers = new ArrayList<Farmer>(new TreeSet<Farmer>(this.farmers2numberOfParcels.keySet()));

		if (this.farmer2ParcelDistributionMode == Farmer2ParcelDistributionMode.RANDOM_MAINTAIN_CONNECTEDNESS) {
			// Sort the farmers in a random sequence, their parcels stay together
			SimUtilities.shuffle(farmers, this.distRng);
			for (Farmer farmer : farmers) {
				// Hand out a number of parcels as prescribed in previous process
				for (int i = 0; i < this.farmers2numberOfParcels.get(farmer).intValue(); i++) {
					this.parcels2farmers.add(farmer);
				}
			}
		} else { // "RANDOM", "DEFAULT"
				 // just order by farmer
			for (Farmer farmer : farmers) {
				// Hand out a number of parcels as prescribed in previous process
				for (int i = 0; i < this.farmers2numberOfParcels.get(farmer).intValue(); i++) {
					this.parcels2farmers.add(farmer);
				}
			}
		}
	}

	/**************************************************************************
	 * Create big farmers and small farmers for the fixed number of parcels,
	 * such that the big farmers own the given fraction of parcels weighted by
	 * the big farmer parcel threshold, and return them in an array list.
	 * 
	 * Also
	 * <ul>
	 * <li>this.numberOfBigFarmers is filled
	 * <li>this.numberOfSmallFarmers is filled
	 * <li>this.numberWillingAmongstSmallFarmers is filled
	 * </ul>
	 * 
	 * @return an array list of instances of class Farmer
	 */
	private ArrayList<Farmer> makeFixedFractionBFAndNumberOfParcels() {
		// scale used to turn the fractions into integer factors
		final double scale = 10000.0;
		ArrayList<Farmer> farmers = new ArrayList<Farmer>();
		// Worked example: 100 parcels, fraction 0.2, threshold 10. factorBF is 2000 and factorSF
		// is 8000. The big farmers' share of parcels is 20000 / 28000 = 0.714, giving 71 parcels
		// and 7 big farmers with 70 parcels. The remaining 30 parcels go to 30 small farmers, and
		// 7 of 37 farmers are big.
		int factorBF = (int) (fractionBigFarmers * scale);
		int factorSF = (int) ((1.0 - fractionBigFarmers) * scale);
		int numberOfParcelsForBigFarmers = (int) (this.numberOfParcels
				* ((double) (factorBF * this.bigFarmerParcelThreshold) / (factorSF + factorBF
						* this.bigFarmerParcelThreshold)));
		// Integer division rounds down, so big farmers never take more than the computed parcels.
		// The remainder stays non-negative, which the loop below needs in order to end.
		this.numberOfBigFarmers = numberOfParcelsForBigFarmers / this.bigFarmerParcelThreshold;
		this.numberOfSmallFarmers = 0;
		int parcelsStillToBeAllocated = numberOfParcels;

		// Make the farmers
		Farmer farmer = null;
		for (int i = 0; i < this.numberOfBigFarmers; i++) {
			farmer = this.makeFarmer(true);
			farmers.add(farmer);
			farmers2numberOfParcels.put(farmer, this.bigFarmerParcelThreshold);
			parcelsStillToBeAllocated = parcelsStillToBeAllocated - this.bigFarmerParcelThreshold;
		}
		// The fraction is an int. 0 makes no one willing. Any value of 1 or more yields at least
		// as many willing as there are small farmers, so all of them are willing.
		numberWillingAmongstSmallFarmers = parcelsStillToBeAllocated * this.fractionWillingAmongstSmallFarmers;
		int willing = numberWillingAmongstSmallFarmers;
		// Every small farmer gets exactly one parcel, so their number equals the parcels left.
		while (!(parcelsStillToBeAllocated == 0)) {
			if (willing > 0) {
				farmer = this.makeFarmer(true);
				willing--;
			} else {
				farmer = this.makeFarmer(false);
			}

			farmers.add(farmer);
			farmers2numberOfParcels.put(farmer, 1);
			parcelsStillToBeAllocated--;
			this.numberOfSmallFarmers++;
		}
		return farmers;
	}

	/**************************************************************************
	 * Create big farmers and small farmers for the fixed number of small
	 * farmers and the fixed fraction of big farmers among all farmers, and
	 * return them in an array list.
	 * 
	 * Also
	 * <ul>
	 * <li>this.numberOfBigFarmers is filled
	 * <li>this.numberOfSmallFarmers is filled
	 * <li>this.numberOfParcels is filled, because it changes
	 * </ul>
	 * 
	 * @return an array list of instances of class Farmer
	 */
	private ArrayList<Farmer> makeFixedFractionBFAndNumberOfSF() {
		ArrayList<Farmer> farmers = new ArrayList<Farmer>();

		// Calculate the overall number of parcels
		this.numberOfBigFarmers = (int) ((this.numberOfSmallFarmers) * (1 / (1 - this.fractionBigFarmers)))
				- this.numberOfSmallFarmers;
		this.numberOfParcels = this.numberOfSmallFarmers + (this.numberOfBigFarmers * this.bigFarmerParcelThreshold);
		int parcelsStillToBeAllocated = numberOfParcels;

		// Make the farmers
		this.numberOfSmallFarmers = 0;
		Farmer farmer = null;
		for (int i = 0; i < this.numberOfBigFarmers; i++) {
			farmer = this.makeFarmer(true);
			farmers.add(farmer);
			farmers2numberOfParcels.put(farmer, this.bigFarmerParcelThreshold);
			parcelsStillToBeAllocated = parcelsStillToBeAllocated - this.bigFarmerParcelThreshold;
		}
		int willing = numberWillingAmongstSmallFarmers;
		while (!(parcelsStillToBeAllocated == 0)) {
			if (willing > 0) {
				farmer = this.makeFarmer(true);
				willing--;
			} else {
				farmer = this.makeFarmer(false);
			}

			farmers.add(farmer);
			farmers2numberOfParcels.put(farmer, 1);
			parcelsStillToBeAllocated--;
			this.numberOfSmallFarmers++;
		}
		return farmers; // an array list of instances of class Farmer
	}

	/**************************************************************************
	 * Create the fixed number of big farmers and small farmers and return them
	 * in an array list.
	 * 
	 * Also
	 * <ul>
	 * <li>this.numberOfParcels is filled, because it may change
	 * </ul>
	 * 
	 * @return an array list of instances of class Farmer
	 */
	private ArrayList<Farmer> makeFixedNumberOfBFAndNumberOfSF() {
		ArrayList<Farmer> farmers = new ArrayList<Farmer>();

		// Calculate the overall number of parcels
		this.numberOfParcels = this.numberOfSmallFarmers + (this.numberOfBigFarmers * this.bigFarmerParcelThreshold);
		int parcelsStillToBeAllocated = numberOfParcels;

		// Make the farmers
		Farmer farmer = null;
		// Big farmers are always created willing, independent of numberWillingAmongstSmallFarmers.
		for (int i = 0; i < this.numberOfBigFarmers; i++) {
			farmer = this.makeFarmer(true);
			farmers.add(farmer);
			farmers2numberOfParcels.put(farmer, this.bigFarmerParcelThreshold);
			parcelsStillToBeAllocated = parcelsStillToBeAllocated - this.bigFarmerParcelThreshold;
		}
		// The first numberWillingAmongstSmallFarmers small farmers are willing. A larger value
		// makes all of them willing.
		int willing = numberWillingAmongstSmallFarmers;
		while (!(parcelsStillToBeAllocated == 0)) {
			if (willing > 0) {
				farmer = this.makeFarmer(true);
				willing--;
			} else {
				farmer = this.makeFarmer(false);
			}

			farmers.add(farmer);
			farmers2numberOfParcels.put(farmer, 1);
			parcelsStillToBeAllocated--;
		}
		return farmers; // an array list of instances of class Farmer
	}

	/**************************************************************************
	 * Make big farmers and small farmers according to the given acreage
	 * allocation mode and return them in an array list. The parcel owner
	 * sequence is filled as well.
	 * 
	 * In mode SF_ONLY, the following are changed:
	 * <ul>
	 * <li>this.numberOfBigFarmers
	 * <li>this.numberOfSmallFarmers
	 * <li>this.bigFarmerParcelThreshold
	 * </ul>
	 * 
	 * @return an array list of instances of class Farmer
	 */
	protected ArrayList<Farmer> makeFarmersFixedNumberOfParcels(FarmerAcreageAllocationMode mode) {
		ArrayList<Farmer> farmers = null;

		this.farmers2numberOfParcels = new HashMap<Farmer, Integer>();

		switch (mode) {
		case SF_ONLY:
			// Falls through on purpose. Setting the threshold to numberOfParcels means one-parcel
			// farmers pass BIG_FARMER only when there is a single parcel. Small farmers equal to
			// parcels leave the parcel count unchanged.
			this.setNumberOfBigFarmers(0);
			this.setNumberOfSmallFarmers(this.getNumberOfParcels());
			this.setBigFarmerParcelThreshold(this.getNumberOfParcels());
			// falls through
		case FIXED_NUMBER_OF_BF_AND_NUMBER_OF_SF:
			farmers = makeFixedNumberOfBFAndNumberOfSF();
			break;
		case FIXED_FRACTION_BF_AND_NUMBER_OF_PARCELS:
			farmers = makeFixedFractionBFAndNumberOfParcels();
			break;
		case FIXED_FRACTION_BF_AND_NUMBER_OF_SF:
			farmers = makeFixedFractionBFAndNumberOfSF();
			break;
		// RANDOM is not handled here and leaves farmers null. buildModel sends that mode
		// elsewhere.
		default:
			break;
		}

		// Fill plot owner Vector
		makeParcels2Farmers();

		return farmers;
	}

	/**************************************************************************
	 * Create farmers with a random number of parcels each until the number of
	 * parcels is used up, and return them in an array list. The last farmer
	 * gets only the remaining parcels.
	 * 
	 * @return an array list of instances of class Farmer
	 */
	private ArrayList<Farmer> makeFarmersRandomNumberOfParcels() {
		ArrayList<Farmer> farmers = new ArrayList<Farmer>();
		// This is a separate generator seeded with distRngSeed and created afresh each call, so
		// equal seeds repeat the parcel counts.
		DiscreteNormal random = new DiscreteNormal(mediumNumberOfParcelsPerFarmer, radiusNumberOfParcelsPerFarmer,
				distRngSeed);
		int totalParcelsAllocated = 0;
		int parcelsAllocated = 0;
		Farmer farmer = null;
		int willing = numberWillingAmongstSmallFarmers;
		while (totalParcelsAllocated < numberOfParcels) {
			if (willing > 0) {
				farmer = makeFarmer(true);
				willing--;
			} else {
				farmer = makeFarmer(false);
			}

			farmers.add(farmer);
			parcelsAllocated = random.nextInt();
			farmers2numberOfParcels.put(farmer, parcelsAllocated);
			totalParcelsAllocated += parcelsAllocated;
		}
		// Only the last farmer is trimmed. With 100 parcels, if the running total reaches 104 with
		// a last draw of 6, the last farmer gets 2.
		if (totalParcelsAllocated > numberOfParcels) {
			farmers2numberOfParcels.put(farmer, parcelsAllocated - (totalParcelsAllocated - numberOfParcels));
		}
		return farmers;
	}

	/**
	 * Make a farmer.
	 * 
	 * @param willing
	 *            whether the farmer's "WPIExertsInfluence" maintenance
	 *            endorsement is set to the willingness to maintain (otherwise 0)
	 * 
	 */
	protected Farmer makeFarmer(boolean willing) {
		Farmer farmer = new Farmer(this, this.maximumNodeDegree, this.initEdgeStrength, this.initialProfitMemoryContent,
				this.agentEndorsementMemoryCapacity, this.agentEndorsementMemoryDefaultRetentionTime);
		farmer.setSocialInfluenceLevel(this.socialInfluenceLevel);
		farmer.setBiasMaintenanceDecision(this.biasMaintenanceDecision);
		farmer.setBiasLandPurchaseDecision(this.biasLandPurchaseDecision);
		farmer.setAdditionalSocialInfluenceWhenInWP(this.additionalSocialInfluenceWPMember);
		farmer.setLossToleranceFraction(this.lossToleranceFraction);
		farmer.setMinimumTolerableProfit(this.minimumTolerableProfit);
		farmer.setEconomicSuccessPerceptionThreshold(this.economicSuccessPerceptionThreshold);
		farmer.setMaintenanceEndorsementMemoryCapacity(this.maintenanceEndorsementMemoryCapacity);
		farmer.setMaintenanceEndorsementMemoryDefaultRetentionTime(this.maintenanceEndorsementMemoryDefaultRetentionTime);
		// Each farmer takes the next memRng value, so changing the number or order of farmers
		// created changes later farmers' memory lengths.
		farmer.setMaxYearsMemorised(this.memRng.nextInt());
		farmer.endorsementSystem.add("similarity", farmer.agentEndorsementMemory,
				SimilaritySchemeFactory.produce(1), new PlainRanking());
		farmer.endorsementSystem.add("better off", farmer.agentEndorsementMemory,
				BetterOffSchemeFactory.produce(1), new BigImpressionBias());
		farmer.endorsementSystem.add("maintenance", farmer.maintenanceEndorsementMemory,
				MaintenanceDecisionSchemeFactory.produce(4), new PlainRanking());
		// This must follow adding the maintenance scheme. WILLING counts a farmer as willing only
		// when the value is above 0, so willingnessToMaintain 0 makes willing farmers
		// indistinguishable from the rest.
		if (willing) {
			farmer.endorsementSystem.getEndorsementScheme("maintenance").put("WPIExertsInfluence", Integer.valueOf(this.willingnessToMaintain));
		} else {
			farmer.endorsementSystem.getEndorsementScheme("maintenance").put("WPIExertsInfluence", Integer.valueOf(0));
		}

		return farmer;
	}

	/**************************************************************************
	 * Get the average water level configured for the current month.
	 * 
	 */
	public double getWeatherForecast() {
		// The index is the tick, not the month. With 12 entries, tick 13 reads index 0; a 24-entry
		// list spans two years. An empty list throws ArithmeticException.
		return this.biophysicalModelConfiguration.monthlyAveWaterLevels[((int) getTickCount() - 1)
				% this.biophysicalModelConfiguration.monthlyAveWaterLevels.length];
	}

	protected void buildJess() {
		setTick(getTickCount());

		jess = new Jess(new JessConfiguration(this.rulesFilesPath, this.rulesFiles, this.orderOfFocus, new Rete()));

		jess.load();

		// Jess provisions:
		try {
			// Model, farmers and non-farmer WPIs are registered as dynamic instances, so their
			// facts follow the property changes they fire.
			jess.getEngine().definstance("model", this, true);

			for (Farmer farmer : farmers) {
				jess.getEngine().definstance("farmer", farmer, true);
			}

			for (SocialAgent nonFarmerWPI : nonFarmerWPIs) {
				jess.getEngine().definstance("agent", nonFarmerWPI, true);
			}

		} catch (JessException je) {
			System.err.println("An error occurred at line " + je.getLineNumber());
			System.err.println("caused by " + je.getCause());
			System.err.println("Message: " + je.getDetail());

			je.printStackTrace();

		}
	}

	protected void decideJess() {
		jess.run();
	}

	protected void buildSchedule() {
		// The start time is taken when begin() builds the schedule, so the duration covers the
		// whole run.
		long startTime = System.currentTimeMillis();
		schedule.scheduleActionBeginning(1, new BasicAction() {
			public void execute() {
				rootLog.debug("Schedule -> mainAction()");
				mainAction();
			}
		});
		// LAST lets the statistics see the state after that tick's main action.
		schedule.scheduleActionAtInterval(1., new BasicAction() {
			public void execute() {
				rootLog.debug("Schedule -> updateMonthlyStatistics()");
				updateMonthlyStatistics();
			}
		}, Schedule.LAST);

		// This runs every 12 ticks, after the December step with its endorsements and decisions.
		schedule.scheduleActionAtInterval(12, new BasicAction() {
			public void execute() {
				rootLog.debug("Schedule -> updateYearlyStatistics()");
				updateYearlyStatistics();
			}
		}, Schedule.LAST);

		// This runs once, after the scheduled stop.
		schedule.scheduleActionAtEnd(new BasicAction() {
			public void execute() {
				rootLog.debug("Schedule -> statistics.finish()");
				modelStatistics.finish();
				farmerPopulationStatistics.finish();
				for (FarmerIndividualStatistics statistics : farmerIndividualStatistics) {
					statistics.finish();
				}
				modelLog.info(farmerPopulationStatistics.toStringFinal());
				rootLog.info(this.getClass() + " finished!");

				long runDuration = System.currentTimeMillis() - startTime;
				// The seconds left over after the whole minutes.
				long seconds = runDuration / 1000 % 60;
				long minutes = runDuration / (60 * 1000);

				rootLog.info("Run duration: " + (minutes > 0 ? minutes : "") + (minutes < 2 ? (minutes < 1 ? "" : " minute") : " minutes")
						+ (minutes > 0 ? " and " : "") + seconds + (seconds < 2 ? (seconds < 1 ? " seconds" : " second") : " seconds")
						+ ".");
			}

		});

	}

	public void updateMonthlyStatistics() {
		// December's step is taken by updateYearlyStatistics, so it is not taken twice.
		if (getTickCount() % 12 == 0) {
			return;
		}
		for (FarmerIndividualStatistics statistics : this.farmerIndividualStatistics) {
			statistics.step();
		}
	}

	public void updateYearlyStatistics() {
		modelStatistics.step();
		for (FarmerIndividualStatistics f : farmerIndividualStatistics) {
			f.step();
		}
		farmerPopulationStatistics.step();
	}

	/**
	 * Get the String identifying the name of the model implementation.
	 * 
	 * @return the model name
	 */
	public String getName() {
		return "Odra Land Reclamation Model";
	}

	/**
	 * Get the individual model's schedule.
	 * 
	 * @return the model's schedule
	 */
	public Schedule getSchedule() {
		return schedule;
	}

	protected interface ParcelAction {

		/**********************************************************************
		 * Apply an arbitrary operation for each parcel
		 * 
		 * @param bp
		 *            The biophysical parcel
		 * @param ep
		 *            The economic parcel
		 * @param isTopmost
		 *            whether the parcel is the topmost in its channel
		 */
		public void perform(Parcel bp, saem.logic.Parcel ep, boolean isTopmost);
	}

	// #############################################################################################
	// ######################### Get&Set-methods ###################################################
	// #############################################################################################

	public static void main(String[] args) {
		SimInit init = new SimInit();
		Model model = new Model();

		// No argument keeps the defaults. One gives the configuration file, and two also give the
		// stop year. Further arguments are ignored.
		if (args.length < 1) {
			System.out.println("No SHAM configuration file specified. Using default configuration file: "
					+ model.getShamSaemConfigFile() + " .");
		} else if (args.length < 2) {
			File configFile = new File(args[0]);
			// A bare file name has no parent, so the path becomes empty and the name is resolved
			// against the working directory.
			model.setShamSaemConfigPath(configFile.getParent() == null ? "" : configFile.getParent() + "/");
			model.setShamSaemConfigFile(configFile.getName());
			System.out.println("SHAM configuration file: " + model.getShamSaemConfigFile() + ".");
		} else {
			File configFile = new File(args[0]);
			model.setShamSaemConfigPath(configFile.getParent() == null ? "" : configFile.getParent() + "/");
			model.setShamSaemConfigFile(configFile.getName());
			System.out.println("SHAM configuration file: " + model.getShamSaemConfigFile() + ".");
			// A non-numeric second argument throws NumberFormatException.
			model.setStopAfterYear(new Integer(args[1]));
			System.out.println("Stop at tick: " + model.getStopAfterYear());
		}
		init.loadModel(model, model.getParmsPath() + model.getParmsFile(), false);
	}

	/**
	 * Gets the month.
	 * 
	 * @return the month
	 */
	public int getMonth() {
		return this.month;
	}

	/**
	 * Sets the month.
	 * 
	 * @param month
	 *            the month to set
	 */
	public void setMonth(int month) {
		this.month = month;
	}

	/**
	 * Gets the tick.
	 * <p>
	 * The time step is 1 month (1 tick = 1/12 year)!
	 * 
	 * @return the tick
	 */
	public double getTick() {
		return this.tick;
	}

	/**
	 * Sets the tick.
	 * <p>
	 * The time step is 1 month (1 tick = 1/12 year)!
	 * 
	 * @param tick
	 *            the tick to set
	 */
	public void setTick(double tick) {
		double old = this.tick;
		this.tick = tick;
		pcs.firePropertyChange("tick", old, this.tick);

	}

	/**
	 * Gets the year.
	 * 
	 * @return the year
	 */
	public int getYear() {
		return this.year;
	}

	/**
	 * @param year
	 *            the year to set
	 */
	public void setYear(int year) {
		this.year = year;
	}

	/**
	 * Gets the number of parcels per channel.
	 * 
	 * @return Returns the number of parcels per channel
	 */
	public int getNumberOfParcelsPerChannel() {
		return numberOfParcelsPerChannel;
	}

	/**
	 * Sets the number of parcels per channel.
	 * 
	 * @param numberOfParcelsPerChannel
	 *            the number of parcels per channel to set
	 * @see #getNumberOfParcelsPerChannel()
	 */
	public void setNumberOfParcelsPerChannel(int numberOfParcelsPerChannel) {
		this.numberOfParcelsPerChannel = numberOfParcelsPerChannel;
	}

	/**
	 * Get the rewiring probability.
	 * 
	 * @return the rewiring probability
	 */
	public double getRewiringProbability() {
		return rewiringProbability;
	}

	/**
	 * @param rewiringProbability
	 */
	public void setRewiringProbability(double rewiringProbability) {
		this.rewiringProbability = rewiringProbability;
	}

	public int getStopAfterYear() {
		return stopAfterYear;
	}

	public void setStopAfterYear(int stopAfterYear) {
		this.stopAfterYear = stopAfterYear;
	}

	public int getMaximumNodeDegree() {
		return maximumNodeDegree;
	}

	public void setMaximumNodeDegree(int maximumNodeDegree) {
		this.maximumNodeDegree = maximumNodeDegree;
	}

	public int getAvgAcquaintancesDegree() {
		return avgAcquaintancesDegree;
	}

	public void setAvgAcquaintancesDegree(int avgAcquaintancesDegree) {
		this.avgAcquaintancesDegree = avgAcquaintancesDegree;
	}

	/**
	 * Get the social influence level of farmers.
	 */
	public double getSocialInfluenceLevel() {
		return socialInfluenceLevel;
	}

	public void setSocialInfluenceLevel(double socialInfluenceLevelFarmers) {
		this.socialInfluenceLevel = socialInfluenceLevelFarmers;
	}

	/**
	 * Get the social influence level of a Water Partnership Initiator (WPI).
	 */
	public double getRelativeSocialInfluenceLevelWPI() {
		return relativeSocialInfluenceLevelWPI;
	}

	public void setRelativeSocialInfluenceLevelWPI(double socialInfluenceLevelWPI) {
		this.relativeSocialInfluenceLevelWPI = socialInfluenceLevelWPI;
	}

	public double getBiasMaintenanceDecision() {
		return biasMaintenanceDecision;
	}

	public void setBiasMaintenanceDecision(double economicBiasMaintenanceDecision) {
		this.biasMaintenanceDecision = economicBiasMaintenanceDecision;
	}

	public int getNumberOfChannels() {
		return this.numberOfChannels;
	}

	public void setNumberOfChannels(int numberOfChannels) {
		this.numberOfChannels = numberOfChannels;
	}

	public String getDataLoggingPath() {
		return dataLoggingPath;
	}

	public void setDataLoggingPath(String filenamePath) {
		this.dataLoggingPath = filenamePath;
	}

	public String getDataLoggingPopulationFilePrefix() {
		return dataLoggingPopulationFilePrefix;
	}

	public void setDataLoggingPopulationFilePrefix(String filenamePrefix) {
		this.dataLoggingPopulationFilePrefix = filenamePrefix;
	}

	/**
	 * Was JESS enabled?
	 * 
	 * @return true, if JESS was enabled
	 */
	public boolean isUseJess() {
		return useJess;
	}

	/**
	 * Enable JESS
	 * 
	 * @param useJess
	 *            true, if JESS was enabled
	 */
	public void setUseJess(boolean useJess) {
		this.useJess = useJess;
	}

	/**
	 * Adds a PropertyChangeListener to the listener list.
	 * 
	 * @param p
	 *            the PropertyChangeListener to be added
	 **/
	public void addPropertyChangeListener(PropertyChangeListener p) {
		this.pcs.addPropertyChangeListener(p);
	}

	/**
	 * Removes a PropertyChangeListener from the listener list.
	 * 
	 * @param p
	 *            the PropertyChangeListener to be removed
	 **/
	public void removePropertyChangeListener(PropertyChangeListener p) {
		this.pcs.removePropertyChangeListener(p);
	}

	/**
	 * Get the model's type of the acquaintance network.
	 * 
	 * @return the network type
	 */
	public String getNetworkType() {
		return networkType;
	}

	/**
	 * Set the type of the acquaintance network (<i>ScaleFree</i>,
	 * <i>WattsStrogatz</i>, <i>OdraNeighbourhood</i>, <i>OdraFamily</i>,
	 * <i>OdraTrimmed</i>, <i>Odra</i>; anything else gives a random density
	 * network).
	 * 
	 * @param networkType
	 *            the network type
	 */
	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	/**
	 * Get the additional social influence of a farmer who is a member of the
	 * water partnership.
	 */
	public double getAdditionalSocialInfluenceWPMember() {
		return additionalSocialInfluenceWPMember;
	}

	public void setAdditionalSocialInfluenceWPMember(double additionalSocialInfluenceFarmersWhenInWP) {
		this.additionalSocialInfluenceWPMember = additionalSocialInfluenceFarmersWhenInWP;
	}

	/**
	 * Set shamSaemConfigPath.
	 * 
	 * @param configPath
	 *            the parameters path to set
	 */
	public void setShamSaemConfigPath(String configPath) {
		this.shamSaemConfigPath = configPath;
	}

	/**
	 * Get shamSaemConfigPath.
	 * 
	 * @return the parameters path
	 */
	public String getShamSaemConfigPath() {
		return shamSaemConfigPath;
	}

	public boolean isWpActive() {
		return wpActive;
	}

	public void setWpActive(boolean wpActive) {
		// Only the buffer is written. isWpActive returns the old value until the next main action
		// applies it.
		this.wpActiveBuffer = wpActive;
	}

	/**
	 * Get shamSaemConfigFile.
	 * 
	 * @return the configuration file's name
	 */
	public String getShamSaemConfigFile() {
		return shamSaemConfigFile;
	}

	/**
	 * Set shamSaemConfigFile.
	 * 
	 * Note that ".cfg" is appended to the filename if the name does not contain
	 * any form of a separator (".") at all.
	 * 
	 * @param configFile
	 *            the model configuration file to set
	 */
	public void setShamSaemConfigFile(String configFile) {
		// "scenario" becomes "scenario.cfg". Any dot, even inside the name, leaves it unchanged.
		if (!configFile.contains(".")) {
			configFile += ".cfg";
		}
		this.shamSaemConfigFile = configFile;
	}

	public int getMediumYearsMemorised() {
		return mediumYearsMemorised;
	}

	public void setMediumYearsMemorised(int mediumYearsMemorised) {
		this.mediumYearsMemorised = mediumYearsMemorised;
	}

	/**
	 * Get the threshold for perceiving economic success.
	 * 
	 * @return the threshold for perceiving economic success
	 */
	public double getEconomicSuccessPerceptionThreshold() {
		return economicSuccessPerceptionThreshold;
	}

	/**
	 * Set the threshold for perceiving economic success.
	 * 
	 * @param profitPerceptionThresholdFarmers
	 *            the threshold for perceiving economic success to be set
	 */
	public void setEconomicSuccessPerceptionThreshold(double profitPerceptionThresholdFarmers) {
		this.economicSuccessPerceptionThreshold = profitPerceptionThresholdFarmers;
	}

	/**
	 * Get the social influence level of a Water Partnership Initiator (WPI)
	 * relative to the social influence level of farmers.
	 */
	public double getRelativeSocialInfluenceWPI() {
		// A socialInfluenceLevel of 0 gives infinity or NaN.
		return relativeSocialInfluenceLevelWPI / socialInfluenceLevel;
	}

	/**
	 * Set the social influence level of a Water Partnership Initiator (WPI)
	 * relative to the social influence level of farmers.
	 * 
	 * @param relativeSocialInfluenceWPI
	 */
	public void setRelativeSocialInfluenceWPI(double relativeSocialInfluenceWPI) {
		// This stores an absolute level computed from the current socialInfluenceLevel: 1.0 * 3
		// gives 3.0. A later change of socialInfluenceLevel does not rescale it, so set that level
		// first.
		this.relativeSocialInfluenceLevelWPI = socialInfluenceLevel * relativeSocialInfluenceWPI;
	}

	/**
	 * Get the filename prefix to use for farmer individual data.
	 * 
	 * @return the farmer individual's filename prefix
	 */
	public String getDataLoggingIndividualsFilePrefix() {
		return dataLoggingIndividualsFilePrefix;
	}

	/**
	 * Sets the filename prefix to use for farmer individual data.
	 * 
	 * @param dataLoggingIndividualsFilePrefix
	 *            the filename prefix to set
	 */
	public void setDataLoggingIndividualsFilePrefix(String dataLoggingIndividualsFilePrefix) {
		this.dataLoggingIndividualsFilePrefix = dataLoggingIndividualsFilePrefix;
	}

	/**
	 * Gets the radius for the gaussian distribution of the years memorised: 0
	 * by default.
	 * 
	 * @return the radiusYearsMemorisedFarmers
	 */
	public int getRadiusYearsMemorised() {
		return radiusYearsMemorised;
	}

	/**
	 * Sets the radius of years memorized per farmer.
	 * 
	 * 0 by default
	 * <p>
	 * If >0, a normal distribution is used as random generator
	 * 
	 * @param radiusYearsMemorisedFarmers
	 *            the radiusYearsMemorisedFarmers to set
	 */
	public void setRadiusYearsMemorised(int radiusYearsMemorisedFarmers) {
		this.radiusYearsMemorised = radiusYearsMemorisedFarmers;
	}

	/**
	 * Get the seed value for the random number generator of the years
	 * memorised.
	 * 
	 * @return the seed
	 */
	public int getMemRngSeed() {
		return memRngSeed;
	}

	/**
	 * Set the seed value for the random number generator of the years
	 * memorised.
	 * 
	 * @param memRngSeed
	 *            the memRngSeed to set
	 */
	public void setMemRngSeed(int memRngSeed) {
		this.memRngSeed = memRngSeed;
	}

	public ParcelRegistry getParcelRegistry() {
		return parcelRegistry;
	}

	/**
	 * Get the SHAM model configuration.
	 */
	public ModelConfiguration getBiophysicalModelConfiguration() {
		return biophysicalModelConfiguration;
	}

	/**
	 * Gets the initial profit memory content of the farmers.
	 * 
	 * @return the initial profitMemoryContent
	 */
	public double getInitialProfitMemoryContent() {
		return initialProfitMemoryContent;
	}

	/**
	 * Sets the initial profit memory content of the farmers.
	 * 
	 * @param initialProfitMemoryContent
	 *            the initial profit memory content to set
	 */
	public void setInitialProfitMemoryContent(double initialProfitMemoryContent) {
		this.initialProfitMemoryContent = initialProfitMemoryContent;
	}

	public int getMediumNumberOfParcelsPerFarmer() {
		return mediumNumberOfParcelsPerFarmer;
	}

	public void setMediumNumberOfParcelsPerFarmer(int mediumNumberOfParcelsPerFarmer) {
		this.mediumNumberOfParcelsPerFarmer = mediumNumberOfParcelsPerFarmer;
	}

	public int getBigFarmerParcelThreshold() {
		return bigFarmerParcelThreshold;
	}

	public void setBigFarmerParcelThreshold(int minimumNumberOfParcelsBigFarmer) {
		this.bigFarmerParcelThreshold = minimumNumberOfParcelsBigFarmer;
	}

	/**
	 * Gets the radius for the gaussian distribution of the number of parcels
	 * per farmer.
	 * 
	 * @return the radiusNumberOfParcelsPerFarmer
	 */
	public int getRadiusNumberOfParcelsPerFarmer() {
		return radiusNumberOfParcelsPerFarmer;
	}

	/**
	 * Sets the radius for the gaussian distribution of the number of parcels
	 * per farmer.
	 * <p>
	 * If >0, a normal distribution is used as random generator
	 * 
	 * @param radiusNumberOfParcelsPerFarmer
	 *            the radiusNumberOfParcelsPerFarmer to set
	 */
	public void setRadiusNumberOfParcelsPerFarmer(int radiusNumberOfParcelsPerFarmer) {
		this.radiusNumberOfParcelsPerFarmer = radiusNumberOfParcelsPerFarmer;
	}

	/**
	 * Get the seed value for the random number generator.
	 * <p>
	 * Needed for repeatable "random" values.
	 * 
	 * @return the seed
	 */
	public int getDistRngSeed() {
		return this.distRngSeed;
	}

	/**
	 * Set the seed value for the random number generator.
	 * <p>
	 * Needed for repeatable random numbers.
	 * 
	 * @param distRngSeed
	 *            the distRngSeed to set
	 */
	public void setDistRngSeed(int distRngSeed) {
		this.distRngSeed = distRngSeed;
	}

	/**
	 * Gets the (fixed) number of Water Partnership Initiators (WPI) that are
	 * not also farmers.
	 * 
	 * @return the numberOfNonFarmerWPIs
	 */
	public int getNumberOfNonFarmerWPIs() {
		return numberOfNonFarmerWPIs;
	}

	/**
	 * Sets the (fixed) number of Water Partnership Initiators (WPI) that are
	 * not also farmers.
	 * 
	 * @param numberOfNonFarmerWPIs
	 *            the numberOfNonFarmerWPIs to set
	 */
	public void setNumberOfNonFarmerWPIs(int numberOfNonFarmerWPIs) {
		this.numberOfNonFarmerWPIs = numberOfNonFarmerWPIs;
	}

	/**
	 * Gets the (fixed) number of Water Partnership Initiators (WPI) that are
	 * also farmers.
	 * 
	 * @return the numberOfFarmerWPIs
	 */
	public int getNumberOfFarmerWPIs() {
		return numberOfFarmerWPIs;
	}

	/**
	 * Sets the (fixed) number of Water Partnership Initiators (WPI) that are
	 * also farmers.
	 * 
	 * @param numberOfFarmerWPIs
	 *            the numberOfFarmerWPIs to set
	 */
	public void setNumberOfFarmerWPIs(int numberOfFarmerWPIs) {
		this.numberOfFarmerWPIs = numberOfFarmerWPIs;
	}

	/**
	 * Get parmsFile
	 * 
	 * @return parmsFile
	 */
	public String getParmsFile() {
		return parmsFile;
	}

	/**
	 * Set parmsFile
	 * 
	 * @param parmsFile
	 */
	public void setParmsFile(String parmsFile) {
		this.parmsFile = parmsFile;
	}

	/**
	 * Get the bias for land purchase decisions.
	 */
	public double getBiasLandPurchaseDecision() {
		return biasLandPurchaseDecision;
	}

	/**
	 * Set the bias for land purchase decisions.
	 * 
	 * @param biasLandPurchaseDecision
	 *            the bias to set
	 */
	public void setBiasLandPurchaseDecision(double biasLandPurchaseDecision) {
		this.biasLandPurchaseDecision = biasLandPurchaseDecision;
	}

	/**
	 * Get the fraction of all farmers who are big (rather than small).
	 * @return the fractionBigFarmers
	 */
	public double getFractionBigFarmers() {
		return fractionBigFarmers;
	}

	/**
	 * Set the fraction of all farmers who are big (rather than small).
	 * 
	 * @param fractionBigFarmers
	 */
	public void setFractionBigFarmers(double fractionBigFarmers) {
		this.fractionBigFarmers = fractionBigFarmers;
	}

	/***************************************************************************
	 * Get the seed value for the weather data.
	 * 
	 * @return the seed
	 */
	public int getWeatherRngSeed() {
		return this.weatherRngSeed;
	}

	/**********************************************************************
	 * Set the seed value for the weather data. It is not used by the model
	 * itself.
	 * 
	 * @param weatherRngSeed
	 *            the generator seed to set
	 */
	public void setWeatherRngSeed(int weatherRngSeed) {
		this.weatherRngSeed = weatherRngSeed;
	}

	/**
	 * Get the overall number of parcels available.
	 * 
	 * @return the numberOfParcels
	 */
	public int getNumberOfParcels() {
		return numberOfParcels;
	}

	/**
	 * Set the initial number of parcels.
	 * 
	 * @param numberOfParcels
	 *            the numberOfParcels to set
	 */
	public void setNumberOfParcels(int numberOfParcels) {
		this.numberOfParcels = numberOfParcels;
	}

	/**
	 * Get the overall resulting number of big farmers.
	 * 
	 * @return the numberOfBigFarmers
	 */
	public int getNumberOfBigFarmers() {
		return numberOfBigFarmers;
	}

	/**
	 * Set the overall number of big farmers.
	 * 
	 * @param numberOfBigFarmers
	 *            the numberOfBigFarmers to set
	 */
	public void setNumberOfBigFarmers(int numberOfBigFarmers) {
		this.numberOfBigFarmers = numberOfBigFarmers;
	}

	/**
	 * Gets the overall resulting number of small farmers.
	 * 
	 * @return the numberOfSmallFarmers
	 */
	public int getNumberOfSmallFarmers() {
		return numberOfSmallFarmers;
	}

	/**
	 * Sets the overall resulting number of small farmers.
	 * 
	 * @param numberOfSmallFarmers
	 *            the numberOfSmallFarmers to set
	 */
	public void setNumberOfSmallFarmers(int numberOfSmallFarmers) {
		this.numberOfSmallFarmers = numberOfSmallFarmers;
	}

	/**
	 * Gets the strategy for allocation of agricultural land to farmers.
	 * 
	 * @return the farmerAcreageAllocationMode
	 */
	public FarmerAcreageAllocationMode getFarmerAcreageAllocationMode() {
		return farmerAcreageAllocationMode;
	}

	/**
	 * Sets the strategy for allocation of agricultural land to farmers.
	 * 
	 * Available modes are:
	 * <ul>
	 * <li>RANDOM: The number of parcels is fixed; farmers get a random number
	 * of parcels each.
	 * <li>SF_ONLY: Only small farmers with one parcel each are created.
	 * <li>FIXED_FRACTION_BF_AND_NUMBER_OF_PARCELS: The number of parcels and
	 * the fraction of big farmers are fixed; the numbers of big and small
	 * farmers are derived.
	 * <li>FIXED_FRACTION_BF_AND_NUMBER_OF_SF: The number of small farmers and
	 * the fraction of big farmers are fixed; the number of big farmers and the
	 * number of parcels are derived.
	 * <li>FIXED_NUMBER_OF_BF_AND_NUMBER_OF_SF: The numbers of big and small
	 * farmers are fixed; the number of parcels is derived.
	 * </ul>
	 * 
	 * @param farmerAcreageAllocationMode
	 *            the farmerAcreageAllocationMode to set
	 */
	public void setFarmerAcreageAllocationMode(FarmerAcreageAllocationMode farmerAcreageAllocationMode) {
		this.farmerAcreageAllocationMode = farmerAcreageAllocationMode;
	}

	/**
	 * Gets initialWealth.
	 */
	public double getInitialWealth() {
		return initialWealth;
	}

	/**
	 * Sets initialWealth.
	 * 
	 * @param initialWealth
	 *            the initialWealth to set
	 */
	public void setInitialWealth(double initialWealth) {
		this.initialWealth = initialWealth;
	}

	/**
	 * Gets baseWaterPartnershipFee.
	 */
	public double getBaseWaterPartnershipFee() {
		return baseWaterPartnershipFee;
	}

	/**
	 * Sets baseWaterPartnershipFee.
	 * 
	 * @param baseWaterPartnershipFee
	 *            the baseWaterPartnershipFee to set
	 */
	public void setBaseWaterPartnershipFee(double baseWaterPartnershipFee) {
		this.baseWaterPartnershipFee = baseWaterPartnershipFee;
	}

	/**
	 * Gets notMaintainedChannelFine.
	 */
	public double getNotMaintainedChannelFine() {
		return notMaintainedChannelFine;
	}

	/**
	 * Sets notMaintainedChannelFine.
	 * 
	 * @param notMaintainedChannelFine
	 *            the notMaintainedChannelFine to set
	 */
	public void setNotMaintainedChannelFine(double notMaintainedChannelFine) {
		this.notMaintainedChannelFine = notMaintainedChannelFine;
	}

	/**
	 * Gets personalChannelMaintenanceCost.
	 */
	public double getPersonalChannelMaintenanceCost() {
		return personalChannelMaintenanceCost;
	}

	/**
	 * Sets personalChannelMaintenanceCost.
	 * 
	 * @param personalChannelMaintenanceCost
	 *            the personalChannelMaintenanceCost to set
	 */
	public void setPersonalChannelMaintenanceCost(double personalChannelMaintenanceCost) {
		this.personalChannelMaintenanceCost = personalChannelMaintenanceCost;
	}

	/**
	 * Mark the given proportion of parcels as maintained, distributed over the
	 * top, middle and bottom sections of the channel.
	 * 
	 * @param topSection
	 * @param middleSection
	 * @param bottomSection
	 * @param maintainerProportion
	 */
	protected void distributeMaintainers(ParcelConfiguration[] parcelConfigurations, boolean topSection, boolean middleSection, boolean bottomSection, double maintainerProportion) {
		int numberOfParcels = parcelConfigurations.length;
		int nextTop = 0;
		// The middle walk goes outwards, alternating sides. For 10 parcels it visits 5, 4, 6, 3, 7
		// and so on.
		int middle = numberOfParcels / 2;
		int nextBottom = numberOfParcels - 1;
		// The proportion is clamped to the range 0 to 1.
		if (maintainerProportion > 1) {
			maintainerProportion = 1;
		} else if (maintainerProportion < 0) {
			maintainerProportion = 0;
		}
		// Truncated: 10 parcels at 0.35 give 3 maintainers.
		int maintainersToDistribute = (int) (numberOfParcels * maintainerProportion);
		int nextFromMiddle = -1;

		// Start with no maintained parcels
		for (ParcelConfiguration element : parcelConfigurations) {
			element.channelMaintained = false;
		}

		while (maintainersToDistribute > 0) {
			if (topSection && !parcelConfigurations[nextTop].channelMaintained) {
				parcelConfigurations[nextTop].channelMaintained = true;
				// Maintained parcels start in full condition, 1.0.
				parcelConfigurations[nextTop++].channelCondition = 1.0;
				maintainersToDistribute--;
			}
			if (middleSection && maintainersToDistribute > 0) {
				if (!parcelConfigurations[middle].channelMaintained) {
					parcelConfigurations[middle].channelMaintained = true;
					parcelConfigurations[middle].channelCondition = 1.0;
					maintainersToDistribute--;
				}
				middle += nextFromMiddle;
				// walk outwards from the middle, alternating sides
				nextFromMiddle = nextFromMiddle * (-1);
				nextFromMiddle = nextFromMiddle + (nextFromMiddle > 0 ? 1 : -1);
			}
			if (bottomSection && maintainersToDistribute > 0) {
				if (!parcelConfigurations[nextBottom].channelMaintained) {
					parcelConfigurations[nextBottom].channelMaintained = true;
					parcelConfigurations[nextBottom--].channelCondition = 1.0;
					maintainersToDistribute--;
				}
			}
		}
	}

	public double getMaintainerProportion() {
		return maintainerProportion;
	}

	public void setMaintainerProportion(double maintainerProportion) {
		this.maintainerProportion = maintainerProportion;
	}

	public boolean isMaintainersAtTheBottom() {
		return maintainersAtTheBottom;
	}

	public void setMaintainersAtTheBottom(boolean maintainersAtTheBottom) {
		this.maintainersAtTheBottom = maintainersAtTheBottom;
	}

	public boolean isMaintainersAtTheTop() {
		return maintainersAtTheTop;
	}

	public void setMaintainersAtTheTop(boolean maintainersAtTheTop) {
		this.maintainersAtTheTop = maintainersAtTheTop;
	}

	public boolean isMaintainersInTheMiddle() {
		return maintainersInTheMiddle;
	}

	public void setMaintainersInTheMiddle(boolean maintainersInTheMiddle) {
		this.maintainersInTheMiddle = maintainersInTheMiddle;
	}

	/**
	 * Gets the total list of all farmers without any filter.
	 * 
	 * @return the farmers list without any filter
	 */
	public ArrayList<Farmer> getFarmers() {
		return farmers;
	}

	public String getModelLogLevel() {
		return modelLogLevel.toString();
	}

	public void setModelLogLevel(String modelLogLevel) {
		// log4j's toLevel falls back to DEBUG for an unknown name. The stored level is also
		// reapplied by setup().
		this.modelLogLevel = Level.toLevel(modelLogLevel);
		this.modelLog.setLevel(this.modelLogLevel);
	}

	public String getAgentLogLevel() {
		return agentLogLevel.toString();
	}

	public void setAgentLogLevel(String agentLogLevel) {
		this.agentLogLevel = Level.toLevel(agentLogLevel);
		this.agentLog.setLevel(this.agentLogLevel);
	}

	public String getRootLogLevel() {
		return rootLogLevel.toString();
	}

	public void setRrootLogLevel(String rootLogLevel) {
		this.rootLogLevel = Level.toLevel(rootLogLevel);
		this.rootLog.setLevel(this.rootLogLevel);
	}

	public String getParmsPath() {
		return this.parmsPath;
	}

	public void setParmsPath(String parmsPath) {
		this.parmsPath = parmsPath;
	}

	/**
	 * Get the proportion (between 0 and 1) of random rewiring used when
	 * building the Odra networks.
	 */
	public double getRandomRewiringProportion() {
		return randomRewiringProportion;
	}

	/**
	 * Set the proportion (between 0 and 1) of random rewiring used when
	 * building the Odra networks.
	 * 
	 * @param randomRewiringProportion
	 */
	public void setRandomRewiringProportion(double randomRewiringProportion) {
		this.randomRewiringProportion = randomRewiringProportion;
	}

	public boolean isPrintAllFarmers() {
		return printAllFarmers;
	}

	public void setPrintAllFarmers(boolean printAllFarmers) {
		this.printAllFarmers = printAllFarmers;
	}

	/**
	 * The minimum tolerable profit.
	 */
	public double getMinimumTolerableProfit() {
		return minimumTolerableProfit;
	}

	/**
	 * The minimum tolerable profit.
	 * 
	 * @param minimumTolerableProfit
	 *            the minimum tolerable profit to set
	 */
	public void setMinimumTolerableProfit(double minimumTolerableProfit) {
		this.minimumTolerableProfit = minimumTolerableProfit;
	}

	public boolean isPrintToConsole() {
		return printToConsole;
	}

	public void setPrintToConsole(boolean printToConsole) {
		this.printToConsole = printToConsole;
	}

	public int getAgentEndorsementMemoryCapacity() {
		return agentEndorsementMemoryCapacity;
	}

	public void setAgentEndorsementMemoryCapacity(int agentEndorsementMemoryCapacity) {
		this.agentEndorsementMemoryCapacity = agentEndorsementMemoryCapacity;
	}

	public int getAgentEndorsementMemoryDefaultRetentionTime() {
		return agentEndorsementMemoryDefaultRetentionTime;
	}

	public void setAgentEndorsementMemoryDefaultRetentionTime(int agentEndorsementMemoryDefaultRetentionTime) {
		this.agentEndorsementMemoryDefaultRetentionTime = agentEndorsementMemoryDefaultRetentionTime;
	}

	public int getMaintenanceEndorsementMemoryCapacity() {
		return maintenanceEndorsementMemoryCapacity;
	}

	public void setMaintenanceEndorsementMemoryCapacity(int maintenanceEndorsementMemoryCapacity) {
		this.maintenanceEndorsementMemoryCapacity = maintenanceEndorsementMemoryCapacity;
	}

	public int getMaintenanceEndorsementMemoryDefaultRetentionTime() {
		return maintenanceEndorsementMemoryDefaultRetentionTime;
	}

	public void setMaintenanceEndorsementMemoryDefaultRetentionTime(int maintenanceEndorsementMemoryDefaultRetentionTime) {
		this.maintenanceEndorsementMemoryDefaultRetentionTime = maintenanceEndorsementMemoryDefaultRetentionTime;
	}

	public boolean isPrintAllNonFarmers() {
		return printAllNonFarmers;
	}

	public void setPrintAllNonFarmers(boolean printAllNonFarmers) {
		this.printAllNonFarmers = printAllNonFarmers;
	}

	/**
	 * The mode is exposed as its name, so Repast handles it as a text parameter.
	 */
	public String getFarmer2ParcelDistributionMode() {
		return farmer2ParcelDistributionMode.toString();
	}

	public void setFarmer2ParcelDistributionMode(String farmer2ParcelDistributionMode) {
		// valueOf needs the exact, case-sensitive constant name and throws
		// IllegalArgumentException otherwise.
		this.farmer2ParcelDistributionMode = Farmer2ParcelDistributionMode.valueOf(farmer2ParcelDistributionMode);
	}

	/**
	 * Get the fraction of small farmers who are made willing.
	 * 
	 * @return the fractionWillingAmongstSmallFarmers
	 */
	public int getFractionWillingAmongstSmallFarmers() {
		return fractionWillingAmongstSmallFarmers;
	}

	/**
	 * Set the fraction of small farmers who are made willing.
	 * 
	 * @param fractionWillingAmongstSmallFarmers
	 *            the fractionWillingAmongstSmallFarmers to set
	 */
	public void setFractionWillingAmongstSmallFarmers(int fractionWillingAmongstSmallFarmers) {
		this.fractionWillingAmongstSmallFarmers = fractionWillingAmongstSmallFarmers;
	}

	/**
	 * Get the number of small farmers who are made willing.
	 * 
	 * @return the numberWillingAmongstSmallFarmers
	 */
	public int getNumberWillingAmongstSmallFarmers() {
		return numberWillingAmongstSmallFarmers;
	}

	/**
	 * Set the number of small farmers who are made willing.
	 * 
	 * @param numberWillingAmongstSmallFarmers
	 *            the numberWillingAmongstSmallFarmers to set
	 */
	public void setNumberWillingAmongstSmallFarmers(int numberWillingAmongstSmallFarmers) {
		this.numberWillingAmongstSmallFarmers = numberWillingAmongstSmallFarmers;
	}

	/**
	 * The value of the "WPIExertsInfluence" maintenance endorsement of willing
	 * farmers.
	 * 
	 * @return the willingnessToMaintain
	 */
	public int getWillingnessToMaintain() {
		return willingnessToMaintain;
	}

	/**
	 * The value of the "WPIExertsInfluence" maintenance endorsement of willing
	 * farmers.
	 * 
	 * @param willingnessToMaintain
	 *            the willingnessToMaintain to set
	 */
	public void setWillingnessToMaintain(int willingnessToMaintain) {
		this.willingnessToMaintain = willingnessToMaintain;
	}

	/**
	 * Get the ArrayList of the farmers' acquaintance NetworkNodes.
	 */
	public ArrayList<NetworkNode> getAcquaintancesNodesList() {
		return acquaintancesNodesList;
	}

	/**
	 * Get the ArrayList of the farmers' dependency NetworkNodes, per channel
	 * from top to bottom.
	 */
	public ArrayList<NetworkNode> getDependencyNodesList() {
		return dependencyNodesList;
	}

	/**
	 * Get the filename prefix to use for model data.
	 * 
	 * @return the model's filename prefix
	 */
	public String getDataLoggingModelFilePrefix() {
		return dataLoggingModelFilePrefix;
	}

	/**
	 * Sets the filename prefix to use for model data.
	 * 
	 * @param dataLoggingModelFilePrefix
	 *            the filename prefix to set
	 */
	public void setDataLoggingModelFilePrefix(String dataLoggingModelFilePrefix) {
		this.dataLoggingModelFilePrefix = dataLoggingModelFilePrefix;
	}

	public int getWpiActivationThreshold() {
		return wpiActivationThreshold;
	}

	public void setWpiActivationThreshold(int wpiActivationThreshold) {
		this.wpiActivationThreshold = wpiActivationThreshold;
	}

	public int getWpiBigLossesMemoryDefaultRetentionTime() {
		return wpiBigLossesMemoryDefaultRetentionTime;
	}

	public void setWpiBigLossesMemoryDefaultRetentionTime(int wpiBigLossesMemoryRetentionTime) {
		this.wpiBigLossesMemoryDefaultRetentionTime = wpiBigLossesMemoryRetentionTime;
	}

	public double getLossToleranceFraction() {
		return lossToleranceFraction;
	}

	public void setLossToleranceFraction(double lossToleranceFraction) {
		this.lossToleranceFraction = lossToleranceFraction;
	}
}
