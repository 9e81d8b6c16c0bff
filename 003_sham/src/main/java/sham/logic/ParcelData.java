/*
 * Mutable per-parcel state that Model updates each month and ParcelView reads and partly writes
 * for callers. A new parcel starts with no crops and zero biomass, yield and water level until the
 * first step.
 */
package sham.logic;

/**
 * Stores internal data for a particular parcel.
 *
 */
final class ParcelData {
    
    double channelCondition;
    boolean gateClosed;
    double biomassPerHectar;
    LandUseTypeData landUse;
    double lastYield;
    boolean cropsGrowing;
    boolean channelMaintained;
    double aveWaterLevel;
    
    ParcelData(LandUseTypeData landUse,
        boolean channelMaintained,
        double channelCondition,
        boolean gateClosed) {
        
        this.landUse = landUse;
        this.channelMaintained = channelMaintained;
        this.channelCondition = channelCondition;
        this.gateClosed = gateClosed;
        
        aveWaterLevel = 0.0;
        biomassPerHectar = 0.0;
        lastYield = 0.0;
        cropsGrowing = false;
    }
}
