/*
 * Public face of one parcel: callers read its yield, channel condition, water level and land use,
 * and may toggle channel maintenance and the sluice gate for the next monthly step.
 */
package sham.logic;

/**
 * A parcel within the SHAM model.
 *
 */
public interface Parcel {

    public double getYield();

    public boolean isChannelMaintained();
    public void setChannelMaintained(boolean channelMaintained);
    public double getChannelCondition();

    public boolean isGateClosed();
    public void setGateClosed(boolean gateClosed);

    public LandUseType getLandUseType();

    public double getAveWaterLevel();
}
