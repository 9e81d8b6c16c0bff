package de.obmerex.usf.sonare.network;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import uchicago.src.sim.network.NetUtilities;
import uchicago.src.sim.util.Random;

/**
 * Class containing useful utility functions for social networks
 * 
 */
public class NetworkUtilities {

	/**
	 * @param size
	 *            size of returned network
	 * @param templateNetwork
	 *            template network from which network is created
	 * @param randomRewiringProportion
	 *            proportion of edges per node to be rewired if size > network template
	 *            length
	 */
	public static ArrayList createNetworkFromTemplate(int size, int[][] templateNetwork,
			double randomRewiringProportion) {
		// Starts from the template's own structure; the grow branch extends this list, while the
		// shrink branch builds its own and so leaves the template unconverted.
		ArrayList network = size < templateNetwork.length ? null : createNetworkFromTemplate(templateNetwork);

		// Shrinking keeps none of the template's edges. A new scale-free network is built with the
		// template's average out-degree, and null rows and negative entries are not counted.
		if (size < templateNetwork.length) {
			int averageDegree = 0;
			for (int i = 0; i < templateNetwork.length; i++) {
				if (templateNetwork[i] != null) {
					for (int j = 0; j < templateNetwork[i].length; j++) {
						if (templateNetwork[i][j] >= 0) {
							averageDegree++;
						}
					}
				}
			}
			// Integer division truncates, e.g. 25 edges over 10 rows gives a degree of 2.
			averageDegree = averageDegree / templateNetwork.length;
			List net = NetworkFactory.createScaleFreeNetwork(size, randomRewiringProportion, averageDegree);
			network = new ArrayList();
			for (Object object : net) {
				network.add(object);
			}
		} else if (size > templateNetwork.length) {
			// Each added node copies its edges from a node drawn only from the first
			// templateNetwork.length entries, so added nodes never serve as templates.
			for (int i = 0; i < size - templateNetwork.length; i++) {
				NetworkNode newNode = new NetworkNode();
				// get random node from old network, copy edges from that node
				NetworkNode templateNode = (NetworkNode) network.get(Random.uniform.nextIntFromTo(0,
						templateNetwork.length - 1));
				for (Object node : templateNode.getOutNodes()) {
					newNode.makeEdgeToFrom((NetworkNode) node);
				}
				// randomly rewire some of the edges
				int toRewire = (int) (newNode.getOutDegree() * randomRewiringProportion);
				for (int j = 0; j < toRewire; j++) {
					newNode.removeEdgesToFrom((NetworkNode) newNode.getOutNodes().get(
							Random.uniform.nextIntFromTo(0, newNode.getOutNodes().size() - 1)));
				}
				for (int j = 0; j < toRewire; j++) {
					// newNode is added to the list only after this loop, so it is not in the list
					// passed here.
					newNode.meetRandom(network);
				}

				network.add(newNode);
			}
		}
		return network;
	}

	/**
	 * Returns an ArrayList of NetworkNodes, each node having out connections determined
	 * by the network passed in
	 * 
	 * @param templateNetwork
	 */
	public static ArrayList createNetworkFromTemplate(int[][] templateNetwork) {
		// Every entry must be a position 0..length-1 in this list and every row must be non-null,
		// otherwise get() or the row access throws.
		ArrayList<NetworkNode> list = new ArrayList<NetworkNode>();
		list.addAll(uchicago.src.sim.network.NetworkFactory.createUnlinkedNetwork(templateNetwork.length,
				NetworkNode.class));
		for (int i = 0; i < templateNetwork.length; i++) {
			NetworkNode from = list.get(i);
			for (int j = 0; j < templateNetwork[i].length; j++) {
				from.makeEdgeTo(list.get(templateNetwork[i][j]));
			}
		}
		return list;
	}

