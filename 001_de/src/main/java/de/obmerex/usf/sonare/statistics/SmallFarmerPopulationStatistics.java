/*
 * Gathers per-step population statistics over the farmers that pass the model's SMALL_FARMER
 * filter, and splits them into maintainers and non-maintainers. The constructor records each small
 * farmer's isMaintainLRS() value and the maintainer count as a baseline. Each step() call then
 * recomputes, for each group, the means and mean deviations of four farmer values, along with the
 * maintainer fraction and how many farmers changed strategy. Both baselines are overwritten at the
 * end of step(), so each change figure compares two consecutive step() calls. The getters return
 * only what the latest step() stored.
 */
package de.obmerex.usf.sonare.statistics;

import de.obmerex.usf.sonare.Farmer;
import de.obmerex.usf.sonare.Model;
import de.obmerex.usf.statistics.AbstractStatistics;
import de.obmerex.usf.util.Filter;

import java.util.ArrayList;

/**
 * mean, meanDeviation and getAllAsDoubleArrayList used in step() are inherited through
 * AbstractStatistics; finish() does nothing here.
 */
public class SmallFarmerPopulationStatistics extends AbstractStatistics {

	/********************
	 * OUTPUT VARIABLES *
	 ********************/

	@Output
	private double currentMeanSocialSupportMaintenanceSmallFarmers = 0.0;
	@Output
	private double currentMeanSocialSupportMaintenanceAmongstMaintainersSmallFarmers = 0.0;
	@Output
	private double currentMeanSocialSupportMaintenanceAmongstNonMaintainersSmallFarmers = 0.0;

	@Output
	private double currentMeanSocialSupportLandPurchaseSmallFarmers = 0.0;
	@Output
	private double currentMeanSocialSupportLandPurchaseAmongstMaintainersSmallFarmers = 0.0;
	@Output
	private double currentMeanSocialSupportLandPurchaseAmongstNonMaintainersSmallFarmers = 0.0;

	@Output
	private double currentMeanEconomicSuccessSmallFarmers = 0.0;
	@Output
	private double currentMeanEconomicSuccessMaintainersSmallFarmers = 0.0;
	@Output
	private double currentMeanEconomicSuccessNonMaintainersSmallFarmers = 0.0;

	@Output
	private double currentMeanProfitSmallFarmers = 0.0;
	@Output
	private double currentMeanProfitMaintainersSmallFarmers = 0.0;
	@Output
	private double currentMeanProfitNonMaintainersSmallFarmers = 0.0;

	@Output
	private double currentMeanDeviationSocialSupportMaintenanceSmallFarmers = 0.0;
	@Output
	private double currentMeanDeviationSocialSupportMaintenanceAmongstMaintainersSmallFarmers = 0.0;
	@Output
	private double currentMeanDeviationSocialSupportMaintenanceAmongstNonMaintainersSmallFarmers = 0.0;

	private double currentMeanDeviationSocialSupportLandPurchaseSmallFarmers = 0.0;
	private double currentMeanDeviationSocialSupportLandPurchaseAmongstMaintainersSmallFarmers = 0.0;
	private double currentMeanDeviationSocialSupportLandPurchaseAmongstNonMaintainersSmallFarmers = 0.0;

	@Output
	private double currentMeanDeviationEconomicSuccessSmallFarmers = 0.0;
	@Output
	private double currentMeanDeviationEconomicSuccessMaintainersSmallFarmers = 0.0;
	@Output
	private double currentMeanDeviationEconomicSuccessNonMaintainersSmallFarmers = 0.0;

	@Output
	private double currentMeanDeviationProfitSmallFarmers = 0.0;
	@Output
	private double currentMeanDeviationProfitMaintainersSmallFarmers = 0.0;
	@Output
	private double currentMeanDeviationProfitNonMaintainersSmallFarmers = 0.0;

	@Output
	private double currentFractionMaintainersSmallFarmers = 0.0;
	@Output
	private double currentFractionStrategyChangersSmallFarmers = 0.0;
	@Output
	private double currentFractionStrategyChangersAgentIndividualSmallFarmers = 0.0;
	@Output
	private double currentFractionChangersToMaintenanceSmallFarmers = 0.0;
	@Output
	private double currentFractionChangersToNonMaintenanceSmallFarmers = 0.0;

