/*
 * Records each monthly model event as text in four files in the working directory. Average water
 * levels, channel conditions and gate states are written every month, and yields once a year. Each
 * write adds one line to a file, with each parcel's value followed by "; ". The constructor opens
 * and truncates all four files, and close must be called at the end, because the writers are
 * buffered and written lines may not reach disk before then.
 */
package sham.utils;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;

import sham.logic.ModelEvent;
import sham.logic.ModelEventListener;

public class OutputDataFileWriter implements ModelEventListener {

    private BufferedWriter aveWaterLevelsOutput = null;
    private BufferedWriter channelConditionOutput = null;
    private BufferedWriter sluiceGatesOutput = null;
    private BufferedWriter yieldsOutput = null;

    public OutputDataFileWriter() {
        String aveWaterLevelsOutputPath = "ave_water_levels.txt";
        String channelConditionOutputPath = "channels_condition.txt";
        String sluiceGatesOutputPath = "sluice_gates.txt";
        String yieldsOutputPath = "yields.txt";
        try {
            // FileWriter creates or overwrites each file, so each run replaces the previous run's
            // output.
            aveWaterLevelsOutput = new BufferedWriter(new FileWriter(aveWaterLevelsOutputPath));
            channelConditionOutput = new BufferedWriter(new FileWriter(channelConditionOutputPath));
            yieldsOutput = new BufferedWriter(new FileWriter(yieldsOutputPath));
            sluiceGatesOutput = new BufferedWriter(new FileWriter(sluiceGatesOutputPath));
        } catch (IOException ex) {
            // The writers opened so far are closed, and the failure is not hidden.
            close();
            throw new UncheckedIOException(ex);
        }
    }

    @Override
    public void stepMonthPerformed(ModelEvent e) {
        int numParcels = e.getNumParcels();
        int monthOfYear = e.getMonthOfYear();
        try {
            for (int i = 0; i < numParcels; ++i) {
                // For example, two parcels with levels 0.5 and 1.25 give the line "0.5; 1.25; ",
                // including a trailing separator.
                aveWaterLevelsOutput.write(e.getAveWaterLevel(i) + "; ");
                channelConditionOutput.write(e.getChannelCondition(i) + "; ");
                sluiceGatesOutput.write((e.getGateClosed(i) ? 1 : 0) + "; ");
            }
            aveWaterLevelsOutput.newLine();
            channelConditionOutput.newLine();
            sluiceGatesOutput.newLine();

            //Yields are written once per year, in the last month
            if (monthOfYear == 11) {
                for (int i = 0; i < numParcels; ++i) {
                    yieldsOutput.write(e.getYield(i) + "; ");
                }
                yieldsOutput.newLine();
            }
        } catch (IOException ex) {
            // The exception is wrapped because this method declares no checked exceptions; the
            // failure propagates to whoever fired the event.
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * The constructor also calls this after a partial open, which is why writers that were never
     * created are checked for null.
     */
    public void close() {
        try {
            if (aveWaterLevelsOutput != null) aveWaterLevelsOutput.close();
            if (channelConditionOutput != null) channelConditionOutput.close();
            if (yieldsOutput != null) yieldsOutput.close();
            if (sluiceGatesOutput != null) sluiceGatesOutput.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
