package sham.logic;

/**
 * Whenever possible all units are in millimeters. Depths are always
 * with respect to the top of the parcel soil.
 *
 */
public final class ModelConfiguration {
    
    public double parcelArea;
    public double parcelDepth;
    public double channelDepth;
    public double channelDeteriorationRate;
    /**
     * Number of parcels over which lifting effects fall by a factor of e.
     */
    public double channelEffectsRangeCoeff;

    public double maxWaterLiftingEffectUpstream;
	public double maxWaterLiftingEffectDownstream;
	public double maxAllowedWaterLifting;
    
    public ParcelConfiguration[] parcelConfigurations;
    public LandUseTypeDefinition[] landUseTypeDefinitions;
    public int[] weatherSequence;
    /**
     * Indexed by weather constant, then month 0 to 11.
     */
    public double[][] baseAveWaterLevels;
    /**
     * Monthly average water levels, one per month in sequence.
     */
    public double[] monthlyAveWaterLevels;
    
    public double topographicEffectCoeff_1;
    public double topographicEffectCoeff_2;
	/**
	 * Months 0 to 11, compared with the model's monthOfYear.
	 */
	public int fishPondsFillingMonth;
	public int fishPondsEmptyingMonth;
}
