/*
 * Converts a public LandUseTypeDefinition into the package-private record the model reads each
 * month. It renames the depth thresholds d1 to d4 and turns total biomass per hectare into a
 * growth ceiling for each month of the season.
 */
package sham.logic;

/**
 * Stores internal data for a particular land use type.
 *
 */
final class LandUseTypeData {

    String name;
    int plantingMonth;
    int harvestMonth;
    double floodDepthLimit;
    double growthStartDepth;
    double growthDeclineStartDepth;
    double growthEndDepth;
    double maxBiomassIncrement;
    double maxMonthlyFloodLosses;

    LandUseTypeData(LandUseTypeDefinition definition) {

        name = definition.name;
        floodDepthLimit = definition.d1;
        growthStartDepth = definition.d2;
        growthDeclineStartDepth = definition.d3;
        growthEndDepth = definition.d4;
        maxMonthlyFloodLosses = definition.maxMonthlyFloodLosses;
        double maxBiomassPerHectar = definition.maxBiomassPerHectar;
        plantingMonth = definition.plantingMonth;
        harvestMonth = definition.harvestMonth;
        int numMonths;
        // Counts the months from planting to harvest, wrapping past December. Planting 10 and
        // harvest 3 give 12 - 7 = 5, and equal months give 12.
        if (plantingMonth < harvestMonth) {
            numMonths = harvestMonth - plantingMonth;
        }
        else {
            numMonths = 12 - (plantingMonth - harvestMonth);
        }
        // The model grows crops from the planting month up to the month before harvest, so full
        // growth in every one of those months adds up to exactly maxBiomassPerHectar.
        maxBiomassIncrement = maxBiomassPerHectar / numMonths;
    }
}
