/*
 * Payload that a NetworkEdge can carry, exposed as an untyped object.
 */
package de.obmerex.usf.sonare.network;

public interface Message {

	public Object getContent();
	
}
