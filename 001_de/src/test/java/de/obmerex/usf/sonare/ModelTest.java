/*
 * Integration checks for the farmer model on the sham and saem configuration. load mirrors the
 * model's own start-up on the shipped parameter file and config folder. Each test then runs whole
 * years or single ticks and reads back farmers, statistics objects and the files written to the
 * working directory. Further checks cover maintainer placement on ten parcels, the choice of WPIs
 * by acquaintance degree, sham listener removal during a step, water-level file parsing, draws
 * from DiscreteNormal, scale-free meetings, and two network helpers given a cycle and a null row.
 */
package de.obmerex.usf.sonare;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import de.obmerex.usf.endorsement.Endorsement;
import de.obmerex.usf.network.gui.DependencyGraphLayout;
import de.obmerex.usf.sonare.network.NetworkNode;
import de.obmerex.usf.sonare.network.NetworkUtilities;
import de.obmerex.usf.sonare.statistics.FarmerIndividualStatistics;
import de.obmerex.usf.sonare.statistics.FarmerPopulationStatistics;
import de.obmerex.usf.statistics.DiscreteNormal;
import de.obmerex.usf.util.Filter;
import sham.logic.ModelEvent;
import sham.logic.ModelEventListener;
import sham.logic.ParcelConfiguration;
import sham.utils.ModelConfigurationFileReader;
import uchicago.src.sim.engine.SimInit;
import uchicago.src.sim.util.Random;

@Timeout(120)
class ModelTest {

	/** Loads a model as its main does, on the shipped configuration, logging into the build folder. */
	static <M extends Model> M load(M model, int years) {
		model.setShamSaemConfigPath("../config/sham_saem/");
		model.setStopAfterYear(years);
		new SimInit().loadModel(model, "../config/parms/endorsementScenario.pf", false);
		// Set after loading so that it replaces any logging path from the parameter file, sending
		// output to the working directory.
		model.setDataLoggingPath("");
		return model;
	}

	@Test
	void modelRunsFarmersOnShamAndSaem() {
		Model model = load(new Model(), 3);
		// Half the farmers maintain, so the count below must fall strictly between none and all.
		model.setMaintainerProportion(0.5);
		// Above every profit: each farmer's big-loss rule holds.
		model.setMinimumTolerableProfit(1e12);
		model.getController().startSim();
		assertEquals(36, model.getTickCount());
		assertEquals(3, model.getYear());
		int maintainers = 0;
		for (Farmer f : model.getFarmers()) {
			if (f.isMaintainLRS()) maintainers++;
			assertNotEquals(0.0, f.getLastProfit(), "profit from the yearly economic step");
			assertTrue(f.isBigLoss());
		}
		assertTrue(maintainers > 0 && maintainers < model.getFarmers().size(), maintainers + " maintainers");
		// Individual statistics step once a month: a farmer's changes over 35 step transitions.
		boolean changed = false;
		for (FarmerIndividualStatistics s : model.farmerIndividualStatistics) {
			double changes = s.getOverallVolatility() * 35;
			// The rint comparison checks that the product is a whole count up to 1e-9 rounding;
			// changed requires that at least one farmer switched.
			assertEquals(Math.rint(changes), changes, 1e-9);
			changed |= changes > 0;
		}
		assertTrue(changed);
		FarmerPopulationStatistics stats = new FarmerPopulationStatistics(model);
		stats.step();
		double deviation = 0, n = 0;
		// Recomputes the mean absolute deviation of small farmers' yearly average water level from
		// the population mean and compares it with the statistic.
		for (Object o : Filter.filter(model.getFarmers(), model.SMALL_FARMER)) {
			deviation += Math.abs(((Farmer) o).getLastYearlyAverageWaterLevel() - stats.getCurrentMeanYearlyAverageWaterLevel());
			n++;
		}
		assertEquals(deviation / n, stats.getCurrentMeanDeviationAverageWaterLevel(), 1e-9);
	}

