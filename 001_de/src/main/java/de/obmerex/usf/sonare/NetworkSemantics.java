/*
 * Holds five fixed string constants naming kinds of network relation; the class has no state or
 * methods besides them.
 */
package de.obmerex.usf.sonare;


public final class NetworkSemantics {

	public static final String ACQUAINTANCE = "acquaintance";
	public static final String MAINTENANCE_OPINION = "maintenance opinion";
	public static final String LAND_PURCHASE_OPINION = "land purchase opinion";
	public static final String DEPENDENCY = "dependency";
	public static final String SAME_CHANNEL = "same channel";
	


}
