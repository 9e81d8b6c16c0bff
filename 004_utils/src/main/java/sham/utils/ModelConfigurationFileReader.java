/*
 * Builds a ModelConfiguration from two text files: a list of monthly average water levels, one
 * number per line, and a sectioned key-value configuration file. loadModelConfiguration opens both
 * and fills the water levels first. It then skips config lines until a model header and hands over
 * to parseModel, which reads model keys and passes nested parcel and land-use sections to
 * parseParcel and parseLandUseType. Every config line is read through readLine, which keeps the
 * line counter quoted in error messages, and is split by extractKeyValuePair. Readers, counter and
 * the configuration being built live in fields that each load call sets and all parsing methods
 * share.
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
    private BufferedReader cfgReader;
    private BufferedReader awlReader;
    private ModelConfiguration modelConfiguration;
    /**
     * Count of config lines read so far, so it equals the one-based number of the line last read;
     * zero before the first read and after each load.
     */
    private int cfgLineNumber;

    /**
     * Returns the filled configuration, or null when the config file has no model header, ends
     * before the model's EndSection, or throws an IOException while being read. A
     * FileNotFoundException for either file propagates. A value in the config that fails to parse
     * propagates as a runtime exception, after the finally block has closed both readers.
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
            // The caught exception is rethrown as is, so the caller still sees which file was
            // missing.
            throw ex;
        }
        cfgLineNumber = 0;
        // A fresh configuration for each call; the water-level block and parseModel both write
        // into this field.
        modelConfiguration = new ModelConfiguration();

        // Read monthly average water levels from the AWL file
        {
            List<Double> aveWaterLevels = new ArrayList<>();
            String line;
            
            // Each line holds one number, and blank lines, even the last one, are skipped. A
            // malformed line is caught here and ends the load.
            try {
                line = awlReader.readLine();
                while (line != null) {
                    // For the lines "1.0", "", " 2.5 " the list becomes [1.0, 2.5].
                    if (!line.trim().isEmpty())
                        aveWaterLevels.add(Double.parseDouble(line.trim()));
                    line = awlReader.readLine();
                }
                
                // Copied into a primitive array sized by the count of numeric lines; an empty or
                // all-blank file gives a zero-length array.
                modelConfiguration.monthlyAveWaterLevels = new double[aveWaterLevels.size()];
                for (int i = 0; i < aveWaterLevels.size(); i++) {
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
                // IOException and NumberFormatException alike are wrapped here with the file name,
                // and the cause is kept.
                throw new IllegalArgumentException("Cannot read the water levels of " + awlFileName, ex);
            }
        }
        
        try {
            String line;
            // Lines before the model header, such as comments or other text, are discarded without
            // parsing.
            for (line = readLine(); line != null; line = readLine()) {
                line = line.trim();
                // Matches a trimmed header such as "Section: Model"; the first match wins and only
                // that section is parsed.
                if (line.startsWith("Section:") && line.contains("Model")) {
                    return parseModel();
                }
            }
            return null;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        } finally {
            // Runs on every exit, normal or thrown, so both readers are closed, and the counter is
            // reset for the next call.
            try {
                cfgReader.close();
                awlReader.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            cfgReader = null;
            cfgLineNumber = 0;
        }
    }

    /**
     * Reads model-level keys until the EndSection that closes the model. That is the first
     * EndSection seen at this level, because nested sections consume their own. Parcels and
     * land-use types are gathered in lists and stored as arrays only at that point. If the file
     * ends first, null is returned.
     */
    private ModelConfiguration parseModel() throws IOException {
        String line;
        String key, value;
        // Reused for every line; extractKeyValuePair overwrites both slots each time.
        String[] keyValuePair = new String[2];
        List<ParcelConfiguration> parcelConfigurations = new ArrayList<>();
        List<LandUseTypeDefinition> lutDefinitions = new ArrayList<>();
        
        for (line = readLine(); line != null; line = readLine()) {
            extractKeyValuePair(line, keyValuePair);
            key = keyValuePair[0];
            value = keyValuePair[1];

            // A null key means a blank or comment-only line, which is skipped.
            if (key != null) {
                if (key.equals("parcelArea")) {
                    modelConfiguration.parcelArea = parseDouble(value);
                }
                else if (key.equals("parcelDepth")) {
                    modelConfiguration.parcelDepth = parseDouble(value);
                }
                else if (key.equals("channelDepth")) {
                    modelConfiguration.channelDepth = parseDouble(value);
                }
                else if (key.equals("channelDeteriorationRate")) {
                    modelConfiguration.channelDeteriorationRate = parseDouble(value);
                }
                else if (key.equals("channelEffectsRangeCoeff")) {
                    modelConfiguration.channelEffectsRangeCoeff = parseDouble(value);
                }
                else if (key.equals("maxWaterLiftingEffectUpstream")) {
                    modelConfiguration.maxWaterLiftingEffectUpstream = parseDouble(value);
                }
                else if (key.equals("maxWaterLiftingEffectDownstream")) {
                    modelConfiguration.maxWaterLiftingEffectDownstream = parseDouble(value);
                }
                else if (key.equals("topographicEffectCoeff_1")) {
                    modelConfiguration.topographicEffectCoeff_1 = parseDouble(value);
                }
                else if (key.equals("topographicEffectCoeff_2")) {
                    modelConfiguration.topographicEffectCoeff_2 = parseDouble(value);
                }
                else if (key.equals("fishPondsFillingMonth")) {
                    modelConfiguration.fishPondsFillingMonth = parseInt(value);
                }
                else if (key.equals("fishPondsEmptyingMonth")) {
                    modelConfiguration.fishPondsEmptyingMonth = parseInt(value);
                }
                else if (key.equals("maxAllowedWaterLifting")) {
                    modelConfiguration.maxAllowedWaterLifting = parseDouble(value);
                }
                else if (key.equals("Section")) {
                    // The raw line is searched, so "Section: Parcel" starts a parcel. A header
                    // naming both Parcel and LandUseType is read as a parcel, because this test
                    // comes first.
                    if (line.contains("Parcel")) {
                        ParcelConfiguration pc = parseParcel();
                        // A null result means the file ended inside the parcel, so nothing is
                        // added, and the next readLine ends this loop too.
                        if (pc != null)
                            parcelConfigurations.add(pc);
                    }
                    else {
                        if (line.contains("LandUseType")) {
                            LandUseTypeDefinition lutd = parseLandUseType();
                            if (lutd != null)
                                lutDefinitions.add(lutd);
                        }
                        else {
                            System.err.println("Unknown section name in line " + cfgLineNumber);
                            // Its lines are skipped up to its own EndSection, which must not end the model.
                            while ((line = readLine()) != null && !line.trim().startsWith("EndSection"))
                                ;
                        }
                    }
                }
                else if (key.equals("EndSection")) {
                    // Converting a presized array gives a typed array; an empty list gives a
                    // zero-length array, not null.
                    modelConfiguration.parcelConfigurations = parcelConfigurations.toArray(new ParcelConfiguration[parcelConfigurations.size()]);
                    modelConfiguration.landUseTypeDefinitions = lutDefinitions.toArray(new LandUseTypeDefinition[lutDefinitions.size()]);                    
                   return modelConfiguration;
                }
                else {
                    // Unknown keys are reported and skipped, and the load goes on.
                    System.err.println("Unknown token in line " + cfgLineNumber);
                }
            }
        }
        
        return null;
    }    

    /**
     * Fills one parcel from the lines after its header up to its EndSection. Keys that don't
     * appear leave the values the new ParcelConfiguration was built with. Returns null if the file
     * ends first.
     */
    private ParcelConfiguration parseParcel() throws IOException {
        String line;
        String key, value;
        String[] keyValuePair = new String[2];
        ParcelConfiguration pc = new ParcelConfiguration();
    
        for (line = readLine(); line != null; line = readLine()) {
            extractKeyValuePair(line, keyValuePair);
            key = keyValuePair[0];
            value = keyValuePair[1];

            if (key != null) {
                if (key.equals("landUse")) {
                    pc.landUse = value;
                }
                else if (key.equals("channelMaintained")) {
                    // Any value other than "true" in any letter case, including a missing one,
                    // reads as false.
                    pc.channelMaintained = parseBoolean(value);
                }
                else if (key.equals("gateClosed")) {
                    pc.gateClosed = parseBoolean(value);
                }
                else if (key.equals("channelCondition")) {
                    pc.channelCondition = parseDouble(value);
                }
                else if (key.equals("EndSection")) {
                    return pc;
                }
                else {
                    System.err.println("Unknown token in line " + cfgLineNumber);
                }
            }
        }
        
        return null;
    }

    /**
     * Fills one land-use type from the lines after its header up to its EndSection, leaving absent
     * keys as constructed, and returns null if the file ends first.
     */
    private LandUseTypeDefinition parseLandUseType() throws IOException {
        String line;
        String key, value;
        String[] keyValuePair = new String[2];
        LandUseTypeDefinition lutd = new LandUseTypeDefinition();
    
        for (line = readLine(); line != null; line = readLine()) {
            extractKeyValuePair(line, keyValuePair);
            key = keyValuePair[0];
            value = keyValuePair[1];

            if (key != null) {
                if (key.equals("name")) {
                    lutd.name = value;
                }
                else if (key.equals("maxBiomassPerHectar")) {
                    lutd.maxBiomassPerHectar = parseDouble(value);
                }
                else if (key.equals("plantingMonth")) {
                    // Parsed as a plain int; the month's range is not checked here.
                    lutd.plantingMonth = parseInt(value);
                }
                else if (key.equals("harvestMonth")) {
                    lutd.harvestMonth = parseInt(value);
                }
                else if (key.equals("maxMonthlyFloodLosses")) {
                    lutd.maxMonthlyFloodLosses = parseDouble(value);
                }
                else if (key.equals("d1")) {
                    lutd.d1 = parseDouble(value);
                }
                else if (key.equals("d2")) {
                    lutd.d2 = parseDouble(value);
                }
                else if (key.equals("d3")) {
                    lutd.d3 = parseDouble(value);
                }
                else if (key.equals("d4")) {
                    lutd.d4 = parseDouble(value);
                }
                else if (key.equals("EndSection")) {
                    return lutd;
                }
                else {
                    System.err.println("Unknown token in line " + cfgLineNumber);
                }
            }
        }
        
        return null;
    }    
    
    /**
     * Splits a line into key and value in ret and returns ret; '=' is preferred over ':', and text
     * from '#' on is a comment. Traced: "parcelArea = 1.5 # m2" gives "parcelArea" and "1.5".
     * "Section: Parcel" gives "Section" and "Parcel". "EndSection" gives key "EndSection" with a
     * null value. A blank or "# note" line gives two nulls.
     */
    private String[] extractKeyValuePair(String text, String[] ret) {
        int separatorIndex = text.indexOf("="); // Scan for '='
        int commentIndex = text.indexOf("#"); // Scan for '#'
  
        // An '=' inside the comment doesn't count, so ':' is scanned for then.
        if (separatorIndex == -1 || (commentIndex != -1 && separatorIndex > commentIndex)) {
            separatorIndex = text.indexOf(":"); // Scan for ':'
        }

        // Zero marks no separator, so the whole text before the comment becomes the key.
        if (separatorIndex == -1) {
            separatorIndex = 0;
        }        
        
        // A ':' found only inside the comment counts as no separator: in "gateClosed # a:b", ':'
        // lies past '#', so the key is "gateClosed".
        if (commentIndex != -1 && separatorIndex > commentIndex) {
            separatorIndex = 0;
        }
        
        // Without a '#', the key or value runs to the end of the line.
        if (commentIndex == -1) {
            commentIndex = text.length();
        }
        
        if (separatorIndex == 0) { // no separator found, or the separator lies inside a comment
            if (commentIndex == 0) { // '#' is the first character
                ret[0] = null; // No key
                ret[1] = null; // No value
            }
            else {
                // Here separatorIndex is zero, so this takes everything before the comment; "  #
                // x" trims to empty and gives a null key.
                String s = text.substring(separatorIndex, commentIndex).trim();
                ret[0] = s.isEmpty() ? null : s;
                ret[1] = null;               
            }
        }
        else {
            String s = text.substring(0, separatorIndex).trim();
            ret[0] = s.isEmpty() ? null : s;
            // Empty values become null, so "landUse =" stores null, and a numeric key with no
            // value makes its parse call throw.
            s = text.substring(separatorIndex + 1, commentIndex).trim();
            ret[1] = s.isEmpty() ? null : s;
        }
        
        return ret;
    }
    
    /**
     * Malformed or missing text throws a runtime exception, which loadModelConfiguration does not
     * catch.
     */
    private double parseDouble(String text) {
        return Double.parseDouble(text);
    }

    private int parseInt(String text) {
        return Integer.parseInt(text);
    }

    private boolean parseBoolean(String text) {
        return Boolean.parseBoolean(text);
    }

    /**
     * Maps the comma-separated words dry, normal and wet, in any letter case, to the Model weather
     * constants in order. An unknown word is reported with the current line number, and its slot
     * keeps the int default of zero.
     */
    private int[] parseWeatherSequence(String text) {
        String[] tokens = parseStringArray(text);
        int[] weatherSequence = new int[tokens.length];
        
        for (int i = 0; i < tokens.length; i++) {
            String token = tokens[i];
            if (token.equalsIgnoreCase("dry")) {
                weatherSequence[i] = Model.WEATHER_DRY;
            }
            else if (token.equalsIgnoreCase("normal")) {
                weatherSequence[i] = Model.WEATHER_NORMAL;
            }
            else if (token.equalsIgnoreCase("wet")) {
                weatherSequence[i] = Model.WEATHER_WET;
            }
            else {
                System.err.println("Unknown token ( + " + token + " ) in weather equence array, line : " + cfgLineNumber);
            }
        }
        
        return weatherSequence;
    }
    
    /**
     * Parses comma-separated numbers, for example "1.5, 2" into {1.5, 2.0}; a malformed entry
     * throws.
     */
    private double[] parseDoubleArray(String text) {
        String[] tokens = parseStringArray(text);
        double[] array = new double[tokens.length];
        
        for (int i = 0; i < array.length; i++) {
            array[i] = Double.parseDouble(tokens[i]);
        }

        return array;
    }    

    /**
     * StringTokenizer yields no empty tokens, so "a,,b" and "a,b" both give two entries. The array
     * is sized from countTokens before any token is read.
     */
    private String[] parseStringArray(String text) {
        StringTokenizer tokenizer = new StringTokenizer(text, ",");
        String[] array = new String[tokenizer.countTokens()];
        
        for (int i = 0; i < array.length; i++) {
            array[i] = tokenizer.nextToken().trim();
        }
        
        return array;
    }    
    
    /**
     * Every config read goes through here so that the counter stays in step with the file; a null
     * at end of file leaves it unchanged.
     */
    private String readLine() throws IOException {
        String text = cfgReader.readLine();
        
        if (text != null) {
            cfgLineNumber++;
        }
        
        return text;
    }    
}
