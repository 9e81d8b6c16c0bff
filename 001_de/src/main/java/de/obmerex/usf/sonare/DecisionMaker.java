package de.obmerex.usf.sonare;

/**
 * Common interface for model, scheduler and agent. 
 * Separates the processing of an agent into decision making and action committing.
 * A decision maker has its own decisions that might affect the behavior of other decision makers.
 * In SONARE the uuide scheduler schedules the decisions making and treats 
 * all non committed actions as attempts to act concurrently and schedules them between the decisions (competition).
 */
public interface DecisionMaker {
	/**
	 * inner decision making
	 */
	public abstract void decide();
	
	/**
	 * external actions for the next time step
	 */
	public abstract void commit();
}
