/*
 * Base for network visitors. It holds a print flag, off by default, and the output stream for
 * trace messages, which starts as System.out.
 */
package de.obmerex.usf.network;

import de.obmerex.usf.util.Visitor;

import java.io.PrintStream;

public abstract class AbstractNetworkVisitor implements Visitor {
	protected PrintStream out;
	protected boolean print = false;

	public AbstractNetworkVisitor() {
		out = System.out;
	}

	public boolean isPrint() {
		return print;
	}

	public void setPrint(boolean print) {
		this.print = print;
	}

	public PrintStream getPrintStream() {
		return out;
	}

	public void setPrintStream(PrintStream out) {
		this.out = out;
	}

}
