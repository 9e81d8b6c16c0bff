/*
 * Plain holder for the rules location, file names, focus order and Rete engine, which Jess reads
 * field by field.
 */
package de.obmerex.usf.sonare;

import jess.Rete;

/**
 * Configuration of the jess engine.
 */
class JessConfiguration {
	/**
	 * Jess prefixes this directly to each file name plus ".clp", so it must end with a path
	 * separator.
	 */
	String pathToRulesFiles;
	String[] rulesFilesNames;
	String[] orderOfFocus;
	Rete engine;

	public JessConfiguration(String pathToRulesFiles,
			String[] rulesFilesNames, String[] orderOfFocus, Rete engine) {
		this.pathToRulesFiles = pathToRulesFiles;
		this.rulesFilesNames = rulesFilesNames;
		this.orderOfFocus = orderOfFocus;
		this.engine = engine;
	}
}
