/*
 * Collects per-step statistics over the model's small farmers. Each step() averages profit, yield,
 * wealth and yearly average water level with their mean deviations, splits profit between
 * maintainers and non-maintainers, and finds which farmers changed their maintenance choice since
 * the previous call. The constructor must run first, because it records each farmer's starting
 * choice in maintenanceLastStep, indexed by farmer id, which step() then compares against and
 * overwrites. The overall means are running sums of the per-step means, which finish() turns into
 * averages by dividing by the number of step() calls.
 */
package de.obmerex.usf.sonare.statistics;

import cern.colt.list.DoubleArrayList;

import de.obmerex.usf.sonare.Farmer;
import de.obmerex.usf.sonare.Model;
import de.obmerex.usf.statistics.AbstractStatistics;
import de.obmerex.usf.util.Filter;

import java.util.ArrayList;

public class FarmerPopulationStatistics extends AbstractStatistics {

	/**
	 * Counts calls to step(); finish() divides the overall sums by it, so if step() never ran the
	 * overall values become 0.0/0.0, which is NaN for doubles.
	 */
	private int step = 0;

	private double currentMeanYield = 0d;
	@Output
	private double currentMeanProfit = 0d;
	@Output
	private double currentMeanWealth = 0d;
	private double currentMeanYearlyAverageWaterLevel = 0d;

	@Output
	private double currentMeanProfitMaintainers = 0d;
	@Output
	private double currentMeanProfitNonMaintainers = 0d;

	private double currentMeanDeviationYield = 0d;
	@Output
	private double currentMeanDeviationProfit = 0d;
	@Output
	private double currentMeanDeviationWealth = 0d;
	private double currentMeanDeviationAverageWaterLevel = 0d;

	@Output
	private double currentMeanDeviationProfitMaintainers = 0d;
	@Output
	private double currentMeanDeviationProfitNonMaintainers = 0d;

	@Output
	private double currentFractionMaintainers = 0d;
	private double currentFractionStrategyChangers = 0d;
	@Output
	private double currentFractionStrategyChangersAgentIndividual = 0d;

	@Output
	private double currentMedianPositionStrategyChangers = 0d;
	@Output
	private double currentMeanPositionStrategyChangers = 0d;
	@Output
	private double currentMeanDeviationPositionStrategyChangers = 0d;

	private double currentFractionChangersToMaintenance = 0d;
	private double currentFractionChangersToNonMaintenance = 0d;

	private double currentMeanOutDegreeAcquaintances = 0d;
	private double currentMeanDeviationOutDegreeAcquaintances = 0d;

	/**
	 * Until finish() runs, these hold the sum of each step's current mean, so the result is an
	 * unweighted mean of per-step means, not a mean over all farmer-steps.
	 */
	private double overallMeanProfit = 0d;
	private double overallMeanYield = 0d;
	private double overallMeanYearlyAverageWaterLevel = 0d;

	private double overallMeanProfitMaintainers = 0d;
	private double overallMeanProfitNonMaintainers = 0d;

	private ArrayList<Farmer> farmers;
	/**
	 * Rebuilt on every step with the farmers whose maintenance choice differs from the previous
	 * step; their parcel positions give the median, mean and deviation of changers.
	 */
	private ArrayList<Farmer> strategyChangers;

	/**
	 * Maintainer count from the previous step, used only for the aggregate changer fraction.
	 */
	private int numberOfMaintainersLastStep;
	private boolean[] maintenanceLastStep;

	/**
	 * Histograms indexed by a farmer's number of acquaintance neighbours, one counting farmers and
	 * one counting changers per neighbour count; step() clears both, so they describe only the
	 * latest step.
	 */
	private int[] numberOfNeighboursXNumberOfStrategyChangers;
	private int[] numberOfNeighboursXNumberOfFarmers;

	private Model model;

