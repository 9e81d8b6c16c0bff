/*
 * Simulates a row of parcels along a channel month by month, tracking water levels, channel wear
 * and crop biomass. configure must run first: it copies ModelConfiguration values, builds a
 * ParcelData per parcel linked to LandUseTypeData looked up by name, wraps both in views and
 * resets the clock. Each stepMonth then forces fish-pond gates shut, recomputes every parcel's
 * average water level from weather, topography and gates, decays or restores channels, and grows
 * or harvests crops. It then notifies listeners through one reused ModelEvent and only afterwards
 * advances the month. Callers change gates and maintenance through the Parcel views between steps.
 */
package sham.logic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SHAM agent-based model.
 *
 */
public final class Model {
    
    // Weather constants
    public static final int WEATHER_NORMAL = 0;
    public static final int WEATHER_DRY = 1;
    public static final int WEATHER_WET = 2;
    
    // Fish pond constant
    private static final String FISH_PONDS = "fish-ponds";
    // Listeners
    private List<ModelEventListener> listeners =
	new ArrayList<ModelEventListener>();	
    
    // Event
    private ModelEvent event;

    // Variables
    private int numParcels;
    private double parcelArea;
    private double parcelDepth;
    private double channelDepth;
    private double channelDeteriorationRate;
    /**
     * Index 0 is the upstream-most parcel, and the water lifting loops treat lower indices as
     * upstream.
     */
    private ParcelData[] parcels;
    /**
     * Indexed by year modulo its length, so the weather pattern repeats. Each entry is a weather
     * code that picks a row of baseAveWaterLevels.
     */
    private int[] weatherSequence;
    private double[][] baseAveWaterLevels;
    /**
     * Distance, in parcels, over which gate effects fade; its inverse is the exponential decay
     * rate.
     */
    private double channelEffectsRangeCoeff;
    private double maxWaterLiftingEffectUpstream;
    private double maxWaterLiftingEffectDownstream;
    private double topographicEffectCoeff_1;
    private double topographicEffectCoeff_2;
    private int fishPondsFillingMonth;
    private int fishPondsEmptyingMonth;
    /**
     * Limits a closed gate's lift to the gap between this value and the parcel's current level, or
     * to zero once the level is above it.
     */
    private double maxAllowedWaterLifting;

    

    // Time
    private int month;
    /**
     * month counts from 0 over the whole run, and stepTime derives monthOfYear and year from it.
     */
    private int monthOfYear;
    private int year;
    
    // True if the model has been configured and is ready to run.
    private boolean ready = false;
    
    // View objects for making variables accessible
    private ParcelView[] parcelViews;    

    
    
    
    
    
    /* -----------------------------------------------------------------
     *
     * Public methods
     *
     * ----------------------------------------------------------------- */
    
    
    public void addModelEventListener(ModelEventListener listener) {
	listeners.add(listener);
    }
    
    public void removeModelEventListener(ModelEventListener listener) {
	listeners.remove(listener);
    }
    
    public void clearModelEventListeners() {
	listeners.clear();
    }
    
    /**
     * Configures this model.
     */
    public void configure(ModelConfiguration mc) {
        setupGeneralVariables(mc);
        setupParcels(mc);
        setupTime();
	
	// The event and its arrays are sized once here and reused for every step, so any array a
	// listener keeps is overwritten on the next step.
	event = new ModelEvent(this, numParcels);
        ready = true;
    }
    
    /**
     * Returns true if this model has been configured and is ready to run.
     */
    public boolean isReady() {
        return ready;
    }
    
    /**
     * Gets the year at which the model is at the current point of the simulation.<p>
     * 
     * The first year of the simulation is year 0.
     */
    public int getYear() {
        return year;
    }
    
    /**
     * Gets the current weather.
     * Possible values are WEATHER_NORMAL, WEATHER_DRY, and WEATHER_WET.
     */
    public int getWeather() {
        // With three entries in the sequence, year 4 uses entry 1.
        return weatherSequence[year % weatherSequence.length];
    }
    
    /**
     * Gets next turn's weather.
     * Possible values are WEATHER_NORMAL, WEATHER_DRY, and WEATHER_WET.
     */
    public int getNextTurnWeather() {
        return weatherSequence[(year + 1) % weatherSequence.length];
    }
    
