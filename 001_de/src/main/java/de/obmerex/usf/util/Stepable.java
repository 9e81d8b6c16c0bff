/*
 * Declares one operation, step, for objects that advance in discrete steps.
 */
package de.obmerex.usf.util;

public interface Stepable
{
	public void step();
}
