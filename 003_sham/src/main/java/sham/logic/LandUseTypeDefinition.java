package sham.logic;

/**
 * All units are in millimeters, and depths are always
 * with respect to the top of the parcel soil.
 *
 */
public final class LandUseTypeDefinition {
    
    public String name;
    public double maxBiomassPerHectar;
    public int plantingMonth;
    public int harvestMonth;
    // Depth below which the crops are flooded
    public double d1;
    // Depth from which growth is at its maximum
    public double d2;
    // Depth from which growth starts to decline
    public double d3;
    // Depth from which there is no growth
    public double d4;
	/**
	 * Fraction of biomass lost in each month the depth is below d1; 1.0 wipes the crop out.
	 */
	public double maxMonthlyFloodLosses;	
}