	private double currentMeanOutDegreeAcquaintancesSmallFarmers = 0.0;
	private double currentMeanDeviationOutDegreeAcquaintancesSmallFarmers = 0.0;

	/**********************
	 * INTERNAL VARIABLES *
	 **********************/

	private boolean[] maintenanceLastStepSmallFarmers;

	/**
	 * Maintainer count seen at the previous step() or at construction; it is used only to get the
	 * net change in maintainers.
	 */
	private int numberOfMaintainersLastStepSmallFarmers;

	/**
	 * Rebuilt at the start of every step(), so a farmer's membership follows its state at that
	 * call rather than at construction.
	 */
	private ArrayList<Farmer> smallFarmers;

	// Model object
	private Model model;

	/**
	 * Takes its baseline from the model's farmers as they are when the object is created, so the
	 * first step's change fractions are measured against that state.
	 */
	public SmallFarmerPopulationStatistics(Model model) {
		super();
		this.model = model;
		smallFarmers = Filter.filter(model.getFarmers(), model.SMALL_FARMER);
		// Sized by the count of all farmers, not just small ones, and indexed by getId(), so every
		// id must be below that count; with 50 farmers the ids must lie in 0 to 49, and an id of
		// 50 would throw ArrayIndexOutOfBoundsException. Entries for farmers that are not small at
		// this point stay false.
		maintenanceLastStepSmallFarmers = new boolean[model.getFarmers().size()];
		for (Farmer smallFarmer : smallFarmers)
			maintenanceLastStepSmallFarmers[smallFarmer.getId()] = smallFarmer.isMaintainLRS();
		// Starting maintainer count, against which the first step() measures the net change.
		numberOfMaintainersLastStepSmallFarmers = Filter.filter(model.getFarmers(), model.SMALL_FARMER, model.MAINTAINER).size();
	}

	@Override
	public void finish() {
	}

