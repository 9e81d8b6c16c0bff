// Stand-in for RePast 3's uchicago.src.sim.network.Edge: a directed, labelled, weighted link.
package uchicago.src.sim.network;

public interface Edge {
	Node getFrom();
	Node getTo();
	void setFrom(Node from);
	void setTo(Node to);
	double getStrength();
	void setStrength(double strength);
	String getLabel();
	void setLabel(String label);
}