	public FarmerPopulationStatistics(Model model) {
		this.model = model;

		this.farmers = model.getFarmers();

		/*
		 * Initialise the lists of farmers, maintainers in last step and so on.
		 */
		// Sized before the small-farmer filter, so any farmer id, and any neighbour count below
		// the total number of farmers, is a valid index.
		maintenanceLastStep = new boolean[this.farmers.size()];
		this.numberOfNeighboursXNumberOfStrategyChangers = new int[this.farmers.size()];
		this.numberOfNeighboursXNumberOfFarmers = new int[this.farmers.size()];

		// From here on, and in step(), only small farmers are processed, while the arrays above
		// keep their full size.
		this.farmers = Filter.filter(this.farmers, model.SMALL_FARMER);
		// Counted among the small farmers, as step() counts them.
		this.numberOfMaintainersLastStep = Filter.filter(this.farmers, model.MAINTAINER).size();

		// Records each small farmer's starting choice, so the first step() counts a change only
		// where a farmer switched after construction.
		for (Farmer farmer : this.farmers) {
			maintenanceLastStep[farmer.getId()] = farmer.isMaintainLRS();

			this.numberOfNeighboursXNumberOfStrategyChangers[farmer.getId()] = 0;
			this.numberOfNeighboursXNumberOfFarmers[farmer.getId()] = 0;
		}

	}

	@Override
	public void step() {
		// Incremented first, so this step counts toward the divisor used in finish().
		step++;

		// Both groups are recomputed from the current choices each step, so the profit split
		// reflects this step's choices.
		ArrayList<Farmer> maintainers = Filter.filter(this.farmers, model.MAINTAINER);
		ArrayList<Farmer> nonMaintainers = Filter.filter(this.farmers, model.NON_MAINTAINER);

		// Profit.
		currentMeanProfit = mean(getAllAsDoubleArrayList("lastProfit", this.farmers));
		overallMeanProfit += currentMeanProfit;
		// Yield
		currentMeanYield = mean(getAllAsDoubleArrayList("lastYield", this.farmers));
		overallMeanYield += currentMeanYield;
		// Wealth.
		currentMeanWealth = mean(getAllAsDoubleArrayList("lastWealth", this.farmers));
		// Water Level
		currentMeanYearlyAverageWaterLevel = mean(getAllAsDoubleArrayList("lastYearlyAverageWaterLevel", this.farmers));
		overallMeanYearlyAverageWaterLevel += currentMeanYearlyAverageWaterLevel;

		currentMeanProfitMaintainers = mean(getAllAsDoubleArrayList("lastProfit", maintainers));
		overallMeanProfitMaintainers += currentMeanProfitMaintainers;
		currentMeanProfitNonMaintainers = mean(getAllAsDoubleArrayList("lastProfit", nonMaintainers));
		overallMeanProfitNonMaintainers += currentMeanProfitNonMaintainers;

		// Each deviation is taken around the mean computed above for the same list, so the mean
		// lines must run first.
		currentMeanDeviationProfit = meanDeviation(getAllAsDoubleArrayList("lastProfit", this.farmers), currentMeanProfit);
		currentMeanDeviationYield = meanDeviation(getAllAsDoubleArrayList("lastYield", this.farmers), currentMeanYield);
		currentMeanDeviationWealth = meanDeviation(getAllAsDoubleArrayList("lastWealth", this.farmers), currentMeanWealth);
		currentMeanDeviationAverageWaterLevel = meanDeviation(getAllAsDoubleArrayList("lastYearlyAverageWaterLevel", this.farmers),
				currentMeanYearlyAverageWaterLevel);

		currentMeanDeviationProfitMaintainers = meanDeviation(getAllAsDoubleArrayList("lastProfit", maintainers),
				currentMeanProfitMaintainers);
		currentMeanDeviationProfitNonMaintainers = meanDeviation(getAllAsDoubleArrayList("lastProfit", nonMaintainers),
				currentMeanProfitNonMaintainers);

		// Divides by the small-farmer count; with no small farmers this is 0.0/0.0, which gives
		// NaN, as do the other fractions below.
		currentFractionMaintainers = (double) maintainers.size() / (double) this.farmers.size();
		// Counts only the net change. With 10 farmers, if 2 switch to maintenance and 1 switches
		// away, this gives |+1|/10 = 0.1, while the per-farmer count below gives 3/10 = 0.3.
		this.currentFractionStrategyChangers = (double) Math.abs(maintainers.size() - this.numberOfMaintainersLastStep) / (double) this.farmers.size();
		// Updated after use, so the next step compares against this step's count.
		this.numberOfMaintainersLastStep = maintainers.size();

		// Clears every bin, not only the bins used last step, because the range getter sums
		// whatever bins it is asked for.
		for (int i = 0; i < this.numberOfNeighboursXNumberOfFarmers.length; i++) {
			this.numberOfNeighboursXNumberOfFarmers[i] = 0;
			this.numberOfNeighboursXNumberOfStrategyChangers[i] = 0;
		}
		this.currentFractionStrategyChangersAgentIndividual = 0.0d;
		this.currentFractionChangersToMaintenance = 0.0d;
		this.currentFractionChangersToNonMaintenance = 0.0d;

		this.strategyChangers = new ArrayList<Farmer>();
		for (Farmer farmer : this.farmers) {
			// This acquaintance neighbour count picks the bin in both histograms.
			int numberOfNeighbours = farmer.getNeighbours("acquaintance", 1).length;
			this.numberOfNeighboursXNumberOfFarmers[numberOfNeighbours]++;

			// A changer is added to the list, counted in its neighbour bin, and counted by the
			// direction of its switch.
			if (farmer.isMaintainLRS() != maintenanceLastStep[farmer.getId()]) {
				this.strategyChangers.add(farmer);
				this.numberOfNeighboursXNumberOfStrategyChangers[numberOfNeighbours]++;
				this.currentFractionStrategyChangersAgentIndividual++;

				if (farmer.isMaintainLRS())
					this.currentFractionChangersToMaintenance++;
				else
					this.currentFractionChangersToNonMaintenance++;
			}

			// Overwritten after the comparison, so the next step detects changes relative to this
			// step, not to the constructor's snapshot.
			maintenanceLastStep[farmer.getId()] = farmer.isMaintainLRS();

		}
		// The three counters were raw counts in the loop, and dividing by the small-farmer count
		// turns them into fractions. Changers to maintenance plus changers away always add up to
		// the per-farmer fraction.
		this.currentFractionStrategyChangersAgentIndividual /= this.farmers.size();
		this.currentFractionChangersToMaintenance /= this.farmers.size();
		this.currentFractionChangersToNonMaintenance /= this.farmers.size();

		// Colt's median expects sorted data.
		DoubleArrayList changerPositions = getAllAsDoubleArrayList("parcelPosition", this.strategyChangers);
		changerPositions.sort();
		this.currentMedianPositionStrategyChangers = median(changerPositions);
		// Reads the positions again from the list, so the sort above does not affect the mean or
		// the deviation.
		this.currentMeanPositionStrategyChangers = mean(getAllAsDoubleArrayList("parcelPosition", this.strategyChangers));
		this.currentMeanDeviationPositionStrategyChangers = meanDeviation(getAllAsDoubleArrayList("parcelPosition",
				this.strategyChangers), this.currentMeanPositionStrategyChangers);

		// Calculating acquaintance degrees
		DoubleArrayList outDegrees = new DoubleArrayList();

		for (Farmer farmer : this.farmers) {
			// Out-degrees are collected only to measure their spread.
			outDegrees.add(farmer.getNetworkNode("acquaintance").getOutDegree());
		}

		// The mean comes from the model rather than from outDegrees, so the deviation below is
		// measured around the model's average degree.
		this.currentMeanOutDegreeAcquaintances = this.model.getAvgAcquaintancesDegree();
		currentMeanDeviationOutDegreeAcquaintances = meanDeviation(outDegrees, currentMeanOutDegreeAcquaintances);
	}