	@Test
	void maintenanceEndorsementsAreKeptWithinTheModelsCapacityAndRetentionTime() {
		Model model = load(new Model(), 3);
		// With capacity 3 and a retention of 1, no farmer's maintenance memory may hold more than
		// 3 endorsements at the end.
		model.setMaintenanceEndorsementMemoryCapacity(3);
		model.setMaintenanceEndorsementMemoryDefaultRetentionTime(1);
		model.getController().startSim();
		// Some farmers make more than 3 maintenance endorsements a year, some fewer.
		Set<Integer> years = new HashSet<>();
		for (Farmer f : model.getFarmers()) {
			assertTrue(f.maintenanceEndorsementMemory.size() <= 3, f.maintenanceEndorsementMemory.toString());
			// Collects the year stamp of every remembered endorsement across all farmers.
			for (Endorsement e : f.maintenanceEndorsementMemory) years.add(e.getTimeStamp());
		}
		// Each year's endorsements are forgotten by the next year's.
		assertEquals(1, years.size(), years.toString());
	}

	@Test
	void batchWritesFinalNetworkAndYearlyPopulationStatisticsOfEveryRun() throws Exception {
		// A two-run parameter file that points the data logging path at the working directory.
		Files.writeString(Path.of("here.pf"), "runs: 2\ndataLoggingPath {\n  set_string: ./\n}\n");
		ModelBatch model = new ModelBatch();
		model.setShamSaemConfigPath("../config/sham_saem/");
		model.setStopAfterYear(3);
		// isBatch is set before loading and loadModel gets a true batch flag; the files are read
		// right after it returns, so both runs have finished by then.
		model.isBatch = true;
		new SimInit().loadModel(model, "here.pf", true);
		List<String> stats = Files.readAllLines(Path.of("model.txt"));
		assertTrue(stats.get(0).startsWith("run\ttick\toverallAcquaintanceNetworkClusteringCoefficient"), stats.get(0));
		// Run 1's final row follows the header at tick 36.0 (3 years of 12 ticks); run 2 must add
		// exactly one such row.
		assertTrue(stats.get(1).startsWith("1\t36.0\t0."), stats.get(1));
		assertEquals(1, stats.stream().filter(l -> l.startsWith("2\t36.0\t0.")).count());
		List<String> population = Files.readAllLines(Path.of("population.txt"));
		assertTrue(population.get(0).contains("currentMeanProfit"));
		// In population.txt run 1's tick-36 row sits at index 3; each run ends with one End Time
		// line, two in all, the last line being run 2's.
		assertTrue(population.get(3).startsWith("1\t36.0\t"));
		assertTrue(population.stream().anyMatch(l -> l.startsWith("2\t36.0\t")));
		assertEquals(2, population.stream().filter(l -> l.startsWith("End Time: ")).count());
		assertTrue(population.get(population.size() - 1).startsWith("End Time: "));
	}

	@Test
	void batchStartTakesABareConfigurationFileName() throws Exception {
		Files.createDirectories(Path.of("config/parms"));
		Files.createDirectories(Path.of("bare"));
		// The parameter file goes under config/parms in the working directory and the
		// configuration and water-level files are copied there, so main can resolve the bare
		// names.
		Files.writeString(Path.of("config/parms/endorsementScenario.pf"), "runs: 1\ndataLoggingPath {\n  set_string: bare/\n}\n");
		for (String f : new String[] {"endorsementScenarios.cfg", "waterLevels.txt"})
			Files.copy(Path.of("../config/sham_saem/" + f), Path.of(f), StandardCopyOption.REPLACE_EXISTING);
		ModelBatch.main(new String[] {"endorsementScenarios.cfg", "1"});
		// The row at tick 12.0 fits one year of monthly ticks.
		assertTrue(Files.readAllLines(Path.of("bare/model.txt")).get(1).startsWith("1\t12.0\t"));
	}