    /**
     * Gets the parcel at position iParcel.
     * iParcel = 0 is the upstream-most parcel.
     */
    public Parcel getParcel(int iParcel) {
        return parcelViews[iParcel];
    }
    
    /**
     * Gets all parcels.
     */
    public Parcel[] getParcels() {
        return parcelViews;
    }
    
    /**
     * Gets the area of the parcels in the current simulation.
     */
    public double getParcelArea() {
        return parcelArea;
    }
    
    /**
     * Steps the model by one month.
     */
    public void stepMonth() {
        // The order matters. Gates shut before levels are computed, so fish ponds lift water this
        // month. Levels use last month's channel condition because the channel update comes after.
        // Growth reads the fresh levels. Listeners see the updated state but the old month number,
        // since stepTime runs last.
        checkSluiceGatesOnFishPonds(); 	
        calculateAveWaterLevels();	   
        stepChannelCondition();
        stepAgroProduction();
	fireMonthStepPerformed();
        stepTime();
    }
    
    
    
    
    
    /* -----------------------------------------------------------------
     *
     * Private methods
     *
     * ----------------------------------------------------------------- */
    

    
    private void checkSluiceGatesOnFishPonds() {    	
        for (ParcelData p : parcels) {
            // Fish ponds are closed again every month, overriding any setGateClosed(false) made
            // through a view.
            if (p.landUse.name.equals(FISH_PONDS)) {
                p.gateClosed = true;
            }
        }
    } 
    
    private void calculateAveWaterLevels() {
        // Base average water level derives from weather
        int weather = weatherSequence[year % weatherSequence.length];
        double baseAveWaterLevel = baseAveWaterLevels[weather][monthOfYear];
	
        // Topographic effects
        int i;
        // Every parcel restarts from the same base, so nothing from the previous month's level
        // carries over.
        for (i=0; i<numParcels; i++) {
            parcels[i].aveWaterLevel = baseAveWaterLevel;
        }
        for (i=0; i<numParcels; i++) {
            // Zero at parcel 0 and grows exponentially downstream. With coeff_1 0.1 and coeff_2
            // 100, parcel 1 gets about 10.5 and parcel 5 about 64.9.
            double topographicEffect =
                (Math.exp(topographicEffectCoeff_1 * i) - 1.0) * topographicEffectCoeff_2;
            parcels[i].aveWaterLevel += topographicEffect;
        }
	
        // Water lifting effects
        double decayRate = 1.0 / channelEffectsRangeCoeff;
        for (i=0; i<numParcels; i++) {
            ParcelData p = parcels[i];
            double upstreamEffect, downstreamEffect;
            // A closed gate lifts by the full maximum, capped by the room left under
            // maxAllowedWaterLifting. An open gate still lifts in proportion to channel wear, so
            // condition 1.0 gives no effect.
            if (p.gateClosed) {
                double liftingRoom = Math.max(0, maxAllowedWaterLifting - p.aveWaterLevel);
                upstreamEffect = Math.min(liftingRoom, maxWaterLiftingEffectUpstream);
                downstreamEffect = Math.min(liftingRoom, maxWaterLiftingEffectDownstream);
            }
            else {
                upstreamEffect = maxWaterLiftingEffectUpstream * (1.0 - p.channelCondition);
                downstreamEffect = maxWaterLiftingEffectDownstream * (1.0 - p.channelCondition);
            }
            // The downstream drop is applied only together with a positive upstream effect, so a
            // gate with zero lifting room changes no parcel.
            if (upstreamEffect > 0.0) {                
                for (int j=i; j>=0; j--) {                    
                    // Raises this parcel and every upstream one, fading with distance. With a
                    // range coeff of 2, the parcel two upstream gets upstreamEffect times e^-1,
                    // about 0.37 of it.
                    parcels[j].aveWaterLevel += upstreamEffect * Math.exp(-decayRate * (i-j));
                }    
                for (int j=i+1; j<numParcels; j++) {                    
                    // Lowers every downstream parcel. The exponent uses j-i-1, so the parcel just
                    // below gets the full downstreamEffect.
                    parcels[j].aveWaterLevel -= downstreamEffect * Math.exp(-decayRate * (j-i-1));
                }    
            }
        }
	
        // In the filling month each fish pond draws water and lowers the parcels below it by the
        // full downstream maximum, decaying with distance. In the emptying month the release
        // raises them by the same amounts. If both months are equal, only the filling branch runs.
        if (monthOfYear == fishPondsFillingMonth) {                
            for (i=0; i<numParcels;i++) {
                ParcelData p = parcels[i];
                if (p.landUse.name.equals(FISH_PONDS)) {
                    double downstreamEffect = maxWaterLiftingEffectDownstream;
                    for (int j=i+1; j<numParcels; j++) {                    
                        parcels[j].aveWaterLevel -= downstreamEffect * Math.exp(-decayRate * (j-i-1));
                    }                                
                }   
            }
        }
        else if (monthOfYear == fishPondsEmptyingMonth) {                
            for (i=0; i<numParcels;i++) {
                ParcelData p = parcels[i];
                if (p.landUse.name.equals(FISH_PONDS)) {
                    double downstreamEffect = maxWaterLiftingEffectDownstream;
                    for (int j=i+1; j<numParcels; j++) {                    
                        parcels[j].aveWaterLevel += downstreamEffect * Math.exp(-decayRate * (j-i-1));
                    }                                
                }   
            }
        }		
    }
    
