// Stand-in for RePast 3's uchicago.src.sim.network.DefaultEdge.
package uchicago.src.sim.network;

public class DefaultEdge implements Edge {

	protected Node from;
	protected Node to;
	protected String label = "";
	protected double strength = 1;

	public DefaultEdge() {
	}

	public DefaultEdge(Node from, Node to, String label) {
		this.from = from;
		this.to = to;
		this.label = label;
	}

	public Node getFrom() {
		return from;
	}

	public Node getTo() {
		return to;
	}

	public void setFrom(Node from) {
		this.from = from;
	}

	public void setTo(Node to) {
		this.to = to;
	}

	public double getStrength() {
		return strength;
	}

	public void setStrength(double strength) {
		this.strength = strength;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