	@Test
	void medianPositionOfStrategyChangersIsTakenFromSortedPositions() {
		Model model = load(new Model(), 1);
		// One tick places the farmers so their parcel positions can be read.
		model.getController().stepSim();
		FarmerPopulationStatistics stats = new FarmerPopulationStatistics(model);
		// Three changers whose positions come in the order high, low, middle.
		List<Farmer> changers = new ArrayList<>();
		for (Object o : Filter.filter(model.getFarmers(), model.SMALL_FARMER)) {
			Farmer f = (Farmer) o;
			// Picks a first farmer, then a second at least two positions below it, then a third
			// strictly between them; the gap of two leaves room for a whole position in between.
			// Example: 8, then 5, then 6 or 7.
			int p = f.getParcelPosition(), n = changers.size();
			if (n == 0 || n == 1 && p < changers.get(0).getParcelPosition() - 1
					|| n == 2 && p > changers.get(1).getParcelPosition() && p < changers.get(0).getParcelPosition())
				changers.add(f);
		}
		assertEquals(3, changers.size());
		for (Farmer f : changers) {
			// Toggling the strategy and committing makes each of the three a strategy changer for
			// the next statistics step.
			f.setMaintainLRS(!f.isMaintainLRS());
			f.commit();
		}
		stats.step();
		// Sorted, the positions read low, middle, high, so the median is the third farmer picked,
		// whatever order they were found in.
		assertEquals(changers.get(2).getParcelPosition(), stats.getCurrentMedianPositionStrategyChangers());
	}

	@Test
	void guiModelRunsWithItsDisplaysAndPlots() {
		ModelGUI model = load(new ModelGUI(), 2);
		model.getController().startSim();
		assertEquals(24, model.getTickCount());
	}

	@Test
	void waterLevelGeneratorDerivesBaseLevels() throws Exception {
		Files.writeString(Path.of("levels.txt"), "300\n320\n310\n290\n280\n300\n330\n340\n");
		sham.utils.BaseWaterLevelGenerator.main("levels.txt", "base.txt");
		List<String> base = Files.readAllLines(Path.of("base.txt"));
		// Half-differences, a block of zeros and the raw value every fourth step; the first 9 and
		// last 6 entries are dropped, the rest scaled by 0.01 around 3.5.
		assertEquals(List.of("3.5", "3.5", "3.5", String.valueOf(3.5 + 280 * 0.01)), base);
	}

	/**
	 * Counts parcels whose channel is marked maintained.
	 */
	static int maintained(ParcelConfiguration[] parcels) {
		int n = 0;
		for (ParcelConfiguration p : parcels) if (p.channelMaintained) n++;
		return n;
	}

	/**
	 * Ten fresh parcels handed to distributeMaintainers with the given placement flags and
	 * proportion.
	 */
	static ParcelConfiguration[] place(boolean top, boolean middle, boolean bottom, double proportion) {
		ParcelConfiguration[] parcels = new ParcelConfiguration[10];
		for (int i = 0; i < parcels.length; i++) parcels[i] = new ParcelConfiguration();
		new Model().distributeMaintainers(parcels, top, middle, bottom, proportion);
		return parcels;
	}

	@Test
	void maintainerPlacement() {
		// Worked cases: 0.7 from the top marks parcels 0 to 6; 1.0 from the bottom marks all 10;
		// top and middle with 0.8 mark 8; 0.2 in the middle marks the centre parcels 4 and 5.
		ParcelConfiguration[] top = place(true, false, false, 0.7);
		assertEquals(7, maintained(top));
		assertTrue(top[6].channelMaintained && !top[7].channelMaintained);
		ParcelConfiguration[] bottom = place(false, false, true, 1.0);
		assertEquals(10, maintained(bottom));
		assertEquals(8, maintained(place(true, true, false, 0.8)));
		ParcelConfiguration[] middle = place(false, true, false, 0.2);
		assertTrue(middle[5].channelMaintained && middle[4].channelMaintained && maintained(middle) == 2);
	}

	@Test
	void farmerWpisAreTheBestConnectedEvenAmongEqualDegrees() {
		Model model = load(new Model(), 1);
		model.setNumberOfFarmerWPIs(30);
		model.getController().stepSim();
		int wpis = 0, minWpiDegree = Integer.MAX_VALUE, maxOtherDegree = 0;
		for (Farmer f : model.getFarmers()) {
			int degree = f.getNetworkNode("acquaintance").getOutDegree();
			if (f.isWPI()) {
				wpis++;
				minWpiDegree = Math.min(minWpiDegree, degree);
			} else {
				maxOtherDegree = Math.max(maxOtherDegree, degree);
			}
		}
		assertEquals(30, wpis);
		// Every WPI's out-degree must be at least every other farmer's, so farmers tied at the
		// cut-off degree cannot let a less connected one take a WPI place.
		assertTrue(minWpiDegree >= maxOtherDegree);
	}