	@Override
	public void finish() {
		// Turns each sum into the mean of per-step means; call it once, after the last step(),
		// because each call divides again.
		overallMeanProfit /= (double) step;
		overallMeanYield /= (double) step;
		overallMeanYearlyAverageWaterLevel /= (double) step;

		overallMeanProfitMaintainers /= (double) step;
		overallMeanProfitNonMaintainers /= (double) step;
	}

	public int getStep() {
		return step;
	}

	public double getCurrentMeanProfit() {
		return currentMeanProfit;
	}

	public double getOverallMeanProfit() {
		return overallMeanProfit;
	}

	public double getCurrentMeanProfitMaintainers() {
		return currentMeanProfitMaintainers;
	}

	public double getCurrentMeanProfitNonMaintainers() {
		return currentMeanProfitNonMaintainers;
	}

	public double getOverallMeanProfitMaintainers() {
		return overallMeanProfitMaintainers;
	}

	public double getOverallMeanProfitNonMaintainers() {
		return overallMeanProfitNonMaintainers;
	}

	public double getCurrentFractionMaintainers() {
		return currentFractionMaintainers;
	}

	public double getCurrentFractionStrategyChangers() {
		return currentFractionStrategyChangers;
	}

	public double getCurrentFractionStrategyChangersAgentIndividual() {
		return currentFractionStrategyChangersAgentIndividual;
	}

