package saem.logic;

/**
 * Contains the configuration of a parcel owner, used for initializing.
 *
 */
public final class ParcelOwnerConfiguration {

  /**
   * Creates a new parcel owner configuration object with default values.
   */
  public ParcelOwnerConfiguration() {

  }

  /**
   * Creates a new parcel owner configuration object with the specified values.
   * @param name the name of the parcel owner
   * @param wealth the wealth of the parcel owner
   * @param waterPartnershipMember indicates whether the parcel owner is member of the water
   *        partnership
   */
  public ParcelOwnerConfiguration(String name,
                                  double wealth,
                                  boolean waterPartnershipMember) {
    // Names should be unique. Model.configure keys owners by name, so a repeated name leaves
    // parcels pointing at the last owner, while both owners still count as partnership members.
    this.name = name;
    this.wealth = wealth;
    this.waterPartnershipMember = waterPartnershipMember;
  }

  /**
   * The name of this parcel owner.
   */
  public String name;

  /**
   * The wealth of this parcel owner.
   */
  public double wealth;

  /**
   * Indicates whether this parcel owner is a member of the water partnership association.
   */
  public boolean waterPartnershipMember;

}
