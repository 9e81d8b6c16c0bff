/*
 * Adapts one ParcelData to the public Parcel interface. Getters read the live data, so each call
 * sees the latest monthly step, and the two setters write straight through, taking effect at the
 * next stepMonth.
 */
package sham.logic;

/**
 * View of a parcel's data.
 *
 */
final class ParcelView implements Parcel {
    
    private ParcelData data;
    private LandUseType lut;
    
    
    ParcelView(ParcelData data, LandUseType lut) {
        this.data = data;
        this.lut = lut;
    }
    
    /**
     * Returns the last harvest's yield, not the crop still growing.
     */
    public double getYield() {
        return data.lastYield;
    }

    public boolean isChannelMaintained() {
        return data.channelMaintained;
    }

    public void setChannelMaintained(boolean channelMaintained) {
        data.channelMaintained = channelMaintained;
    }
    
    public double getChannelCondition() {
        return data.channelCondition;
    }

    public boolean isGateClosed() {
        return data.gateClosed;
    }

    public void setGateClosed(boolean gateClosed) {
        data.gateClosed = gateClosed;
    }
    
    public LandUseType getLandUseType() {
        return lut;
    }

    public double getAveWaterLevel() {
        return data.aveWaterLevel;
    }
}
