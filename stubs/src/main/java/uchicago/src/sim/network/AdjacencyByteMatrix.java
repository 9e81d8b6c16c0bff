// Stand-in for RePast 3's uchicago.src.sim.network.AdjacencyByteMatrix: a square matrix of links.
package uchicago.src.sim.network;

public class AdjacencyByteMatrix {

	private final byte[][] cells;

	public AdjacencyByteMatrix(int size) {
		cells = new byte[size][size];
	}

	public int rows() {
		return cells.length;
	}

	public double get(int row, int column) {
		return cells[row][column];
	}

	public void set(int row, int column, double value) {
		cells[row][column] = (byte) value;
	}
}
