/*
 * Runs the sandbox model headless, in batch and with its GUI. The tests check agent placement,
 * friendship degree, support-edge strength, the recorded statistics files and an agent's 100-step
 * averages. redirect uses reflection to rewrite a recorder's private fileName so that files land
 * in the working directory.
 */
package de.obmerex.usf.fkSandbox;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import uchicago.src.sim.engine.SimInit;

class ModelTest {

	/** Loads a model as its main does (no parameter file, not batch) and runs it headless. */
	static void run(Model model, double stoppingTime) {
		new SimInit().loadModel(model, "", false);
		model.setStoppingTime(stoppingTime);
		model.getController().startSim();
	}

	/** Points a recorder field of the model at the build folder. */
	static void redirect(Object model, String recorderField, String file) throws Exception {
		Field f = model.getClass().getDeclaredField(recorderField);
		f.setAccessible(true);
		Object recorder = f.get(model);
		Field name = recorder.getClass().getDeclaredField("fileName");
		name.setAccessible(true);
		name.set(recorder, file);
	}

	@Test
	void modelPlacesAgentsLinksFriendsAndDecaysSupportEdges() {
		Model model = new Model();
		model.setNumAgents(100);
		run(model, 30);
		assertEquals(30, model.getTickCount());
		assertEquals(100, model.agentList.size());
		double degrees = 0;
		for (SandboxAgent a : model.agentList) {
			// Each agent must be found at its own coordinates in the space.
			assertSame(a, model.space.getAgentAt(a.getX(), a.getY()));
			degrees += a.getNode().getOutDegree();
		}
		assertTrue(degrees / 100 > 15 && degrees / 100 <= 20, "friendship degree " + degrees / 100);
		int edges = 0;
		for (SandboxNode n : model.nodeList) {
			for (Object e : n.getOutEdges()) {
				edges++;
				// Every support edge must be weaker than the initial strategy edge strength.
				assertTrue(((SandboxEdge) e).getStrength() < model.getInitStrategyEdgeStrength());
			}
		}
		assertTrue(edges > 0, "support edges made");
	}

	@Test
	void batchRecordsAgentStatsEveryTickAndNetworkStatsEvery100() throws Exception {
		ModelBatch model = new ModelBatch();
		model.setNumAgents(60);
		new SimInit().loadModel(model, "", false);
		model.setStoppingTime(200);
		// One tick runs first, then the recorders are redirected; the rows for all 200 ticks plus
		// a header still land in the new file.
		model.getController().stepSim();
		redirect(model, "agentStatsRecorder", "agent_stats.txt");
		redirect(model, "netStatsRecorder", "network_stats.txt");
		model.getController().startSim();
		List<String> agents = Files.readAllLines(Path.of("agent_stats.txt"));
		assertEquals(201, agents.size());
		assertTrue(agents.get(200).startsWith("200.0,"));
		List<String> net = Files.readAllLines(Path.of("network_stats.txt"));
		assertEquals("tick,ClusteringCoeff,Density", net.get(0));
		// A header and two rows, for ticks 100 and 200; the last density must match computeDensity
		// on the final network.
		assertEquals(3, net.size());
		double density = Double.parseDouble(net.get(2).split(",")[2]);
		assertEquals(model.computeDensity(), density, 1e-12);
		assertTrue(density < 1);
	}

	@Test
	void guiModelRunsWithItsDisplaysAndPlots() {
		ModelGUI model = new ModelGUI();
		model.setNumAgents(50);
		model.setNumSectors(25);
		run(model, 5);
		assertEquals(5, model.getTickCount());
		assertEquals(50, model.agentList.size());
	}

	@Test
	void hundredStepAveragesKeepEarlierSteps() {
		SandboxAgent a = new SandboxAgent(0, 0, 10, 1.0);
		a.decrResourceLevel(1);
		a.incResourceLevel(10);
		a.setStrategySwitched(1);
		a.setFriendsStrategy(1);
		a.setNumFriendsPolled(5);
		// Resource levels of 10 and then 20 at the two updates sum to 30 over the 100-step window,
		// giving 0.3; network activity counts only the first step's 5 polled friends, giving 0.05.
		a.updateAvgResourceLevel100();
		a.updateAvgNetworkActivity100();
		a.incResourceLevel(10);
		a.setStrategySwitched(0);
		a.updateAvgResourceLevel100();
		a.updateAvgNetworkActivity100();
		assertEquals((10 + 20) / 100.0, a.getAvgResourceLevel100(), 0.002);
		assertEquals(5 / 100.0, a.getAvgNetworkActivity100(), 0.001);
	}
}
