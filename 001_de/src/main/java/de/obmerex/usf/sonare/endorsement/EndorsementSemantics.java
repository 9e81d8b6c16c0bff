/*
 * Holds the string labels that this package's scheme factories give each new EndorsementScheme.
 */
package de.obmerex.usf.sonare.endorsement;

public final class EndorsementSemantics {
	public static final String SIMILARITY = "similarity";
	public static final String BETTER_OFF = "better off";
	public static final String MAINTENANCE = "maintenance";
}
