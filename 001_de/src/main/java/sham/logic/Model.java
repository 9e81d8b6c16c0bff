package sham.logic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The hydro-agronomic model.
 */
public final class Model {
  
  // Public constants
  //------------------------------------------------------------------------
  
  /**
   * Constant used for identifying normal weather.
   */
  public static final int WEATHER_NORMAL  = 0;
  
  /**
   * Constant used for identifying dry weather.
   */
  public static final int WEATHER_DRY     = 1;

  /**
   * Constant used for identifying wet weather.
   */
  public static final int WEATHER_WET     = 2;
  
  /**
   * Identifies the fish ponds.
   */
  private static final String FISH_PONDS  = "fish-ponds";

  
  // Event handling
  //------------------------------------------------------------------------
  private List<ModelEventListener> listeners = new ArrayList<ModelEventListener>();
  /**
   * A single event object is reused and overwritten every month. Listeners should copy any values
   * they need after the callback returns.
   */
  private ModelEvent event;

  /**
   * Adds a model event listener, which will be informed about changes to the
   * model.
   * @param listener the listener to add
   */
  public void addModelEventListener(ModelEventListener listener) {
    // Duplicates are allowed, and a listener added twice is called twice per month.
    listeners.add(listener);
  }

  /**
   * Removes a model event listener, i.e. deletes it from the list of listeners.
   * @param listener the listener to remove
   */
  public void removeModelEventListener(ModelEventListener listener) {
    listeners.remove(listener);
  }

  /**
   * Removes all model event listeners from this model.
   */
  public void clearModelEventListeners() {
    listeners.clear();
  }


  // Private state
  //------------------------------------------------------------------------
  private int              numParcels;

  private double           parcelArea;
  private double           parcelDepth;
  private double           channelDepth;
  private double           channelDeteriorationRate;

  private ParcelData[]     parcels;
  private double[]         monthlyAveWaterLevels;
  private double           channelEffectsRangeCoeff;
  private double           maxWaterLiftingEffectUpstream;
  private double           maxWaterLiftingEffectDownstream;
  private double           topographicEffectCoeff_1;
  private double           topographicEffectCoeff_2;
  private int              fishPondsFillingMonth;
  private int              fishPondsEmptyingMonth;
  private double           maxAllowedWaterLifting;

  private int              month;
  private int              monthOfYear;
  private int              year;
  private boolean          ready = false;

  
  /**
   * Configures this model (= sets up state from scratch).
   */
  public void configure(ModelConfiguration mc) {
    setupGeneralVariables(mc);
    setupParcels(mc);
    setupTime();
    // This must run after setupParcels, because the event arrays are sized by numParcels.
    event = new ModelEvent(this, numParcels); // needs model vars
    ready = true;
  }
  
  /**
   * Indicates whether this model is unconfigured or ready for operation, i.e. whether it was
   * configured and simulation can start. The model is not ready when it was
   * just instantiated and not yet configured.
   */
  public boolean isReady() {
    return ready;
  }

  /**
   * Returns the current year of the model (starts with year 0).
   */
  public int getYear() {
    return year;
  }

  /**
   * Returns the parcel at the specified index.
   * @param iParcel the parcel index
   * @return the parcel at the specified index
   */
  public Parcel getParcel(int iParcel) {
    // Valid only after configure; before that, parcelViews is null.
    return parcelViews[iParcel];
  }
  
  public Parcel[] getParcels() {
    // This returns the internal array itself, so writes to it change what getParcel returns.
    return parcelViews;
  }
  
  public double getParcelArea() {
    return parcelArea;
  }
  
  /**
   * Steps the simulation one month.
   */
  public void stepMonth() {
    // The order matters. Fish pond gates are forced closed before water levels are computed.
    // Levels use last month's channel condition. Growth uses the new levels. The event reports the
    // month just simulated, before time advances.
    checkSluiceGatesOnFishPonds();
    calculateAveWaterLevels();
    stepChannelCondition();
    stepAgroProduction();
    fireMonthStepPerformed();
    stepTime();
  }
  
