// Stand-in for RePast 3's uchicago.src.sim.analysis.NetSequenceGraph: a sequence graph with
// network statistics of a node list.
package uchicago.src.sim.analysis;

import java.awt.Color;
import java.util.List;

import uchicago.src.sim.engine.SimModel;
import uchicago.src.sim.network.NetUtilities;

public class NetSequenceGraph extends OpenSequenceGraph {

	private final List nodeList;

	public NetSequenceGraph(String title, SimModel model, String fileName, int fileFormat, List nodeList) {
		super(title, model, fileName, fileFormat);
		this.nodeList = nodeList;
	}

	public void plotComponentCount(String name, Color color) {
		addSequence(name, () -> NetUtilities.getComponents(nodeList).size(), color);
	}

}
