// Stand-in for RePast 3's uchicago.src.sim.analysis.Histogram: step() recounts the bins from the
// named getter of each listed object.
package uchicago.src.sim.analysis;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.data.xy.XYSeries;

import uchicago.src.sim.analysis.plot.OpenGraph;
import uchicago.src.sim.engine.SimModel;

public class Histogram extends OpenGraph {

	private final int numBins;
	private final double lower, upper;
	private final XYSeries bins;
	private List objects = new ArrayList();
	private String getter;

	public Histogram(String title, int numBins, double lower, double upper, SimModel model) {
		super(title, title + ".txt");
		this.numBins = numBins;
		this.lower = lower;
		this.upper = upper;
		bins = new XYSeries(title, false);
		dataset.addSeries(bins);
	}

	public void createHistogramItem(String name, List objects, String getter) {
		this.objects = objects;
		this.getter = getter;
	}

	/** Counts the values per bin; values outside [lower, upper) are left out. */
	public void step() {
		double width = (upper - lower) / numBins;
		int[] counts = new int[numBins];
		for (Object o : new ArrayList(objects)) {
			double v = value(o);
			int bin = (int) Math.floor((v - lower) / width);
			if (bin >= 0 && bin < numBins) counts[bin]++;
		}
		bins.clear();
		for (int i = 0; i < numBins; i++) bins.add(lower + i * width, counts[i]);
	}

	private double value(Object o) {
		try {
			Method m = o.getClass().getMethod(getter);
			return ((Number) m.invoke(o)).doubleValue();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	protected JFreeChart createChart() {
		return ChartFactory.createXYBarChart(title, "value", false, "count",
				new org.jfree.data.xy.XYBarDataset(dataset, (upper - lower) / numBins));
	}
}