	/**
	 * Returns new arrays and leaves the input as is. Each row gains the neighbours of its original
	 * neighbours, never itself and never an entry already present.
	 */
	public static int[][] ensureTransitivity(int[][] network) {
		int[][] net = new int[network.length][];
		for (int i = 0; i < network.length; i++) {
			ArrayList<Integer> neighbours = new ArrayList<Integer>();
			for (int j = 0; j < network[i].length; j++) {
				neighbours.add(network[i][j]);
			}
			ListIterator<Integer> iterator = neighbours.listIterator();
			while (iterator.hasNext()) {
				int next = iterator.next();
				for (Integer neighboursNeighbour : network[next]) {
					if (neighboursNeighbour != i && !neighbours.contains(neighboursNeighbour)) {
						// The inserted entry sits before the iterator's cursor and is not visited,
						// so only one extra hop is added: 0→1, 1→2, 2→3 gives row 0 = [1, 2].
						iterator.add(neighboursNeighbour);
					}
				}
			}
			net[i] = new int[neighbours.size()];
			for (int j = 0; j < net[i].length; j++) {
				net[i][j] = neighbours.get(j);
			}
		}
		return net;
	}

	/**
	 * Changes the given array in place and returns it. Only positive entries are decremented, so 0
	 * and negatives stay: [1, 3, 0, -1] becomes [0, 2, 0, -1].
	 */
	public static int[][] convertOneIndexedToZeroIndexed(int[][] network) {
		for (int i = 0; i < network.length; i++) {
			for (int j = 0; j < network[i].length; j++) {
				if (network[i][j] > 0) {
					network[i][j]--;
				}
			}
		}
		return network;
	}

	/**
	 * Merges two networks together. Note that the lengths of the two networks need not
	 * be equal
	 * 
	 * @param networkA
	 * @param networkB
	 */
	public static int[][] mergeNetworks(int[][] networkA, int[][] networkB) {
		// On equal lengths networkB counts as the bigger one.
		int[][] biggerNetwork = networkA.length > networkB.length ? networkA : networkB;
		int[][] smallerNetwork = networkA.length > networkB.length ? networkB : networkA;

		int[][] mergedNetwork = new int[biggerNetwork.length][];
		for (int i = 0; i < mergedNetwork.length; i++) {
			// Rows not merged below are the input's own arrays, not copies.
			mergedNetwork[i] = biggerNetwork[i];
			// if the smaller network also has values at this position
			if (i < smallerNetwork.length) {
				// if biggerNetwork also has values at this position
				if (mergedNetwork[i] != null) {
					// ensure there are no duplicates and merge in-house indices with
					// partner indices
					ArrayList<Integer> merge = new ArrayList<Integer>();
					// The bigger network's entries keep their order and come first; only the
					// smaller network's entries not yet present are appended.
					for (int j = 0; j < mergedNetwork[i].length; j++) {
						merge.add(mergedNetwork[i][j]);
					}
					// A null row of the smaller network adds nothing.
					for (int j = 0; smallerNetwork[i] != null && j < smallerNetwork[i].length; j++) {
						if (!merge.contains(smallerNetwork[i][j])) {
							merge.add(smallerNetwork[i][j]);
						}
					}
					// write arraylist to array
					mergedNetwork[i] = new int[merge.size()];
					for (int j = 0; j < mergedNetwork[i].length; j++) {
						mergedNetwork[i][j] = merge.get(j);
					}
				} else {
					mergedNetwork[i] = smallerNetwork[i];
				}
			}
		}
		return mergedNetwork;
	}

	/**
	 * Returns new arrays with order kept; a row of only negatives becomes empty, which trimNetwork
	 * then removes.
	 */
	public static int[][] removeNegativeValues(int[][] network) {
		int[][] noNegativesNetwork = new int[network.length][];
		for (int i = 0; i < network.length; i++) {
			ArrayList<Integer> noNegatives = new ArrayList<Integer>();
			for (int j = 0; j < network[i].length; j++) {
				if (network[i][j] >= 0) {
					noNegatives.add(network[i][j]);
				}
			}
			noNegativesNetwork[i] = new int[noNegatives.size()];
			for (int j = 0; j < noNegativesNetwork[i].length; j++) {
				noNegativesNetwork[i][j] = noNegatives.get(j);
			}
		}
		return noNegativesNetwork;
	}

