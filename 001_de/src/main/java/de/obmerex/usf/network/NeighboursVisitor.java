/*
 * Breadth-first walk from a start node that hands each node within distance steps to a
 * NodeHandler, never the start node itself. A single visit call does the whole walk and returns
 * false, so Node.accept never descends. getNeighbours wraps this to gather the nodes into a
 * Vector.
 */
package de.obmerex.usf.network;

import de.obmerex.usf.util.Visitable;

import java.util.ArrayList;
import java.util.Vector;

public class NeighboursVisitor extends AbstractNetworkVisitor {

	/**
	 * Sentinel queued after each level and matched by identity. Dequeuing it raises
	 * currentDistance.
	 */
	private static final Node NEXT_LEVEL = new Node(); // if a
																// node has this
																// identifier it
																// denotes that
																// the visitor
																// should switch
																// to "next
																// level"

	private Path toVisit, visited;
	protected int distance;
	private int currentDistance;
	protected NodeHandler nodeHandler;

	public NeighboursVisitor(int distance, NodeHandler agentHandler) {
		this.distance = distance;
		this.nodeHandler = agentHandler;

		reset();
	}

	public void reset() {
		toVisit = new Path();
		visited = new Path();
		currentDistance = 0;
	}

	public void done(Visitable visitable) {
	}

	public boolean visit(Visitable visitable) {
		if (!(visitable instanceof Node))
			return false;

		toVisit.add((Node) visitable);
		toVisit.add(NEXT_LEVEL);

		while (toVisit.size() > 0) {
			Node node = toVisit.get(0);
			if (node == NEXT_LEVEL) {
				currentDistance++;
				// With distance 2, the second marker raises currentDistance to 2 and queues no
				// further marker. The nodes behind it are handled but not expanded.
				if (currentDistance < distance)
					toVisit.add(NEXT_LEVEL);
			} else if (currentDistance < distance) {
				ArrayList outNodes = node.getOutNodes();
				for (Object element : outNodes) {
					Node outNode = (Node) element;
					// Skipping nodes that are already queued or visited means each node is handled
					// once, even when the graph has cycles.
					if (!toVisit.contains(outNode) && !visited.contains(outNode))
						toVisit.add(outNode);
				}
			}

			if (node != NEXT_LEVEL) {
				if (currentDistance > 0) {
					nodeHandler.handle(node);
					if(print)
						out.println("Handling node " + node);
				}

				visited.add(node);
			}

			toVisit.remove(0);
		}
		
		return false;
	}

	public static Vector<Node> getNeighbours(Node node, int distance) {
		final Vector<Node> neighbours = new Vector<Node>();

		NeighboursVisitor neighboursVisitor = new NeighboursVisitor(distance,
				new NodeHandler() {
					public void handle(Node node) {
						neighbours.add(node);
					}
				});

		neighboursVisitor.visit(node);

		return neighbours;
	}
}
