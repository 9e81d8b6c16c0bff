/*
 * Exposes a land use type's name, planting month and harvest month read-only by delegating to the
 * shared LandUseTypeData, so it always reads current values.
 */
package sham.logic;

final class LandUseTypeView implements LandUseType {
  
  private LandUseTypeData data;
  
  LandUseTypeView(LandUseTypeData data) {
    this.data = data;
  }

  /**
   * @see sham.logic.LandUseType#getName()
   */
  public String getName() {
    return data.name;
  }

  /**
   * @see sham.logic.LandUseType#getPlantingMonth()
   */
  public int getPlantingMonth() {
    return data.plantingMonth;
  }

  /**
   * @see sham.logic.LandUseType#getHarvestMonth()
   */
  public int getHarvestMonth() {
    return data.harvestMonth;
  }

}
