package de.obmerex.usf.LandReclamationJess;

public class Weather {

	/**
	 * The rain type 1 = wet, 0 = normal, -1 = drought.
	 */
	public int raintype;

	public static final int WET = 1;

	public static final int DRY = -1;

	public static final int NORMAL = 0;

	public int getRaintype() {
		return raintype;
	}

	/**
	 * Stored as given, without clamping. Values other than WET and DRY count as normal in
	 * Space.step.
	 */
	public void setRaintype(int r) {
		raintype = r;
	}

	/**
	 * A check on the raintype to avoid mistakes; clamps the value to the
	 * range -1 to 1.
	 */
	public static int checkValues(int forecast) {
		if (forecast < -1)
			forecast = -1;
		if (forecast > 1)
			forecast = 1;
		return forecast;

	}
}
