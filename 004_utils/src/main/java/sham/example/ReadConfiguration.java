/*
 * Loads a model configuration from the file named by the first argument and the water-level file
 * named by the second. It then prints the parcel settings, each land use's planting and harvest
 * months and four depths, and the counts of parcels and monthly levels.
 */
package sham.example;

import java.io.FileNotFoundException;

import sham.logic.LandUseTypeDefinition;
import sham.logic.ModelConfiguration;
import sham.utils.ModelConfigurationFileReader;

/**
 * Example: loads a configuration file and its water-level file and prints what was read.
 * Arguments: configuration file, water-level file.
 */
public class ReadConfiguration {

    public static void main(String[] args) throws FileNotFoundException {
        // Fewer than two arguments throw ArrayIndexOutOfBoundsException here, before any file is
        // read.
        ModelConfiguration mc = new ModelConfigurationFileReader().loadModelConfiguration(args[0], args[1]);
        System.out.println("parcelArea = " + mc.parcelArea + ", parcelDepth = " + mc.parcelDepth
                + ", channelDeteriorationRate = " + mc.channelDeteriorationRate);
        for (LandUseTypeDefinition lut : mc.landUseTypeDefinitions) {
            System.out.println("land use " + lut.name + ": planting " + lut.plantingMonth
                    + ", harvest " + lut.harvestMonth + ", depths " + lut.d1 + "/" + lut.d2
                    + "/" + lut.d3 + "/" + lut.d4);
        }
        System.out.println(mc.parcelConfigurations.length + " parcels, "
                + mc.monthlyAveWaterLevels.length + " monthly water levels");
    }
}
