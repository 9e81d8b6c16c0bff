package de.obmerex.usf.CollectiveAction;

/*
 * An expertise identified by an ID that can be marked as available or
 * unavailable.
 */

public class ExpertiseAtom {

	/* AttributeS */
	private int ID;
	private boolean available; /* used or available? */

	public ExpertiseAtom(int aID) {
		ID = aID;
		// A new atom always starts unavailable; the result of markUnavailable is not needed here.
		markUnavailable();
	}

	/**
	 * publicly available getters and setters
	 */

	public boolean isAvailable() {
		return available;
	}

	/**
	 * Returns true only if the state changed, that is, the atom was unavailable before this call.
	 */
	public boolean markAvailable() {
		boolean success = !available;
		available = true;
		return success;
	}

	public boolean markUnavailable() {
		boolean success = available;
		available = false;
		return success;
	}

	public int getID() {
		return ID;
	}

	public void setID(int id) {
		ID = id;
	}

}
