/*
 * Loads the agent decision rules from agentDecisionRules.clp into the given model's Jess engine; a
 * load failure is printed to standard error and does not stop construction.
 */
package de.obmerex.usf.LandReclamationJess;

import jess.JessException;

public class AgentRulebase {
	
	public Model model;
	
	public AgentRulebase(Model model){
	
		this.model = model;
		
		try {
		      model.engine.batch("agentDecisionRules.clp");
		    }
		    catch (JessException je)
		    {
		      System.err.println ("An error occurred at line " + je.getLineNumber ());
		      System.err.println ("caused by " + je.getCause ());
		      System.err.println ("Message: " + je.getDetail ());
		      je.printStackTrace ();
		    }
	}
	
	

}
