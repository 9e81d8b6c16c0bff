/*
 * Follows one farmer through a run. step() records whether the farmer currently maintains LRS, as
 * 1 or 0, together with its test value. It also counts how often that flag changes from one step
 * to the next. finish() turns the count into an overall volatility. The constructor sets the flag
 * baseline and both IDs before any step() call.
 */
package de.obmerex.usf.sonare.statistics;

import de.obmerex.usf.sonare.Farmer;
import de.obmerex.usf.sonare.Model;
import de.obmerex.usf.statistics.AbstractStatistics;

public class FarmerIndividualStatistics extends AbstractStatistics {
	/** number of total simulation steps */
	private int steps = 0;

	@Output
	private double currentID = -1;
	private double currentMaintenanceDecisionQuantity = 0.0;
	private double currentEconomicSuccess = 0.0;
	private double currentSocialSupportMaintenance = 0.0;
	private double currentProfit = 0.0;
	@Output
	private double currentMaintainLRS = 0.0;
	private double currentMaxYearsMemorised = 0.0;
	private double currentOutDegreeAcquaintanceNetwork = 0.0;
	private double currentNumberOfDryMonths = 0.0;
	private double currentNumberOfWetMonths = 0.0;
	private double currentAverageWaterLevel = 0.0;
	@Output
	private double currentTest = 0.0;
	@Output
	private double overallID = -1;
	@Output
	private double overallVolatility = 0.0;
	private Farmer farmer;
	/** Used to calculate volatility */
	private boolean maintain;
	private int strategyChanges = 0;

	private Model model;

	public FarmerIndividualStatistics(Model model, Farmer farmer) {
		this.model = model;
		this.farmer = farmer;
		// Both IDs take the farmer's id here; afterwards only setOverallID changes either of them.
		currentID = overallID = farmer.getId();
		// This is the baseline for the first step(): that step counts a change only if the flag
		// differs from its value when this object was built.
		maintain = farmer.isMaintainLRS();
	}

	@Override
	public void step() {
		steps++;
		// Compares against the flag stored at the previous step (or at construction), then stores
		// the new flag below. Each flip between consecutive observations therefore counts once.
		if (maintain != farmer.isMaintainLRS()) {
			strategyChanges++;
		}
		maintain = farmer.isMaintainLRS();
		// calculate current statistics values
		currentMaintainLRS = farmer.isMaintainLRS() ? 1 : 0;
		currentTest = farmer.getTest();
	}

	@Override
	public void finish() {

		// The 1.0 makes this a double division by steps - 1, the number of step-to-step
		// transitions. For example, 5 steps with 2 flips gives 2 / 4.0 = 0.5. After a single step
		// the divisor is zero, so the result is NaN or infinity.
		overallVolatility = strategyChanges / (steps - 1.0);
	}

	@Override
	public String toStringFinal() {
		return toString();
	}

	public double getCurrentMaintenanceDecisionQuantity() {
		return currentMaintenanceDecisionQuantity;
	}

	public double getCurrentID() {
		return currentID;
	}

	public double getCurrentEconomicSuccess() {
		return currentEconomicSuccess;
	}

	public double getCurrentSocialSupportMaintenance() {
		return currentSocialSupportMaintenance;
	}

	public double getCurrentProfit() {
		return currentProfit;
	}

	public double getCurrentMaintainLRS() {
		return currentMaintainLRS;
	}

	public double getCurrentOutDegreeAcquaintanceNetwork() {
		return currentOutDegreeAcquaintanceNetwork;
	}

	public double getCurrentMaxYearsMemorised() {
		return currentMaxYearsMemorised;
	}

	public double getCurrentNumberOfDryMonths() {
		return currentNumberOfDryMonths;
	}

	public void setCurrentNumberOfDryMonths(double currentNumberOfDryMonthsDuringGrowthPeriod) {
		this.currentNumberOfDryMonths = currentNumberOfDryMonthsDuringGrowthPeriod;
	}

	public double getCurrentNumberOfWetMonths() {
		return currentNumberOfWetMonths;
	}

	public void setCurrentNumberOfWetMonths(double currentNumberOfWetMonthsDuringGrowthPeriod) {
		this.currentNumberOfWetMonths = currentNumberOfWetMonthsDuringGrowthPeriod;
	}

	public double getCurrentAverageWaterLevel() {
		return currentAverageWaterLevel;
	}

	public void setCurrentAverageWaterLevel(double currentAverageWaterLevel) {
		this.currentAverageWaterLevel = currentAverageWaterLevel;
	}

	public double getOverallVolatility() {
		return overallVolatility;
	}

	public void setOverallVolatility(double overallVolatility) {
		this.overallVolatility = overallVolatility;
	}

	public double getOverallID() {
		return overallID;
	}

	public void setOverallID(double overallID) {
		this.overallID = overallID;
	}

	public double getCurrentTest() {
		return currentTest;
	}
}
