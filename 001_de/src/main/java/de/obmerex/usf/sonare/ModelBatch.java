/*
 * Runs the simulation without a GUI and collects statistics into tab-delimited text files. main
 * reads an optional configuration file and stop year, then hands the model to SimInit. buildModel
 * creates one recorder for each enabled flag and registers a column for each statistic identifier
 * through a getter name built from it. buildSchedule then takes population and individual rows
 * every 12 ticks and the model row at the end, where each enabled recorder is written out. Each
 * recorder also carries a footer with notes, reference-network measures and biophysical settings.
 */
package de.obmerex.usf.sonare;

import de.obmerex.usf.sonare.network.NetworkFactory;
import de.obmerex.usf.sonare.network.NetworkNode;
import de.obmerex.usf.sonare.network.NetworkUtilities;
import de.obmerex.usf.statistics.AbstractStatistics;
import de.obmerex.usf.util.Util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import uchicago.src.sim.analysis.DataSource;
import uchicago.src.sim.analysis.ListDataSource;
import uchicago.src.sim.analysis.LocalDataRecorder;
import uchicago.src.sim.analysis.NumericDataSource;
import uchicago.src.sim.engine.AbstractGUIController;
import uchicago.src.sim.engine.BasicAction;
import uchicago.src.sim.engine.Schedule;
import uchicago.src.sim.engine.SimInit;
import uchicago.src.sim.engine.SimModel;
import uchicago.src.sim.network.NetUtilities;
import uchicago.src.sim.util.SimUtilities;

public final class ModelBatch extends Model {

	private ExtendedLocalDataRecorder modelStatsRecorder;
	private ExtendedLocalDataRecorder farmerPopulationStatsRecorder;
	private ExtendedLocalDataRecorder farmerIndividualStatsRecorder;
	/**
	 * These flags decide which recorders buildModel creates and which ones the scheduled actions
	 * touch. Individual statistics are off by default, so farmerIndividualStatsRecorder stays null
	 * unless this flag changes.
	 */
	private boolean recordModelStats = true;
	private boolean recordFarmerPopulationStats = true;
	private boolean recordFarmerIndividualStats = false;

	public ModelBatch() {
		super();
		isBatch = true;
		printToConsole = true;
		// The field is static, so turning off alphabetical ordering affects every controller in
		// the JVM, not only this model.
		AbstractGUIController.ALPHA_ORDER = false;
	}

	public final void setup() {
		super.setup();

		// Drops references left from an earlier run so the old statistics and recorders can be
		// collected; buildModel creates new recorders for the enabled flags.
		farmerPopulationStatistics = null;
		farmerPopulationStatsRecorder = null;
		farmerIndividualStatistics = null;
		farmerIndividualStatsRecorder = null;
		modelStatistics = null;
		modelStatsRecorder = null;

		// This only asks for a collection; the JVM may ignore it.
		System.gc();
	}

	protected void buildSchedule() {
		super.buildSchedule();

		Schedule schedule = super.getSchedule();

		// Runs on every tick after that tick's other actions (Schedule.LAST);
		// recordMonthlyStatistics is an empty hook here.
		schedule.scheduleActionAtInterval(1, new BasicAction() {
			public void execute() {
				recordMonthlyStatistics();
			}
		}, Schedule.LAST);
		// Every 12 ticks, also in LAST position, appends a row to the individual and population
		// recorders when their flags are set.
		schedule.scheduleActionAtInterval(12, new BasicAction() {
			public void execute() {
				recordYearlyStatistics();
			}
		}, Schedule.LAST);

		// Runs once at simulation end: the final model row is taken first, then each enabled
		// recorder writes its collected rows to its file.
		schedule.scheduleActionAtEnd(new BasicAction() {
			public void execute() {
				System.out.println();
				recordFinalStatistics();
				if (recordModelStats)
					modelStatsRecorder.write();
				if (recordFarmerPopulationStats)
					farmerPopulationStatsRecorder.write();
				if (recordFarmerIndividualStats)
					farmerIndividualStatsRecorder.write();
			}
		});

	}

	/**
	 * Empty hook called on every tick; a subclass can override it to record per-tick rows.
	 */
	protected void recordMonthlyStatistics() {
	}

	protected void recordYearlyStatistics() {
		if (recordFarmerIndividualStats)
			farmerIndividualStatsRecorder.record();

		if (recordFarmerPopulationStats)
			farmerPopulationStatsRecorder.record();
	}

