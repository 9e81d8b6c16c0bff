/*
 * Per-parcel input. landUse is looked up by name among the configured land use definitions.
 */
package sham.logic;

/**
 * Describes a parcel.
 *
 */
public final class ParcelConfiguration {
    
    public String landUse;
    public double channelCondition = 1.0;
    public boolean channelMaintained = true;
    public boolean gateClosed = false;
    public double initialWaterLevel = 0;    
}