	/**
	 * Each call works from the farmers' current values and consumes both baselines. Calling it
	 * twice without the farmers changing therefore reports zero change the second time.
	 */
	@Override
	public void step() {
		smallFarmers = Filter.filter(model.getFarmers(), model.SMALL_FARMER);
		// Both groups are filtered from the fresh smallFarmers list, so they are subsets of it,
		// and the fractions below divide their sizes by its size.
		ArrayList smallFarmersMaintainers = Filter.filter(smallFarmers, model.MAINTAINER);
		ArrayList smallFarmersNonMaintainers = Filter.filter(smallFarmers, model.NON_MAINTAINER);

		// Each mean is taken over the values that getAllAsDoubleArrayList reads, by the given
		// name, from every farmer in the group, so the strings here must match what that lookup
		// expects.
		currentMeanSocialSupportMaintenanceSmallFarmers = mean(getAllAsDoubleArrayList("currentSocialSupportMaintenance",
				smallFarmers));
		currentMeanSocialSupportMaintenanceAmongstMaintainersSmallFarmers = mean(getAllAsDoubleArrayList(
				"currentSocialSupportMaintenance", smallFarmersMaintainers));
		currentMeanSocialSupportMaintenanceAmongstNonMaintainersSmallFarmers = mean(getAllAsDoubleArrayList(
				"currentSocialSupportMaintenance", smallFarmersNonMaintainers));
		currentMeanSocialSupportLandPurchaseSmallFarmers = mean(getAllAsDoubleArrayList("currentSocialSupportLandPurchase",
				smallFarmers));
		currentMeanSocialSupportLandPurchaseAmongstMaintainersSmallFarmers = mean(getAllAsDoubleArrayList(
				"currentSocialSupportLandPurchase", smallFarmersMaintainers));
		currentMeanSocialSupportLandPurchaseAmongstNonMaintainersSmallFarmers = mean(getAllAsDoubleArrayList(
				"currentSocialSupportLandPurchase", smallFarmersNonMaintainers));

		currentMeanEconomicSuccessSmallFarmers = mean(getAllAsDoubleArrayList("currentEconomicSuccess", smallFarmers));
		currentMeanEconomicSuccessMaintainersSmallFarmers = mean(getAllAsDoubleArrayList("currentEconomicSuccess",
				smallFarmersMaintainers));
		currentMeanEconomicSuccessNonMaintainersSmallFarmers = mean(getAllAsDoubleArrayList("currentEconomicSuccess",
				smallFarmersNonMaintainers));

		currentMeanProfitSmallFarmers = mean(getAllAsDoubleArrayList("lastProfit", smallFarmers));
		currentMeanProfitMaintainersSmallFarmers = mean(getAllAsDoubleArrayList("lastProfit", smallFarmersMaintainers));
		currentMeanProfitNonMaintainersSmallFarmers = mean(getAllAsDoubleArrayList("lastProfit", smallFarmersNonMaintainers));

		// Deviations come after all the means because meanDeviation takes the group's already
		// computed mean as its second argument; moving this block above the means would pass the
		// value left from the previous step. Each call reads the values again with
		// getAllAsDoubleArrayList instead of reusing the lists from the means.
		currentMeanDeviationSocialSupportMaintenanceSmallFarmers = meanDeviation(getAllAsDoubleArrayList(
				"currentSocialSupportMaintenance", smallFarmers), currentMeanSocialSupportMaintenanceSmallFarmers);
		currentMeanDeviationSocialSupportMaintenanceAmongstMaintainersSmallFarmers = meanDeviation(getAllAsDoubleArrayList(
				"currentSocialSupportMaintenance", smallFarmersMaintainers),
				currentMeanSocialSupportMaintenanceAmongstMaintainersSmallFarmers);
		currentMeanDeviationSocialSupportMaintenanceAmongstNonMaintainersSmallFarmers = meanDeviation(getAllAsDoubleArrayList(
				"currentSocialSupportMaintenance", smallFarmersNonMaintainers),
				currentMeanSocialSupportMaintenanceAmongstNonMaintainersSmallFarmers);
		currentMeanDeviationSocialSupportLandPurchaseSmallFarmers = meanDeviation(getAllAsDoubleArrayList(
				"currentSocialSupportLandPurchase", smallFarmers), currentMeanSocialSupportLandPurchaseSmallFarmers);
		currentMeanDeviationSocialSupportLandPurchaseAmongstMaintainersSmallFarmers = meanDeviation(getAllAsDoubleArrayList(
				"currentSocialSupportLandPurchase", smallFarmersMaintainers),
				currentMeanSocialSupportLandPurchaseAmongstMaintainersSmallFarmers);
		currentMeanDeviationSocialSupportLandPurchaseAmongstNonMaintainersSmallFarmers = meanDeviation(getAllAsDoubleArrayList(
				"currentSocialSupportLandPurchase", smallFarmersNonMaintainers),
				currentMeanSocialSupportLandPurchaseAmongstNonMaintainersSmallFarmers);

		currentMeanDeviationEconomicSuccessSmallFarmers = meanDeviation(
				getAllAsDoubleArrayList("currentEconomicSuccess", smallFarmers), currentMeanEconomicSuccessSmallFarmers);
		currentMeanDeviationEconomicSuccessMaintainersSmallFarmers = meanDeviation(getAllAsDoubleArrayList(
				"currentEconomicSuccess", smallFarmersMaintainers), currentMeanEconomicSuccessMaintainersSmallFarmers);
		currentMeanDeviationEconomicSuccessNonMaintainersSmallFarmers = meanDeviation(getAllAsDoubleArrayList(
				"currentEconomicSuccess", smallFarmersNonMaintainers), currentMeanEconomicSuccessNonMaintainersSmallFarmers);

		currentMeanDeviationProfitSmallFarmers = meanDeviation(getAllAsDoubleArrayList("lastProfit", smallFarmers),
				currentMeanProfitSmallFarmers);
		currentMeanDeviationProfitMaintainersSmallFarmers = meanDeviation(getAllAsDoubleArrayList("lastProfit",
				smallFarmersMaintainers), currentMeanProfitMaintainersSmallFarmers);
		currentMeanDeviationProfitNonMaintainersSmallFarmers = meanDeviation(getAllAsDoubleArrayList("lastProfit",
				smallFarmersNonMaintainers), currentMeanProfitNonMaintainersSmallFarmers);

		// With 10 small farmers of whom 4 maintain, this gives 0.4; with no small farmers it is 0
		// / 0.0, which is NaN.
		currentFractionMaintainersSmallFarmers = smallFarmersMaintainers.size() / (double) smallFarmers.size();
		// Measures net change only. With 10 small farmers, 4 maintainers last step and 5 now, this
		// is |5 - 4| / 10 = 0.1, even if three farmers actually switched, because switches in
		// opposite directions cancel; the per-farmer loop below counts those. With no small
		// farmers the division yields NaN or Infinity instead of throwing, because the numerator
		// is a double.
		currentFractionStrategyChangersSmallFarmers = (double) Math.abs(smallFarmersMaintainers.size()
				- numberOfMaintainersLastStepSmallFarmers)
				/ smallFarmers.size();
		// Must come after the line above, which still needs the old count.
		numberOfMaintainersLastStepSmallFarmers = smallFarmersMaintainers.size();

		// These three start as plain counts of farmers and become fractions only after the
		// divisions that follow the loop.
		currentFractionStrategyChangersAgentIndividualSmallFarmers = 0;
		currentFractionChangersToMaintenanceSmallFarmers = 0;
		currentFractionChangersToNonMaintenanceSmallFarmers = 0;
		for (Farmer smallFarmer : smallFarmers)

		{
			int numberOfNeighbours = smallFarmer.getNeighbours("acquaintance", 1).length;

			// Compares against the value stored at the previous step() or at construction. A
			// farmer never counted before still has the default false, so if it joins as a
			// maintainer it counts as a changer to maintenance.
			if (smallFarmer.isMaintainLRS() != maintenanceLastStepSmallFarmers[smallFarmer.getId()]) {
				currentFractionStrategyChangersAgentIndividualSmallFarmers += 1;

				// In the example above, with 2 farmers switching to maintenance and 1 away out of
				// 10, the divisions turn these counts into 0.2 to maintenance, 0.1 to
				// non-maintenance and 0.3 individual changers.
				if (smallFarmer.isMaintainLRS())
					currentFractionChangersToMaintenanceSmallFarmers += 1;
				else
					currentFractionChangersToNonMaintenanceSmallFarmers += 1;
			}
			// Updated in the same loop, after the comparison, so the next step() compares against
			// this call's state; entries of farmers that have left the small group keep their last
			// value.
			maintenanceLastStepSmallFarmers[smallFarmer.getId()] = smallFarmer.isMaintainLRS();
		}
		// Divides by all small farmers, so the two directional fractions sum, up to rounding, to
		// the individual changer fraction; with no small farmers 0 / 0 gives NaN.
		currentFractionStrategyChangersAgentIndividualSmallFarmers /= smallFarmers.size();
		currentFractionChangersToMaintenanceSmallFarmers /= smallFarmers.size();
		currentFractionChangersToNonMaintenanceSmallFarmers /= smallFarmers.size();
	}

