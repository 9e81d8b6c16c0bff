/*
 * Holds an integer ID and an availability flag that starts false; markAvailable and
 * markUnavailable return true only when the call actually changes the flag.
 */
package de.obmerex.usf.LandReclamationJess;

public class ExpertiseAtom {
private int ID;
private boolean available;

public ExpertiseAtom(int aID){
		
		ID = aID;
		markUnavailable();
		}



public boolean isAvailable() {
	return available;
}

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
