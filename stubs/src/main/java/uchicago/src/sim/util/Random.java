// Stand-in for RePast 3's uchicago.src.sim.util.Random: static distributions on one seeded
// generator, handed on to Colt.
package uchicago.src.sim.util;

import cern.jet.random.Uniform;
import cern.jet.random.engine.MersenneTwister;

public class Random {

	public static Uniform uniform;
	private static long seed = System.currentTimeMillis();

	public static void setSeed(long newSeed) {
		seed = newSeed;
	}

	public static void createUniform() {
		uniform = new Uniform(new MersenneTwister((int) seed));
	}
}
