package de.obmerex.usf.sonare;

import cern.jet.random.Uniform;

import sham.logic.ParcelConfiguration;

/**
 * Static helpers for weather sequences and parcel maintenance setup; never instantiated here.
 */
class Util {
	/**
	 * Generates a pseudo-random list of the given length where each day is
	 * wet with probability probWet, dry with probability probDry and normal
	 * otherwise. The integer representations are: normal == 0, dry == 1,
	 * and wet == 2.
	 * @param length 	length of the interval
	 * @param probWet	probability for a wet day
	 * @param probDry	probability for a dry day
	 * @param rngSeed	seed for the random number generator
	 * @return an int-array with the above described days
	 */
	public static int[] generateRandomWeatherSequence(int length, double probWet, double probDry, int rngSeed) {
		// A fixed seed gives the same sequence on every run, so results can be reproduced.
		Uniform weatherRng = new Uniform(0, 1, rngSeed);
		int[] weatherSequence = new int[length];
		double random;
		for (int y = 0; y < weatherSequence.length; y++) {
			random = weatherRng.nextDouble();
			// Thresholds are cumulative: with probWet 0.2 and probDry 0.3, values below 0.2 are
			// wet, 0.2 to 0.5 dry, the rest normal. If probWet + probDry reaches 1, no normal days
			// occur.
			if (random < probWet) {
				weatherSequence[y] = sham.logic.Model.WEATHER_WET;
			} else if (random < probWet + probDry){
				weatherSequence[y] = sham.logic.Model.WEATHER_DRY;
			} else {
				weatherSequence[y] = sham.logic.Model.WEATHER_NORMAL;
			}
		}
		return weatherSequence;
	}
	
	/**
	 * Takes a weather sequence represented by integers and returns
	 * a String representation.
	 * @param ints 	integer representing a weather sequence
	 * @return a String representation of the weather sequence or null
	 * 		if ints is null or contains an unknown value
	 */
	public static String weatherSequenceAsString(int[] ints) {
		if (ints == null) {
			return null;
		}
		String weatherSequence = "";
		for (int element : ints) {
			switch (element) {
				case sham.logic.Model.WEATHER_NORMAL: weatherSequence += "n"; break;	
				case sham.logic.Model.WEATHER_DRY: weatherSequence += "d"; break;	
				case sham.logic.Model.WEATHER_WET: weatherSequence += "w";	break;	
				// Any value outside 0 to 2 discards the whole result, not just that day.
				default: return null;
			}
		}
		return weatherSequence;
	}
	
	/**
	 * Takes a weather sequence represented by a String and returns
	 * an integer array representation.
	 * @param str 	String representing a weather sequence
	 * @return a integer array representation of the weather sequence or
	 * 		null if str is null or contains an unknown character
	 */
	public static int[] weatherSequenceAsIntArray(String str) {
		if (str == null) {
			return null;
		}
		int[] weatherSequence = new int[str.length()];
		for (int i = 0; i < str.length(); i++) {
			switch (str.charAt(i)) {
				case 'n': weatherSequence[i] = sham.logic.Model.WEATHER_NORMAL; break;	
				case 'd': weatherSequence[i] = sham.logic.Model.WEATHER_DRY; break;
				case 'w': weatherSequence[i] = sham.logic.Model.WEATHER_WET; break;
				// Matching is case-sensitive, so 'N' or 'D' also yields null.
				default: return null;
			}
		}
		return weatherSequence;
	}
	
	/**
	 * Distributes maintainers on the top, the middle, and the bottom of the
	 * row, depending on which of these sections are flagged maintained and,
	 * of course, on the proportion of maintainers.
	 * 
	 * maintainerProportion determines how many maintained parcels are
	 * distributed in total, topSection, middleSection,
	 * bottomSection indicate whether a maintainer is to be set on a
	 * top section, a middle section, a bottom section or none or 2 or 3 of
	 * these sections.
	 * 
	 * @param parcelConfigurations
	 * @param maintainerProportion
	 */
	public static void distributeMaintainers(ParcelConfiguration[] parcelConfigurations, boolean topSection, boolean middleSection, boolean bottomSection, double maintainerProportion) {
		int nextTop = 0;
		int middle = parcelConfigurations.length / 2;
		int nextMiddle = -1;
		int nextBottom = parcelConfigurations.length - 1;
		// Truncates: 10 parcels at proportion 0.25 gives 2 maintainers, not 2.5.
		int maintainersToDistribute = (int)(parcelConfigurations.length * maintainerProportion);
		// With no section flagged, no parcel is changed.
		if (!topSection && !middleSection && !bottomSection) {
			maintainerProportion = 0;
			return;
		}
		// Each pass sets at most one parcel per flagged section, in the order top, middle, bottom.
		while (maintainersToDistribute > 0) {
			if (topSection) {
				parcelConfigurations[nextTop].channelMaintained = true;
				parcelConfigurations[nextTop++].channelCondition = 1;
				maintainersToDistribute--;
			}
			// we still have to set maintainer parcels
			if (middleSection && maintainersToDistribute > 0) {
				parcelConfigurations[middle].channelMaintained = true;
				parcelConfigurations[middle].channelCondition = 1;
				// spiral outwards, first go up, then down, then further up and so on...
				middle += nextMiddle;
				nextMiddle *= -1;
				// widen the step by one for the next move away from the middle
				nextMiddle += nextMiddle > 0 ? 1 : -1;
				maintainersToDistribute--;
			}
			if (bottomSection && maintainersToDistribute > 0) {
				parcelConfigurations[nextBottom].channelMaintained = true;
				parcelConfigurations[nextBottom--].channelCondition = 1;
				maintainersToDistribute--;
			}
		}
	}
}