	/**
	 * Model statistics get a single row per run, taken at the end, because buildModel registers
	 * their final identifiers rather than their stepwise ones.
	 */
	protected void recordFinalStatistics() {
		if (recordModelStats)
			modelStatsRecorder.record();
	}

	/**
	 * Fills a recorder's in-memory footer, which writeEnd later appends after the data. It builds
	 * a fresh trimmed reference network sized to the current farmer count, so the farmers must
	 * already exist. It then logs that network's clustering, diameter, density and degree
	 * averages.
	 */
	protected void addInformation(ExtendedLocalDataRecorder recorder) {

		recorder.addToFooter("NOTES");
		recorder.addToFooter(NOTES);

		recorder.addToFooter("");
		recorder.addToFooter("Odra Reference Network");
		// The cast throws ClassCastException if createTrimmedOdraNetwork returns a List that is
		// not an ArrayList.
		ArrayList<NetworkNode> odraNetwork = 
			(ArrayList)NetworkFactory.createTrimmedOdraNetwork(getFarmers().size(), 0.0);
		recorder.addToFooter("Clustering Coefficient = " + NetUtilities.calcClustCoef(odraNetwork));
		recorder.addToFooter("Diameter \t\t\t= " + NetUtilities.calcDiameter(odraNetwork));
		recorder.addToFooter("Density \t\t\t= " + NetUtilities.calcDensity(odraNetwork));
		recorder.addToFooter("Average In-Degree\t\t= "
				+ NetworkUtilities.calcAverageInDegree(odraNetwork));
		recorder.addToFooter("Average Out-Degree\t= "
				+ NetworkUtilities.calcAverageOutDegree(odraNetwork) + "\n");

		recorder.addToFooter("SHAM Settings");
		recorder.addToFooter("channelDepth: " + biophysicalModelConfiguration.channelDepth);
		recorder.addToFooter("channelDeteriorationRate: " + biophysicalModelConfiguration.channelDeteriorationRate);
		recorder.addToFooter("channelEffectsRangeCoeff: " + biophysicalModelConfiguration.channelEffectsRangeCoeff);
		recorder.addToFooter("maxAllowedWaterLifting: " + biophysicalModelConfiguration.maxAllowedWaterLifting);
		recorder.addToFooter("maxWaterLiftingEffectDownstream: " + biophysicalModelConfiguration.maxWaterLiftingEffectDownstream);
		recorder.addToFooter("maxWaterLiftingEffectUpstream: " + biophysicalModelConfiguration.maxWaterLiftingEffectUpstream);
		recorder.addToFooter("parcelArea: " + biophysicalModelConfiguration.parcelArea);
		recorder.addToFooter("parcelDepth: " + biophysicalModelConfiguration.parcelDepth);
		recorder.addToFooter("topographicEffectCoeff_1: " + biophysicalModelConfiguration.topographicEffectCoeff_1);
		recorder.addToFooter("topographicEffectCoeff_2: " + biophysicalModelConfiguration.topographicEffectCoeff_2);


		// Only the first land-use definition is reported. An empty definitions array throws
		// ArrayIndexOutOfBoundsException here.
		recorder.addToFooter("Parcel");
		recorder.addToFooter("land use type: " + biophysicalModelConfiguration.landUseTypeDefinitions[0].name);
		recorder.addToFooter("d1: " + biophysicalModelConfiguration.landUseTypeDefinitions[0].d1);
		recorder.addToFooter("d2: " + biophysicalModelConfiguration.landUseTypeDefinitions[0].d2);
		recorder.addToFooter("d3: " + biophysicalModelConfiguration.landUseTypeDefinitions[0].d3);
		recorder.addToFooter("d4: " + biophysicalModelConfiguration.landUseTypeDefinitions[0].d4);
		recorder.addToFooter("maxBiomassPerHectar: " + biophysicalModelConfiguration.landUseTypeDefinitions[0].maxBiomassPerHectar);
		recorder.addToFooter("maxMonthlyFloodLosses: " + biophysicalModelConfiguration.landUseTypeDefinitions[0].maxMonthlyFloodLosses);

	}


	/**
	 * Adds a free-text footer to Repast's local recorder; addToFooter only buffers the text, and
	 * nothing reaches the file until writeEnd.
	 */
	private class ExtendedLocalDataRecorder extends LocalDataRecorder {
		private StringBuffer footer = new StringBuffer();

