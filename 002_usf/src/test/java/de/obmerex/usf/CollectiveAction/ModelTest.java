/*
 * Runs the collective-action model headless, in batch and with its GUI, then probes one ego agent
 * that needs expertise 0 and 1 and has one acquaintance that may supply it. The run helper loads
 * with no parameter file and points output at the working directory. egoAndHelper builds a small
 * model, gives ego a task and steps ego once; the decay test reuses that pair to weaken their
 * collaboration edge.
 */
package de.obmerex.usf.CollectiveAction;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import uchicago.src.sim.engine.SimInit;

@Timeout(120)
class ModelTest {

	/** Loads a model as its main does, writing into the build folder, and runs it headless. */
	static <M extends Model> M run(M model, double stoppingTime) {
		new SimInit().loadModel(model, "", false);
		// Set after loading so output files go to the working directory; a stoppingTime of 0
		// leaves the model's own.
		model.setFilenamePath("");
		if (stoppingTime > 0) model.setStoppingTime(stoppingTime);
		model.getController().startSim();
		return model;
	}

	@Test
	void modelWithAllCooperatorsRunsPastTickOneAndWritesItsNetworks() throws Exception {
		Model model = run(new Model(), 30);
		assertEquals(30, model.getTickCount());
		int assigned = 0;
		for (SandboxAgent a : model.agentList) {
			assertTrue(a.isCooperative);
			assigned += a.getNumTasksAssigned();
		}
		assertTrue(model.agentList.size() < 200, "not every requested agent fits the world");
		assertTrue(assigned > 0, "tasks assigned");
		assertFalse(model.getEdgeList().isEmpty(), "collaboration edges made");
		for (String f : new String[] {"testCollEdges.txt", "testColl.net", "testAcqu.net", "CollAction.net"})
			assertTrue(Files.size(Path.of(f)) > 0, f);
	}

	@Test
	void batchRecordsStatisticsEveryTickAndEdgesEvery1000() throws Exception {
		run(new ModelBatch(), 1000);
		List<String> rows = Files.readAllLines(Path.of("test.txt"));
		// 1000 ticks give 1000 rows plus the header; column 3 holds the tasks completed in each
		// tick.
		assertEquals(1001, rows.size());
		assertTrue(rows.get(0).startsWith("tick,stNumAcqHelp,stNumCollHelp,stNumTasksCompleted"));
		double completed = 0;
		for (String row : rows.subList(1, rows.size())) completed += Double.parseDouble(row.split(",")[3]);
		assertTrue(completed > 0, "tasks completed");
		List<String> edges = Files.readAllLines(Path.of("testEdges.txt"));
		assertEquals("\"tick\",\"fromNode\",\"toNode\",\"timesUsed\",\"age\"", edges.get(0));
		// Edges are written every 1000 ticks, so the first data row is at tick 1000.
		assertTrue(edges.size() > 1 && edges.get(1).startsWith("1000"), edges.size() > 1 ? edges.get(1) : "");
	}

	@Test
	void guiModelRunsItsSixtyAgentsToTick100() {
		// Stopping time 0 leaves the GUI model's own end, tick 100, with its 60 agents.
		ModelGUI model = run(new ModelGUI(), 0);
		assertEquals(100, model.getTickCount());
		assertEquals(60, model.getNumAgents());
	}

	/** An agent of the given expertise, on the model's space, with a fresh acquaintance node. */
	static SandboxAgent agent(Model model, int expertise, boolean cooperative) {
		SandboxAgent a = new SandboxAgent(1, 10, 100, 2.0, new ExpertiseAtom(expertise));
		a.setModel(model);
		a.setSpace(model.space);
		a.isCooperative = cooperative;
		a.setAcquaintancesNode(new SandboxNode(0, 0, a, 10, 100));
		return a;
	}

	/** Ego needs expertise 0 and 1 for its task and asks its one acquaintance. */
	static SandboxAgent[] egoAndHelper(int helperExpertise, boolean helperCooperative) {
		Model model = new Model();
		model.setNumAgents(5);
		new SimInit().loadModel(model, "", false);
		// The model is stepped once before its space is handed to the new agents.
		model.getController().stepSim();
		SandboxAgent ego = agent(model, 0, true), helper = agent(model, helperExpertise, helperCooperative);
		ego.getAcquaintancesNode().makeEdgeToFrom(helper.getAcquaintancesNode());
		Task task = new Task();
		task.addExpertiseAtom(0);
		task.addExpertiseAtom(1);
		task.setAssociatedGain(10);
		task.markUncompleted();
		ego.setTask(task);
		// Both agents prestep before ego steps and looks for help.
		helper.prestep();
		ego.prestep();
		ego.step();
		return new SandboxAgent[] {ego, helper};
	}

	@Test
	void advisorRecruitment() {
		SandboxAgent[] found = egoAndHelper(1, true);
		assertFalse(found[0].getTask().isPending(), "task completed with the helper's expertise");
		// The helper's resource level goes from 1 to 11, gaining the task's 10; with no help it
		// stays at 1.
		assertEquals(11.0, found[1].getResourceLevel(), 1e-9);
		assertTrue(found[0].getCollaborationNode().hasEdgeTo(found[1].getCollaborationNode()));

		// A helper with the wrong expertise (2) and an uncooperative helper with the right one
		// both leave the task pending and add no collaboration edge.
		for (SandboxAgent[] none : new SandboxAgent[][] {egoAndHelper(2, true), egoAndHelper(1, false)}) {
			assertTrue(none[0].getTask().isPending(), "no advisor with the missing expertise");
			assertEquals(1.0, none[1].getResourceLevel(), 1e-9);
			assertEquals(0, none[0].getCollaborationNode().getOutDegree());
		}
	}

	@Test
	void edgesDecayAndAreRemovedAtZeroStrength() {
		SandboxAgent[] pair = egoAndHelper(1, true);
		SandboxNode from = pair[0].getCollaborationNode(), to = pair[1].getCollaborationNode();
		SandboxEdge edge = (SandboxEdge) from.getOutEdges().get(0);
		// From strength 2 each decay takes away 1: at 1 the edge remains, at 0 it is gone from
		// both nodes and from the model's edge list.
		edge.setStrength(2);
		from.decayEdges();
		assertEquals(1, edge.getStrength());
		assertEquals(1, to.getInDegree());
		from.decayEdges();
		assertEquals(0, from.getOutDegree());
		assertEquals(0, to.getInDegree());
		assertFalse(pair[0].getModel().getEdgeList().contains(edge));
	}
}
