/*
 * Exposes a land use type's name and months through LandUseType without handing out the
 * LandUseTypeData itself. Each call reads the shared data object, so later changes to it show
 * through.
 */
package sham.logic;

/**
 * Read-only view of a land use type's data.
 *
 */
final class LandUseTypeView implements LandUseType {
    
    private LandUseTypeData data;
    
    
    LandUseTypeView(LandUseTypeData data) {
        this.data = data;
    }
    
    public String getName() {
        return data.name;
    }

    public int getPlantingMonth() {
        return data.plantingMonth;
    }
    
    public int getHarvestMonth() {
        return data.harvestMonth;
    }    
}
