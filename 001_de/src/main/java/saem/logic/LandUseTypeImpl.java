/*
 * Stores one land use type's name, per-unit production cost and yield base price. Model.configure
 * builds one per definition, keyed by name, and every parcel naming that type shares it.
 */
package saem.logic;

final class LandUseTypeImpl implements LandUseType {

  LandUseTypeImpl(String name,
                  double unitProductionCost,
                  double unitYieldBasePrice) {
    this.name = name;
    this.unitProductionCost = unitProductionCost;
    this.unitYieldBasePrice = unitYieldBasePrice;
  }

  /**
   * These fields are package-visible so Model.stepYear can read cost and price directly. No
   * setters exist.
   */
  String      name;
  double      unitProductionCost;
  double      unitYieldBasePrice;

  /**
   * @see LandUseType#getName()
   */
  public String getName() {
    return name;
  }

  /**
   * @see LandUseType#getUnitProductionCost()
   */
  public double getUnitProductionCost() {
    return unitProductionCost;
  }

  /**
   * @see LandUseType#getUnitYieldBasePrice()
   */
  public double getUnitYieldBasePrice() {
    return unitYieldBasePrice;
  }

  public String toString() {
    return "LandUseType: " + "name = " + name + ", unitProductionCost = "
           + unitProductionCost + ", unitYieldBasePrice = " + unitYieldBasePrice + ".";
  }
}
