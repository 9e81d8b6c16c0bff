// Stand-in for RePast 3's uchicago.src.sim.network.DefaultNode. Edge lists keep insertion order;
// the node lists are fresh copies, and removing an edge touches this node only.
package uchicago.src.sim.network;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;

import uchicago.src.sim.util.Random;

public class DefaultNode implements Node {

	protected ArrayList inEdges = new ArrayList();
	protected ArrayList outEdges = new ArrayList();
	protected String label = "";

	public DefaultNode() {
	}

	public ArrayList getOutEdges() {
		return outEdges;
	}

	public ArrayList getInEdges() {
		return inEdges;
	}

	public void addOutEdge(Edge edge) {
		outEdges.add(edge);
	}

	public void addInEdge(Edge edge) {
		inEdges.add(edge);
	}

	public void removeOutEdge(Edge edge) {
		outEdges.remove(edge);
	}

	public void removeInEdge(Edge edge) {
		inEdges.remove(edge);
	}

	public void removeEdgesTo(Node node) {
		for (Object e : new ArrayList(outEdges)) {
			if (((Edge) e).getTo() == node) removeOutEdge((Edge) e);
		}
	}

	public void removeEdgesFrom(Node node) {
		for (Object e : new ArrayList(inEdges)) {
			if (((Edge) e).getFrom() == node) removeInEdge((Edge) e);
		}
	}

	public boolean hasEdgeTo(Node node) {
		return !getEdgesTo(node).isEmpty();
	}

	public boolean hasEdgeFrom(Node node) {
		return !getEdgesFrom(node).isEmpty();
	}

	public HashSet getEdgesTo(Node node) {
		HashSet list = new LinkedHashSet();
		for (Object e : outEdges) if (((Edge) e).getTo() == node) list.add(e);
		return list;
	}

	public HashSet getEdgesFrom(Node node) {
		HashSet list = new LinkedHashSet();
		for (Object e : inEdges) if (((Edge) e).getFrom() == node) list.add(e);
		return list;
	}

	public int getOutDegree() {
		return outEdges.size();
	}

	public int getInDegree() {
		return inEdges.size();
	}

	/** The distinct nodes this node's out-edges lead to. */
	public ArrayList getToNodes() {
		return new ArrayList(new LinkedHashSet(getOutNodes()));
	}

	/** The distinct nodes this node's in-edges come from. */
	public ArrayList getFromNodes() {
		return new ArrayList(new LinkedHashSet(getInNodes()));
	}

	/** One entry per out-edge. */
	public ArrayList getOutNodes() {
		ArrayList list = new ArrayList();
		for (Object e : outEdges) list.add(((Edge) e).getTo());
		return list;
	}

	/** One entry per in-edge. */
	public ArrayList getInNodes() {
		ArrayList list = new ArrayList();
		for (Object e : inEdges) list.add(((Edge) e).getFrom());
		return list;
	}

	/** The target of a random out-edge, or null without out-edges. */
	public Node getRandomNodeOut() {
		if (outEdges.isEmpty()) return null;
		if (Random.uniform == null) Random.createUniform();
		return ((Edge) outEdges.get(Random.uniform.nextIntFromTo(0, outEdges.size() - 1))).getTo();
	}

	public String getNodeLabel() {
		return label;
	}

	public void setNodeLabel(String label) {
		this.label = label;
	}

	public void clearInEdges() {
		inEdges.clear();
	}

	public void clearOutEdges() {
		outEdges.clear();
	}
}
