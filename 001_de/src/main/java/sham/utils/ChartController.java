/*
 * Shows two Swing windows, one plotting each parcel's average water level per month and one
 * plotting each parcel's yield per year, and fills them as model step events arrive. The
 * constructor builds every frame and trace up front, showCharts makes the frames visible on the
 * event dispatch thread, and stepMonthPerformed appends points to the traces in chartTraces,
 * indexed first by chart and then by parcel.
 */
package sham.utils;

import info.monitorenter.gui.chart.Chart2D;
import info.monitorenter.gui.chart.ITrace2D;
import info.monitorenter.gui.chart.labelformatters.LabelFormatterNumber;
import info.monitorenter.gui.chart.rangepolicies.RangePolicyForcedPoint;
import info.monitorenter.gui.chart.traces.Trace2DSimple;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.text.NumberFormat;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import sham.logic.ModelEvent;
import sham.logic.ModelEventListener;

public class ChartController implements ModelEventListener {
	
	/**
	 * Row indexes into chartTraces and CHART_TITLES; NUM_CHARTS must match the number of titles.
	 */
	private static final int AVE_WATER_LEVELS = 0;
	private static final int YIELDS = 1;
	private static final int NUM_CHARTS = 2;
	private static final String[] CHART_TITLES = new String[] {
			"Average water levels",
			"Yields"
	};	
	/**
	 * One color per parcel trace, so more than ten parcels make COLORS[i] throw
	 * ArrayIndexOutOfBoundsException in the constructor.
	 */
	private static final Color[] COLORS = new Color[] {
			Color.RED,
			Color.GREEN,
			Color.BLUE,
			Color.ORANGE,
			Color.MAGENTA,
			Color.PINK,
			Color.LIGHT_GRAY,
			Color.YELLOW,
			Color.DARK_GRAY,
			Color.CYAN
	};
	
	private JFrame[] chartFrames;
	private ITrace2D[][] chartTraces;

	public ChartController(int numParcels) {
		NumberFormat nf_x = NumberFormat.getIntegerInstance();
		NumberFormat nf_y = NumberFormat.getNumberInstance();
		nf_y.setMinimumFractionDigits(2); 
		
		chartFrames = new JFrame[NUM_CHARTS];
		chartTraces = new ITrace2D[NUM_CHARTS][numParcels];		
		Rectangle[] bounds = generateFrameBounds(NUM_CHARTS);
		
		for(int index = 0; index < NUM_CHARTS; index++) {
			Chart2D chart = new Chart2D();
			chart.getAxisX().setFormatter(new LabelFormatterNumber(nf_x));
			chart.getAxisY().setFormatter(new LabelFormatterNumber(nf_y));
			// RangePolicyForcedPoint keeps 0.0 inside the visible Y range whatever the data.
			chart.getAxisY().setRangePolicy(new RangePolicyForcedPoint(0.0));
			
			for(int i = 0; i < numParcels; i++) {
				ITrace2D trace = new Trace2DSimple();
				trace.setColor(COLORS[i]);
				trace.setName("Parcel #" + i);
				chartTraces[index][i] = trace;
				chart.addTrace(trace);
			}
			
			JFrame frame = new JFrame(CHART_TITLES[index]);
			// Closing either window ends the whole program.
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.add(chart);
			frame.setBounds(bounds[index]);
			chartFrames[index] = frame;
		}
	}
	
	public void showCharts() {
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				for(JFrame f : chartFrames){
					f.setVisible(true);
				}								
			}
		});
	}
	
	@Override
	public void stepMonthPerformed(ModelEvent e) {
		// e.getNumParcels() must not exceed the numParcels given to the constructor, or the trace
		// lookup throws.
		for(int parcel = 0; parcel < e.getNumParcels(); parcel++) {
			chartTraces[AVE_WATER_LEVELS][parcel].addPoint(e.getMonth(), e.getAveWaterLevel(parcel));
		}
		
		// Yield points are added only when the month of year is 11, so once per year, plotted
		// against the year.
		if(e.getMonthOfYear() == 11) {
			for(int parcel = 0; parcel < e.getNumParcels(); parcel++) {
				chartTraces[YIELDS][parcel].addPoint(e.getYear(), e.getYield(parcel));
			}
		}
	}
	
	private static Rectangle[] generateFrameBounds(int numFrames){
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension d = toolkit.getScreenSize();
		// 50 pixels come off the screen height before tiling; for a 1920×1080 screen and two
		// frames, each frame is 1920×515, at y = 0 and y = 515.
		d.height -= 50;
		Rectangle[] bounds;

		// width is fixed, one half for 1 to 2 charts
		if(numFrames <= 2) {
			bounds = new Rectangle[2];
			int w = d.width;
			int h = d.height/2;			
			bounds[0] = new Rectangle(0, 0, w, h);
			bounds[1] = new Rectangle(0, h, w, h);
		}

		// width is fixed, two halves for more than 2 and less then 5, charts
		else if(numFrames <= 4) {
			bounds = new Rectangle[4];
			int w = d.width/2;
			int h = d.height/2;
			bounds[0] = new Rectangle(0, 0, w, h);
			bounds[1] = new Rectangle(w, 0, w, h);
			bounds[2] = new Rectangle(0, h, w, h);
			bounds[3] = new Rectangle(w, h, w, h);
		}

		// width is fixed, two halves for less then 7 charts
		else if(numFrames <= 6) {
			bounds = new Rectangle[6];
			int w = d.width/2;
			int h = d.height/3;
			for(int i =0;i<3;i++){
				bounds[2*i+ 0] = new Rectangle(0,  i * h, w, h);
				bounds[2*i+ 1] = new Rectangle(w, i * h, w, h);
			}
		}

		// 3 per width and 3 per height, way too much
		else {
			bounds = new Rectangle[9];
			int w = d.width/3;
			int h = d.height/3;
			for(int i =0;i<3;i++){
				bounds[3*i+ 0] = new Rectangle(0,  i * h, w, h);
				bounds[3*i+ 1] = new Rectangle(w, i * h, w, h);
				bounds[3*i+ 2] = new Rectangle(2*w, i * h, w, h);
			}
		}

		// Only the first numFrames slots of the chosen grid are returned; more than nine frames
		// would read past the largest grid.
		Rectangle[] ret = new Rectangle[numFrames];
		for(int i= 0;i<numFrames;i++){
			ret[i] = bounds[i];
		}
		return ret;
	}
}
