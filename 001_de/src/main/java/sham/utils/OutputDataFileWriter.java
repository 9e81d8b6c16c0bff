/*
 * Writes the state of every parcel after each model month to four semicolon-separated text files,
 * opened in the constructor and shut by close. Each event adds one line to the water-level,
 * channel-condition and sluice-gate files and, when the month of year is 11, one line to the
 * yields file; close belongs after the last event.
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

	/**
	 * The fixed names are relative to the working directory, and FileWriter truncates any existing
	 * file of the same name.
	 */
	public OutputDataFileWriter() {
		String aveWaterLevelsOutputPath = "ave_water_levels.txt";
		String channelConditionOutputPath = "channels_condition.txt";
		String sluiceGatesOutputPath = "sluice_gates.txt";
		String yieldsOutputPath = "yields.txt";
		try {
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
			for (int i = 0; i < numParcels; i++) {
				aveWaterLevelsOutput.write(e.getAveWaterLevel(i) + "; ");
				channelConditionOutput.write(e.getChannelCondition(i) + "; ");
				// A closed gate is written as 1 and an open one as 0; each value is followed by ";
				// ", so a line ends with a trailing separator.
				sluiceGatesOutput.write((e.getGateClosed(i) ? 1 : 0) + "; ");
			}
			aveWaterLevelsOutput.newLine();
			channelConditionOutput.newLine();
			sluiceGatesOutput.newLine();
			if (monthOfYear == 11) {
				for (int i = 0; i < numParcels; i++) {
					yieldsOutput.write(e.getYield(i) + "; ");
				}
				yieldsOutput.newLine();
			}
		} catch (IOException ex) {
			// A write failure, such as writing after close, reaches the event source as an
			// unchecked exception.
			throw new UncheckedIOException(ex);
		}
	}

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
