package de.obmerex.usf.LandReclamationJess;

import uchicago.src.sim.util.Random;

public class Climate {

	public static final int totalYears = 157;
	public static int [] climate_history = new int[totalYears];
	
	public Weather currentWeather = new Weather();
	
	private double propWet = 0.3; //proportion of wet years
	private double propDry = 0.3; //proportion of dry years
	//pre-generated sequence of wet (1), normal (0) and dry (-1) years;
	//the constructor overwrites it with a random sequence
	
	private static int [] weather_sequence = { 0, 0, 0, 1, 1, 1, 0, 0, 0, -1, -1, -1,
												0, 0, 0, 1, 1, 1, 0, 0, 0, -1, -1, -1,
												0, 0, 0, 1, 1, 1, 0, 0, 0, -1, -1, -1,
												0, 0, 0, 1, 1, 1, 0, 0, 0, -1, -1, -1,
												0, 0, 0, 1, 1, 1, 0, 0, 0, -1, -1, -1,
												0, 0, 0, 1, 1, 1, 0, 0, 0, -1, -1, -1,
												0, 0, 0, 1, 1, 1, 0, 0, 0, -1, -1, -1,
												0, 0, 0, 1, 1, 1, 0, 0, 0, -1, -1, -1,
												0, 0, 0, 1, 1, 1, 0, 0, 0, -1, -1, -1,
												0, 0, 0, 1, 1, 1, 0, 0, 0, -1, -1, -1,
												0, 0, 0, 1, 1, 1, 0, 0, 0, -1, -1, -1,
												0, 0, 0, 1, 1, 1, 0, 0, 0, -1, -1, -1,
												0, 0, 0,};
	
	/**
	 * Uses the constructor arguments, not the fields of the same name. The sequence is static, so
	 * each new Climate overwrites it for every instance.
	 */
	public Climate(double propWet, double propDry){
		
		for (int w=0; w<0; w++){
			
			weather_sequence[w] = -1;
			}
		
		// Draws each year independently. With 0.3 and 0.3, rnd below 0.3 is wet, 0.3 to 0.6 is
		// dry, and the rest (40%) is normal.
		for (int w=0; w<weather_sequence.length; w++){
			
			double rnd = Random.uniform.nextDouble();
			if (rnd < propWet)
					weather_sequence[w] = Weather.WET;
			else if (rnd < propWet + propDry)
					weather_sequence[w] = Weather.DRY;
			else
				weather_sequence[w] = Weather.NORMAL;
		}
	}
	
	
	public void step(int currentYear){
		
		//generate the weather for the given year
		generateWeather(currentYear);
		
		}
	
	public void generateWeather(int currentYear){
		
		// Years are 1-based here: year 1 reads index 0, and the sequence repeats after its last
		// year. The history is indexed by the year itself, wrapping likewise, so index 0 holds
		// year totalYears.
		currentWeather.setRaintype(weather_sequence[(currentYear-1) % weather_sequence.length]);
		climate_history[currentYear % totalYears]=currentWeather.getRaintype();
		
	}
	
	public int getHistory(int year){
		
		return climate_history[year];
	}
	
	
}