	@Test
	void shamListenersMayRemoveThemselvesAndWaterLevelFilesSkipBlankLines() throws Exception {
		Model model = load(new Model(), 1);
		model.getController().stepSim();
		sham.logic.Model sham = model.biophysicalModels[0];
		List<String> heard = new ArrayList<>();
		// This listener removes itself while stepMonth is calling listeners; the expected list
		// shows it runs once and the later listener still runs that same month.
		sham.addModelEventListener(new ModelEventListener() {
			public void stepMonthPerformed(ModelEvent e) {
				heard.add("once");
				sham.removeModelEventListener(this);
			}
		});
		sham.addModelEventListener(e -> heard.add("each"));
		sham.stepMonth();
		sham.stepMonth();
		assertEquals(List.of("once", "each", "each"), heard);
		String cfg = "../config/sham_saem/endorsementScenarios.cfg";
		Files.writeString(Path.of("monthly.txt"), "3.1\n\n3.2\n");
		// The blank line between the two values is skipped, giving two monthly levels; a
		// non-numeric line instead raises IllegalArgumentException.
		assertEquals(2, new ModelConfigurationFileReader().loadModelConfiguration(cfg, "monthly.txt").monthlyAveWaterLevels.length);
		Files.writeString(Path.of("monthly.txt"), "3.1\nx\n");
		assertThrows(IllegalArgumentException.class, () -> new ModelConfigurationFileReader().loadModelConfiguration(cfg, "monthly.txt"));
	}

	@Test
	void jessPathStopsWhenItsRulesCannotBeLoaded() {
		Model model = load(new Model(), 1);
		model.setUseJess(true);
		// With Jess switched on, the first step is expected to throw IllegalStateException rather
		// than run on.
		assertThrows(IllegalStateException.class, () -> model.getController().stepSim());
	}

	@Test
	void randomDrawsKeepTheirWeights() {
		DiscreteNormal normal = new DiscreteNormal(0, 2, 1);
		int[] counts = new int[5];
		// Draws fall in -2 to 2 and are shifted by 2 into slots 0 to 4; mirrored slots must match
		// within 400 over 20000 draws.
		for (int i = 0; i < 20000; i++) counts[normal.nextInt() + 2]++;
		assertEquals(counts[0], counts[4], 400);
		assertEquals(counts[1], counts[3], 400);
		// Two nodes of in-degree 1 are met equally often.
		Random.setSeed(1);
		Random.createUniform();
		int last = 0;
		for (int t = 0; t < 3000; t++) {
			// Fresh nodes each trial: a and b both start at in-degree 1 from source, so the new
			// node should pick either with chance one half; b reaching in-degree 2 means it was
			// picked.
			NetworkNode a = new NetworkNode(), b = new NetworkNode(), source = new NetworkNode();
			source.makeEdgeTo(a);
			source.makeEdgeTo(b);
			new NetworkNode().meetRandomScaleFree(new ArrayList<>(List.of(a, b)));
			if (b.getInDegree() == 2) last++;
		}
		assertEquals(0.5, last / 3000.0, 0.04);
	}

	@Test
	void networkHelpersTakeCyclesAndNullRows() {
		NetworkNode a = new NetworkNode(), b = new NetworkNode();
		a.init(0, 0);
		b.init(0, 0);
		a.makeEdgeTo(b);
		b.makeEdgeTo(a);
		// a and b point at each other; the layout must finish on this cycle within ten seconds.
		DependencyGraphLayout layout = new DependencyGraphLayout(new ArrayList<>(List.of(a, b)), 408, 408);
		assertTimeoutPreemptively(Duration.ofSeconds(10), layout::updateLayout);
		// The second network holds one null row; merged row 0 keeps the first network's edge to
		// node 1.
		int[][] merged = NetworkUtilities.mergeNetworks(new int[][] {{1}, {0}}, new int[][] {null});
		assertArrayEquals(new int[] {1}, merged[0]);
	}
}