  /**
   * Sluice gates will automatically be closed on fish ponds parcels if they are not already
   * closed.
   */
  private void checkSluiceGatesOnFishPonds() {
    for (ParcelData p : parcels) {
      // The match is on the exact name, and it runs every month, so opening a fish pond gate lasts
      // only until the next step.
      if (p.landUse.name.equals(FISH_PONDS)) {
        p.gateClosed = true;
      }
    }
  }

  /**
   * Go through each parcel and update its net water level from the base. Along the way, add or
   * subtract effects due to the water lifting performed at the parcels and due to filling or
   * emptying fish ponds.
   */
  private void calculateAveWaterLevels() {

    // set base water level
    double baseAveWaterLevel = monthlyAveWaterLevels[month % monthlyAveWaterLevels.length];
    int i;
    for (i = 0; i < numParcels; i++) {
      parcels[i].aveWaterLevel = baseAveWaterLevel;
    }

    // water levels are affected by the topography of the terrain
    // below we add the topographic effect
    for (i = 0; i < numParcels; i++) {
      // Zero at parcel 0 and growing with the index. With coefficients 0.1 and 2, parcel 10 gets
      // (e^1 − 1) × 2 ≈ 3.44.
      double topographicEffect =
          (Math.exp(topographicEffectCoeff_1 * i) - 1.0) * topographicEffectCoeff_2;
      parcels[i].aveWaterLevel += topographicEffect;
    }

    // each parcel produces a positive or a negative effect on neighbouring parcels. first
    // lift the water up, downstream a negative effect caused by suction of water
    double r = 1.0 / channelEffectsRangeCoeff;
    for (i = 0; i < numParcels; i++) {

      ParcelData p = parcels[i];

      // determine the effect caused by this parcel
      double d1, d2;
      if (p.gateClosed) {
        // gates are closed, water level can be lifted up to the allowed maximum
        double m = Math.max(0, maxAllowedWaterLifting - p.aveWaterLevel);
        d1 = Math.min(m, maxWaterLiftingEffectUpstream);
        d2 = Math.min(m, maxWaterLiftingEffectDownstream);
      } else {
        // if gates are open, water can flow freely and be lifted
        // only as much as channel condition allows for
        d1 = maxWaterLiftingEffectUpstream * (1.0 - p.channelCondition);
        d2 = maxWaterLiftingEffectDownstream * (1.0 - p.channelCondition);
      }

      // is the channel capable of causing any elevation of the water level?
      if (d1 > 0) {

        // capable! the elevation effect decays exponentially with the distance
        // to this parcel; update the water level on those parcels
        int j;
        // The upstream loop includes this parcel at distance 0, so it gets the full d1. The first
        // downstream parcel also gets the full d2.
        for (j = i; j >= 0; j--) {
          parcels[j].aveWaterLevel += d1 * Math.exp(-r * (i - j));
        }
        for (j = i + 1; j < numParcels; j++) {
          parcels[j].aveWaterLevel -= d2 * Math.exp(-r * (j - i - 1));
        }

      }
    }

    // need to automatically set net water levels on fish ponds (if any)
    if (monthOfYear == fishPondsFillingMonth) {
      for (i = 0; i < numParcels; i++) {
        ParcelData p = parcels[i];
        if ((p.landUse.name.equals(FISH_PONDS))) {
          double d2 = maxWaterLiftingEffectDownstream;
          for (int j = i + 1; j < numParcels; j++) {
            parcels[j].aveWaterLevel -= d2 * Math.exp(-r * (j - i - 1));
          }
        }
      }
    } else if (monthOfYear == fishPondsEmptyingMonth) {
      for (i = 0; i < numParcels; i++) {
        ParcelData p = parcels[i];
        if ((p.landUse.name.equals(FISH_PONDS))) {
          double d2 = maxWaterLiftingEffectDownstream;
          for (int j = i + 1; j < numParcels; j++) {
            parcels[j].aveWaterLevel += d2 * Math.exp(-r * (j - i - 1));
          }
        }
      }
    }

  }