    private void stepChannelCondition() {
        for (ParcelData p : parcels) {
            if (p.channelMaintained) {
                // Maintenance restores the channel fully every month, whatever its wear.
                p.channelCondition = 1.0;
            }
            else {
                // Unmaintained channels decay geometrically. A rate of 0.1 leaves 0.9 after one
                // month and 0.81 after two.
                p.channelCondition *= (1.0 - channelDeteriorationRate);
            }
        }
    }
    
    private void stepAgroProduction() {
        for (ParcelData p : parcels) {
            LandUseTypeData landUse = p.landUse;
				// Planting            
            if (monthOfYear == landUse.plantingMonth && !p.cropsGrowing) {
                p.biomassPerHectar = 0.0;
                p.cropsGrowing = true;
            }
            // Harvesting
            else if (monthOfYear == landUse.harvestMonth && p.cropsGrowing) {
                // Yield is biomass per hectare times parcel area. It stays in lastYield until the
                // next harvest, and the harvest month gets no growth.
                p.lastYield = p.biomassPerHectar * parcelArea;
                p.biomassPerHectar = 0.0;
                p.cropsGrowing = false;
                continue;
            }
            else if (!p.cropsGrowing) {
                continue;
            }
            
            // Growth and flood losses
            double floodDepthLimit = landUse.floodDepthLimit;
            double growthStartDepth = landUse.growthStartDepth;
            double growthDeclineStartDepth = landUse.growthDeclineStartDepth;
            double growthEndDepth = landUse.growthEndDepth;
            double depth = parcelDepth;
            // Depth of the water below the soil top, so a higher water level gives a smaller
            // depth.
            depth -= p.aveWaterLevel;
            double growthCoeff, fluctuationLossCoeff;
            // The bands assume floodDepthLimit, growthStartDepth, growthDeclineStartDepth and
            // growthEndDepth rise in that order. Water shallower than the flood limit stops growth
            // and applies the full monthly flood loss.
            if (depth < floodDepthLimit) {
                growthCoeff = 0.0;
                fluctuationLossCoeff = 1.0;
            }
            else if (depth < growthStartDepth) {
                // Linear ramp: limits 100 and 300 with depth 250 give (250 - 100) / 200 = 0.75.
                growthCoeff = (depth - floodDepthLimit) / (growthStartDepth - floodDepthLimit);
                fluctuationLossCoeff = 0.0;
            }
            else if (depth < growthDeclineStartDepth) {
                growthCoeff = 1.0;
                fluctuationLossCoeff = 0.0;
            }
            else if (depth < growthEndDepth) {
                // Linear decline: decline start 500, end 900 and depth 600 give 1 - 100 / 400 =
                // 0.75.
                growthCoeff = 1.0 - (depth - growthDeclineStartDepth) / (growthEndDepth - growthDeclineStartDepth);           
                fluctuationLossCoeff = 0.0;
            }
            else {
                growthCoeff = 0.0;
                fluctuationLossCoeff = 0.0;
            }
            
            p.biomassPerHectar += growthCoeff * landUse.maxBiomassIncrement;
            // Losses apply after this month's growth and only in the flooded band. A
            // maxMonthlyFloodLosses of 0.2 keeps 80% of the biomass.
            p.biomassPerHectar *= (1.0 - fluctuationLossCoeff * landUse.maxMonthlyFloodLosses);
        }
    }
    
