/*
 * Represents an agent as a node in a social network whose directed, decaying edges record who has
 * met whom, with a drawable rectangle for display. Edges are made one way by makeEdgeTo (and
 * registered in the agent's model edge list) or both ways by makeEdgeToFrom; meetRandom and
 * introduceNeighbors grow the network through makeEdgeTo, while decayEdges weakens edges and
 * removes dead ones from both endpoints and the model list. Every path that touches the model edge
 * list reaches it through the agent, so an agent must be set before these methods run.
 */
package de.obmerex.usf.LandReclamationJess;

import java.util.ArrayList;

import uchicago.src.collection.RangeMap;
import uchicago.src.sim.gui.RectNetworkItem;
import uchicago.src.sim.network.DefaultDrawableNode;
import uchicago.src.sim.network.DefaultNode;
import uchicago.src.sim.network.Edge;
import uchicago.src.sim.util.Random;

public class SandboxNode extends DefaultDrawableNode {

	/**
	 * Cap on degree: makeEdgeTo checks it against this node's out-degree and the target's
	 * in-degree.
	 */
	private int maxDegree = 100;

	private double initEdgeStrength = 100.0;

	/**
	 * Distance at which getDistanceStrength falls to half of beta.
	 */
	private static double d = 8.0;

	/**
	 * Taken from initEdgeStrength at field initialisation, before any constructor body runs, so
	 * the three-argument constructor does not change it and it stays 100.
	 */
	private double beta = initEdgeStrength;

	/**
	 * ln 2 / d, about 0.0866, so strength halves every d = 8 distance units.
	 */
	private double alpha = -Math.log(0.5) / d;

	private int numEdgesRemoved = 0;

	private SandboxAgent agent;

	static final int acquaintaincesSemantics = 1;

	static final int coworkerSemantics = 2;

	static final int dependencySemantics = 3;

	/**
	 * Holds one of the three semantics constants above: 1, 2 or 3.
	 */
	private int semantics;

	public int getInOutDegree() {
		return getInDegree() + getOutDegree();
	}

	// Default constructor.
	public SandboxNode() {

	}

	public SandboxNode(SandboxAgent a) {
		setAgent(a);
	}

	/**
	 * Sets the agent and drawable first; the limits given here replace the field defaults.
	 */
	public SandboxNode(SandboxAgent a, int maxDegree, double initEdgeStrength) {
		setAgent(a);
		init(0, 0);
		this.maxDegree = maxDegree;
		this.initEdgeStrength = initEdgeStrength;
	}

	// The drawable representative for this node.
	public void init(int x, int y) {
		RectNetworkItem rect = new RectNetworkItem(x, y);
		this.setDrawable(rect);
	}

	public SandboxAgent getAgent() {
		return agent;
	}

	public void setAgent(SandboxAgent agent) {
		this.agent = agent;
	}

	public double getDistanceStrength(SandboxAgent a, SandboxAgent b) {
		// Exponential decay with Euclidean distance; with beta 100, distance 0 gives 100, distance
		// 8 gives 50 and distance 16 gives 25.
		return beta * Math.exp(-alpha * Space.getDistanceBetween(a, b));
	}

	public boolean makeEdgeToFrom(DefaultNode node) {
		boolean edgeConstructed = false;

		// A node never links to itself; the call returns false.
		if (!node.equals(this)) {
			if (hasEdgeTo(node)) {
				// Copies the edge collection into a typed list so it can be iterated as
				// SandboxEdge.
				ArrayList<SandboxEdge> outE = new ArrayList<SandboxEdge>(getOutEdges());
				for (SandboxEdge e : outE) {
					if (node.equals(e.getTo()))
						e.resetStrength();
				}
				outE = new ArrayList<SandboxEdge>(node.getOutEdges());
				for (SandboxEdge e : outE) {
					if (this.equals(e.getTo()))
						e.resetStrength();
				}
				// Refreshing an existing link counts as no new edge, so the result is false.
				return edgeConstructed;
			}
			// Both endpoints' out-degrees are checked because each side gains an out-edge.
			if (getOutDegree() < maxDegree) {
				if (node.getOutDegree() < maxDegree) {
					double newEdgeStrength = initEdgeStrength;

					// Unlike makeEdgeTo, neither of the two edges built here is added to the
					// model's edge list.
					Edge edge = new SandboxEdge(this, node, newEdgeStrength);

					addOutEdge(edge);
					node.addInEdge(edge);
					Edge otherEdge = new SandboxEdge(node, this, newEdgeStrength);

					node.addOutEdge(otherEdge);
					this.addInEdge(otherEdge);

					edgeConstructed = true;
				}
			}

		}
		return edgeConstructed;
	}

	/**
	 * Makes an edge FROM THIS to the passed in node and register that edge in
	 * the edge list
	 * 
	 * @param node
	 *            the node to connect to
	 * 
	 * @return true if the edge has been established
	 */

