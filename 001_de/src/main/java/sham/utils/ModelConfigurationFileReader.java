/*
 * Reads a model configuration from two text files: one number per line for the monthly average
 * water levels, and a sectioned key-value file for everything else. loadModelConfiguration opens
 * both readers into fields, loads the water levels, then scans for the Model section and hands
 * control to parseModel, which fills the shared modelConfiguration and calls parseParcel or
 * parseLandUseType for each nested section. All parsers pull lines through readLine, so
 * cfgLineNumber stays in step for the error messages, and each nested parser consumes its lines up
 * to its own EndSection before control returns. Since state lives in fields, one instance must run
 * one load at a time.
 */
package sham.utils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import sham.logic.LandUseTypeDefinition;
import sham.logic.Model;
import sham.logic.ModelConfiguration;
import sham.logic.ParcelConfiguration;

public class ModelConfigurationFileReader {
	
	/**
	 * Set by loadModelConfiguration and read by every parser through readLine; null once a load
	 * finishes.
	 */
	private BufferedReader cfgReader;
	private BufferedReader awlReader;
	private ModelConfiguration modelConfiguration;
	/**
	 * Number of the last line read from the config file, counting from 1; 0 before any line.
	 */
	private int cfgLineNumber;

	public ModelConfigurationFileReader(){}
	
