/*
 * Reads a simulation configuration from a plain-text file of key/value lines grouped into
 * sections. loadModelConfiguration scans for the line that opens the Model section and hands over
 * to parseModel, which fills a ModelConfiguration field by field. Nested Parcel and LandUseType
 * sections go to their own parsers, each of which consumes lines up to and including its own
 * EndSection, so the next EndSection that parseModel sees closes the model. All parsers share one
 * open reader and a running line counter used in error messages, so one instance reads one file at
 * a time. Unknown keys are reported on standard error and skipped.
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

public class ModelConfigurationFileReader 
{
    private BufferedReader reader;
    /**
     * The 1-based number of the last line read, kept up to date by readLine and used only in error
     * messages.
     */
    private int lineNumber;
    
    /**
     * Returns null if the file has no line starting with "Section:" that mentions Model, if the
     * model section is not closed before end of file, or on an I/O error, which is printed rather
     * than thrown. A missing file throws before the try block, so there is nothing to close in
     * that case. Bad numbers are not caught here: the NumberFormatException leaves the method,
     * though the finally block still closes the file.
     */
    public ModelConfiguration loadModelConfiguration(String fileName) 
            throws FileNotFoundException
    {
        reader = new BufferedReader(new FileReader(fileName));
        lineNumber = 0;
        try {
            for (String line = readLine(); line != null; line = readLine()) {
                line = line.trim();
                // Only the first Model section is read; lines before it, and everything after its
                // EndSection, are ignored.
                if (line.startsWith("Section:") && line.contains("Model")) {
                    return parseModel();
                }
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        finally {
            try {
                reader.close();
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
            // Clearing the shared state lets the same reader object load another file later.
            reader = null;
            lineNumber = 0;
        }
        return null;
    }
   
    
    private ModelConfiguration parseModel() throws IOException {
        ModelConfiguration mc = new ModelConfiguration();
        List<ParcelConfiguration> parcelConfigurations = new ArrayList<>();
        List<LandUseTypeDefinition> lutDefinitions = new ArrayList<>();
        
        // Reused for every line, since extractKeyValuePair overwrites both slots on each call.
        String [] keyValuePair = new String[2];
        // One row per weather type, indexed by the Model weather constants, which must therefore
        // lie in 0..2. A row whose key never appears stays null.
        mc.baseAveWaterLevels = new double[3][];
        for (String line = readLine(); line != null; line = readLine()) {
            extractKeyValuePair(line, keyValuePair);
            String key = keyValuePair[0];
            String value = keyValuePair[1];
            
            // Blank lines and comment-only lines give a null key.
            if (key == null)
                continue;
            
            if (key.equals("parcelArea")) {
                // A key written without a value passes null to Double.parseDouble, which throws.
                mc.parcelArea = parseDouble(value);
            }
            else if (key.equals("parcelDepth")) {
                mc.parcelDepth = parseDouble(value);
            }
            else if (key.equals("channelDepth")) {
                mc.channelDepth = parseDouble(value);
            }
            else if (key.equals("channelDeteriorationRate")) {
                mc.channelDeteriorationRate = parseDouble(value);
            }
            else if (key.equals("channelEffectsRangeCoeff")) {
                mc.channelEffectsRangeCoeff = parseDouble(value);
            }
            else if (key.equals("maxWaterLiftingEffectUpstream")) {
                mc.maxWaterLiftingEffectUpstream = parseDouble(value);
            }
            else if (key.equals("maxWaterLiftingEffectDownstream")) {
                mc.maxWaterLiftingEffectDownstream = parseDouble(value);
            }
            else if (key.equals("weatherSequence")) {
                mc.weatherSequence = parseWeatherSequence(value);
            }
            else if (key.equals("dryYearAveWaterLevels")) {
                mc.baseAveWaterLevels[Model.WEATHER_DRY] = parseDoubleArray(value);
            }
            else if (key.equals("normalYearAveWaterLevels")) {
                mc.baseAveWaterLevels[Model.WEATHER_NORMAL] = parseDoubleArray(value);
            }
            else if (key.equals("wetYearAveWaterLevels")) {
                mc.baseAveWaterLevels[Model.WEATHER_WET] = parseDoubleArray(value);
            }
            else if (key.equals("topographicEffectCoeff_1")) {
                mc.topographicEffectCoeff_1 = parseDouble(value);
            }
            else if (key.equals("topographicEffectCoeff_2")) {
                mc.topographicEffectCoeff_2 = parseDouble(value);
            }
            else if (key.equals("fishPondsFillingMonth")) {
                mc.fishPondsFillingMonth = parseInt(value);
            }
            else if (key.equals("fishPondsEmptyingMonth")) {
                mc.fishPondsEmptyingMonth = parseInt(value);
            }
            else if (key.equals("maxAllowedWaterLifting")) {
                mc.maxAllowedWaterLifting = parseDouble(value);
            }
            
            else if (key.equals("Section")){
                // The test is on the whole raw line, so "Section: Parcel" and "Section = Parcel"
                // both match, as would a section name that appears only in a trailing comment. A
                // line naming both Parcel and LandUseType is read as a parcel.
                if (line.contains("Parcel")) {
                    // A parcel section cut off by end of file returns null and is dropped; the
                    // outer loop then reaches end of file as well.
                    ParcelConfiguration pc = parseParcel();
                    if (pc != null)
                        parcelConfigurations.add(pc);
                }
                else if (line.contains("LandUseType")) {
                    LandUseTypeDefinition lutd = parseLandUseType();
                    if (lutd != null)
                        lutDefinitions.add(lutd);
                }
                else {
                    System.err.println("Unknown section name in line " 
                            + lineNumber);
                    // Its lines are skipped up to its own EndSection, which must not end the model.
                    while ((line = readLine()) != null && !line.trim().startsWith("EndSection"))
                        ;
                }
            }
            else if (key.equals("EndSection")) {
                // Parcels and land-use types keep the order in which their sections appear in the
                // file.
                mc.parcelConfigurations = 
                        parcelConfigurations.toArray(new ParcelConfiguration[parcelConfigurations.size()]);
                mc.landUseTypeDefinitions = 
                        lutDefinitions.toArray(new LandUseTypeDefinition[lutDefinitions.size()]);
                return mc;
            }
            else {
                // Key-only lines other than Section and EndSection also end up here, for example a
                // misspelt key.
                System.err.println("Unknown token in line " + lineNumber);
            }
        }
        return null;
    }
    
    /**
     * Reads the lines after a Parcel section header up to its EndSection, and returns null if the
     * file ends first. Keys left out keep ParcelConfiguration's defaults.
     */
    private ParcelConfiguration parseParcel() throws IOException {
        ParcelConfiguration pc = new ParcelConfiguration();
        String [] keyValuePair = new String[2];
        for (String line = readLine(); line != null; line = readLine()) {
            extractKeyValuePair(line, keyValuePair);
            String key = keyValuePair[0];
            String value = keyValuePair[1];
            
            if (key == null)
                continue;
            
            if (key.equals("landUse")) {
                pc.landUse = value;
            }
            else if (key.equals("channelMaintained")) {
                // Boolean.parseBoolean gives true only for "true" in any case; anything else,
                // including a missing value, reads as false.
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
                System.err.println("Unknown token in line " + lineNumber);
            }
        }
        return null;
    }
    
    /**
     * Works the same way as parseParcel, but for a LandUseType section.
     */
    private LandUseTypeDefinition parseLandUseType() throws IOException {
        LandUseTypeDefinition lutd = new LandUseTypeDefinition();
        String [] keyValuePair = new String[2];
        for (String line = readLine(); line != null; line = readLine()) {
            extractKeyValuePair(line, keyValuePair);
            String key = keyValuePair[0];
            String value = keyValuePair[1];
            
            if (key == null)
                continue;
            
            if (key.equals("name")) {
                lutd.name = value;
            }
            else if (key.equals("maxBiomassPerHectar")) {
                lutd.maxBiomassPerHectar = parseDouble(value);
            }
            else if (key.equals("plantingMonth")) {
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
                System.err.println("Unknown token in line " + lineNumber);
            }
        }
        return null;
    }
    
    /**
     * Splits one line into a key and a value, writes them into ret and returns it; a slot is null
     * when its part is missing or blank. The separator is the first "=", or the first ":" when no
     * "=" comes before the comment marker "#"; everything from "#" on is dropped. For example,
     * "parcelArea = 2.5 # ha" gives ("parcelArea", "2.5"), "Section: Parcel" gives ("Section",
     * "Parcel"), "EndSection" gives ("EndSection", null), and "# note" or an empty line gives
     * (null, null).
     */
    private String [] extractKeyValuePair(final String text, final String [] ret) {
        int separatorIndex = text.indexOf("=");
        int commentIndex = text.indexOf("#");
        // An "=" inside the comment doesn't count, so ":" is looked for then.
        if (separatorIndex == -1 || (commentIndex != -1 && separatorIndex > commentIndex))
            separatorIndex = text.indexOf(":");
        // Index 0 stands for "no separator". As a result, a line that begins with "=" or ":" is
        // read as key-only, with that character kept in the key; for example, "=5" gives the key
        // "=5".
        if (separatorIndex == -1)
            separatorIndex = 0;
        // A separator found only inside the comment, as in "landUse # a:b", is ignored, and the
        // line is read as key-only.
        if (commentIndex != -1 && separatorIndex > commentIndex)
            separatorIndex = 0;
        if (commentIndex == -1)
            commentIndex = text.length();
        
        if (separatorIndex == 0) {
            //Empty line or comment only
            if (commentIndex == 0) {
                ret[0] = null;
                ret[1] = null;
            }
            //No separator, line contains only a key
            else {
                String s = text.substring(separatorIndex, commentIndex).trim();
                ret[0] = !s.isEmpty() ? s : null;
                ret[1] = null;
            }
        }
        else {
            String s = text.substring(0, separatorIndex).trim();
            ret[0] = !s.isEmpty() ? s : null;
            
            s = text.substring(separatorIndex + 1, commentIndex).trim();
            ret[1] = !s.isEmpty() ? s : null;
        }
        
        return ret;
    }
     
    
    private double parseDouble(final String text) {
        return Double.parseDouble(text);
    }
    private int parseInt(final String text) {
        return Integer.parseInt(text);
    }
    
    private boolean parseBoolean(final String text) {
        return Boolean.parseBoolean(text);
    }
    

    /**
     * A token other than dry, normal or wet (in any case) is reported, and its slot keeps the int
     * default of 0.
     */
    private int [] parseWeatherSequence(final String text) {
        String tokens[] = parseStringArray(text);
        int [] weatherSequence = new int[tokens.length];
        for (int i = 0; i < tokens.length; ++i) {
            String token = tokens[i];
            if (token.equalsIgnoreCase("dry"))
                weatherSequence[i] = Model.WEATHER_DRY;
            else if (token.equalsIgnoreCase("normal"))
                weatherSequence[i] = Model.WEATHER_NORMAL;
            else if (token.equalsIgnoreCase("wet"))
                weatherSequence[i] = Model.WEATHER_WET;
            else
                System.err.println("Unknown token ( + " + token + " ) in weather equence array, line : " + lineNumber);
        }
        return weatherSequence;
    }
    
    /**
     * Every element must parse as a double, and a bad element throws NumberFormatException out of
     * the whole load. For example, "1.5, 2, 0.25" gives {1.5, 2.0, 0.25}.
     */
    private double [] parseDoubleArray(final String text) {
        String [] strings = parseStringArray(text);
        double [] array = new double[strings.length];
        for (int i = 0; i < array.length; ++i) {
            array[i] = Double.parseDouble(strings[i]);
        }
        return array;
    }
    
    /**
     * Splits on commas and trims each piece. StringTokenizer skips empty tokens, so "a,,b" gives
     * two elements, not three.
     */
    private String [] parseStringArray(final String text) {
        StringTokenizer tk = new StringTokenizer(text, ",");
        String [] array = new String[tk.countTokens()];
        for (int i = 0; i < array.length; ++i) {
            array[i] = tk.nextToken().trim();
        }
        return array;
    }
    
    /**
     * Every read goes through here so that lineNumber matches the line just returned; at end of
     * file the counter stays unchanged.
     */
    private String readLine() throws IOException {
        String text = reader.readLine();
        if (text != null)
            ++lineNumber;
        return text;
    }
}
