// Stand-in for RePast 3's uchicago.src.sim.network.NetUtilities: statistics of a node list,
// counting only the out-edges between listed nodes.
package uchicago.src.sim.network;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NetUtilities {

	private static Set<Object> outNeighbours(Object node, Set<?> listed) {
		Set<Object> set = new HashSet<>();
		for (Object e : ((Node) node).getOutEdges()) {
			Object to = ((Edge) e).getTo();
			if (to != node && listed.contains(to)) set.add(to);
		}
		return set;
	}

	/** Mean over nodes with two or more neighbours of the share of neighbour pairs that are linked. */
	public static double calcClustCoef(Collection nodes) {
		Set<Object> listed = new HashSet<>(nodes);
		double sum = 0;
		int counted = 0;
		for (Object n : nodes) {
			Set<Object> nb = outNeighbours(n, listed);
			int k = nb.size();
			if (k < 2) continue;
			int links = 0;
			for (Object a : nb) for (Object b : outNeighbours(a, listed)) if (nb.contains(b)) links++;
			sum += (double) links / (k * (k - 1));
			counted++;
		}
		return counted == 0 ? 0 : sum / counted;
	}

	/** Linked ordered pairs over all ordered pairs. */
	public static double calcDensity(Collection nodes) {
		Set<Object> listed = new HashSet<>(nodes);
		int n = nodes.size();
		if (n < 2) return 0;
		double links = 0;
		for (Object node : nodes) links += outNeighbours(node, listed).size();
		return links / (n * (n - 1.0));
	}

	private static Map<Object, Integer> distancesFrom(Object start, Set<Object> listed) {
		Map<Object, Integer> dist = new HashMap<>();
		dist.put(start, 0);
		ArrayDeque<Object> queue = new ArrayDeque<>();
		queue.add(start);
		while (!queue.isEmpty()) {
			Object n = queue.poll();
			for (Object m : outNeighbours(n, listed)) {
				if (!dist.containsKey(m)) {
					dist.put(m, dist.get(n) + 1);
					queue.add(m);
				}
			}
		}
		return dist;
	}

	/** Mean shortest path length over the ordered pairs that are connected. */
	public static double calcAvgPathLength(Collection nodes) {
		Set<Object> listed = new HashSet<>(nodes);
		double sum = 0;
		int pairs = 0;
		for (Object n : nodes) {
			for (int d : distancesFrom(n, listed).values()) {
				if (d > 0) {
					sum += d;
					pairs++;
				}
			}
		}
		return pairs == 0 ? 0 : sum / pairs;
	}

	/** The longest shortest path between connected nodes. */
	public static int calcDiameter(Collection nodes) {
		Set<Object> listed = new HashSet<>(nodes);
		int max = 0;
		for (Object n : nodes) for (int d : distancesFrom(n, listed).values()) max = Math.max(max, d);
		return max;
	}

	/** The weakly connected components, each a list in the order of the given nodes. */
	public static ArrayList getComponents(Collection nodes) {
		Set<Object> listed = new HashSet<>(nodes);
		Map<Object, Set<Object>> undirected = new HashMap<>();
		for (Object n : nodes) undirected.put(n, new HashSet<>());
		for (Object n : nodes) {
			for (Object m : outNeighbours(n, listed)) {
				undirected.get(n).add(m);
				undirected.get(m).add(n);
			}
		}
		ArrayList components = new ArrayList();
		Set<Object> seen = new HashSet<>();
		for (Object n : nodes) {
			if (!seen.add(n)) continue;
			Set<Object> members = new HashSet<>();
			members.add(n);
			ArrayDeque<Object> queue = new ArrayDeque<>(members);
			while (!queue.isEmpty()) {
				for (Object m : undirected.get(queue.poll())) {
					if (seen.add(m)) {
						members.add(m);
						queue.add(m);
					}
				}
			}
			ArrayList component = new ArrayList();
			for (Object m : nodes) if (members.contains(m)) component.add(m);
			components.add(component);
		}
		return components;
	}

	public static String getStatsString(List nodes) {
		return "Size = " + nodes.size() + ", Density = " + calcDensity(nodes) + ", Clustering Coefficient = "
				+ calcClustCoef(nodes) + ", Average Path Length = " + calcAvgPathLength(nodes) + ", Diameter = "
				+ calcDiameter(nodes);
	}
}
