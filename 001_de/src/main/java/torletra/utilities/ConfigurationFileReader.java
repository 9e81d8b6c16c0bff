/*
 * Reads a plain-text configuration file and fills two model configurations from it: `mc_b` (a
 * `sham.logic` configuration) and `mc_e` (a `saem.logic` configuration).
 * `loadModelsConfigurationFile` scans for a header line that starts with "Section:" and mentions
 * "Model", then hands the open reader to `parseModels`. `parseModels` reads key/value lines and
 * nested "Section" blocks, calling `parseParcelOwner`, `parseLandUseType` or `parseParcel` for
 * each block. Each sub-parser reads up to its own "EndSection" and appends to lists that
 * `parseModels` created. `readLine` is the only method that reads lines, so the `reader` and
 * `lineNumber` fields are shared by all the parsing methods.
 */
package torletra.utilities;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import saem.logic.LandUseTypeDefinition;
import saem.logic.ParcelConfiguration;
import saem.logic.ParcelOwnerConfiguration;

import sham.logic.Model;
import sham.logic.ModelConfiguration;

public final class ConfigurationFileReader {
    /**
     * Open only while `loadModelsConfigurationFile` runs; it is null before and after, so the
     * parse methods must only be called from inside that method.
     */
    private BufferedReader reader;
    /**
     * Count of lines read so far, which is also the 1-based number of the current line; it appears
     * in the error messages.
     */
    private int lineNumber;
    /**
     * Both stay null until a Model section has been parsed, and the getters return them as they
     * are.
     */
    private ModelConfiguration mc_b;
    private saem.logic.ModelConfiguration mc_e;
    /**
     * Per-section collectors; `parseModels` replaces them with new empty lists each time it starts
     * and turns them into arrays at "EndSection".
     */
    private List<ParcelConfiguration> parcelConfigurations_e;
    private List<LandUseTypeDefinition> lutDefinitions_e;
    private List<ParcelOwnerConfiguration> ownerConfigurations_e;
    private List<sham.logic.ParcelConfiguration> parcelConfigurations_b;
    private List<sham.logic.LandUseTypeDefinition> lutDefinitions_b;
    