    private void stepTime() {
        month++;
        // Both fields are recomputed from the absolute month, so month 13 gives year 1, month 1.
        monthOfYear = month % 12;
        year = month / 12;
    }
    
    private void fireMonthStepPerformed() {
	event.month = month;
	event.monthOfYear = monthOfYear;
	event.year = year;
	// Yields are filled only in the event for month 11. The value is lastYield, the most recent
	// harvest, or 0 before any harvest; other months carry -1.
	if (monthOfYear == 11) {
	    for (int i=0; i<numParcels; i++) {
		event.yields[i] = parcels[i].lastYield;
	    }
	}
	else {
	    for (int i=0; i<numParcels; i++) {
		event.yields[i] = -1;
	    }
	}
	for (int i=0; i<numParcels; i++) {
	    event.channelConditions[i] = parcels[i].channelCondition;
	    event.gatesClosed[i] = parcels[i].gateClosed;
	    event.aveWaterLevels[i] = parcels[i].aveWaterLevel;
	}
	// A copy is walked, so listeners added during notification are first called on the next step,
	// and one removed during it does not shift the others.
	List<ModelEventListener> current = new ArrayList<ModelEventListener>(listeners);
	for (int i=0; i<current.size(); i++) {
	    current.get(i).stepMonthPerformed(event);
	}
    }

    /**
     * Scalars are copied, but the configuration's arrays are kept by reference, so later changes
     * to those arrays reach the model.
     */
    private void setupGeneralVariables(ModelConfiguration mc) {
        parcelDepth = mc.parcelDepth;
        parcelArea = mc.parcelArea;
        channelDepth = mc.channelDepth;
        channelDeteriorationRate = mc.channelDeteriorationRate;
        channelEffectsRangeCoeff = mc.channelEffectsRangeCoeff;
        maxWaterLiftingEffectUpstream = mc.maxWaterLiftingEffectUpstream;
	maxWaterLiftingEffectDownstream = mc.maxWaterLiftingEffectDownstream;
        weatherSequence = mc.weatherSequence;
        baseAveWaterLevels = mc.baseAveWaterLevels;
        topographicEffectCoeff_1 = mc.topographicEffectCoeff_1;
        topographicEffectCoeff_2 = mc.topographicEffectCoeff_2;
	fishPondsFillingMonth = mc.fishPondsFillingMonth;
	fishPondsEmptyingMonth = mc.fishPondsEmptyingMonth;
	maxAllowedWaterLifting = mc.maxAllowedWaterLifting;
    }
    
    private void setupParcels(ModelConfiguration mc) {
        ParcelConfiguration[] parcelConfigurations = mc.parcelConfigurations;
        LandUseTypeDefinition[] landUseTypeDefinitions = mc.landUseTypeDefinitions;
        // Keyed by name, so a duplicate definition name replaces the earlier one. A parcel whose
        // landUse matches no name gets a null land use.
        Map<String,LandUseTypeData> landUseTypes = new HashMap<String,LandUseTypeData>();
        Map<LandUseTypeData,LandUseTypeView> landUseTypeViews =
		new HashMap<LandUseTypeData,LandUseTypeView>();
        
        numParcels = parcelConfigurations.length;
        parcels = new ParcelData[numParcels];
        int i;
        
        // Create land use types
        for (i=0; i<landUseTypeDefinitions.length; i++) {
            landUseTypes.put(
		landUseTypeDefinitions[i].name,
                new LandUseTypeData(landUseTypeDefinitions[i]));
        }
        
        // Create parcels
        for (i=0; i<numParcels; i++) {
            ParcelConfiguration pc = parcelConfigurations[i];
            parcels[i] = new ParcelData(
		landUseTypes.get(pc.landUse),
		pc.channelMaintained,
		pc.channelCondition,
                pc.gateClosed);
        }
        
        // Create views
        for (LandUseTypeData data : landUseTypes.values()) {
            landUseTypeViews.put(data, new LandUseTypeView(data));
        }
        parcelViews = new ParcelView[numParcels];
        for (i=0; i<numParcels; i++) {
            parcelViews[i] = new ParcelView(parcels[i], landUseTypeViews.get(parcels[i].landUse));
        }
    }
    
    private void setupTime() {
        // Resets the clock, so configuring again starts a new run at month 0.
        year = 0;
        month = 0;
        monthOfYear = 0;
    }
}
