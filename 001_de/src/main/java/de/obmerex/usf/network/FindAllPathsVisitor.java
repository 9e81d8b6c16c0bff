/*
 * Collects every acyclic path from the first node visited to the target, driven depth-first by
 * Node.accept. visit appends the node to the current path and returns true to descend. done
 * removes the node once its out-nodes are finished. When the target is reached, the path is copied
 * and the target is removed at once, because returning false means done is never called for it.
 */
package de.obmerex.usf.network;

import de.obmerex.usf.util.Visitable;

import java.util.Vector;

public class FindAllPathsVisitor extends AbstractNetworkVisitor {
	protected Node from;
	protected Node to;
	protected Vector<Path> paths;
	protected Path path;

	public FindAllPathsVisitor(Node to) {
		this.to = to;
		paths = new Vector<Path>();
	}

	public boolean visit(Visitable visitable) {
		if(!(visitable instanceof Node))
    		return false;
		
		Node node = (Node) visitable;
		
		if (from == null) {
			from = node;
		}

		if (path == null) {
			path = new Path();
		}

		// A node already on the current path would close a cycle. Returning false stops descent,
		// and Node.accept then skips done for that node.
		if (path.contains(node)) {
			if (print)
				out.println("At node " + node + ": CYCLE!");
			return false;
		}

		if (paths.size() != 0 && path.getLength() == 1 && print)
			out.println("Starting new path from node " + from + ".");

		path.add(node);

		if (print)
			out.println("Adding node " + node + " to path!");

		if (node.equals(to)) {
			if (print)
				out.println("Path complete.");

			// The copy is needed because the path keeps changing as the search backtracks.
			Path pathCopy = new Path();
			for (Node e : path) {
				pathCopy.add(e);
			}

			paths.add(pathCopy);
			path.remove(node);

			return false;
		}

		return true;

	}

	public void done(Visitable visitable) {
		if (visitable instanceof Node && path != null) {
			if (print)
				out.println("Removing node " + visitable + " from path!");

			path.remove(visitable);
		}

	}

	public Vector<Path> getPaths() {
		return paths;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < paths.size(); i++) {
			buf.append(paths.elementAt(i));
			if (i < paths.size() - 1)
				buf.append("\n");
		}

		return buf.toString();
	}
}
