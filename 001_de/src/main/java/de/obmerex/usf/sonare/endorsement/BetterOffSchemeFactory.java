package de.obmerex.usf.sonare.endorsement;

import de.obmerex.usf.endorsement.EndorsementScheme;

public final class BetterOffSchemeFactory {
	/**
	 * Private constructor to ensure non-instantiability.
	 */
	private BetterOffSchemeFactory() {
		
	}
	
	/**
	 * Case that focuses on more profit than similar neighbours.
	 */
	public static final int SCHEME_1 = 1;
	
	/**
	 * Case that focuses on more profit than similar neighbours.
	 */
	public static final int SCHEME_2 = 2;
	
	/**
	 * Case that focuses on more profit than similar neighbours.
	 */
	public static final int SCHEME_3 = 3;
	
	/**
	 * Produces a better-off scheme. The schemes differ only in the moreProfit weight (2, 3, 4). An
	 * unknown number returns a scheme with no weights.
	 */
	public static EndorsementScheme produce(int scheme) {
		EndorsementScheme e = new EndorsementScheme(EndorsementSemantics.BETTER_OFF);
		switch (scheme) {
			// case where more profit than similar neighbours is a win;
			// moderate interpretation
			case SCHEME_1:
				e.put("moreProfit", 2);
				e.put("similarProfit", -1);
				e.put("lessProfit", -2);
				break;
			// case where more profit than similar neighbours is a win;
			// intense interpretation
			case SCHEME_2:
				e.put("moreProfit", 3);
				e.put("similarProfit", -1);
				e.put("lessProfit", -2);
				break;
			// Strongest interpretation: more profit than similar neighbours weighs 4.
			case SCHEME_3:
				e.put("moreProfit", 4);
				e.put("similarProfit", -1);
				e.put("lessProfit", -2);
				break;
		}
		return e;
	}
}
