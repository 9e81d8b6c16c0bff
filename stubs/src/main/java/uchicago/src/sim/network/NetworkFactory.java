// Stand-in for RePast 3's uchicago.src.sim.network.NetworkFactory: builds networks of the
// project's node and edge classes (no-argument constructors) and reads DL files.
package uchicago.src.sim.network;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import uchicago.src.sim.util.Random;

public class NetworkFactory {

	public static ArrayList createUnlinkedNetwork(int size, Class nodeClass) {
		ArrayList nodes = new ArrayList();
		for (int i = 0; i < size; i++) nodes.add(newInstance(nodeClass));
		return nodes;
	}

	/**
	 * A ring where each node is linked both ways to its k nearest neighbours on each side; each
	 * such pair is then rewired, with probability p, to a random node it is not yet linked to.
	 */
	public static ArrayList createWattsStrogatzNetwork(int size, int k, double p, Class nodeClass, Class edgeClass) {
		if (Random.uniform == null) Random.createUniform();
		ArrayList nodes = createUnlinkedNetwork(size, nodeClass);
		for (int i = 0; i < size; i++) {
			for (int j = 1; j <= k && size > 1; j++) {
				Node from = (Node) nodes.get(i);
				Node to = (Node) nodes.get((i + j) % size);
				if (Random.uniform.nextDouble() < p) {
					Node other = (Node) nodes.get(Random.uniform.nextIntFromTo(0, size - 1));
					if (other != from && !linked(from, other)) to = other;
				}
				if (to != from && !linked(from, to)) {
					link(from, to, edgeClass);
					link(to, from, edgeClass);
				}
			}
		}
		return nodes;
	}

	/** A network in which each ordered pair is linked with the given probability. */
	public static ArrayList createRandomDensityNetwork(int size, double density, boolean allowLoops,
			boolean symmetric, Class nodeClass, Class edgeClass) {
		if (Random.uniform == null) Random.createUniform();
		ArrayList nodes = createUnlinkedNetwork(size, nodeClass);
		for (int i = 0; i < size; i++) {
			for (int j = symmetric ? i : 0; j < size; j++) {
				if ((i == j && !allowLoops) || Random.uniform.nextDouble() >= density) continue;
				link((Node) nodes.get(i), (Node) nodes.get(j), edgeClass);
				if (symmetric && i != j) link((Node) nodes.get(j), (Node) nodes.get(i), edgeClass);
			}
		}
		return nodes;
	}

	/** Reads the first matrix of a DL file (as NetworkRecorder writes them): non-zero is a link. */
	public static ArrayList getNetwork(String fileName, int format, Class nodeClass, Class edgeClass, int matrixType) {
		List<String> lines;
		try {
			lines = Files.readAllLines(Path.of(fileName));
		} catch (IOException e) {
			throw new IllegalArgumentException("Cannot read " + fileName, e);
		}
		int size = Integer.parseInt(lines.get(0).replaceAll(".*n\\s*=\\s*(\\d+).*", "$1"));
		ArrayList nodes = createUnlinkedNetwork(size, nodeClass);
		int row = lines.indexOf("data:") + 1;
		for (int i = 0; i < size; i++) {
			String[] cells = lines.get(row + i).trim().split("\\s+");
			for (int j = 0; j < size; j++) {
				if (Double.parseDouble(cells[j]) != 0) link((Node) nodes.get(i), (Node) nodes.get(j), edgeClass);
			}
		}
		return nodes;
	}

	private static boolean linked(Node from, Node to) {
		for (Object e : from.getOutEdges()) if (((Edge) e).getTo() == to) return true;
		return false;
	}

	private static void link(Node from, Node to, Class edgeClass) {
		Edge edge = (Edge) newInstance(edgeClass);
		edge.setFrom(from);
		edge.setTo(to);
		from.addOutEdge(edge);
		to.addInEdge(edge);
	}

	private static Object newInstance(Class c) {
		try {
			return c.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Cannot create " + c.getName(), e);
		}
	}
}
