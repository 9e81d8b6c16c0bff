package saem.logic;

import java.util.HashMap;
import java.util.Map;

/**
 * Simulates the economic processes of parcels and their owners.
 *
 */
public final class Model {

  /**
   * Identifies a low yield price level.
   */
  public static final int PRICE_LEVEL_LOW     = 0;

  /**
   * Identifies an average yield price level.
   */
  public static final int PRICE_LEVEL_AVERAGE = 1;

  /**
   * Identifies a high yield price level.
   */
  public static final int PRICE_LEVEL_HIGH    = 2;

  
  // Private variables
  //-----------------------------------------------------------------------------------------
  private ParcelImpl[]   parcels;

  private double         personalChannelMaintananceCost;
  private double         baseWaterPartnershipFee;
  private double         currentWaterPartnershipFee;

  private double         parcelArea;
  private double         notMaintainedChannelFine;

  private int            numWaterPartnershipMembers;

  private int            year;
  private boolean        ready = false;

  
  /**
   * Configures this model (= sets up state from scratch) using a Model Configuration object.
   * @param mc the model configuration; a Model Configuration object is not a model. It's the
   *           specified goal, what components there should be in the model.
   */
  public void configure(ModelConfiguration mc) {
    // Each call rebuilds all state, so earlier parcels, owners and wealth are discarded.
    this.personalChannelMaintananceCost = mc.personalChannelMaintananceCost;
    this.baseWaterPartnershipFee = mc.baseWaterPartnershipFee;
    this.parcelArea = mc.parcelArea;
    this.notMaintainedChannelFine = mc.notMaintainedChannelFine;

    // set up land use types - create a mapping between land use type name and LUT
    Map<String, LandUseTypeImpl> lutLookup = new HashMap<String, LandUseTypeImpl>();
    // A repeated land use name replaces the earlier entry.
    for (LandUseTypeDefinition lutd : mc.landUseTypeDefinitions) {
      lutLookup.put(lutd.name, new LandUseTypeImpl(lutd.name, lutd.unitProductionCost,
                                                   lutd.unitYieldBasePrice));
    }

    // set up parcel owners = create a mapping from name -> implemented ParcelOwner
    Map<String, ParcelOwnerImpl> poLookup = new HashMap<String, ParcelOwnerImpl>();
    numWaterPartnershipMembers = 0;
    // Owners are keyed by name. A repeated name replaces the earlier owner in the lookup, but both
    // are still counted as partnership members.
    for (ParcelOwnerConfiguration poc : mc.parcelOwnerConfigurations) {
      ParcelOwnerImpl po = new ParcelOwnerImpl(poc.name, poc.wealth, poc.waterPartnershipMember);
      poLookup.put(poc.name, po);
      if (po.isWaterPartnershipMember())
        numWaterPartnershipMembers++;
    }

    // set up parcels
    parcels = new ParcelImpl[mc.parcelConfigurations.length];
    for (int i = 0; i < parcels.length; i++) {
      ParcelConfiguration pc = mc.parcelConfigurations[i];
      // Every parcel's landUse and owner must match a configured name. Otherwise null is stored
      // and stepYear throws NullPointerException on that parcel.
      LandUseTypeImpl landUse = lutLookup.get(pc.landUse);
      ParcelOwnerImpl po = poLookup.get(pc.owner);
      parcels[i] = new ParcelImpl(landUse, po, pc.channelMaintained);
    }

    // update the current water partnership fee
    if (numWaterPartnershipMembers > 0) {
      // divide fee equally
      currentWaterPartnershipFee = baseWaterPartnershipFee / numWaterPartnershipMembers;
    } else {
      // charge base fee for everyone
      currentWaterPartnershipFee = baseWaterPartnershipFee;
    }
    
    year = 0;
    ready = true;
  }

  /**
   * Indicates whether this model is ready for operation, i.e. whether it was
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
   * Returns the number of parcels in this model.
   */
  public int getNumParcels() {
    return parcels.length;
  }

  /**
   * Returns the parcel at the specified index.
   * 
   * @param iParcel the parcel index
   * @return the parcel at the specified index
   */
  public Parcel getParcel(int iParcel) {
    return parcels[iParcel];
  }

  /**
   * Returns the fine imposed on parcel owners whose channels are not maintained.
   */
  public double getNotMaintainedChannelFine() {
    return notMaintainedChannelFine;
  }

  /**
   * Returns the current water partnership fee charged to the water partnership members.
   */
  public double getWaterPartnershipFee() {
    return currentWaterPartnershipFee;
  }

  /**
   * Returns the number of water partnership members.
   */
  public int getNumWaterPartnershipMembers() {
    return numWaterPartnershipMembers;
  }

  /**
   * Steps the simulation one year.
   */
  public void stepYear() {
    // re-calculate water partnership fee (takes into account purchased/sold parcels)
    numWaterPartnershipMembers = 0;
    // This counts parcels, not owners. An owner who belongs to the partnership and holds several
    // parcels counts once per parcel. With a base fee of 900 and members holding 2 and 1 parcels,
    // the count is 3 and each of those parcels is charged 300.
    for (ParcelImpl p : parcels) {
      if (p.owner.isWaterPartnershipMember()) {
        numWaterPartnershipMembers++;
      }
    }
    if (numWaterPartnershipMembers > 0) {
      // divide fee equally
      currentWaterPartnershipFee = baseWaterPartnershipFee / numWaterPartnershipMembers;
    } else {
      // charge base fee for everyone
      currentWaterPartnershipFee = baseWaterPartnershipFee;
    }

    // go through parcels and calculate revenues, costs and profits
    for (ParcelImpl p : parcels) {

      // get data elements for clearer model formulation
      LandUseTypeImpl landUse = p.landUse;
      // One owner object is shared by all of that owner's parcels, so its wealth adds up the
      // profits of every parcel.
      ParcelOwnerImpl po = p.owner;

      // revenues
      double revenues = p.yield * landUse.unitYieldBasePrice;

      // production cost
      double productionCost = parcelArea * landUse.unitProductionCost;

      // channel costs
      double channelMaintananceCost;
      // Members always pay their share, maintained or not. Non-members pay the personal cost only
      // when the channel is maintained.
      if (po.waterPartnershipMember) {
        channelMaintananceCost = currentWaterPartnershipFee;
      } else if (p.channelMaintained) {
        channelMaintananceCost = personalChannelMaintananceCost;
      } else {
        channelMaintananceCost = 0;
      }

      // set profit data first
      p.unitYieldPrice = landUse.unitYieldBasePrice;
      // Example: yield 10 at base price 5 gives revenues 50. Area 2 at unit cost 8 gives
      // production cost 16. With channel cost 4 the profit is 30.
      p.revenues = revenues;
      p.productionCost = productionCost;
      p.channelMaintananceCost = channelMaintananceCost;
      p.profit = revenues - productionCost - channelMaintananceCost;

      // fine?
      if (po.isFined()) {
        // The fine is checked per parcel in array order. A maintained parcel clears the owner's
        // flag, so the owner's later parcels in this same loop are no longer fined.
        if (!p.isChannelMaintained()) {
          p.profit = p.profit - notMaintainedChannelFine;
        } else {
          // remove fine
          po.setFined(false);
        }
      }

      // update wealth
      po.wealth += p.profit;

      // conclude year
      p.yield = 0;

    }

    // prepare for next year
    year++;
  }

}