	/**
	 * The getters return the values stored by the latest step() without recomputing them, so
	 * reading them before any step() gives the initial 0.0.
	 */
	public double getCurrentFractionChangersToMaintenanceSmallFarmers() {
		return currentFractionChangersToMaintenanceSmallFarmers;
	}

	public double getCurrentFractionChangersToNonMaintenanceSmallFarmers() {
		return currentFractionChangersToNonMaintenanceSmallFarmers;
	}

	public double getCurrentFractionMaintainersSmallFarmers() {
		return currentFractionMaintainersSmallFarmers;
	}

	public double getCurrentFractionStrategyChangersAgentIndividualSmallFarmers() {
		return currentFractionStrategyChangersAgentIndividualSmallFarmers;
	}

	public double getCurrentFractionStrategyChangersSmallFarmers() {
		return currentFractionStrategyChangersSmallFarmers;
	}

	public double getCurrentMeanDeviationEconomicSuccessMaintainersSmallFarmers() {
		return currentMeanDeviationEconomicSuccessMaintainersSmallFarmers;
	}

	public double getCurrentMeanDeviationEconomicSuccessNonMaintainersSmallFarmers() {
		return currentMeanDeviationEconomicSuccessNonMaintainersSmallFarmers;
	}

	public double getCurrentMeanDeviationEconomicSuccessSmallFarmers() {
		return currentMeanDeviationEconomicSuccessSmallFarmers;
	}