  /** Step the channel condition. */
  private void stepChannelCondition() {
    for (ParcelData p : parcels) {
      // A maintained channel is restored to 1.0. Otherwise the condition decays geometrically; at
      // rate 0.1 it goes 1.0, 0.9, 0.81.
      if (p.channelMaintained) {
        p.channelCondition = 1.0;
      } else {
        p.channelCondition *= (1.0 - channelDeteriorationRate);
      }
    }
  }

  /** Represents a simplified model of crop growth and flooding-induced losses on a parcel. */
  private void stepAgroProduction() {

    for (ParcelData p : parcels) {

      LandUseTypeData landUse = p.landUse;

      // Planting happens only if crops are not already growing. The planting month then falls
      // through and already gets one month of growth.
      if (monthOfYear == landUse.plantingMonth && !p.cropsGrowing) {

        // we are at the start of the season, and thus
        // need to automatically set the biomass to 0
        p.biomassPerHectar = 0;
        p.cropsGrowing = true;

      } else if (monthOfYear == landUse.harvestMonth && p.cropsGrowing) {

        // we are at the harvest month, backup the last
        // yield and set the biomass to 0
        p.lastYield = p.biomassPerHectar * parcelArea;
        p.biomassPerHectar = 0;
        p.cropsGrowing = false;
        // The harvest month adds no growth. lastYield keeps this value until the next harvest.
        continue;

      } else if (!p.cropsGrowing) {

        // we are out of season and therefore
        // skip growth calculations
        continue;

      }

      // we are during the growing season, perform the
      // growth model for this parcel

      // get crop growth parameters
      double d1 = landUse.floodDepthLimit;
      double d2 = landUse.growthStartDepth;
      double d3 = landUse.growthDeclineStartDepth;
      double d4 = landUse.growthEndDepth;

      double growthCoeff;
      double floodCoeff;
      // Growth rises linearly from d1 to d2, stays full up to d3, and falls linearly to zero at
      // d4. Below d1 there is flooding. Example: d1=0, d2=1, d3=2, d4=4 and d=3 give growthCoeff
      // 0.5.
      double d = parcelDepth - p.aveWaterLevel;

      if (d < d1) {
        growthCoeff = 0;
        floodCoeff = 1;
      } else if (d < d2) {
        growthCoeff = (d - d1) / (d2 - d1);
        floodCoeff = 0;
      } else if (d < d3) {
        growthCoeff = 1;
        floodCoeff = 0;
      } else if (d < d4) {
        growthCoeff = 1 - ((d - d3) / (d4 - d3));
        floodCoeff = 0;
      } else {
        growthCoeff = 0;
        floodCoeff = 0;
      }

      p.biomassPerHectar += growthCoeff * landUse.maxBiomassIncrement;
      // The loss is applied after this month's increment. With maxMonthlyFloodLosses 0.3, a
      // flooded parcel keeps 70% of its biomass.
      p.biomassPerHectar *= (1.0 - floodCoeff * landUse.maxMonthlyFloodLosses);
    }
  }

  /** Steps the time of the model one month. */
  private void stepTime() {
    month++;
    // Month 25 gives monthOfYear 1 and year 2.
    monthOfYear = month % 12;
    year = month / 12;
  }
  
