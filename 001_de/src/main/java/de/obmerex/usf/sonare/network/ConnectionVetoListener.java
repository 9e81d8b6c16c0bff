package de.obmerex.usf.sonare.network;

import uchicago.src.sim.network.Edge;

/**
 * Asked before an edge changes. A false answer refuses the addition or removal.
 */
public interface ConnectionVetoListener {

	/**
	 * Receive notification that an edge will be added.  Returns true if the edge is ok to be added, false otherwise.
	 * @param edge      The edge to be added
	 * @return boolean  Is it ok for this edge to be added?
	 */
	public boolean edgeToBeAdded(Edge edge);
	
	/**
	 * Receive notification that an edge will be removed
	 * @param edge      The edge to be removed
	 * @return boolean  Is it ok for this edge to be removed?
	 */
	public boolean edgeToBeRemoved(Edge edge);

}
