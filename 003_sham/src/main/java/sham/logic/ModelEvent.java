package sham.logic;

import java.util.EventObject;

/**
 * A model step event. This event is always received by a
 * ModelEventListener right after a step performed by the SHAM model.
 */
public final class ModelEvent extends EventObject {

    /** Average water level of the parcels. */
    protected double[] aveWaterLevels;

    /** Yields of the parcels. Only set in the last month of the year (monthOfYear 11), has -1 otherwise. */
    protected double[] yields;

    /** Sluice gates status. */
    protected boolean[] gatesClosed;

    /** Channel condition of the parcels. */
    protected double[] channelConditions;

    /** Month within the year (january is 0, december is 11). */
    protected int monthOfYear;

    /** Absolute month within the simulation. */
    protected int month;

    /** Absolute year within the simulation. */
    protected int year;

    /**
     * Number of parcels -- model-driven constant.
     */
    private int numParcels;

    /**
     * One event per configure. Its arrays are sized once to numParcels and then overwritten in
     * place on every step.
     */
    protected ModelEvent(Model source, int numParcels) {
	super(source);
	this.numParcels = numParcels;
	aveWaterLevels = new double[numParcels];
	yields = new double[numParcels];
	gatesClosed = new boolean[numParcels];
	channelConditions = new double[numParcels];
    }

    public int getNumParcels() {
	return numParcels;
    }

    public int getMonth() {
	return month;
    }

    public int getMonthOfYear() {
	return monthOfYear;
    }

    public int getYear() {
	return year;
    }

    /**
     * Returns the shared internal array. Its contents change on the next step, so listeners that
     * keep values must copy them.
     */
    public double[] getAveWaterLevels() {
	return aveWaterLevels;
    }

    public double getAveWaterLevel(int iParcel) {
	return aveWaterLevels[iParcel];
    }

    /**
     * The -1 marker means not reported this month, not a zero harvest.
     */
    public double[] getYields() {
	return yields;
    }

    public double getYield(int iParcel) {
	return yields[iParcel];
    }

    public double[] getChannelConditions() {
	return channelConditions;
    }

    public double getChannelCondition(int iParcel) {
	return channelConditions[iParcel];
    }

    public boolean[] getGatesClosed() {
	return gatesClosed;
    }

    public boolean getGateClosed(int iParcel) {
	return gatesClosed[iParcel];
    }
}