	/**
	 * Returns null when no "Section:" line naming Model is found, or when the Model section has no
	 * EndSection. Both files are closed before returning. A water-level line that is not a number
	 * throws IllegalArgumentException.
	 */
	public ModelConfiguration loadModelConfiguration(String cfgFileName, String awlFileName) throws FileNotFoundException {
		cfgReader = new BufferedReader(new FileReader(cfgFileName));
		try {
			awlReader = new BufferedReader(new FileReader(awlFileName));
		} catch (FileNotFoundException ex) {
			// The config file, opened already, is closed again.
			try {
				cfgReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			throw ex;
		}
		cfgLineNumber = 0;
		modelConfiguration = new ModelConfiguration();
		List<Double> aveWaterLevels = new ArrayList<Double>();
		
		try {
			String line = awlReader.readLine();
			while(line != null) {
				// Blank lines, such as a trailing one, are skipped. A line that fails to parse ends
				// the load in the catch.
				if(!line.trim().isEmpty()) {
					aveWaterLevels.add(Double.parseDouble(line.trim()));
				}
				line = awlReader.readLine();
			}
			// An empty water-level file gives an empty array, not null.
			modelConfiguration.monthlyAveWaterLevels = new double[aveWaterLevels.size()];
			for(int i = 0; i < aveWaterLevels.size(); i++) {
				modelConfiguration.monthlyAveWaterLevels[i] = aveWaterLevels.get(i);
			}
		} catch (Exception ex) {
			// No configuration without its water levels is returned, and both files are closed.
			try {
				cfgReader.close();
				awlReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			throw new IllegalArgumentException("Cannot read the water levels of " + awlFileName, ex);
		}
		
		try {
			// Lines before the Model section, other sections included, are passed over; only a
			// trimmed line starting with "Section:" and containing "Model" anywhere starts the
			// parse.
			String line = readLine();
			while(line != null) {
				line = line.trim();
				if(line.startsWith("Section:")) {
					if(line.contains("Model")) {
						// The finally block still closes both readers after this return. A number
						// that fails to parse, or a numeric key with no value, throws
						// NumberFormatException or NullPointerException, which leaves this method
						// instead of being caught like an IOException.
						return parseModel();
					}
				}
				line = readLine();
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			try {
				cfgReader.close();
				awlReader.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			cfgReader = null;
			cfgLineNumber = 0;
		}
		return null;
	}

	/**
	 * Reads the key-value lines after the Model header until the EndSection that closes it,
	 * returning null if the file ends first; keys absent from the file leave those fields
	 * untouched, and a repeated key keeps its last value.
	 */
	private ModelConfiguration parseModel() throws IOException {
		List<ParcelConfiguration> parcelConfigurations = new ArrayList<ParcelConfiguration>();
		List<LandUseTypeDefinition> lutDefinitions = new ArrayList<LandUseTypeDefinition>();

		String line = readLine();
		String[] keyValuePair = new String[2];
		while(line != null) {
			extractKeyValuePair(line, keyValuePair);
			String key = keyValuePair[0];
			String value = keyValuePair[1];

			if(key != null) {
				// major branches
				if(key.equals("parcelArea")) {
					modelConfiguration.parcelArea = parseDouble(value);
				} else if(key.equals("parcelDepth")) {
					modelConfiguration.parcelDepth = parseDouble(value);
				} else if(key.equals("channelDepth")) {
					modelConfiguration.channelDepth = parseDouble(value);
				} else if(key.equals("channelDeteriorationRate")) {
					modelConfiguration.channelDeteriorationRate = parseDouble(value);
				} else if(key.equals("channelEffectsRangeCoeff")) {
					modelConfiguration.channelEffectsRangeCoeff = parseDouble(value);
				} else if(key.equals("maxWaterLiftingEffectUpstream")) {
					modelConfiguration.maxWaterLiftingEffectUpstream = parseDouble(value);
				} else if(key.equals("maxWaterLiftingEffectDownstream")) {
					modelConfiguration.maxWaterLiftingEffectDownstream = parseDouble(value);
				} else if(key.equals("topographicEffectCoeff_1")) {
					modelConfiguration.topographicEffectCoeff_1 = parseDouble(value);
				} else if(key.equals("topographicEffectCoeff_2")) {
					modelConfiguration.topographicEffectCoeff_2 = parseDouble(value);
				} else if(key.equals("fishPondsFillingMonth")) {
					modelConfiguration.fishPondsFillingMonth = parseInt(value);
				} else if(key.equals("fishPondsEmptyingMonth")) {
					modelConfiguration.fishPondsEmptyingMonth = parseInt(value);
				} else if(key.equals("maxAllowedWaterLifting")) {
					modelConfiguration.maxAllowedWaterLifting = parseDouble(value);
				} else if(key.equals("Section")) {
					// The check runs on the whole line, so "Section: Parcel" and "Section:Parcel"
					// both match; the nested parser reads through that section's EndSection, so
					// this loop resumes after it.
					if(line.contains("Parcel")) {
						ParcelConfiguration pc = parseParcel();
						// A null means the file ended inside the section; the next readLine here
						// then also returns null, so parseModel returns null too.
						if(pc != null) {
							parcelConfigurations.add(pc);
						}
					} else if(line.contains("LandUseType")) {
						LandUseTypeDefinition lutd = parseLandUseType();
						if(lutd != null) {
							lutDefinitions.add(lutd);
						}
					} else {
						System.err.println("Unknown section name in line " + cfgLineNumber);
						// Its lines are skipped up to its own EndSection, which must not end the Model.
						while ((line = readLine()) != null && !line.trim().startsWith("EndSection"))
							;
					}
				} else if(key.equals("EndSection")) {
					modelConfiguration.parcelConfigurations = parcelConfigurations.toArray(new ParcelConfiguration[parcelConfigurations.size()]);
					modelConfiguration.landUseTypeDefinitions = lutDefinitions.toArray(new LandUseTypeDefinition[lutDefinitions.size()]);
					return modelConfiguration;
				} else {
					// unknown token				
					System.err.println("Unknown token in line " + cfgLineNumber);
				}
			}
			line = readLine();
		}

		// end of file reached without EndSection
		return null;
	}

	/**
	 * Fills one parcel from the lines after its header; only keys seen are set, and any boolean
	 * value other than "true" in any case, or none, gives false.
	 */
	private ParcelConfiguration parseParcel() throws IOException {
		ParcelConfiguration pc = new ParcelConfiguration();

		String line = readLine();
		String[] keyValuePair = new String[2];
		while(line != null) {
			extractKeyValuePair(line, keyValuePair);
			String key = keyValuePair[0];
			String value = keyValuePair[1];
			if(key != null) {
				if(key.equals("landUse")) {
					pc.landUse = value;
				} else if(key.equals("channelMaintained")) {
					pc.channelMaintained = parseBoolean(value);
				} else if(key.equals("gateClosed")) {
					pc.gateClosed = parseBoolean(value);
				} else if(key.equals("channelCondition")) {
					pc.channelCondition = parseDouble(value);
				} else if(key.equals("EndSection")) {
					return pc;
				} else {
					// unknown token				
					System.err.println("Unknown token in line " + cfgLineNumber);
				}
			}
			line = readLine();
		}
		// end of file reached without EndSection
		return null;
	}
	
	/**
	 * Same loop as parseParcel, for one land-use type definition.
	 */
	private LandUseTypeDefinition parseLandUseType() throws IOException {
		LandUseTypeDefinition lutd = new LandUseTypeDefinition();
		
		String line = readLine();
		String[] keyValuePair = new String[2];
		while(line != null) {
			extractKeyValuePair(line, keyValuePair);
			String key = keyValuePair[0];
			String value = keyValuePair[1];
			if(key != null) {
				if(key.equals("name")) {
					lutd.name = value;
				} else if(key.equals("maxBiomassPerHectar")) {
					lutd.maxBiomassPerHectar = parseDouble(value);
				} else if(key.equals("plantingMonth")) {
					lutd.plantingMonth = parseInt(value);
				} else if(key.equals("harvestMonth")) {
					lutd.harvestMonth = parseInt(value);
				} else if(key.equals("maxMonthlyFloodLosses")) {
					lutd.maxMonthlyFloodLosses = parseDouble(value);
				} else if(key.equals("d1")) {
					lutd.d1 = parseDouble(value);
				} else if(key.equals("d2")) {
					lutd.d2 = parseDouble(value);
				} else if(key.equals("d3")) {
					lutd.d3 = parseDouble(value);
				} else if(key.equals("d4")) {
					lutd.d4 = parseDouble(value);
				} else if(key.equals("EndSection")) {
					return lutd;
				} else {
					// unknown token				
					System.err.println("Unknown token in line " + cfgLineNumber);
				}
			}
			line = readLine();
		}
		// end of file reached without EndSection
		return null;
	}
	
	/**
	 * Splits a line into key and value in ret, dropping everything from the first "#". "=" is
	 * preferred over ":"; a separator at index 0, or none, leaves the whole text before the
	 * comment as the key with a null value. Examples: "parcelArea = 2.5 # ha" gives parcelArea and
	 * 2.5; "Section: Parcel" gives Section and Parcel; "EndSection" gives EndSection and null; a
	 * blank or comment-only line gives two nulls, so callers skip it.
	 */
	private String[] extractKeyValuePair(String text, String[] ret){
		int separatorIndex = text.indexOf("=");
		int commentIndex = text.indexOf("#");
		
		// An "=" inside the comment doesn't count, so ":" is looked for then.
		if (separatorIndex == -1 || (commentIndex != -1 && separatorIndex > commentIndex)) {
			separatorIndex = text.indexOf(":");
		}
		if(separatorIndex == -1) {
			separatorIndex = 0;
		}
		// A ":" found after the "#" belongs to the comment, so the line is treated as having no
		// separator.
		if(commentIndex != -1 && separatorIndex > commentIndex) {
			separatorIndex = 0;
		}
		if(commentIndex == -1) {
			commentIndex = text.length();
		}
		if (separatorIndex == 0) {
			if(commentIndex == 0) {
				ret[0] = null;
				ret[1] = null;
			} else {
				String key = text.substring(separatorIndex, commentIndex).trim();
				ret[0] = key.isEmpty() ? null : key;
				ret[1] = null;
			}
		} else {
			String key = text.substring(0, separatorIndex).trim();
			ret[0] = key.isEmpty() ? null : key;
			String value = text.substring(separatorIndex + 1, commentIndex).trim();
			ret[1] = value.isEmpty() ? null : value;
		}
		return ret;
	}
	
	private double parseDouble(String text){
		return Double.parseDouble(text);
	}
	
	private int parseInt(String text){
		return Integer.parseInt(text);
	}
	
	private boolean parseBoolean(String text){
		return Boolean.parseBoolean(text);
	}
	
	/**
	 * Maps comma-separated weather names, matched ignoring case, to the Model constants: "dry,
	 * Wet" gives WEATHER_DRY then WEATHER_WET. An unknown name is reported and its slot keeps the
	 * array's default 0.
	 */
	private int[] parseWeatherSequence(String text) {
		String[] tokens = parseStringArray(text);
		int[] weatherSequence = new int[tokens.length];
		for(int i = 0; i < tokens.length; i++){
			String token = tokens[i];
			if(token.equalsIgnoreCase("dry")) {
				weatherSequence[i] = Model.WEATHER_DRY;
			} else if(token.equalsIgnoreCase("normal")) {
				weatherSequence[i] = Model.WEATHER_NORMAL;
			} else if(token.equalsIgnoreCase("wet")) {
				weatherSequence[i] = Model.WEATHER_WET;
			} else {
				System.err.println("Unknown token ( + " + token + " ) in weather equence array, line : " + cfgLineNumber);
			}
		}
		return weatherSequence;
	}
		
	private double[] parseDoubleArray(String text) {
		String[] str = parseStringArray(text);
		double[] array = new double[str.length];
		for(int i=0;i<array.length;i++){
			array[i] = Double.parseDouble(str[i]);
		}
		return array;
	}

	/**
	 * StringTokenizer skips empty tokens, so "1,,2" gives two elements, not three.
	 */
	private String[] parseStringArray(String text) {
		StringTokenizer tk = new StringTokenizer(text, ",");
		String[] array = new String[tk.countTokens()];
		for(int i = 0; i < array.length; i++) {
			array[i] = tk.nextToken().trim();
		}
		return array;
	}
		
	/**
	 * Counts only lines actually read, so at the end of file cfgLineNumber stays on the last line.
	 */
	private String readLine() throws IOException {
		String text = cfgReader.readLine();
		if(text != null){
			cfgLineNumber++;
		}
		return text;
	}
}
