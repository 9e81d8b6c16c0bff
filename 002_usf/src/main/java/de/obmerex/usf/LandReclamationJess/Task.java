/*
 * Models a task that needs a set of expertise atoms and is pending while any of them is
 * unavailable. Each mark method changes matching atoms and then recomputes pending through
 * setPending, while markCompleted and markUncompleted set the flag directly until the next
 * recomputation.
 */
package de.obmerex.usf.LandReclamationJess;

import java.util.ArrayList;
import java.util.Iterator;

public class Task {

	private ArrayList<ExpertiseAtom> requiredExpertise;
	private double associatedGain;
	boolean pending = false;

	public Task() {
		requiredExpertise = new ArrayList<ExpertiseAtom>();
	}

	public void setPending() {
		boolean atomUnavailable = false;

		// An empty requirement list leaves the task not pending.
		if (!requiredExpertise.isEmpty()) {
			Iterator<ExpertiseAtom> it = requiredExpertise.iterator();
			do {
				ExpertiseAtom a = it.next();
				// Stops at the first unavailable atom, which alone decides the result.
				atomUnavailable = !a.isAvailable();
			} while (!atomUnavailable && it.hasNext());
		}

		pending = atomUnavailable;

	}

	public boolean isPending() {
		return pending;
	}

	public void markCompleted() {
		pending = false;
	}

	/**
	 * The search stops at the first atom with this ID whose markAvailable returns true, so later
	 * atoms sharing that ID change only if earlier ones returned false; the result is false when
	 * no atom has the ID.
	 */
	public boolean markAtomAvailable(int aID) {
		boolean success = false;

		if (!requiredExpertise.isEmpty()) {
			Iterator<ExpertiseAtom> it = requiredExpertise.iterator();
			do {
				ExpertiseAtom a = it.next();
				if (a.getID() == aID) {
					success = a.markAvailable();
				}
			} while (!success && it.hasNext());
			setPending();
		}
		return success;
	}

	public boolean markAtomUnavailable(int aID) {
		boolean success = false;

		if (!requiredExpertise.isEmpty()) {
			Iterator<ExpertiseAtom> it = requiredExpertise.iterator();
			do {
				ExpertiseAtom a = it.next();
				if (a.getID() == aID) {
					success = a.markUnavailable();
				}
			} while (!success && it.hasNext());
			setPending();
		}
		return success;
	}

	public void markAllAtomsUnavailable() {

		if (!requiredExpertise.isEmpty()) {
			Iterator<ExpertiseAtom> it = requiredExpertise.iterator();
			do {
				ExpertiseAtom a = it.next();
				// Every atom is marked, so a non-empty task always ends up pending.
				a.markUnavailable();
			} while (it.hasNext());
			setPending();
		}
	}

	/**
	 * True only for an atom with this ID that is still unavailable; an available or absent atom
	 * gives false.
	 */
	public boolean isAtomRequired(int aID) {
		boolean success = false;

		if (!requiredExpertise.isEmpty()) {
			Iterator<ExpertiseAtom> it = requiredExpertise.iterator();
			do {
				ExpertiseAtom a = it.next();
				if (a.getID() == aID && !a.isAvailable()) {
					success = true;
				}
			} while (!success && it.hasNext());
		}
		return success;

	}

	public void markUncompleted() {
		pending = true;
	}

	public void addExpertiseAtom(int aID) {
		requiredExpertise.add(new ExpertiseAtom(aID));
	}

	public ExpertiseAtom getExpertiseAtomAt(int pos) {
		// Throws IndexOutOfBoundsException for a position outside the list.
		return requiredExpertise.get(pos);
	}

	public double getAssociatedGain() {
		return associatedGain;
	}

	public void setAssociatedGain(double associatedGain) {
		this.associatedGain = associatedGain;
	}
}
