package sham.logic;

/**
 * A land use type within the SHAM model. A land use type regulates how crops
 * grow and ripe under different water levels.<p>
 *
 * A LandUseType is backed by some internal data. Such data may change over
 * time (e.g., users may change parcel characteristics during an old simulation),
 * but basic characteristics, such as the monthly planting and harvesting cycle
 * of the parcel will not change.
 *
 */
public interface LandUseType {

    /**
     * Gets the name of this type of land use.
     */
    public String getName();
    
    /**
     * Gets the planting month for this type of land use.
     */
    public int getPlantingMonth();
    
    /**
     * Gets the harvest month for this type of land use.
     */
    public int getHarvestMonth();
}