		public ExtendedLocalDataRecorder(String fileName, SimModel model) {
			super(fileName, model);
		}

		/**
		 * Each call becomes one line of the footer; an empty string gives a blank line.
		 */
		public void addToFooter(String text) {
			footer.append(text);
			footer.append("\n");
		}


		/**
		 * When writeHeader is set, writeToFile runs first, so the footer lands after that output.
		 * The file is opened in append mode, which keeps earlier content. On IOException the JVM
		 * exits with status 1, so the failed run is not taken for a success.
		 */
		public void writeEnd() {
			FileWriter fw = null;
			BufferedWriter out = null;
			try {
				if (this.writeHeader)
					writeToFile();

				fw = new FileWriter(fileName, true);
				out = new BufferedWriter(fw);
				Date date = new Date();
				// The stamp uses the JVM's default locale and time zone, so its text varies
				// between machines.
				String dateTime = DateFormat.getDateTimeInstance().format(date);

				out.newLine();
				out.write(footer.toString());
				out.write("End Time: " + dateTime);
				out.newLine();
				out.flush();
				out.close();
			} catch (IOException ex) {
				SimUtilities.showError("Unable to write footer to file", ex);
				ex.printStackTrace();
				// If the FileWriter could not be opened, out is still null here. The resulting
				// NullPointerException is swallowed by the empty catch, so System.exit is still
				// reached.
				try {
					out.flush();
					out.close();
				} catch (Exception ex2) {
				}
				System.exit(1);
			}
		}
	}

	/**
	 * Writes one row per statistics object on every record call, rather than one row per call. The
	 * stepwise flag picks whether stepwise or final identifiers become the columns.
	 */
	private class MultipleLocalDataRecorder extends ExtendedLocalDataRecorder {
		AbstractStatistics[] allStatistics;
		Vector dynSources;
		boolean headerWritten = false;
		boolean stepwise = true;

		public MultipleLocalDataRecorder(String fileName, SimModel model,
				AbstractStatistics[] statistics, boolean stepwise) {
			super(fileName, model);
			allStatistics = statistics;
			// Holds the same Vector object the recorder started with. record begins each
			// statistics object's pass from a copy of it, so sources registered into sources
			// during one pass are dropped before the next.
			dynSources = (Vector) sources;
			this.stepwise = stepwise;
		}

		public void addNumericDataSource(String name, NumericDataSource source) {
			// Header names are only taken until the first object's pass in record finishes. Later
			// objects reuse those columns, so every statistics object must output the same
			// identifiers in the same order.
			if (!headerWritten)
				data.addToHeader(name);

			sources.add(new DataSource() {
				public Object execute() {
					return String.valueOf(source.execute());
				}
			});
		}

		public void record() {
			List list;
			for (int i = 0; i < allStatistics.length; i++) {
				AbstractStatistics stats = allStatistics[i];
				list = new ArrayList();

				// Each row starts with the current tick.
				Double tCount = new Double(model.getTickCount());
				list.add(tCount);

				sources = new Vector(dynSources);
				String[] sourceList;
				if (stepwise)
					sourceList = stats.getStepwiseStatisticsIdentifiersToOutput();
				else
					sourceList = stats.getFinalStatisticsIdentifiersToOutput();
				// getter name: "get" + capitalised prefix letter + identifier without its first character
				for (String element : sourceList) {
					// Example: with prefix "overall" and identifier "overallMean", the getter is
					// "getOverallMean".
					createNumericDataSource(
							element,
							stats,
							"get"
									+ (stepwise ? stats.STEPWISE_STATISTICS_PREFIX.toUpperCase().charAt(0)
											: stats.FINAL_STATISTICS_PREFIX.toUpperCase().charAt(0))
									+ element.substring(1));
				}
				// Set after the first object's pass so the header holds one set of column names,
				// not one set per object.
				headerWritten = true;

				for (int j = 0; j < sources.size(); j++) {
					DataSource ds = (DataSource) sources.elementAt(j);

					// A list source spreads its values over several columns; any other source
					// fills one column.
					if (ds instanceof ListDataSource) {
						list.addAll((List) ds.execute());
					} else {
						Object obj = ds.execute();
						list.add(obj);
					}
				}
				// In batch mode the run number goes in front of the tick. Example: run 3 at tick
				// 24 with identifiers a and b and no other sources gives the row 3, 24.0, a's
				// value, b's value.
				if (isBatch)
					list.add(0, new Long(control.getRunCount()));

				data.addData(list);
			}
		}
	}

