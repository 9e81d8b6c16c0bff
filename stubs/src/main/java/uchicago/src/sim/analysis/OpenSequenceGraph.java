// Stand-in for RePast 3's uchicago.src.sim.analysis.OpenSequenceGraph: step() adds one point per
// sequence at the current tick.
package uchicago.src.sim.analysis;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.data.xy.XYSeries;

import uchicago.src.sim.analysis.plot.OpenGraph;
import uchicago.src.sim.engine.SimModel;

public class OpenSequenceGraph extends OpenGraph {

	public static final int SHOW_ALL = 0;

	protected final SimModel model;
	private final List<Sequence> sequences = new ArrayList<>();
	private final List<Color> colors = new ArrayList<>();
	private double yMin = 0, yMax = 1;

	public OpenSequenceGraph(String title, SimModel model, String fileName, int fileFormat) {
		super(title, fileName);
		this.model = model;
	}

	public void setYRange(double min, double max) {
		yMin = min;
		yMax = max;
	}

	/**
	 * Does nothing here; in RePast it sets the step by which the y range widens.
	 */
	public void setYIncrement(double increment) {
	}

	public void setYViewPolicy(int policy) {
	}

	/**
	 * markStyle is dropped here, while RePast draws the points in that style.
	 */
	public void addSequence(String name, Sequence sequence, int markStyle) {
		addSequence(name, sequence, null);
	}

	public void addSequence(String name, Sequence sequence, Color color) {
		sequences.add(sequence);
		colors.add(color);
		dataset.addSeries(new XYSeries(name + " #" + sequences.size(), false));
	}

	public void step() {
		for (int i = 0; i < sequences.size(); i++)
			dataset.getSeries(i).add(model.getTickCount(), sequences.get(i).getSValue());
	}

	protected JFreeChart createChart() {
		JFreeChart chart = super.createChart();
		NumberAxis y = (NumberAxis) chart.getXYPlot().getRangeAxis();
		y.setAutoRangeIncludesZero(yMin <= 0 && yMax >= 0);
		for (int i = 0; i < colors.size(); i++)
			if (colors.get(i) != null) chart.getXYPlot().getRenderer().setSeriesPaint(i, colors.get(i));
		return chart;
	}
}
