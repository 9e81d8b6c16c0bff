/*
 * Callback for each node that a NeighboursVisitor reaches beyond its start node.
 */
package de.obmerex.usf.network;

public interface NodeHandler {

	void handle(Node node);

}
