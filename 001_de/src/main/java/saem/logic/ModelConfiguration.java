package saem.logic;

/**
 * Contains all application-specific settings for the model.
 */
public final class ModelConfiguration {

  /**
   * The types of land uses.
   */
  public LandUseTypeDefinition[]   landUseTypeDefinitions;

  /**
   * The configuration of the owners of the parcels.
   */
  public ParcelOwnerConfiguration[] parcelOwnerConfigurations;

  /**
   * The configuration of the parcels.
   */
  public ParcelConfiguration[]      parcelConfigurations;

  /**
   * The personal channel maintenance costs for the individual parcel owners (that are not
   * water partnership members).
   */
  public double                    personalChannelMaintananceCost;

  /**
   * The base fee of the water partnership. If configuration specifies 2 water partnership
   * members, they will pay half of it. If the configuration specifies 10 members, they pay
   * 1/10 of it. 
   */
  public double                    baseWaterPartnershipFee;
  
  /**
   * The surface area of one parcel.
   */
  public double                    parcelArea;

  /**
   * The fine imposed on parcel owners whose channels are not maintained.
   */
  public double                    notMaintainedChannelFine;

}