	public double getCurrentMeanDeviationOutDegreeAcquaintancesSmallFarmers() {
		return currentMeanDeviationOutDegreeAcquaintancesSmallFarmers;
	}

	public double getCurrentMeanDeviationSocialSupportLandPurchaseAmongstMaintainersSmallFarmers() {
		return currentMeanDeviationSocialSupportLandPurchaseAmongstMaintainersSmallFarmers;
	}

	public double getCurrentMeanDeviationSocialSupportLandPurchaseAmongstNonMaintainersSmallFarmers() {
		return currentMeanDeviationSocialSupportLandPurchaseAmongstNonMaintainersSmallFarmers;
	}

	public double getCurrentMeanDeviationSocialSupportLandPurchaseSmallFarmers() {
		return currentMeanDeviationSocialSupportLandPurchaseSmallFarmers;
	}

	public double getCurrentMeanDeviationSocialSupportMaintenanceAmongstMaintainersSmallFarmers() {
		return currentMeanDeviationSocialSupportMaintenanceAmongstMaintainersSmallFarmers;
	}

	public double getCurrentMeanDeviationSocialSupportMaintenanceAmongstNonMaintainersSmallFarmers() {
		return currentMeanDeviationSocialSupportMaintenanceAmongstNonMaintainersSmallFarmers;
	}

	public double getCurrentMeanDeviationSocialSupportMaintenanceSmallFarmers() {
		return currentMeanDeviationSocialSupportMaintenanceSmallFarmers;
	}

	public double getCurrentMeanDeviationProfitMaintainersSmallFarmers() {
		return currentMeanDeviationProfitMaintainersSmallFarmers;
	}

	public double getCurrentMeanDeviationProfitNonMaintainersSmallFarmers() {
		return currentMeanDeviationProfitNonMaintainersSmallFarmers;
	}

	public double getCurrentMeanDeviationProfitSmallFarmers() {
		return currentMeanDeviationProfitSmallFarmers;
	}

	public double getCurrentMeanEconomicSuccessMaintainersSmallFarmers() {
		return currentMeanEconomicSuccessMaintainersSmallFarmers;
	}

	public double getCurrentMeanEconomicSuccessNonMaintainersSmallFarmers() {
		return currentMeanEconomicSuccessNonMaintainersSmallFarmers;
	}

	public double getCurrentMeanEconomicSuccessSmallFarmers() {
		return currentMeanEconomicSuccessSmallFarmers;
	}

	public double getCurrentMeanOutDegreeAcquaintancesSmallFarmers() {
		return currentMeanOutDegreeAcquaintancesSmallFarmers;
	}

	public double getCurrentMeanSocialSupportLandPurchaseAmongstMaintainersSmallFarmers() {
		return currentMeanSocialSupportLandPurchaseAmongstMaintainersSmallFarmers;
	}

	public double getCurrentMeanSocialSupportLandPurchaseAmongstNonMaintainersSmallFarmers() {
		return currentMeanSocialSupportLandPurchaseAmongstNonMaintainersSmallFarmers;
	}

	public double getCurrentMeanSocialSupportLandPurchaseSmallFarmers() {
		return currentMeanSocialSupportLandPurchaseSmallFarmers;
	}

	public double getCurrentMeanSocialSupportMaintenanceAmongstMaintainersSmallFarmers() {
		return currentMeanSocialSupportMaintenanceAmongstMaintainersSmallFarmers;
	}

	public double getCurrentMeanSocialSupportMaintenanceAmongstNonMaintainersSmallFarmers() {
		return currentMeanSocialSupportMaintenanceAmongstNonMaintainersSmallFarmers;
	}

	public double getCurrentMeanSocialSupportMaintenanceSmallFarmers() {
		return currentMeanSocialSupportMaintenanceSmallFarmers;
	}

	public double getCurrentMeanProfitMaintainersSmallFarmers() {
		return currentMeanProfitMaintainersSmallFarmers;
	}

	public double getCurrentMeanProfitNonMaintainersSmallFarmers() {
		return currentMeanProfitNonMaintainersSmallFarmers;
	}

	/**
	 * Like the other getters, repeated reads between step() calls return the same value.
	 */
	public double getCurrentMeanProfitSmallFarmers() {
		return currentMeanProfitSmallFarmers;
	}

}
