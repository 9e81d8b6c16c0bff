/*
 * Shows the simulation results as four live line charts, each in its own window, with one coloured
 * trace per parcel. The constructor builds every chart, trace and frame in advance and places the
 * frames in a grid on the screen; showCharts then makes them visible. On each monthly model event,
 * one point per parcel is appended to the water-level, channel-condition and sluice-gate charts.
 * Once a year, a yield point is also added. The event handler uses only the trace table filled in
 * by the constructor.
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

public class ChartController implements ModelEventListener
{
    /**
     * These are row indices into chartTraces and positions in chartFrames and CHART_TITLES, so the
     * titles must stay in this order. NUM_CHARTS is the number of charts, not a chart index.
     */
    private static final int AVE_WATER_LEVELS = 0;
    private static final int CHANNELS_CONDITION = 1;
    private static final int SLUICE_GATES = 2;
    private static final int YIELDS = 3;
    private static final int NUM_CHARTS = 4;
    
    private static final String [] CHART_TITLES = new String[] 
    {
        "Average water levels",
        "Channels' condition",
        "Sluice gates",
        "Yields"
    };
    
    /**
     * Colours are chosen by parcel index, so parcel j is always drawn in COLORS[j]. With ten
     * entries, the constructor accepts at most ten parcels.
     */
    private static final Color [] COLORS = new Color[]
    {
        Color.RED, Color.GREEN, Color.BLUE, Color.ORANGE, Color.MAGENTA, 
        Color.PINK, Color.LIGHT_GRAY, Color.YELLOW, Color.DARK_GRAY, Color.CYAN
    };
    
    
    private JFrame [] chartFrames;
    /**
     * Indexed as [chart][parcel]. The event handler looks traces up here rather than through the
     * chart objects.
     */
    private ITrace2D [][] chartTraces;
    
    /**
     * numParcels sets the second dimension of chartTraces, so no later event may report more
     * parcels than this.
     */
    public ChartController(int numParcels) 
    {
        NumberFormat nf_x = NumberFormat.getIntegerInstance();
        NumberFormat nf_y = NumberFormat.getNumberInstance();
        // X labels are whole numbers (a month or a year), and Y labels show at least two decimals;
        // for example, 0.5 is shown as 0.50.
        nf_y.setMinimumFractionDigits(2);
        
        chartFrames = new JFrame[NUM_CHARTS];
        chartTraces = new ITrace2D[NUM_CHARTS][numParcels];
        
        Rectangle [] bounds = generateFrameBounds(NUM_CHARTS);
        for (int i = 0; i < NUM_CHARTS; ++i) 
        {
            Chart2D chart = new Chart2D();
            chart.getAxisX().setFormatter(new LabelFormatterNumber(nf_x));
            chart.getAxisY().setFormatter(new LabelFormatterNumber(nf_y));
            // Keeps 0.0 inside the Y range, so curves of positive values are drawn against zero
            // rather than against a range fitted only to their own values.
            chart.getAxisY().setRangePolicy(new RangePolicyForcedPoint(0.0));
            
            for (int j = 0; j < numParcels; ++j) {
                ITrace2D trace = new Trace2DSimple();
                trace.setColor(COLORS[j]);
                trace.setName("Parcel #" + j);
                chartTraces[i][j] = trace;
                chart.addTrace(trace);
            }

            JFrame frame = new JFrame(CHART_TITLES[i]);
            // Closing any one of the four windows ends the whole program.
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.add(chart);
            frame.setBounds(bounds[i]);
            chartFrames[i] = frame;
        }
    }
    
    public void showCharts() {
        // The frames are shown on the Swing event dispatch thread, as Swing requires for changes
        // to visible components.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                for (JFrame f : chartFrames) {
                    f.setVisible(true);
                }
            }
        });
    }
    
    @Override
    public void stepMonthPerformed(ModelEvent e) 
    {
        for (int i = 0; i < e.getNumParcels(); ++i) {
            // For a given event, the three monthly charts share the same X value; yields below are
            // plotted against the year instead.
            chartTraces[AVE_WATER_LEVELS][i].addPoint(e.getMonth(), e.getAveWaterLevel(i));
            chartTraces[CHANNELS_CONDITION][i].addPoint(e.getMonth(), e.getChannelCondition(i));
            // A closed gate is plotted as 1 and an open one as 0.
            chartTraces[SLUICE_GATES][i].addPoint(e.getMonth(), e.getGateClosed(i) ? 1 : 0);
        }
            
        //Yields are recorded once per year, in the last month
        if (e.getMonthOfYear() == 11) {
            for (int i = 0; i < e.getNumParcels(); ++i) {
                chartTraces[YIELDS][i].addPoint(e.getYear(), e.getYield(i));
            }
        }
    }
    
    
    /**
     * Splits the screen, minus 50 pixels of height, into a 2x2, 3x2 or 3x3 grid depending on
     * numFrames, and returns the first numFrames cells in row-major order. For example, a
     * 1920x1080 screen gives a height of 1030; for four frames, each cell is 960x515, and cell 3
     * is at (960, 515).
     */
    private static Rectangle [] generateFrameBounds(int numFrames) {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension d = toolkit.getScreenSize();
        d.height -= 50;
        Rectangle [] bounds;
        if (numFrames <= 4) {
            bounds = new Rectangle[4];
            
            int w = d.width/2;
            int h = d.height/2;
            
            bounds[0] = new Rectangle(0, 0, w, h);
            bounds[1] = new Rectangle(w, 0, w, h);
            bounds[2] = new Rectangle(0, h, w, h);
            bounds[3] = new Rectangle(w, h, w, h);
        }
        else if (numFrames <= 6) {
            bounds = new Rectangle[6];
            
            int w = d.width/2;
            int h = d.height/3;
            
            for (int i = 0; i < 3; ++i) {
                bounds[2*i+0] = new Rectangle(0, i*h, w, h); 
                bounds[2*i+1] = new Rectangle(w, i*h, w, h);
            }
        }
        else {
            bounds = new Rectangle[9];
            
            int w = d.width/3;
            int h = d.height/3;
            
            for (int i = 0; i < 3; ++i) {
                bounds[3*i+0] = new Rectangle(0, i*h, w, h); 
                bounds[3*i+1] = new Rectangle(w, i*h, w, h);
                bounds[3*i+2] = new Rectangle(2*w, i*h, w, h);
            }
        }
        // Only the cells actually needed are returned. numFrames must be at most nine, the size of
        // the largest grid.
        Rectangle [] ret = new Rectangle[numFrames];
        for (int i = 0; i < numFrames; ++i)
            ret[i] = bounds[i];
        
        return ret;
    }
}
