package de.obmerex.usf.CollectiveAction;

import java.util.ArrayList;
import java.util.Iterator;

public class Task {

	private ArrayList<ExpertiseAtom> requiredExpertise = new
		ArrayList<ExpertiseAtom>();
	
	private double associatedGain;
	
	boolean pending = false;

	/**
	 * pending becomes true when any required atom is unavailable. The scan stops at the first
	 * unavailable atom. A task with no atoms is never pending.
	 */
	public void setPending(){
		boolean atomUnavailable = false; // atoms are available by default
		if(!requiredExpertise.isEmpty()){
			Iterator<ExpertiseAtom> it = requiredExpertise.iterator();
			do
				atomUnavailable = !it.next().isAvailable();
			while(!atomUnavailable && it.hasNext());
		}
		pending = atomUnavailable;
	}
	
	public boolean isPending(){
		return pending;
	}
	
	public void markCompleted(){
		pending = false;
	}
	
	/**
	 * Stops at the first atom with ID aID whose markAvailable succeeds, so with duplicate IDs a
	 * later atom can be the one marked. Afterwards pending is recomputed from all atoms. An empty
	 * task returns false and leaves pending unchanged.
	 */
	public boolean markAtomAvailable(int aID){
		boolean success = false;
		if(!requiredExpertise.isEmpty()){
			Iterator<ExpertiseAtom> it = requiredExpertise.iterator();
			ExpertiseAtom a;
			do{
				a = it.next();
				if(a.getID() == aID)
					success = a.markAvailable();
			}while(!success && it.hasNext());
			// check if task is completed
			setPending();// sets the pending flag if not all atoms are available
			return success;
		}
		else return success;
	}
	
	public boolean markAtomUnavailable(int aID){
		boolean success = false;
		if(!requiredExpertise.isEmpty()){
			Iterator<ExpertiseAtom> it = requiredExpertise.iterator();
			ExpertiseAtom a;
			do{
				a = it.next();
				if(a.getID() == aID)
					success = a.markUnavailable();
			}while(!success && it.hasNext());
			// check if task is completed
			setPending();// sets the pending flag if not all atoms are available
			return success;
		}
		else return success;
	}
	
	public void markAllAtomsUnavailable(){
		if(!requiredExpertise.isEmpty()){
			Iterator<ExpertiseAtom> it = requiredExpertise.iterator();
			ExpertiseAtom a;
			do{
				a = it.next();
				a.markUnavailable();
			}while(it.hasNext());
			// check if task is completed
			setPending();// sets the pending flag if not all atoms are available
		}
	}
	
	
	/**
	 * True only when an atom with this ID exists and is not yet available.
	 */
	public boolean isAtomRequired(int aID){
		boolean success = false;
		if(!requiredExpertise.isEmpty()){
			Iterator<ExpertiseAtom> it = requiredExpertise.iterator();
			ExpertiseAtom a;
			do{
				a = it.next();
				if(a.getID() == aID && !a.isAvailable())
					success = true;
			}while(!success && it.hasNext());
			return success;
		}
		else return success;
	}
		
	/**
	 * Like markCompleted, this sets the flag directly. The next setPending call recomputes it from
	 * the atoms.
	 */
	public void markUncompleted(){
		pending = true;
	}
	
	public void addExpertiseAtom(int aID){
		requiredExpertise.add(new ExpertiseAtom(aID));
	}

	public ExpertiseAtom getExpertiseAtomAt(int pos) {
		return requiredExpertise.get(pos);
	}

	public double getAssociatedGain() {
		return associatedGain;
	}

	public void setAssociatedGain(double associatedGain) {
		this.associatedGain = associatedGain;
	}
	
}
