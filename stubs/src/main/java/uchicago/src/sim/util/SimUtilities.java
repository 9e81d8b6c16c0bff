// Stand-in for RePast 3's uchicago.src.sim.util.SimUtilities: list shuffling on Random.uniform and
// error reporting.
package uchicago.src.sim.util;

import java.util.List;

public class SimUtilities {

	public static void shuffle(List list) {
		if (Random.uniform == null) Random.createUniform();
		for (int i = list.size() - 1; i > 0; i--) {
			int j = Random.uniform.nextIntFromTo(0, i);
			Object o = list.get(i);
			list.set(i, list.get(j));
			list.set(j, o);
		}
	}

	public static void showError(String message, Exception e) {
		System.err.println(message + ": " + e);
	}
}
