package de.obmerex.usf.sonare.endorsement;

import de.obmerex.usf.endorsement.EndorsementScheme;

public final class SimilaritySchemeFactory {
	/**
	 * Private constructor to ensure non-instantiability.
	 */
	private SimilaritySchemeFactory() {
		
	}
	
	/**
	 * Moderate impact in favour of similarity.
	 */
	public static final int SCHEME_1 = 1;
	
	/**
	 * Intense impact in favour of similarity.
	 */
	public static final int SCHEME_2 = 2;
	
	/**
	 * Produces a new EndorsementScheme, factory method based on various
	 * interpretations.
	 * @param scheme
	 * @return an endorsement scheme for similarity decisions
	 */
	public static EndorsementScheme produce(int scheme) {
		// An unknown scheme number returns a scheme with no weights.
		EndorsementScheme e = new EndorsementScheme(EndorsementSemantics.SIMILARITY);
		switch (scheme) {
			// schemes that favour similarity
			case SCHEME_1:
				// moreProfit and lessProfit get equal weights in both schemes, so only the size of
				// the profit gap counts, not its direction.
				e.put("similarProfit", 2);
				e.put("sameStrategy", 1);
				e.put("differentStrategy", -1);
				e.put("moreProfit", -2);
				e.put("lessProfit", -2);
				break;
			// Shifts weight from similar profit to strategy: strategy keys count 2 and profit keys
			// count 1.
			case SCHEME_2:				
				e.put("similarProfit", 1);
				e.put("sameStrategy", 2);
				e.put("differentStrategy", -2);
				e.put("moreProfit", -1);
				e.put("lessProfit", -1);
				break;
		}
		return e;
	}
}
