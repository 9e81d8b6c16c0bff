package de.obmerex.usf.util;

/** Visitor */
public interface Visitor
{
	/**
	 * @param object
	 *            Objekt
	 */
	public boolean visit(Visitable object);
	
	public void done(Visitable object);
}
