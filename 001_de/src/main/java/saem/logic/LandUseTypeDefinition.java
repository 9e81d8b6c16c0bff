package saem.logic;

/**
 * Used to specify application-specific values for land use types.
 *
 */
public final class LandUseTypeDefinition {

  /**
   * Creates a new instance of the land use type definition with all values defaulted
   * to normal values.
   */
  public LandUseTypeDefinition() {

  }

  /**
   * Creates a new instance of the land use type definition with the specified values.
   * @param name the name of the land use type
   * @param unitProductionCost the unit production cost
   * @param unitYieldBasePrice the unit yield base price
   */
  public LandUseTypeDefinition(String name,
                               double unitProductionCost,
                               double unitYieldBasePrice) {
    // Values are kept as given. Model.configure keys land use types by name, so if two definitions
    // share a name only the last one is kept.
    this.name = name;
    this.unitProductionCost = unitProductionCost;
    this.unitYieldBasePrice = unitYieldBasePrice;
  }

  /**
   * The name of the land use type, e.g. "forest", "meadow", etc.
   */
  public String name;

  /**
   * The unit production cost for this land use type.
   */
  public double unitProductionCost;

  /**
   * The unit yield base price for this land use type.
   */
  public double unitYieldBasePrice;

}
