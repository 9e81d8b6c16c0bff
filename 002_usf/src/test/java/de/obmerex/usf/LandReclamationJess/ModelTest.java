/*
 * Runs the land-reclamation model headless, in batch and with its GUI. It also probes one agent's
 * maintenance payments and flood and drought compensation, and the model's network-change and
 * per-rule statistics. begin loads with no parameter file, sends output to the working directory
 * and runs one tick, so agents, parcels and nodes exist before a test changes them.
 */
package de.obmerex.usf.LandReclamationJess;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import uchicago.src.sim.engine.SimInit;

class ModelTest {

	/** Loads a model as its main does, writing into the build folder, and runs its first tick. */
	static <M extends Model> M begin(M model, double stoppingTime) {
		new SimInit().loadModel(model, "", false);
		model.setFilenamePath("");
		model.setStoppingTime(stoppingTime);
		model.getController().stepSim();
		return model;
	}

	@Test
	void modelHarvestsYieldsAndLetsUnmaintainedReclamationDecay() {
		Model model = begin(new Model(), 24);
		// All reclamation conditions start full, so decay over 12 unmaintained ticks shows as a
		// drop below 1.0.
		for (SandboxAgent a : model.agentList) a.getLp().setLRSCond(1.0);
		model.getController().startSim();
		assertEquals(24, model.getTickCount());
		// 24 monthly ticks make two years.
		assertEquals(2, model.getYear());
		for (SandboxAgent a : model.agentList) {
			assertTrue(a.getLastYield() > 0, "harvested in month 10");
			assertTrue(a.getLp().getLRSCond() < 1.0, "decays after 12 unmaintained ticks");
		}
		Weather weather = model.space.getClimate().currentWeather;
		// The climate's history at year 2 holds the raintype now current.
		assertEquals(weather.getRaintype(), model.space.getClimate().getHistory(2));
	}

	@Test
	void batchRunsPastTheLastYearOfTheWeatherSequence() throws Exception {
		Model model = begin(new ModelBatch(), 1800);
		model.getController().startSim();
		// 1800 ticks at 12 per year reach year 150 and give 1800 rows plus the header.
		assertEquals(150, model.getYear());
		List<String> rows = Files.readAllLines(Path.of("test.txt"));
		assertEquals(1801, rows.size());
		assertEquals("tick,stAvgEdgeAge,stAvgEdgeUsage,stNumEdgesAdded,stAvgOutDegree,stAvgInDegree", rows.get(0));
		assertEquals("\"tick\",\"fromNode\",\"toNode\",\"timesUsed\",\"age\"", Files.readAllLines(Path.of("testEdges.txt")).get(0));
	}

	@Test
	void guiModelRunsAndWritesItsPlots() throws Exception {
		Model model = begin(new ModelGUI(), 24);
		model.getController().startSim();
		assertEquals(24, model.getTickCount());
		// The plots step once a year (every 12 ticks).
		assertEquals(2, Files.readAllLines(Path.of("weather.txt")).size());
	}

	static SandboxAgent firstAgent() {
		Model model = begin(new Model(), 24);
		return model.agentList.get(0);
	}

	@Test
	void maintenanceIsPaidFromTheSubsidyThenFromTheYieldBalance() {
		SandboxAgent a = firstAgent();
		LandParcel lp = a.getLp();
		// With maintenance cost c and planting cost p, the balance starts at 2(p + c).
		double cost = lp.getLRSMaintenanceCost();
		// Without a crop the balance must also leave the planting cost.
		double balance = 2 * (lp.getPlantingCost() + cost);
		a.setYieldBalance(balance);
		lp.setLRSCond(0);
		a.setLrsCostSubsidy(cost * 1.5);
		// A subsidy of 1.5c covers the first maintenance in full: the balance is untouched, c is
		// booked as subsidy received and the condition rises by 1/36.
		a.doLRSMaintenance();
		assertEquals(balance, a.getYieldBalance(), 1e-9);
		assertEquals(cost, a.getLrsCostSubsidyReceived(), 1e-9);
		assertEquals(1 / 36.0, lp.getLRSCond(), 1e-9);
		// The remaining 0.5c is less than c, so this maintenance is paid from the balance.
		a.doLRSMaintenance();
		assertEquals(balance - cost, a.getYieldBalance(), 1e-9, "the rest of the subsidy pays nothing");
		assertEquals(2 / 36.0, lp.getLRSCond(), 1e-9);
		// A balance of exactly p + c is not enough, so nothing is maintained.
		a.setYieldBalance(lp.getPlantingCost() + cost);
		a.doLRSMaintenance();
		assertEquals(2 / 36.0, lp.getLRSCond(), 1e-9, "unaffordable maintenance is skipped");
		a.setLrsCostSubsidy(cost);
		// With a balance of only p this call maintains nothing and the subsidy c is kept; the next
		// call, with the balance restored, spends the subsidy and leaves the balance as it was.
		a.setYieldBalance(lp.getPlantingCost());
		a.doLRSMaintenance();
		a.setYieldBalance(balance);
		a.doLRSMaintenance();
		assertEquals(balance, a.getYieldBalance(), 1e-9, "the subsidy is kept while nothing is maintained");
		assertEquals(3 / 36.0, lp.getLRSCond(), 1e-9);
	}

	static double harvest(SandboxAgent a, int raintype) {
		a.getSpace().getClimate().currentWeather.setRaintype(raintype);
		// A fixed maximum loss and condition 0 make the three harvests differ only in raintype.
		a.getSpace().setPropMaxLoss(0.6);
		a.getLp().setLRSCond(0);
		a.getLp().plantCrop();
		a.harvestCrop();
		return a.getLastYield();
	}

	@Test
	void dryAndWetYearsAreCompensatedUpToTheLossFreeYield() {
		SandboxAgent a = firstAgent();
		double area = a.getLp().getTotalArea();
		double normal = harvest(a, Weather.NORMAL);
		assertTrue(normal < area);
		assertEquals(0, a.getFloodingDroughtCompensationReceived());
		// Dry and wet years both yield the full area, and each adds area minus the normal yield to
		// the compensation received, which accumulates.
		assertEquals(area, harvest(a, Weather.DRY), 1e-9);
		assertEquals(area - normal, a.getFloodingDroughtCompensationReceived(), 1e-9);
		assertEquals(area, harvest(a, Weather.WET), 1e-9);
		assertEquals(2 * (area - normal), a.getFloodingDroughtCompensationReceived(), 1e-9);
	}

	@Test
	void networkChangeCountsFromTheFirstCallAndRulesWithoutAgentsAverageZero() {
		Model model = begin(new Model(), 24);
		// Both change measures return 0 on their first call.
		assertEquals(0, model.computeNetworkChange());
		assertEquals(0, model.computeNetworkChange2());
		SandboxNode to = model.nodeList.get(0);
		int i = 1;
		while (model.nodeList.get(i).hasEdgeTo(to)) i++;
		assertTrue(model.nodeList.get(i).makeEdgeTo(to));
		assertEquals(1, model.computeNetworkChange2());
		model.computeStats();
		// Per-rule averages must stay numbers even for rules no agent follows.
		for (int r = 0; r < model.numRules; r++) {
			assertFalse(Double.isNaN(model.getStAvgYieldR()[r]), "rule " + r);
			assertFalse(Double.isNaN(model.getStNumAgentsR()[r]), "rule " + r);
		}
	}
}
