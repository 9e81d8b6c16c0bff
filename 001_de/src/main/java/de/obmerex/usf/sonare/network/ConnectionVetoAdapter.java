/*
 * Lets a listener veto edge changes for the network classes only: an edge that is not a
 * NetworkEdge, or whose endpoints are not both NetworkNodes, is always allowed. Otherwise the cast
 * edge and endpoints go to the matching abstract method, and its boolean becomes the answer.
 */
package de.obmerex.usf.sonare.network;

import uchicago.src.sim.network.Edge;

public abstract class ConnectionVetoAdapter implements ConnectionVetoListener {

	public boolean edgeToBeAdded(Edge edgeToBeAdded) {
		// Each failed type check returns true, so other edge types are never vetoed.
		if (!(edgeToBeAdded instanceof NetworkEdge)) {
			return true;
		}
		NetworkEdge edge = (NetworkEdge) edgeToBeAdded;
		if (!(edge.getFrom() instanceof NetworkNode)) {
			return true;
		}
		NetworkNode from = (NetworkNode) edge.getFrom();
		if (!(edge.getTo() instanceof NetworkNode)) {
			return true;
		}
		NetworkNode to = (NetworkNode) edge.getTo();
		
		return networkEdgeToBeAdded(from, edge, to);
	}

	public boolean edgeToBeRemoved(Edge edgeToBeRemoved) {
		if (!(edgeToBeRemoved instanceof NetworkEdge)) {
			return true;
		}
		NetworkEdge edge = (NetworkEdge) edgeToBeRemoved;
		if (!(edge.getFrom() instanceof NetworkNode)) {
			return true;
		}
		NetworkNode from = (NetworkNode) edge.getFrom();
		if (!(edge.getTo() instanceof NetworkNode)) {
			return true;
		}
		NetworkNode to = (NetworkNode) edge.getTo();
		
		return networkEdgeToBeRemoved(from, edge, to);
	}

	/**
	 * Return false to veto the change; the same rule applies to removal below.
	 */
	public abstract boolean networkEdgeToBeAdded(NetworkNode fromNode, NetworkEdge edge, NetworkNode toNode);

	public abstract boolean networkEdgeToBeRemoved(NetworkNode fromNode, NetworkEdge edge, NetworkNode toNode);

}
