/*
 * Stores nodes in order as a Vector; the length is the node count, and the text joins the nodes'
 * texts.
 */
package de.obmerex.usf.network;

import java.util.Iterator;
import java.util.Vector;

/**
 * Ordered nodes through a network, as NetworkPath is for NetworkNode.
 */
public class Path extends Vector<Node> {

	private static final long serialVersionUID = 1L;

	public int getLength() {
		return this.size();
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		for (Iterator<Node> iter = this.iterator(); iter.hasNext();) {
			buf.append(iter.next().toString());
			// The separator goes only between nodes, so nodes A and B print "A ~> B".
			if (iter.hasNext())
				buf.append(" ~> ");
		}
		return buf.toString();
	}
}