	public boolean makeEdgeTo(DefaultNode node) {
		boolean edgeConstructed = false;

		if (!node.equals(this)) {
			// An existing edge is refreshed and its use count raised instead of duplicated; the
			// result is false.
			if (hasEdgeTo(node)) {
				ArrayList<SandboxEdge> outE = new ArrayList<SandboxEdge>(getOutEdges());
				for (SandboxEdge e : outE) {
					if (node.equals(e.getTo())) {
						e.resetStrength();
						e.incTimesUsed();
					}
				}
				return edgeConstructed;
			}
			if (getOutDegree() < maxDegree) {
				if (node.getInDegree() < maxDegree) {
					double newEdgeStrength = initEdgeStrength;

					SandboxEdge edge = new SandboxEdge(this, node, newEdgeStrength);
					edge.setTimesUsed(1);
					edge.setAge(0);

					addOutEdge(edge);
					node.addInEdge(edge);
					// Registering here lets decayEdges later remove the same edge from the model
					// list.
					agent.getModel().getEdgeList().add(edge);

					edgeConstructed = true;
				}
			}

		}
		return edgeConstructed;
	}

	public void decayEdges() {
		// Counts only the edges removed by this call, since it is reset each time.
		numEdgesRemoved = 0;
		// Iterates over a copy because removeOutEdge changes the live collection inside the loop.
		ArrayList<SandboxEdge> outE = new ArrayList<SandboxEdge>(getOutEdges());

		for (SandboxEdge e : outE) {
			e.decay();
			if (e.getStrength() <= 0) {
				removeOutEdge(e);
				e.getTo().removeInEdge(e);
				agent.getModel().getEdgeList().remove(e);
				numEdgesRemoved++;
			} // dies out
		}
	}

	public void ageEdges() {
		ArrayList<SandboxEdge> outE = new ArrayList<SandboxEdge>(getOutEdges());

		for (SandboxEdge e : outE) {
			e.age();
		}
	}

	public void resetEdgeStrenghts() {
		ArrayList<SandboxEdge> outE = new ArrayList<SandboxEdge>(getOutEdges());

		for (SandboxEdge e : outE) {
			e.resetStrength();
		}
	}

	public boolean meetRandom(ArrayList<SandboxNode> nodeList) {
		boolean metNew = false;
		if (nodeList.isEmpty()) {
			return metNew;
		} else {
			// Each node with incoming edges takes a key range as wide as its in-degree; for
			// in-degrees A=2, B=0, C=3 the keys are 0 for A and 2 for C, with sum 5, so draws 0 to
			// 1 pick A and 2 to 4 pick C, while B can never be picked.
			RangeMap map = new RangeMap();
			int sumDegree = 0;
			for (SandboxNode n : nodeList) {
				int degree = n.getInDegree();
				// edge frequency based meeting / edge direction based meeting
				if (degree > 0) {
					map.put(sumDegree, n);
					sumDegree += degree;
				}
			}

			SandboxNode rndNode;

			// pick a node weighted by in-degree, or uniformly if no node has
			// incoming edges
			if (sumDegree > 0) {
				rndNode = (SandboxNode) map.get(Random.uniform.nextIntFromTo(0, sumDegree - 1));
			} else
				rndNode = nodeList.get(Random.uniform.nextIntFromTo(0, nodeList.size() - 1));

			// The result reflects only the edge from this node; the reverse edge is attempted
			// regardless and its result ignored.
			if (this.makeEdgeTo(rndNode)) {
				metNew = true;
			}
			rndNode.makeEdgeTo(this);
			return metNew;
		}
	}

	public boolean introduceNeighbors() {
		boolean edgeAdded = false;
		// At least two out-neighbours are needed, otherwise the redraw loop below could never find
		// a second distinct node.
		if (this.getOutDegree() > 1) {
			SandboxNode jNode = (SandboxNode) this.getRandomNodeOut();
			SandboxNode kNode = (SandboxNode) this.getRandomNodeOut();
			while (jNode.equals(kNode)) {
				kNode = (SandboxNode) this.getRandomNodeOut();
			}
			// Short-circuit: the edge from k to j is tried only when the edge from j to k is not
			// newly made.
			edgeAdded = jNode.makeEdgeTo(kNode) || kNode.makeEdgeTo(jNode);
			return edgeAdded;
		}
		return edgeAdded;
	}

	public int getMaxDegree() {
		return maxDegree;
	}

	public void setMaxDegree(int maxDegree) {
		this.maxDegree = maxDegree;
	}

	public int getNumEdgesRemoved() {
		return numEdgesRemoved;
	}

	public void setNumEdgesRemoved(int numEdgesRemoved) {
		this.numEdgesRemoved = numEdgesRemoved;
	}

	public int getSemantics() {
		return semantics;
	}

	public void setSemantics(int semantics) {
		this.semantics = semantics;
	}
}
