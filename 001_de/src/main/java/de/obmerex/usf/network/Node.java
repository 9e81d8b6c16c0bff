/*
 * Network node that Visitors can traverse and whose edge changes listeners can veto. accept calls
 * visit, and only if that returns true does it recurse into each out-node and then call done,
 * which gives a depth-first walk with a post-order hook. Each edge add or remove asks the
 * listeners in turn and drops the change at the first one that returns false.
 */
package de.obmerex.usf.network;

import de.obmerex.usf.sonare.network.ConnectionVetoListener;
import de.obmerex.usf.util.Visitable;
import de.obmerex.usf.util.Visitor;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import uchicago.src.sim.network.DefaultDrawableNode;
import uchicago.src.sim.network.Edge;

public class Node extends DefaultDrawableNode implements Visitable {
	
	/**
	 * Because this is a HashSet, registering an equal listener twice keeps it once, and the order
	 * in which listeners are asked is not defined.
	 */
	protected Set<ConnectionVetoListener> connectionVetoListeners;

    public Node() {
        connectionVetoListeners = new HashSet<ConnectionVetoListener>();
    }
	
    public void addConnectionVetoListener(ConnectionVetoListener cl) {
    	connectionVetoListeners.add(cl);
    }
    
    public void removeConnectionVetoListener(ConnectionVetoListener cl) {
    	connectionVetoListeners.remove(cl);
    }
    
	/**
	 * No visited set is kept here, so only the visitor's return value stops a cycle from recursing
	 * forever.
	 */
	public void accept(Visitor visitor) {
		if (visitor.visit(this)) {
			for (Iterator iter = getOutNodes().iterator(); iter.hasNext();) {
				((Visitable) iter.next()).accept(visitor);
			}
			visitor.done(this);
		}
	}
	
	// a listener returning false vetoes the change
	@Override
	public void addInEdge(Edge edge) {
		for (ConnectionVetoListener cl: connectionVetoListeners) {
			if(!cl.edgeToBeAdded(edge))
				return;
		}
		super.addInEdge(edge);
	}
	
	@Override
	public void addOutEdge(Edge edge) {
		for (ConnectionVetoListener cl: connectionVetoListeners) {
			if(!cl.edgeToBeAdded(edge))
				return;
		}
		super.addOutEdge(edge);
	}
	
	@Override
	public void removeInEdge(Edge edge) {
		for (ConnectionVetoListener cl: connectionVetoListeners) {
			if(!cl.edgeToBeRemoved(edge))
				return;
		}
		super.removeInEdge(edge);
	}

	@Override
	public void removeOutEdge(Edge edge) {
		for (ConnectionVetoListener cl: connectionVetoListeners) {
			if(!cl.edgeToBeRemoved(edge))
				return;
		}
		super.removeOutEdge(edge);
	}
	
	
	
}