  /** Fires a month step performed event. */
  private void fireMonthStepPerformed() {
    
    event.month = month;
    event.monthOfYear = monthOfYear;
    event.year = year;
    
    // save last yield/harvest if it is harvest
    // time, otherwise set -1 in the model event api
    // to show that there is no yield
    if (monthOfYear == 11) {
      for (int i = 0; i < numParcels; i++) {
        event.yields[i] = parcels[i].lastYield;
      }
    } else {
      for (int i = 0; i < numParcels; i++) {
        event.yields[i] = -1;
      }
    }

    for (int i = 0; i < numParcels; i++) {
      event.channelConditions[i] = parcels[i].channelCondition;
      event.gatesClosed[i] = parcels[i].gateClosed;
      event.aveWaterLevels[i] = parcels[i].aveWaterLevel;
    }
    
    // A copy is walked, so a listener added during a callback is first called next month, and one
    // removed during it does not shift the others.
    List<ModelEventListener> current = new ArrayList<ModelEventListener>(listeners);
    for (int i = 0; i < current.size(); i++) {
      current.get(i).stepMonthPerformed(event);
    }

  }

  /** Copies the general model variables from the configuration. */
  private void setupGeneralVariables(ModelConfiguration mc) {
    this.parcelDepth = mc.parcelDepth;
    this.parcelArea = mc.parcelArea;
    this.channelDepth = mc.channelDepth;
    this.channelDeteriorationRate = mc.channelDeteriorationRate;
    this.channelEffectsRangeCoeff = mc.channelEffectsRangeCoeff;
    // The array is shared with the configuration, not copied, so later edits to it affect the
    // model.
    this.monthlyAveWaterLevels = mc.monthlyAveWaterLevels;
    this.maxWaterLiftingEffectUpstream = mc.maxWaterLiftingEffectUpstream;
    this.maxWaterLiftingEffectDownstream = mc.maxWaterLiftingEffectDownstream;
    this.topographicEffectCoeff_1 = mc.topographicEffectCoeff_1;
    this.topographicEffectCoeff_2 = mc.topographicEffectCoeff_2;
    this.fishPondsFillingMonth = mc.fishPondsFillingMonth;
    this.fishPondsEmptyingMonth = mc.fishPondsEmptyingMonth;
    this.maxAllowedWaterLifting = mc.maxAllowedWaterLifting;
  }

  /** Configures the parcels in the model. */
  private void setupParcels(ModelConfiguration mc) {

    ParcelConfiguration[] parcelConfigurations = mc.parcelConfigurations;
    LandUseTypeDefinition[] landUseTypeDefinitions = mc.landUseTypeDefinitions;

    // set up land use types - create a mapping between land use type name and LUT
    Map<String, LandUseTypeData> landUseTypes = new HashMap<String, LandUseTypeData>();
    Map<LandUseTypeData, LandUseTypeView> landUseTypeViews =
        new HashMap<LandUseTypeData, LandUseTypeView>();

    // set up parcels
    numParcels = parcelConfigurations.length;
    parcels = new ParcelData[numParcels];
    int i;
    // A repeated land use name keeps only the last definition.
    for (i = 0; i < landUseTypeDefinitions.length; i++) {
      landUseTypes.put(landUseTypeDefinitions[i].name, new LandUseTypeData(
          landUseTypeDefinitions[i]));
    }

    for (i = 0; i < numParcels; i++) {
      ParcelConfiguration pc = parcelConfigurations[i];
      // An unknown land use name stores null, and stepMonth then throws NullPointerException on
      // that parcel.
      parcels[i] = new ParcelData(landUseTypes.get(pc.landUse), pc.channelMaintained,
          pc.channelCondition, pc.gateClosed);
    }

    // set up land use type views
    for (LandUseTypeData data : landUseTypes.values()) {
      // There is one view per distinct land use, so parcels of the same type share one view.
      landUseTypeViews.put(data, new LandUseTypeView(data));
    }

    // set up parcel views
    parcelViews = new ParcelView[numParcels];
    for (i = 0; i < numParcels; i++) {
      parcelViews[i] = new ParcelView(parcels[i], landUseTypeViews.get(parcels[i].landUse));
    }

  }

  /** Configures the time variables. */
  private void setupTime() {

    // initialize time
    year = 0;
    month = 0;
    monthOfYear = 0;

  }
  
  /** Private parcel views for the user. */
  private ParcelView[] parcelViews;

}
