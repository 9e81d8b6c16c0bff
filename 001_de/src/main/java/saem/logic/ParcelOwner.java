package saem.logic;

/**
 * Encapsulates information about one parcel owner.
 *
 */
public interface ParcelOwner {

  /**
   * Returns the name of this parcel owner.
   */
  public abstract String getName();

  /**
   * Returns the current wealth of this parcel owner.
   * @return the current wealth of this parcel owner
   */
  public abstract double getWealth();

  /**
   * Indicates whether this owner is a member of the water partnership.
   */
  public abstract boolean isWaterPartnershipMember();

  /**
   * Sets the parcel owner to be member of the water partnership or not.
   * @param waterPartnershipMember indicates whether this owner will be a member of the water partnership
   */
  public abstract void setWaterPartnershipMember(boolean waterPartnershipMember);

  /**
   * Sets this parcel owner's fine status.
   * @param fined the fine status of this parcel owner
   */
  public abstract void setFined(boolean fined);

  /**
   * Indicates whether this parcel owner is fined.
   */
  public abstract boolean isFined();

}