    public ConfigurationFileReader(){
        
    }
    /**
     * If the file cannot be opened, `FileNotFoundException` leaves before the try block, so the
     * finally block never runs with a null reader. An `IOException` while reading is only printed,
     * and whatever was parsed so far stays in the configurations. Unchecked number-format errors
     * from the parse helpers escape to the caller, but only after the finally block has closed the
     * file.
     */
    public void loadModelsConfigurationFile(String fileName) throws FileNotFoundException {
        reader = new BufferedReader(new FileReader(fileName));
        lineNumber = 0;
        try{
            String line = readLine();
            while ( line != null ){
                line = line.trim();
                // The header must begin with "Section:" exactly once trimmed; for example
                // "Section: Model" matches and "Section = Model" does not.
                if ( line.startsWith("Section:") && line.contains("Model")){
                    // `parseModels` keeps reading until end of file, so after it returns the next
                    // `readLine` gives null and the loop ends.
                    parseModels();
                }
                line = readLine();
            }
        } catch (IOException ex){
            ex.printStackTrace();
        } finally {
            // Closes the file on every path and resets the reader state so this object can load
            // another file.
            try {
                reader.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            reader = null;
            lineNumber = 0;
        }
    }
    
    /**
     * Returns null if no Model section was found, and a partly filled object if reading stopped
     * early.
     */
    public ModelConfiguration getBiophysicalModelConfiguration(){
        return mc_b;
    }
    
    public saem.logic.ModelConfiguration getEconomicsModelConfiguration(){
        return mc_e;
    }
    
    /**
     * Reads every remaining line of the file. Keys at this level set scalar fields, "Section"
     * lines start a nested block, and "EndSection" copies the collected lists into arrays on both
     * configurations. Lines that hold no key, such as blank or comment-only lines, are skipped
     * silently.
     */
    private void parseModels() throws IOException {
        // Creating new objects here means a second Model section in the same file discards
        // everything parsed for the first one.
        mc_e = new saem.logic.ModelConfiguration();
        mc_b = new ModelConfiguration();
        parcelConfigurations_e = new ArrayList<>();
        lutDefinitions_e = new ArrayList<>();
        ownerConfigurations_e = new ArrayList<>();
        parcelConfigurations_b = new ArrayList<>();
        lutDefinitions_b = new ArrayList<>();
                    
        String key, value;
        String [] keyValuePair = new String[2];
        String line = readLine();
        while ( line != null ){
            extractKeyValuePair(line, keyValuePair);
            key = keyValuePair[0];
            value = keyValuePair[1];
            
            if ( key != null ){
                if ( key.equals("parcelArea") ){
                    mc_e.parcelArea = parseDouble(value);
                    // `parcelArea` is the one top-level value that both models receive; every
                    // other key goes to only one of them.
                    mc_b.parcelArea = mc_e.parcelArea;
                }
                else if ( key.equals("personalChannelMaintananceCost") ){
                    mc_e.personalChannelMaintananceCost = parseDouble(value);
                }
                else if ( key.equals("baseWaterPartnershipFee") ){
                    mc_e.baseWaterPartnershipFee = parseDouble(value);
                }
                else if ( key.equals("notMaintainedChannelFine") ){
                    mc_e.notMaintainedChannelFine = parseDouble(value);
                }
                else if ( key.equals("parcelDepth") ){
                    mc_b.parcelDepth = parseDouble(value);
                }
                else if ( key.equals("channelDepth") ){
                    mc_b.channelDepth = parseDouble(value);
                }
                else if ( key.equals("channelDeteriorationRate") ){
                    mc_b.channelDeteriorationRate = parseDouble(value);
                }
                else if ( key.equals("channelEffectsRangeCoeff") ){
                    mc_b.channelEffectsRangeCoeff = parseDouble(value);
                }
                else if ( key.equals("maxWaterLiftingEffectUpstream") ){
                    mc_b.maxWaterLiftingEffectUpstream = parseDouble(value);
                }
                else if ( key.equals("maxWaterLiftingEffectDownstream") ){
                    mc_b.maxWaterLiftingEffectDownstream = parseDouble(value);
                }
                else if ( key.equals("topographicEffectCoeff_1") ){
                    mc_b.topographicEffectCoeff_1 = parseDouble(value);
                }
                else if ( key.equals("topographicEffectCoeff_2") ){
                    mc_b.topographicEffectCoeff_2 = parseDouble(value);
                }
                else if ( key.equals("fishPondsFillingMonth") ){
                    mc_b.fishPondsFillingMonth = parseInt(value);
                }
                else if ( key.equals("fishPondsEmptyingMonth") ){
                    mc_b.fishPondsEmptyingMonth = parseInt(value);
                }
                else if ( key.equals("maxAllowedWaterLifting") ){
                    mc_b.maxAllowedWaterLifting = parseDouble(value);
                }
                else if ( key.equals("Section") ){
                    // "ParcelOwner" must be tested before "Parcel" because it contains "Parcel";
                    // with the order reversed, owner blocks would be parsed as parcels.
                    if ( line.contains ("ParcelOwner") ){
                        this.parseParcelOwner();
                    }
                    else if ( line.contains ("LandUseType") ){
                        this.parseLandUseType();
                    }
                    else if ( line.contains ("Parcel") ){
                        this.parseParcel();
                    }
                    else{
                        System.err.println ( "Unknown section name in line " + lineNumber  );
                    }
                }
                else if ( key.equals("EndSection") ){
                    mc_e.parcelConfigurations = parcelConfigurations_e.toArray ( new ParcelConfiguration [ parcelConfigurations_e.size() ] );
                    mc_e.landUseTypeDefinitions = lutDefinitions_e.toArray ( new LandUseTypeDefinition [ lutDefinitions_e.size() ] );
                    mc_e.parcelOwnerConfigurations = ownerConfigurations_e.toArray ( new ParcelOwnerConfiguration [ ownerConfigurations_e.size() ] );
                    
                    mc_b.parcelConfigurations = parcelConfigurations_b.toArray ( new sham.logic.ParcelConfiguration [ parcelConfigurations_b.size() ] );
                    mc_b.landUseTypeDefinitions = lutDefinitions_b.toArray ( new sham.logic.LandUseTypeDefinition [ lutDefinitions_b.size() ] );
                }
                else {
                    System.err.println ( "Unknown token in line " + lineNumber );
                }
            }
            // A value-only key such as "parcelArea" with nothing after '=' reaches `parseDouble`
            // with null, and `Double.parseDouble` then throws.
            line = readLine();
        }
    }
    
    /**
     * Reads one parcel block up to its "EndSection" and stores it as a pair of configurations, one
     * per model. If the file ends before "EndSection", nothing is added. A nested "Section" line
     * inside the block is reported as an unknown token.
     */
    private void parseParcel() throws IOException {
        ParcelConfiguration pc_e = new ParcelConfiguration();
        sham.logic.ParcelConfiguration pc_b = new sham.logic.ParcelConfiguration();
        
        String key, value;
        String [] keyValuePair = new String[2];
        String line = readLine();
        while ( line != null ){
            extractKeyValuePair(line, keyValuePair);
            key = keyValuePair[0];
            value = keyValuePair[1];

            if ( key != null ){
                if ( key.equals("landUse") ){
                    pc_e.landUse = value;
                    // `landUse` and `channelMaintained` go to both parcel objects. `owner` goes
                    // only to the economics one, and `gateClosed` and `channelCondition` only to
                    // the biophysical one.
                    pc_b.landUse = pc_e.landUse;
                }
                else if ( key.equals("owner") ){
                    pc_e.owner = value;
                }
                else if ( key.equals("channelMaintained") ){
                    pc_b.channelMaintained = parseBoolean(value);
                    pc_e.channelMaintained = pc_b.channelMaintained;
                }
                else if ( key.equals("gateClosed") ){
                    pc_b.gateClosed = parseBoolean(value);
                }
                else if ( key.equals("channelCondition") ){
                    pc_b.channelCondition = parseDouble(value);
                }
                else if ( key.equals("EndSection") ){
                    // Both lists gain an entry together, so index i in `parcelConfigurations_b`
                    // and in `parcelConfigurations_e` describes the same parcel.
                    parcelConfigurations_b.add(pc_b);
                    parcelConfigurations_e.add(pc_e);
                    return;
                }
                else {
                    System.err.println ( "Unknown token in line " + lineNumber );
                }
            }
            line = readLine();
        }
    }
    
    /**
     * Works like `parseParcel`. `name` is copied to both definitions, the costs and prices go to
     * the economics definition, and the biomass, month, flood-loss and d1 to d4 values go to the
     * biophysical one.
     */
    private void parseLandUseType() throws IOException {
        LandUseTypeDefinition lutd_e = new LandUseTypeDefinition();
        sham.logic.LandUseTypeDefinition lutd_b = new sham.logic.LandUseTypeDefinition();
        
        String key, value;
        String [] keyValuePair = new String[2];
        String line = readLine();
        while ( line != null ){
            extractKeyValuePair(line, keyValuePair);
            key = keyValuePair[0];
            value = keyValuePair[1];
                    
            if ( key != null ){
                if ( key.equals("name") ){
                    lutd_e.name = value;
                    lutd_b.name = lutd_e.name;
                }
                else if ( key.equals("unitProductionCost") ){
                    lutd_e.unitProductionCost = parseDouble(value);
                }
                else if ( key.equals("unitYieldBasePrice") ){
                    lutd_e.unitYieldBasePrice = parseDouble(value);
                }
                else if ( key.equals("maxBiomassPerHectar") ){
                    lutd_b.maxBiomassPerHectar = parseDouble(value);
                }
                else if ( key.equals("plantingMonth") ){
                    lutd_b.plantingMonth = parseInt(value);
                }
                else if ( key.equals("harvestMonth") ){
                    lutd_b.harvestMonth = parseInt(value);
                }
                else if ( key.equals("maxMonthlyFloodLosses") ){
                    lutd_b.maxMonthlyFloodLosses = parseDouble(value);
                }
                else if ( key.equals("d1") ){
                    lutd_b.d1 = parseDouble(value);
                }
                else if ( key.equals("d2") ){
                    lutd_b.d2 = parseDouble(value);
                }
                else if ( key.equals("d3") ){
                    lutd_b.d3 = parseDouble(value);
                }
                else if ( key.equals("d4") ){
                    lutd_b.d4 = parseDouble(value);
                }
                else if ( key.equals("EndSection") ){
                    lutDefinitions_b.add(lutd_b);
                    lutDefinitions_e.add(lutd_e);
                    return;
                }
                else {
                    System.err.println ( "Unknown token in line " + lineNumber );
                }
            }
            line = readLine();
        }
    }
    
    /**
     * Owners exist only in the economics model, so a finished block is added only to
     * `ownerConfigurations_e`.
     */
    private void parseParcelOwner() throws IOException {
        ParcelOwnerConfiguration poc = new ParcelOwnerConfiguration();
        
        String key, value;
        String [] keyValuePair = new String[2];
        String line = readLine();
        while ( line != null ){
            extractKeyValuePair(line, keyValuePair);
            key = keyValuePair[0];
            value = keyValuePair[1];
                    
            if ( key != null ){
                if ( key.equals("name") ){
                    poc.name = value;
                }
                else if ( key.equals("waterPartnershipMember") ){
                    poc.waterPartnershipMember = parseBoolean(value);
                }
                else if ( key.equals("wealth") ){
                    poc.wealth = parseDouble(value);
                }
                else if ( key.equals("EndSection") ){
                    ownerConfigurations_e.add(poc);
                    return;
                }
                else {
                    System.err.println ( "Unknown token in line " + lineNumber );
                }
            }
            line = readLine();
        }
    }
    
    /**
     * Splits one line into key and value, written into `ret` (which is reused across calls and
     * also returned). A '#' starts a comment, and a separator found after it is ignored. For
     * example, "parcelArea = 2.5 # ha" gives key "parcelArea" and value "2.5", "EndSection" gives
     * key "EndSection" and value null, and a blank or "#..." line gives null for both.
     */
    private String [] extractKeyValuePair ( String text, String [] ret ){
        int separatorIndex = text.indexOf("=");
        int commentIndex = text.indexOf("#");
            
        // ':' is the fallback separator, used only when the line contains no '=' at all.
        if ( separatorIndex == -1 ){
            separatorIndex = text.indexOf(":");
        }    
        // Index 0 serves as the "no separator" marker from here on. A line that starts with '=' is
        // therefore treated as having no separator, and all of it becomes the key.
        if ( separatorIndex == -1 ){
            separatorIndex = 0;
        }   
        if ( commentIndex != -1 && separatorIndex > commentIndex ){
            separatorIndex = 0;
        }
        // With no comment, the usable text runs to the end of the line.
        if ( commentIndex == -1 ){
            commentIndex = text.length();
        }

        // Without a separator, the whole text before the comment becomes the key and the value is
        // null. This is how bare words like "EndSection" are recognised.
        if ( separatorIndex == 0 ){
            if ( commentIndex == 0 ){
                //text is empty or a comment
                ret[0] = null;
                ret[1] = null;
            }
            else { //that is, commentIndex > 0
                String s = text.substring(separatorIndex, commentIndex).trim(); //no separator: everything before the comment is the key
                ret[0] = s.isEmpty() ? null : s;
                ret[1] = null;
            }
        }
        else {  //that is, separatorIndex > 0
            String s = text.substring(0, separatorIndex).trim();
            ret[0] = s.isEmpty() ? null : s;

            // Text between the separator and the comment is the value, trimmed; if it is blank,
            // the value is null, as in "wealth =".
            s = text.substring(separatorIndex + 1, commentIndex).trim();
            ret[1] = s.isEmpty() ? null : s;
        }

        return ret;
    }
    
    private double parseDouble(String text){
        return Double.parseDouble(text);
    }
    
    private int parseInt(String text){
        return Integer.parseInt(text);
    }
    
    /**
     * `Boolean.parseBoolean` never throws: only "true", in any letter case, gives true, and null
     * or any other text gives false.
     */
    private boolean parseBoolean(String text){
        return Boolean.parseBoolean(text);
    }
    
    
    @SuppressWarnings("unused")
    private int[] parseWeatherSequence(String text) {
        String[] tokens = parseStringArray(text);
        int[] weatherSequence = new int[tokens.length];
                        
        for (int i = 0; i < tokens.length; i++) {
            String token  = tokens[ i ];
	    if ( token.equalsIgnoreCase ( "dry" ) ){
                weatherSequence[ i ] = Model.WEATHER_DRY;
            }
            else if ( token.equalsIgnoreCase ( "normal" ) ){
                weatherSequence[ i ] = Model.WEATHER_NORMAL;
            }
            else if ( token.equalsIgnoreCase ( "wet" ) ){
                weatherSequence[ i ] = Model.WEATHER_WET;
            }
            else{
		System.err.println ( "Unknown token ( + " + token + " ) in weather equence array, line : " + lineNumber );
            }
	}
                    
	return weatherSequence;
    }
        
    private double [] parseDoubleArray(String text){
        String[] tokens = parseStringArray(text);
	double[] array = new double[ tokens.length ];

	for (int i = 0; i < array.length; i++) {
            array[i] = Double.parseDouble(tokens[i]);
	}
      
	return array;

    }
        
    private String[] parseStringArray(String text) {
        StringTokenizer tk = new StringTokenizer(text, ",");
        String[] array = new String[tk.countTokens()];

        for (int i = 0; i < array.length; i++) {
            array[i] = tk.nextToken().trim();
        }

        return array;
    }
    
    /**
     * Counts only lines actually returned, so at end of file `lineNumber` still holds the number
     * of the last real line.
     */
    private String readLine() throws IOException {
        String text = reader.readLine();
            
        if ( text != null ){
            lineNumber++;
        }
        return text;
    }
        
}
