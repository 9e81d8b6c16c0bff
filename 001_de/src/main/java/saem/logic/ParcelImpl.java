/*
 * Holds one parcel's land use, owner and channel status, plus the figures Model.stepYear writes
 * each year. That step reads yield, stores revenues, costs and profit, then resets yield to 0, so
 * the getters report the last completed year step.
 */
package saem.logic;

final class ParcelImpl implements Parcel {

  ParcelImpl(LandUseTypeImpl landUse,
             ParcelOwnerImpl owner,
             boolean channelMaintained) {
    this.landUse = landUse;
    this.owner = owner;
    this.channelMaintained = channelMaintained;
  }

  /**
   * These fields are package-visible so Model writes results straight into them rather than
   * through setters.
   */
  LandUseTypeImpl landUse;
  ParcelOwnerImpl owner;
  double          revenues;
  double          productionCost;
  double          channelMaintananceCost;
  double          profit;
  /**
   * Set through setYield before a year step. stepYear multiplies it by the unit yield base price
   * for revenues, then zeroes it, so each yield is counted once.
   */
  double          yield;
  double          unitYieldPrice;
  boolean         channelMaintained;

  /**
   * @see Parcel#getRevenues()
   */
  public double getRevenues() {
    return revenues;
  }

  /**
   * @see Parcel#getProductionCost()
   */
  public double getProductionCost() {
    return productionCost;
  }

  /**
   * @see Parcel#getChannelMaintananceCost()
   */
  public double getChannelMaintananceCost() {
    return channelMaintananceCost;
  }

  /**
   * @see Parcel#getProfit()
   */
  public double getProfit() {
    return profit;
  }

  /**
   * @see Parcel#setYield(double)
   */
  public void setYield(double yield) {
    this.yield = yield;
  }

  /**
   * @see Parcel#getYield()
   */
  public double getYield() {
    return yield;
  }

  /**
   * @see Parcel#getLandUseType()
   */
  public LandUseType getLandUseType() {
    return landUse;
  }

  /**
   * @see Parcel#getOwner()
   */
  public ParcelOwner getOwner() {
    return owner;
  }

  /**
   * @see Parcel#getUnitYieldPrice()
   */
  public double getUnitYieldPrice() {
    return unitYieldPrice;
  }

  /**
   * @see Parcel#setOwner(saem.logic.ParcelOwner)
   */
  public void setOwner(ParcelOwner owner) {
    // The cast means the new owner must be a ParcelOwnerImpl; any other ParcelOwner implementation
    // throws ClassCastException.
    this.owner = (ParcelOwnerImpl) owner;
  }

  /**
   * @see Parcel#isChannelMaintained()
   */
  public boolean isChannelMaintained() {
    return channelMaintained;
  }

  /**
   * @see Parcel#setChannelMaintained(boolean)
   */
  public void setChannelMaintained(boolean channelMaintained) {
    this.channelMaintained = channelMaintained;
  }

}
