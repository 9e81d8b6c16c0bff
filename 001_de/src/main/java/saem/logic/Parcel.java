package saem.logic;

/**
 * Encapsulates information about one parcel.
 *
 */
public interface Parcel {

  /**
   * Returns the revenues from selling the yield, as calculated in the last year step.
   */
  public abstract double getRevenues();

  /**
   * Returns the production cost for this parcel.
   */
  public abstract double getProductionCost();

  /**
   * Returns the unit yield price, is basically the unit yield base price.
   */
  public abstract double getUnitYieldPrice();

  /**
   * Returns the channel maintenance cost for this parcel.
   */
  public abstract double getChannelMaintananceCost();

  /**
   * Returns the profit for this parcel, as calculated in the last year step.
   */
  public abstract double getProfit();

  /**
   * Indicates whether the channel in this parcel is maintained currently.
   */
  public abstract boolean isChannelMaintained();

  /**
   * Sets the maintenance status of the channel of this parcel.
   *
   * @param channelMaintained the maintenance of channel status to set
   */
  public abstract void setChannelMaintained(boolean channelMaintained);

  /**
   * Returns the yield of this parcel.
   */
  public abstract double getYield();

  /**
   * Sets the yield for the coming year step. stepYear multiplies it by the unit yield base price
   * and then resets it to 0, so it must be set again before each step.
   */
  public abstract void setYield(double yield);

  /**
   * Returns the land use type of this parcel.
   */
  public abstract LandUseType getLandUseType();

  /**
   * Returns the current owner of this parcel.
   *
   * @return the owner of this parcel
   */
  public abstract ParcelOwner getOwner();

  /**
   * Sets the owner of this parcel.
   * @param newOwner the new owner
   */
  public abstract void setOwner(ParcelOwner newOwner);

}
