// Stand-in for RePast 3's uchicago.src.sim.util.SimUtilities: list shuffling on Random.uniform and
// error reporting.
package uchicago.src.sim.util;

import java.util.List;

import cern.jet.random.Uniform;

public class SimUtilities {

	public static void shuffle(List list) {
		if (Random.uniform == null) Random.createUniform();
		shuffle(list, Random.uniform);
	}

	public static void shuffle(List list, Uniform rng) {
		for (int i = list.size() - 1; i > 0; i--) {
			int j = rng.nextIntFromTo(0, i);
			Object o = list.get(i);
			list.set(i, list.get(j));
			list.set(j, o);
		}
	}

	/**
	 * Prints to standard error only; RePast's version opens an error dialog.
	 */
	public static void showError(String message, Exception e) {
		System.err.println(message + ": " + e);
	}
}
