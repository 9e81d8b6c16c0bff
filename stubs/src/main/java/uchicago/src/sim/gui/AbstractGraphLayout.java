// Stand-in for RePast 3's uchicago.src.sim.gui.AbstractGraphLayout: places a list of drawable nodes
// inside width x height.
package uchicago.src.sim.gui;

import java.util.ArrayList;
import java.util.List;

import edu.uci.ics.jung.algorithms.layout.AbstractLayout;
import edu.uci.ics.jung.algorithms.util.IterativeContext;
import edu.uci.ics.jung.graph.DirectedSparseMultigraph;
import uchicago.src.sim.network.DefaultDrawableNode;
import uchicago.src.sim.network.Edge;
import uchicago.src.sim.network.Node;

public abstract class AbstractGraphLayout {

	protected ArrayList nodeList;
	protected int width, height;
	protected boolean update = true;

	public AbstractGraphLayout(int width, int height) {
		this(new ArrayList(), width, height);
	}

	public AbstractGraphLayout(List nodeList, int width, int height) {
		this.nodeList = nodeList instanceof ArrayList ? (ArrayList) nodeList : new ArrayList(nodeList);
		this.width = width;
		this.height = height;
	}

	public abstract void updateLayout();

	public ArrayList getNodeList() {
		return nodeList;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/** The nodes and their edges between listed nodes, as a JUNG graph. */
	protected DirectedSparseMultigraph<Object, Object> toGraph() {
		DirectedSparseMultigraph<Object, Object> graph = new DirectedSparseMultigraph<>();
		for (Object n : nodeList) graph.addVertex(n);
		for (Object n : nodeList) {
			for (Object e : ((Node) n).getOutEdges()) {
				Object to = ((Edge) e).getTo();
				if (graph.containsVertex(to)) graph.addEdge(e, n, to);
			}
		}
		return graph;
	}

	/** Runs a JUNG layout to its end (at most 500 steps) and moves the nodes to its positions. */
	protected void placeWith(AbstractLayout<Object, Object> layout) {
		layout.setSize(new java.awt.Dimension(width, height));
		if (layout instanceof IterativeContext) {
			IterativeContext it = (IterativeContext) layout;
			for (int i = 0; i < 500 && !it.done(); i++) it.step();
		}
		for (Object n : nodeList) {
			DefaultDrawableNode node = (DefaultDrawableNode) n;
			node.setX(Math.max(0, Math.min(width - DisplayConstants.CELL_WIDTH, layout.getX(n))));
			node.setY(Math.max(0, Math.min(height - DisplayConstants.CELL_HEIGHT, layout.getY(n))));
		}
	}
}
