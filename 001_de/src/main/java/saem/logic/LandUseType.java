package saem.logic;

/**
 * Defines basic characteristics of a specific land use type.
 *
 */
public interface LandUseType {

  /**
   * Returns the name of this land use type, e.g. "forest" or "meadow".
   */
  public abstract String getName();

  /**
   * Returns the unit production cost of this land use type.
   */
  public abstract double getUnitProductionCost();

  /**
   * Returns the unit yield base price of this land use type.
   */
  public abstract double getUnitYieldBasePrice();

}
