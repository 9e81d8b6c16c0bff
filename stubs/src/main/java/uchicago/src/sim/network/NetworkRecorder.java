// Stand-in for RePast 3's uchicago.src.sim.network.NetworkRecorder: records node lists as
// adjacency matrices and writes them to a DL file.
package uchicago.src.sim.network;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import uchicago.src.sim.engine.SimModel;

public class NetworkRecorder {

	private final String fileName;
	private final List<String> matrices = new ArrayList<>();

	/**
	 * The format and model arguments are ignored: this stub always writes the DL full-matrix
	 * layout, whereas RePast's recorder can also write Excel output.
	 */
	public NetworkRecorder(int format, String fileName, SimModel model) {
		this.fileName = fileName;
	}

	public void record(List nodes, String comment, int matrixType) {
		AdjacencyByteMatrix m = (AdjacencyByteMatrix) NetworkConvertor.nodesToMatrices(nodes, matrixType).get(0);
		StringBuilder s = new StringBuilder("dl n=" + m.rows() + "\nformat = fullmatrix\nlabels:\n");
		for (int i = 0; i < m.rows(); i++) s.append(i == 0 ? "" : ",").append(((Node) nodes.get(i)).getNodeLabel());
		s.append("\ndata:\n");
		for (int i = 0; i < m.rows(); i++) {
			for (int j = 0; j < m.rows(); j++) s.append(j == 0 ? "" : " ").append((int) m.get(i, j));
			s.append("\n");
		}
		matrices.add(s.toString());
	}

	public void write() {
		try (PrintWriter out = new PrintWriter(new FileWriter(fileName))) {
			for (String m : matrices) out.print(m);
		} catch (IOException e) {
			throw new RuntimeException("Cannot write " + fileName, e);
		}
	}
}