	/**
	 * Removes all empty network entries and shifts the indices referring to the
	 * remaining entries accordingly
	 * 
	 * @param network
	 */
	public static int[][] trimNetwork(int[][] network) {
		// Entries are decremented inside the input arrays themselves, and the result shares those
		// rows.
		int toRemove = 0;
		for (int i = 0; i < network.length; i++) {
			if (network[i] == null || network[i].length <= 0) {
				for (int[] element : network) {
					if (element != null) {
						for (int k = 0; k < element.length; k++) {
							// Earlier passes already lowered entries by toRemove, so adding it
							// back compares against original indices. Rows 0..3 with 1 and 2
							// empty: entry 3 becomes 2, then 1.
							if (element[k] + toRemove > i) {
								element[k]--;
							}
						}
					}
				}
				toRemove++;
			}
		}
		int[][] trimmed = new int[network.length - toRemove][];
		int pos = 0;
		for (int i = 0; i < trimmed.length; i++) {
			while (pos < network.length && (network[pos] == null || network[pos].length <= 0)) {
				pos++;
			}
			trimmed[i] = network[pos++];
		}
		return trimmed;
	}

	/**
	 * Converts a list of network nodes to the internal 2D-int[] array
	 * 
	 * @param nodeList
	 */
	public static int[][] toArray(List nodeList) {
		// Returns null as soon as a list element or an out-node is not a NetworkNode.
		int[][] array = new int[nodeList.size()][];
		for (int i = 0; i < array.length; i++) {
			if (!(nodeList.get(i) instanceof NetworkNode)) {
				return null;
			}
			NetworkNode node = (NetworkNode) nodeList.get(i);
			ArrayList outNodes = node.getOutNodes();
			array[i] = new int[outNodes.size()];
			int j = 0;
			for (Object outNode : outNodes) {
				if (!(outNode instanceof NetworkNode)) {
					return null;
				}
				// Stores agent ids, not list positions, so rows index correctly only when ids
				// match positions.
				array[i][j++] = ((NetworkNode) outNode).getAgent().getId();
			}
		}
		return array;
	}

	public static double calcAverageInDegree(List nodeList) {
		int avgInDegree = 0;
		for (Object object : nodeList) {
			avgInDegree += ((NetworkNode) object).getInDegree();
		}
		// An empty list gives 0.0 / 0 = NaN rather than an exception.
		return (double) avgInDegree / nodeList.size();
	}

	public static double calcAverageOutDegree(List nodeList) {
		int avgOutDegree = 0;
		for (Object object : nodeList) {
			avgOutDegree += ((NetworkNode) object).getOutDegree();
		}
		return (double) avgOutDegree / nodeList.size();
	}

	public static String printNetwork(int[][] network) {
		StringBuffer output = new StringBuffer();
		for (int i = 0; i < network.length; i++) {
			output.append(i + " : ");
			for (int j = 0; j < network[i].length; j++) {
				output.append(network[i][j] + " ");
			}
			output.append("\n");
		}
		return output.toString();
	}

	public static String printNetworkCharacteristics(int[][] network) {
		// The template must meet createNetworkFromTemplate's index rules, since the metrics run on
		// the converted NetworkNodes.
		return printNetworkCharacteristics(NetworkUtilities.createNetworkFromTemplate(network));
	}

	public static String printNetworkCharacteristics(List nodeList) {
		StringBuffer str = new StringBuffer();
		str.append("Clustering Coefficient = " + NetUtilities.calcClustCoef(nodeList) + "\n");
		str.append("Average Path Length    = " + NetUtilities.calcAvgPathLength(nodeList) + "\n");
		str.append("Density                = " + NetUtilities.calcDensity(nodeList) + "\n");
		str.append("Diameter\t\t\t= " + NetUtilities.calcDiameter(nodeList) + "\n");
		str.append("Average In Degree     \t= " + calcAverageInDegree(nodeList) + "\n");
		str.append("Average Out Degree     = " + calcAverageOutDegree(nodeList));
		return str.toString();
	}

	public static String toString(int[][] network) {
		StringBuffer str = new StringBuffer();
		str.append(NetworkUtilities.printNetwork(network));
		str.append(NetworkUtilities.printNetworkCharacteristics(network));
		return str.toString();
	}
}
