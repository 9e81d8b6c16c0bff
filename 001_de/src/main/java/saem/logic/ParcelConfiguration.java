package saem.logic;

/**
 * Contains the definition of a parcel.
 *
 */
public final class ParcelConfiguration {

  /**
   * Creates a configuration object with defaulted values.
   */
  public ParcelConfiguration() {

  }

  /**
   * Creates a new configuration object with the indicated values.
   * @param landUse the land use type
   * @param owner the owner of the parcel
   * @param channelMaintained the maintenance status 
   */
  public ParcelConfiguration(String landUse,
                             String owner,
                             boolean channelMaintained) {
    // landUse and owner are names. Model.configure looks them up among the land use definitions
    // and owner configurations, so they must match those names exactly.
    this.landUse = landUse;
    this.owner = owner;
    this.channelMaintained = channelMaintained;
  }

  /**
   * This parcel's land use.
   */
  public String  landUse;

  /**
   * Indicates whether the channel in this parcel is maintained.
   */
  public boolean channelMaintained;

  /**
   * The owner of this parcel (as a name).
   */
  public String  owner;

}
