/*
 * Computes structural measures of the model's acquaintance network once, when finish() runs, and
 * exposes them through getters and setters. Because step() does nothing, the values describe only
 * the network as it stands at the end of the run. Clustering coefficient, average path length,
 * diameter and density come from Repast's NetUtilities, and average in-degree and out-degree from
 * the project's NetworkUtilities, all computed over the same node list taken from the model.
 * Before finish() runs, every getter returns 0.
 */
package de.obmerex.usf.sonare.statistics;

import de.obmerex.usf.sonare.Model;
import de.obmerex.usf.sonare.network.NetworkNode;
import de.obmerex.usf.sonare.network.NetworkUtilities;
import de.obmerex.usf.statistics.AbstractStatistics;

import java.util.ArrayList;

import uchicago.src.sim.network.NetUtilities;

@AbstractStatistics.OutputAllStatistics
public class ModelStatistics extends AbstractStatistics {

	// network stuff
    private double overallAcquaintanceNetworkClusteringCoefficient = 0d;
    private double overallAcquaintanceNetworkAveragePathLength = 0d;
    private double overallAcquaintanceNetworkDiameter = 0d;
    private double overallAcquaintanceNetworkDensity = 0d;
    private double overallAcquaintanceNetworkAverageOutDegree = 0d;
    private double overallAcquaintanceNetworkAverageInDegree = 0d;

	/**
	 * Kept so that finish() reads the network at the end of the run, not when this object is
	 * built.
	 */
	private Model model;	
		

    public ModelStatistics(Model model) {
    	this.model = model;
	}


	@Override
	public void finish() {
    	
        // The node list is fetched once and shared by all six calculations, so they all describe
        // the same network state.
        ArrayList<NetworkNode> acquaintancesNetwork = model.getAcquaintancesNodesList();
        
        overallAcquaintanceNetworkClusteringCoefficient = NetUtilities.calcClustCoef(acquaintancesNetwork);
        
        overallAcquaintanceNetworkAveragePathLength = NetUtilities.calcAvgPathLength(acquaintancesNetwork);
        overallAcquaintanceNetworkDiameter = NetUtilities.calcDiameter(acquaintancesNetwork);
        
        overallAcquaintanceNetworkDensity = NetUtilities.calcDensity(acquaintancesNetwork);
        
        overallAcquaintanceNetworkAverageInDegree = NetworkUtilities.calcAverageInDegree(acquaintancesNetwork);
        overallAcquaintanceNetworkAverageOutDegree = NetworkUtilities.calcAverageOutDegree(acquaintancesNetwork);
        
	}

	
	
	/**
	 * Does nothing: no per-step network values are collected, only the end-of-run ones computed in
	 * finish().
	 */
	@Override
	public void step() {
	}
	

	
	
	
	
	/**
	 * @return the overallAcquaintanceNetworkAverageInDegree
	 */
	public double getOverallAcquaintanceNetworkAverageInDegree() {
		return overallAcquaintanceNetworkAverageInDegree;
	}


	/**
	 * @param currentAcquaintanceNetworkAverageInDegree the overallAcquaintanceNetworkAverageInDegree to set
	 */
	public void setOverallAcquaintanceNetworkAverageInDegree(
			double currentAcquaintanceNetworkAverageInDegree) {
		// Each setter overwrites its value, and a later finish() call recomputes and replaces it.
		this.overallAcquaintanceNetworkAverageInDegree = currentAcquaintanceNetworkAverageInDegree;
	}


	/**
	 * @return the overallAcquaintanceNetworkAverageOutDegree
	 */
	public double getOverallAcquaintanceNetworkAverageOutDegree() {
		return overallAcquaintanceNetworkAverageOutDegree;
	}


	/**
	 * @param currentAcquaintanceNetworkAverageOutDegree the overallAcquaintanceNetworkAverageOutDegree to set
	 */
	public void setOverallAcquaintanceNetworkAverageOutDegree(
			double currentAcquaintanceNetworkAverageOutDegree) {
		this.overallAcquaintanceNetworkAverageOutDegree = currentAcquaintanceNetworkAverageOutDegree;
	}


	/**
	 * @return the overallAcquaintanceNetworkAveragePathLength
	 */
	public double getOverallAcquaintanceNetworkAveragePathLength() {
		return overallAcquaintanceNetworkAveragePathLength;
	}


	/**
	 * @param currentAcquaintanceNetworkAveragePathLength the overallAcquaintanceNetworkAveragePathLength to set
	 */
	public void setOverallAcquaintanceNetworkAveragePathLength(
			double currentAcquaintanceNetworkAveragePathLength) {
		this.overallAcquaintanceNetworkAveragePathLength = currentAcquaintanceNetworkAveragePathLength;
	}


	/**
	 * @return the overallAcquaintanceNetworkClusteringCoefficient
	 */
	public double getOverallAcquaintanceNetworkClusteringCoefficient() {
		return overallAcquaintanceNetworkClusteringCoefficient;
	}


	/**
	 * @param currentAcquaintanceNetworkClusteringCoefficient the overallAcquaintanceNetworkClusteringCoefficient to set
	 */
	public void setOverallAcquaintanceNetworkClusteringCoefficient(
			double currentAcquaintanceNetworkClusteringCoefficient) {
		this.overallAcquaintanceNetworkClusteringCoefficient = currentAcquaintanceNetworkClusteringCoefficient;
	}


	/**
	 * @return the overallAcquaintanceNetworkDensity
	 */
	public double getOverallAcquaintanceNetworkDensity() {
		return overallAcquaintanceNetworkDensity;
	}


	/**
	 * @param currentAcquaintanceNetworkDensity the overallAcquaintanceNetworkDensity to set
	 */
	public void setOverallAcquaintanceNetworkDensity(
			double currentAcquaintanceNetworkDensity) {
		this.overallAcquaintanceNetworkDensity = currentAcquaintanceNetworkDensity;
	}


	/**
	 * @return the overallAcquaintanceNetworkDiameter
	 */
	public double getOverallAcquaintanceNetworkDiameter() {
		// Stored as a double like the other measures, holding whatever NetUtilities.calcDiameter
		// returned for the node list.
		return overallAcquaintanceNetworkDiameter;
	}


	/**
	 * @param currentAcquaintanceNetworkDiameter the overallAcquaintanceNetworkDiameter to set
	 */
	public void setOverallAcquaintanceNetworkDiameter(
			double currentAcquaintanceNetworkDiameter) {
		this.overallAcquaintanceNetworkDiameter = currentAcquaintanceNetworkDiameter;
	}
	
	


}