	/**
	 * Relies on super.buildModel having set the statistics objects, because setup leaves them null
	 * and each enabled block reads one. Each file name is the logging path plus a prefix plus
	 * .txt.
	 */
	protected void buildModel() {
		super.buildModel();
		if (recordModelStats) {
			modelStatsRecorder =
				new ExtendedLocalDataRecorder(dataLoggingPath + dataLoggingModelFilePrefix
						+ ".txt", this);
			// Uses final identifiers because this recorder is sampled only once, at the end.
			String[] sourceList = modelStatistics.getFinalStatisticsIdentifiersToOutput();
			for (String element : sourceList) {
				modelStatsRecorder.createNumericDataSource(
						element,
						modelStatistics,
						"get" + modelStatistics.FINAL_STATISTICS_PREFIX.toUpperCase().charAt(0)
								+ element.substring(1));
			}
			modelStatsRecorder.setDelimeter("\t");
			addInformation(modelStatsRecorder);
		}
		if (recordFarmerPopulationStats) {
			farmerPopulationStatsRecorder =
				new ExtendedLocalDataRecorder(dataLoggingPath
						+ dataLoggingPopulationFilePrefix + ".txt", this);
			// Uses stepwise identifiers because this recorder is sampled every 12 ticks.
			String[] sourceList = farmerPopulationStatistics.getStepwiseStatisticsIdentifiersToOutput();
			for (String element : sourceList) {
				farmerPopulationStatsRecorder.createNumericDataSource(
						element,
						farmerPopulationStatistics,
						"get" + farmerPopulationStatistics.STEPWISE_STATISTICS_PREFIX.toUpperCase().charAt(0)
								+ element.substring(1));
			}
			farmerPopulationStatsRecorder.setDelimeter("\t");
			addInformation(farmerPopulationStatsRecorder);
		}
		if (recordFarmerIndividualStats) {
			// No columns are registered here; this recorder adds them for each statistics object
			// on every record call.
			farmerIndividualStatsRecorder =
				new MultipleLocalDataRecorder(dataLoggingPath + dataLoggingIndividualsFilePrefix
						+ ".txt", this, farmerIndividualStatistics, true);

			farmerIndividualStatsRecorder.setDelimeter("\t");
			addInformation(farmerIndividualStatsRecorder);
		}
	}

	/**
	 * Adds shamSaemConfigPath to the inherited parameter names so it can be set like the others.
	 */
	public String[] getInitParam() {
		String[] addInitParam = { "shamSaemConfigPath" };
		return Util.concatenate(super.getInitParam(), addInitParam);
	}

	public static void main(String[] args) {
		SimInit init = new SimInit();
		ModelBatch model = new ModelBatch();
		model.isBatch = true;

		// The argument count picks the mode. With none, the default configuration is kept. With
		// one, it sets the configuration file. With two or more, the second also sets the stop
		// year, and further arguments are ignored.
		if (args.length < 1) {
			System.out.println("No SHAM configuration file specified. Using default configuration file: "
					+ model.getShamSaemConfigFile() + " .");
		} else if (args.length < 2) {
			File configFile = new File(args[0]);

			// Splits the path so that cfg/run.xml gives path cfg/ and file run.xml, while a bare
			// run.xml gives an empty path.
			model.setShamSaemConfigPath(configFile.getParent() == null ? "" : configFile.getParent() + "/");
			model.setShamSaemConfigFile(configFile.getName());
			System.out.println("SHAM configuration file: "
					+ model.getShamSaemConfigFile() + ".");
		} else {

			File configFile = new File(args[0]);

			model.setShamSaemConfigPath(configFile.getParent() == null ? "" : configFile.getParent() + "/");
			model.setShamSaemConfigFile(configFile.getName());
			System.out.println("SHAM configuration file: "
					+ model.getShamSaemConfigFile() + ".");
			// A non-numeric second argument throws NumberFormatException before the model is
			// loaded.
			model.setStopAfterYear(new Integer(args[1]));
			System.out.println("Stop at tick: " + model.getStopAfterYear());
		}

		// The true argument loads the model in batch mode, using the parameter file from
		// getParmsPath and getParmsFile.
		init.loadModel(model, model.getParmsPath() + model.getParmsFile(), true);
	}
}
