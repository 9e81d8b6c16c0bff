package de.obmerex.usf.util;

/** Visitable Objekt */
public interface Visitable
{
	/**
	 * @param visitor
	 *            Visitor
	 */
	public void accept(Visitor visitor);
}
