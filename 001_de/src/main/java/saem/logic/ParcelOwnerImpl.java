/*
 * Holds an owner's name, wealth, water partnership membership and fine flag. Model.stepYear counts
 * members to split the partnership fee and adds each owned parcel's profit to wealth.
 */
package saem.logic;

final class ParcelOwnerImpl implements ParcelOwner {

  ParcelOwnerImpl(String name,
                  double wealth,
                  boolean waterPartnershipMember) {
    this.name = name;
    this.wealth = wealth;
    this.waterPartnershipMember = waterPartnershipMember;
  }

  String  name;
  double  wealth;
  boolean waterPartnershipMember;
  /**
   * Starts false. While set, stepYear subtracts the fine from this owner's unmaintained parcels
   * and clears the flag at the first maintained parcel it meets.
   */
  boolean fined;

  /**
   * @see ParcelOwner#getName()
   */
  public String getName() {
    return name;
  }

  /**
   * @see ParcelOwner#getWealth()
   */
  public double getWealth() {
    return wealth;
  }

  /**
   * @see ParcelOwner#isWaterPartnershipMember()
   */
  public boolean isWaterPartnershipMember() {
    return waterPartnershipMember;
  }

  /**
   * @see ParcelOwner#setWaterPartnershipMember(boolean)
   */
  public void setWaterPartnershipMember(boolean waterPartnershipMember) {
    this.waterPartnershipMember = waterPartnershipMember;
  }

  /**
   * @see ParcelOwner#setFined(boolean)
   */
  public void setFined(boolean fined) {
    this.fined = fined;
  }

  /**
   * @see ParcelOwner#isFined()
   */
  public boolean isFined() {
    return fined;
  }

}
