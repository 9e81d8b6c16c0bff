// Stand-in for RePast 3's uchicago.src.sim.analysis.plot.OpenGraph: a JFreeChart window of XY
// series; writeToFile() writes the series to the graph's file. Nothing is shown when headless.
package uchicago.src.sim.analysis.plot;

import java.awt.GraphicsEnvironment;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JFrame;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class OpenGraph {

	protected final String title;
	protected final String fileName;
	protected final XYSeriesCollection dataset = new XYSeriesCollection();
	protected String xTitle = "", yTitle = "";
	private JFreeChart chart;
	private JFrame frame;

	public OpenGraph(String title, String fileName) {
		this.title = title;
		this.fileName = fileName;
	}

	public void setAxisTitles(String xTitle, String yTitle) {
		this.xTitle = xTitle;
		this.yTitle = yTitle;
	}

	protected JFreeChart createChart() {
		return ChartFactory.createXYLineChart(title, xTitle, yTitle, dataset);
	}

	/** Adds the next values; each kind of graph says how. */
	public void step() {
	}

	public void display() {
		if (GraphicsEnvironment.isHeadless()) return;
		chart = createChart();
		frame = new JFrame(title);
		frame.add(new ChartPanel(chart));
		frame.pack();
		frame.setVisible(true);
	}

	public void dispose() {
		if (frame != null) frame.dispose();
		frame = null;
	}

	/** Writes each series as lines "name,x,y". */
	public void writeToFile() {
		try (PrintWriter out = new PrintWriter(new FileWriter(fileName))) {
			for (Object s : dataset.getSeries()) {
				XYSeries series = (XYSeries) s;
				for (int i = 0; i < series.getItemCount(); i++)
					out.println(series.getKey() + "," + series.getX(i) + "," + series.getY(i));
			}
		} catch (IOException e) {
			throw new RuntimeException("Cannot write " + fileName, e);
		}
	}
}
