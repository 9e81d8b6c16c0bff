package de.obmerex.usf.sonare.network;

import java.util.Iterator;
import java.util.Vector;

/**
 * Ordered nodes through a network with a given length
 */
public class NetworkPath extends Vector<NetworkNode> {

	private static final long serialVersionUID = -3344926478999361939L;

	/**
	 * @return Returns the length.
	 */
	public int getLength() {
		// Counts nodes, not hops: A ~> B ~> C has length 3.
		return this.size();
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		Iterator<NetworkNode> iter = this.iterator();
		while (iter.hasNext()) {
			buf.append(iter.next().toString());
			if (iter.hasNext()) {
				// The arrow goes only between nodes, never after the last.
				buf.append(" ~> ");
			}
		}
		return buf.toString();
	}
}
