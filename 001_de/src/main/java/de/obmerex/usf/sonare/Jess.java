package de.obmerex.usf.sonare;

import jess.JessException;
import jess.Rete;

/**
 * Wrapper class for used Jess expert engine and file system (rules) interface.
 */
class Jess {
	private JessConfiguration jessConfiguration;

	/**
	 * Creates the wrapper class using the given configuration object.
	 * 
	 * @param jessConfiguration
	 */
	Jess(JessConfiguration jessConfiguration) {
		this.jessConfiguration = jessConfiguration;
	}

	/**
	 * Returns the jess engine.
	 * 
	 * @return the jess engine.
	 */
	Rete getEngine() {
		return jessConfiguration.engine;
	}

	/**
	 * Loads all files from the file system.  
	 */
	void load() {
		// The first failing file stops loading the remaining ones. The error is printed and
		// rethrown, so no run goes on with part of the rules.
		try {
			for (String file : jessConfiguration.rulesFilesNames) {
				// The path and name are joined directly and ".clp" is appended, so "rules/" plus
				// "base" gives "rules/base.clp". The path therefore needs a trailing separator.
				jessConfiguration.engine.batch(jessConfiguration.pathToRulesFiles
						+ file + ".clp");
			}
		} catch (JessException je) {
			System.err.println("An error occurred at line "
					+ je.getLineNumber());
			System.err.println("caused by " + je.getCause());
			System.err.println("Message: " + je.getDetail());
			je.printStackTrace();
			throw new IllegalStateException("The Jess rules could not be loaded", je);
		}
	}

	/**
	 * Resets and runs the jess engine.
	 */
	void run() {
		try {
			// Reset comes first so the focus set below is not cleared before run.
			jessConfiguration.engine.reset();
			// setFocus pushes onto the focus stack, so going in reverse leaves orderOfFocus[0] on
			// top to run first.
			for (int i = jessConfiguration.orderOfFocus.length - 1; i >= 0; i--) {
				jessConfiguration.engine
						.setFocus(jessConfiguration.orderOfFocus[i]
								.toUpperCase());
			}
			jessConfiguration.engine.run();
		} catch (JessException je) {
			System.err.println("An error occurred at line "
					+ je.getLineNumber());
			System.err.println("caused by " + je.getCause());
			System.err.println("Message: " + je.getDetail());
			je.printStackTrace();
			throw new IllegalStateException("The Jess rules could not be run", je);
		}
	}
}
