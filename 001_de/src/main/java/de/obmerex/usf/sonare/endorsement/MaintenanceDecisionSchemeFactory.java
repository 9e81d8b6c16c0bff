package de.obmerex.usf.sonare.endorsement;

import de.obmerex.usf.endorsement.EndorsementScheme;

public final class MaintenanceDecisionSchemeFactory {
	/**
	 * Private constructor to ensure non-instantiability.
	 */
	private MaintenanceDecisionSchemeFactory(){
		
	}
	
	/**
	 * Impact of other's endorsement for maintenance decision,
	 * intense interpretation of first two terms of the
	 * 'one goal too many' example. Most neighbours have to
	 * agree as do the best off neighbours.
	 */
	public static final int MOST_AND_BEST_OFF = 1;
	
	/** 
	 * moderate interpretation of the 'one goal too
	 * many' example, only best off neighbour is
	 * relevant, gives max endorsement.
	 */
	public static final int BEST_OFF = 2;
	
	/**
	 * moderate interpretation of the 'one goal too
	 * many' example, only most neighbours are
	 * relevant.
	 */
	public static final int MOST = 3;
	
	/**
	 * intense interpretation of first two terms of 'one goal too many'
	 * example, most neighbours, most similar neighbour and best off
	 * neighbour have to agree.
	 */
	public static final int MOST_MOST_SIMILAR_AND_BEST_OFF = 4;
	
	/**
	 * strictly economic impact as interpretation of
	 * 'one goal too many' example, neither most
	 * neighbours nor best off neighbour is relevant,
	 * gives a minimal endorsement.
	 */
	public static final int ECONOMIC = 5;
	
	/** 
	 * moderate interpretation of first two terms of
	 * 'one goal too many' example, most similar
	 * neighbour is relevant.
	 */
	public static final int MOST_SIMILAR = 6;
	
	/**
	 * Interpretation where most similar neighbour and
	 * best off neighbour have to agree without most
	 * taken into account.
	 */
	public static final int MOST_SIMILAR_AND_BEST_OFF = 7;
	
