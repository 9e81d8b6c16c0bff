// Stand-in for RePast 3's uchicago.src.sim.network.Node: a node with in- and out-edges.
package uchicago.src.sim.network;

import java.util.ArrayList;

public interface Node {
	ArrayList getOutEdges();
	ArrayList getInEdges();
	void addOutEdge(Edge edge);
	void addInEdge(Edge edge);
	void removeOutEdge(Edge edge);
	void removeInEdge(Edge edge);
	int getOutDegree();
	int getInDegree();
	ArrayList getOutNodes();
	ArrayList getInNodes();
	String getNodeLabel();
	void setNodeLabel(String label);
}
