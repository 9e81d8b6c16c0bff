package de.obmerex.usf.sonare;

import de.obmerex.usf.sonare.network.ConnectionVetoListener;
import de.obmerex.usf.util.Filter;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Hashtable;

import org.apache.log4j.Logger;

import uchicago.src.sim.engine.CustomProbeable;
import uchicago.src.sim.gui.Drawable;

/**
 * An agent is a representation of an agent in SONARE.
 * Decisions and actions are separated in the processing. 
 * Subclasses have to define the required actions. 
 */
public abstract class Agent implements DecisionMaker, Drawable, Comparable<Agent>, ConnectionVetoListener, CustomProbeable {

	protected Model model;
	
	/**
	 * This static counter is shared by all agents. Ids stay distinct only until resetIdGeneration
	 * is called.
	 */
	private static int nextId = 0;
	private int id;

	protected Hashtable propertyDescriptors;

	Logger rootLog, modelLog, agentLog;
	
	private boolean print = false;

	protected PropertyChangeSupport pcs;
	
	/**
	 * Constructs an agent with the given parent model. 
	 *  
	 * @param model
	 */
	protected Agent(Model model) {
		super();
		propertyDescriptors = new Hashtable();
    	this.model=model;
    	// The loggers come from the model, so the model must have created them already, and a null
    	// model throws here.
    	this.rootLog=model.rootLog;
    	this.modelLog=model.modelLog;
    	this.agentLog=model.agentLog;

    	id=nextId();
    	
    	// Events fired through pcs carry this agent as their source.
    	pcs = new PropertyChangeSupport(this);
	}

	/**
	 * 
	 * 
	 * @return the next id for agent to be generated
	 */
	protected int nextId() {
    	return nextId++;
    }
	
	/**
	 * 
	 * 
	 * @return the id of this agent
	 */
	public int getId() {
		return id;
	}
	
	/**
	 * 
	 * 
	 * @return a name for this agent derived by its id 
	 */
	public String getName(){
		return "Agent " + getId();
	}
	
	/**
	 * Resets id generation. Do not use in between of a run. 
	 */
	public static void resetIdGeneration() {
		// Later agents reuse ids from 0, and equals then treats them as equal to older agents with
		// the same id.
		nextId=0;
	}
	
	/**
	 * 
	 * 
	 * @param other agent
	 *
	 * @return a negative value if this agent has a lower id than other agent,
	 *         0 if this agent has an equal id as other agent,
	 *         a positive value if this agent has a higher id than other agent
	 */
	public int compareTo(Agent other) {
		// Ids come from a counter starting at 0, so both are non-negative and their difference
		// cannot overflow int.
		return (this.getId()-other.getId());
	}
	
	@Override
	/**
	 * 
	 * 
	 * @return true, if this agent equals the given object (id based) 
	 */
	public boolean equals(Object obj) {
		if(!(obj instanceof Agent))
			return false;
		
		if(this.compareTo((Agent)obj)==0)
			return true;
		
		return false;
	}
	
	/**
	 * Agents equal by id share their hash code, so hash-based sets and maps agree with equals.
	 */
	@Override
	public int hashCode() {
		return getId();
	}
	
	/**
	 * 
	 * 
	 * @return true, if this agent passes the given filter
	 * @param filter the filter
	 */
	public boolean isA(Filter filter) {
		return filter.pass(this);
	}
	
	public void addPropertyChangeListener(PropertyChangeListener p) {
		pcs.addPropertyChangeListener(p);
	}
	
	public void removePropertyChangeListener(PropertyChangeListener p) {
		pcs.removePropertyChangeListener(p);
	}
	/**
	 * 
	 * 
	 * @return a string representation of this agent.
	 */
	@Override
	public String toString() {
		return getName()+"\n";
	}

	/**
	 * 
	 * @return true if the agent prints debug output 
	 */
	public boolean isPrint() {
		return print;
	}

	/**
	 * Sets whether the agent prints debug output or not.
	 * 
	 * @param b
	 */
	public void setPrint(boolean b) {
		print = b;	
	}
}