	/**
	 * Produces a new EndorsementScheme, factory method based on various
	 * interpretations.
	 * @param s
	 * @return an endorsement scheme for maintenance decisions
	 */
	public static EndorsementScheme produce(int s) {
		// Every case sets the same nine keys, so all schemes share one key set. An unknown number
		// returns a scheme with no keys. Paired keys always hold opposite values (+x and -x), and
		// a weight of 0 switches that neighbour criterion off.
		EndorsementScheme e = new EndorsementScheme(EndorsementSemantics.MAINTENANCE);
		switch (s) {
			// impact of other's endorsement for maintenance decision,
			// intense interpretation of first two terms of the
			// 'one goal too many' example. Most neighbours have to
			// agree as do the best off neighbours.
			case MOST_AND_BEST_OFF:
				// The big-loss weight follows how many neighbour criteria count: 3 for two or
				// more, 2 for one, 1 for none.
				e.put("bigLossesWhenNotMaintaining", 3);
				e.put("bigLossesWhenMaintaining", -3);
				e.put("mostNeighboursMaintain", 1);
				e.put("mostNeighboursDoNotMaintain", -1);
				e.put("mostSimilarNeighbourMaintains", 0);
				e.put("mostSimilarNeighbourDoesNotMaintain", 0);
				e.put("bestOffNeighbourMaintains", 1);
				e.put("bestOffNeighbourDoesNotMaintain", -1);
				// WPIExertsInfluence is 1 in every scheme, so changing it here alone makes this
				// scheme differ from the others.
				e.put("WPIExertsInfluence", 1);
				break;
			// moderate interpretation of the 'one goal too
			// many' example, only best off neighbour is
			// relevant, gives max endorsement.
			case BEST_OFF:
				e.put("bigLossesWhenNotMaintaining", 2);
				e.put("bigLossesWhenMaintaining", -2);
				e.put("mostNeighboursMaintain", 0);
				e.put("mostNeighboursDoNotMaintain", 0);
				e.put("mostSimilarNeighbourMaintains", 0);
				e.put("mostSimilarNeighbourDoesNotMaintain", 0);
				e.put("bestOffNeighbourMaintains", 1);
				e.put("bestOffNeighbourDoesNotMaintain", -1);
				e.put("WPIExertsInfluence", 1);
				break;
			// moderate interpretation of the 'one goal too
			// many' example, only most neighbours are
			// relevant.
			case MOST:
				e.put("bigLossesWhenNotMaintaining", 2);
				e.put("bigLossesWhenMaintaining", -2);
				e.put("mostNeighboursMaintain", 1);
				e.put("mostNeighboursDoNotMaintain", -1);
				e.put("mostSimilarNeighbourMaintains", 0);
				e.put("mostSimilarNeighbourDoesNotMaintain", 0);
				e.put("bestOffNeighbourMaintains", 0);
				e.put("bestOffNeighbourDoesNotMaintain", 0);
				e.put("WPIExertsInfluence", 1);
				break;
			// intense interpretation of first two terms of 'one goal too many'
			// example, most neighbours, most similar neighbour and best off
			// neighbour have to agree.
			case MOST_MOST_SIMILAR_AND_BEST_OFF:
				// The only scheme where all three neighbour criteria count.
				e.put("bigLossesWhenNotMaintaining", 3);
				e.put("bigLossesWhenMaintaining", -3);
				e.put("mostNeighboursMaintain", 1);
				e.put("mostNeighboursDoNotMaintain", -1);
				e.put("mostSimilarNeighbourMaintains", 1);
				e.put("mostSimilarNeighbourDoesNotMaintain", -1);
				e.put("bestOffNeighbourMaintains", 1);
				e.put("bestOffNeighbourDoesNotMaintain", -1);
				e.put("WPIExertsInfluence", 1);
				break;
			// strictly economic impact as interpretation of
			// 'one goal too many' example, neither most
			// neighbours nor best off neighbour is relevant,
			// gives a minimal endorsement.
			case ECONOMIC:
				// Every neighbour weight is 0, so only the loss keys and WPIExertsInfluence carry
				// weight.
				e.put("bigLossesWhenNotMaintaining", 1);
				e.put("bigLossesWhenMaintaining", -1);
				e.put("mostNeighboursMaintain", 0);
				e.put("mostNeighboursDoNotMaintain", 0);
				e.put("mostSimilarNeighbourMaintains", 0);
				e.put("mostSimilarNeighbourDoesNotMaintain", 0);
				e.put("bestOffNeighbourMaintains", 0);
				e.put("bestOffNeighbourDoesNotMaintain", 0);
				e.put("WPIExertsInfluence", 1);
				break;
			// moderate interpretation of first two terms of
			// 'one goal too many' example, most similar
			// neighbour is relevant.
			case MOST_SIMILAR:
				e.put("bigLossesWhenNotMaintaining", 2);
				e.put("bigLossesWhenMaintaining", -2);
				e.put("mostNeighboursMaintain", 0);
				e.put("mostNeighboursDoNotMaintain", 0);
				e.put("mostSimilarNeighbourMaintains", 1);
				e.put("mostSimilarNeighbourDoesNotMaintain", -1);
				e.put("bestOffNeighbourMaintains", 0);
				e.put("bestOffNeighbourDoesNotMaintain", 0);
				e.put("WPIExertsInfluence", 1);
				break;
			// Interpretation where most similar neighbour and
			// best off neighbour have to agree without most
			// taken into account.
			case MOST_SIMILAR_AND_BEST_OFF:
				// Same weights as MOST_MOST_SIMILAR_AND_BEST_OFF except that most neighbours count
				// 0.
				e.put("bigLossesWhenNotMaintaining", 3);
				e.put("bigLossesWhenMaintaining", -3);
				e.put("mostNeighboursMaintain", 0);
				e.put("mostNeighboursDoNotMaintain", 0);
				e.put("mostSimilarNeighbourMaintains", 1);
				e.put("mostSimilarNeighbourDoesNotMaintain", -1);
				e.put("bestOffNeighbourMaintains", 1);
				e.put("bestOffNeighbourDoesNotMaintain", -1);
				e.put("WPIExertsInfluence", 1);
				break;
		}
		return e;
	}
}
