package sham.logic;

/**
 * View of one parcel, shown to the outside. The view contains only those elements
 * of the parcel relevant to end-users of the API.
 */
final class ParcelView implements Parcel {
  
  /**
   * This is the model's live parcel state, not a copy. Reads reflect the last step, and setters
   * take effect at the next stepMonth.
   */
  private ParcelData data;
  private LandUseType lut;

  /**
   * Creates a new parcel view with the state found in the provided data object.
   * @param data the parcel data containing the model state
   * @param lut the land use type view of the parcel
   */
  ParcelView(ParcelData data, LandUseType lut) {
    this.data = data;
    this.lut = lut;
  }

  /**
   * @see sham.logic.Parcel#getYield()
   */
  public double getYield() {
    // Returns the most recent harvest, which stays unchanged between harvests and is 0 before the
    // first one.
    return data.lastYield;
  }

  /**
   * @see sham.logic.Parcel#isChannelMaintained()
   */
  public boolean isChannelMaintained() {
    return data.channelMaintained;
  }

  /**
   * @see sham.logic.Parcel#setChannelMaintained(boolean)
   */
  public void setChannelMaintained(boolean channelMaintained) {
    data.channelMaintained = channelMaintained;
  }

  /**
   * @see sham.logic.Parcel#getChannelCondition()
   */
  public double getChannelCondition() {
    return data.channelCondition;
  }

  /**
   * @see sham.logic.Parcel#isGateClosed()
   */
  public boolean isGateClosed() {
    return data.gateClosed;
  }

  /**
   * @see sham.logic.Parcel#setGateClosed(boolean)
   */
  public void setGateClosed(boolean gateClosed) {
    // On fish pond parcels the next stepMonth closes the gate again, whatever is set here.
    data.gateClosed = gateClosed;
  }

  /**
   * @see sham.logic.Parcel#getLandUseType()
   */
  public LandUseType getLandUseType() {
    return lut;
  }

  /**
   * @see sham.logic.Parcel#getAveWaterLevel()
   */
  public double getAveWaterLevel() {
    return data.aveWaterLevel;
  }

}
