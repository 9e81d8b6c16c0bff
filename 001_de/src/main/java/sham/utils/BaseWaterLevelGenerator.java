/*
 * Reads one number per line from a source file, turns each pair of neighbours into half-step
 * differences with a block of zeros after every fourth pair, trims the series at both ends, shifts
 * and scales it, and writes one result per line to a destination file; main passes its two
 * arguments straight to generateBaseWaterLevels.
 */
package sham.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

// this is just a helper programme to smooth monthly ave.water levels
public class BaseWaterLevelGenerator {

	public static void generateBaseWaterLevels(String srcPath, String dstPath) {
		BufferedReader reader = null;
		BufferedWriter writer = null;

		List<Double> data = new ArrayList<Double>();
		List<Double> values = new ArrayList<Double>();
		double base = 3.5d;
		try {
			reader = new BufferedReader(new FileReader(srcPath));

			String line = null;
			while ((line = reader.readLine()) != null) {
				data.add(Double.parseDouble(line.trim()));
			}
		} catch (Exception ex) {
			Logger.getLogger(BaseWaterLevelGenerator.class.getName()).log(Level.SEVERE, null, ex);
			// Nothing is written from a source that could not be read whole.
			return;
		} finally {
			try {
				if (reader != null) reader.close();
			} catch (IOException ex) {
				Logger.getLogger(BaseWaterLevelGenerator.class.getName()).log(Level.SEVERE, null, ex);
			}
		}

		// An empty source makes this get throw IndexOutOfBoundsException, since it sits outside
		// the read's try.
		values.add(data.get(0));

		for (int i = 0; i < data.size() - 1; i++) {
			double left = data.get(i);
			double right = data.get(i + 1);
			// Every fourth pair (i = 3, 7, 11, ...) adds five zeros and then the right value
			// itself, so each group of four pairs gives 3 × 2 + 6 = 12 entries.
			if (i % 4 == (4 - 1)) {
				for (int k = 1; k < 6; k++) {
					values.add(0d);
				}
				values.add(right);
			} else {
				// Both added entries equal half the step: for 10 then 12, middle is 11 and 1.0 is
				// added twice.
				double middle = left + (right - left) / 2;
				values.add(middle - left);
				values.add(right - middle);
			}
		}

		// Fewer than 15 entries here makes these removals throw IndexOutOfBoundsException.
		for(int i =0;i<9;i++)
			values.remove(0);

		for(int i =0;i<6;i++)
			values.remove(values.size()-1);

		// Every entry, the kept raw values included, becomes 3.5 plus a hundredth of itself: 1.0
		// gives 3.51.
		for(int i =0;i<values.size();i++)
			values.set(i,base+values.get(i)*0.01d);

		try {
			writer = new BufferedWriter(new FileWriter(dstPath));
			for (double value : values) {
				writer.write(String.valueOf(value));
				writer.newLine();
			}
		} catch (IOException ex) {
			Logger.getLogger(BaseWaterLevelGenerator.class.getName()).log(Level.SEVERE, null, ex);
		} finally {
			try {
				if (writer != null) writer.close();
			} catch (IOException ex) {
				Logger.getLogger(BaseWaterLevelGenerator.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
	}

	public static void main(String ...args) {
		String srcPath = args[0];
		String dstPath = args[1];
		generateBaseWaterLevels(srcPath, dstPath);
	}
}
