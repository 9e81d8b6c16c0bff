/*
 * Runs the same search as FindAllPathsVisitor, but getPaths keeps only the paths of minimal
 * length, in the order they were found. toString prints that filtered list.
 */
package de.obmerex.usf.network;

import java.util.Vector;

public class FindShortestPathsVisitor extends FindAllPathsVisitor {

	public FindShortestPathsVisitor(Node to) {
		super(to);
	}

	@Override
	public Vector<Path> getPaths() {

		if (paths == null) {
			return null;
		}

		Vector<Path> shortestPaths = new Vector<Path>();

		// Starting above any real length lets the first path always win.
		int lengthOfCurrentlyShortestPath = 2147483647;// MAX_VALUE

		for (int i = 0; i < paths.size(); i++) {

			Path currentPath = paths.elementAt(i);

			// A strictly shorter path clears the list, and an equal one joins it. For example,
			// lengths 4, 3, 3, 5 leave the two paths of length 3.
			if (currentPath.getLength() < lengthOfCurrentlyShortestPath) {

				if (shortestPaths.size() > 0)
					shortestPaths.clear();

				shortestPaths.add(currentPath);

				lengthOfCurrentlyShortestPath = currentPath.getLength();

			} else if (currentPath.getLength() == lengthOfCurrentlyShortestPath) {
				shortestPaths.add(currentPath);
			}

		}

		return shortestPaths;

	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		Vector<Path> paths = getPaths();
		for (int i = 0; i < paths.size(); i++) {
			buf.append(paths.elementAt(i));
			if (i < paths.size() - 1)
				buf.append("\n");
		}

		return buf.toString();
	}
}