	public double getCurrentMeanDeviationProfit() {
		return currentMeanDeviationProfit;
	}

	public double getCurrentMeanDeviationProfitMaintainers() {
		return currentMeanDeviationProfitMaintainers;
	}

	public double getCurrentMeanDeviationProfitNonMaintainers() {
		return currentMeanDeviationProfitNonMaintainers;
	}

	public double getCurrentFractionChangersToMaintenance() {
		return currentFractionChangersToMaintenance;
	}

	public double getCurrentFractionChangersToNonMaintenance() {
		return currentFractionChangersToNonMaintenance;
	}

	/**
	 * Sums the bins strictly between the bounds, both excluded: higherThan=2 and lowerThan=5 sum
	 * bins 3 and 4, then divide changers by farmers for the latest step. An empty range, or a
	 * range with no farmers, yields 0.0/0.0, which is NaN. A bound outside the arrays throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public double getCurrentFractionStrategyChangersWithNumberOfNeighbours(int higherThan, int lowerThan) {
		double numberOfChangers = 0d;
		double numberOfFarmers = 0d;
		for (int i = higherThan + 1; i < lowerThan; i++) {
			numberOfChangers += this.numberOfNeighboursXNumberOfStrategyChangers[i];
			numberOfFarmers += this.numberOfNeighboursXNumberOfFarmers[i];
		}

		return numberOfChangers / numberOfFarmers;
	}

	public double getCurrentMeanOutDegreeAcquaintances() {
		return currentMeanOutDegreeAcquaintances;
	}

	public double getCurrentMeanDeviationOutDegreeAcquaintances() {
		return currentMeanDeviationOutDegreeAcquaintances;
	}

	public double getCurrentMeanWealth() {
		return currentMeanWealth;
	}

	public double getCurrentMeanDeviationWealth() {
		return currentMeanDeviationWealth;
	}

	public double getCurrentMeanYield() {
		return currentMeanYield;
	}

	/**
	 * These setters replace a value only until the next step() recomputes it.
	 */
	public void setCurrentMeanYield(double currentMeanYield) {
		this.currentMeanYield = currentMeanYield;
	}

	public double getCurrentMeanDeviationYield() {
		return currentMeanDeviationYield;
	}

	public void setCurrentMeanDeviationYield(double currentMeanDeviationYield) {
		this.currentMeanDeviationYield = currentMeanDeviationYield;
	}

	public double getCurrentMeanDeviationAverageWaterLevel() {
		return currentMeanDeviationAverageWaterLevel;
	}

	public void setCurrentMeanDeviationAverageWaterLevel(double currentMeanDeviationWaterLevel) {
		this.currentMeanDeviationAverageWaterLevel = currentMeanDeviationWaterLevel;
	}

	public double getCurrentMeanYearlyAverageWaterLevel() {
		return currentMeanYearlyAverageWaterLevel;
	}

	public void setCurrentMeanYearlyAverageWaterLevel(double currentMeanWaterLevel) {
		this.currentMeanYearlyAverageWaterLevel = currentMeanWaterLevel;
	}

	public double getCurrentMeanDeviationPositionStrategyChangers() {
		return currentMeanDeviationPositionStrategyChangers;
	}

	public void setCurrentMeanDeviationPositionStrategyChangers(double currentMeanDeviationPositionStrategyChangers) {
		this.currentMeanDeviationPositionStrategyChangers = currentMeanDeviationPositionStrategyChangers;
	}

	public double getCurrentMeanPositionStrategyChangers() {
		return currentMeanPositionStrategyChangers;
	}

	public void setCurrentMeanPositionStrategyChangers(double currentMeanPositionStrategyChangers) {
		this.currentMeanPositionStrategyChangers = currentMeanPositionStrategyChangers;
	}

	/**
	 * Holds the median from the latest step's sorted changer positions.
	 */
	public double getCurrentMedianPositionStrategyChangers() {
		return currentMedianPositionStrategyChangers;
	}

	public void setCurrentMedianPositionStrategyChangers(double currentMedianPositionStrategyChangers) {
		this.currentMedianPositionStrategyChangers = currentMedianPositionStrategyChangers;
	}

}
