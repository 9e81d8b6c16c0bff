// Stand-in for RePast 3's uchicago.src.sim.network.NetworkConvertor: a node list as adjacency
// matrices.
package uchicago.src.sim.network;

import java.util.ArrayList;
import java.util.List;

public class NetworkConvertor {

	/** One matrix: entry (i, j) is 1 where node i has an out-edge to node j of the list. */
	public static ArrayList nodesToMatrices(List nodes, int matrixType) {
		AdjacencyByteMatrix m = new AdjacencyByteMatrix(nodes.size());
		for (int i = 0; i < nodes.size(); i++) {
			for (Object e : ((Node) nodes.get(i)).getOutEdges()) {
				int j = nodes.indexOf(((Edge) e).getTo());
				if (j >= 0) m.set(i, j, 1);
			}
		}
		ArrayList list = new ArrayList();
		list.add(m);
		return list;
	}
}
