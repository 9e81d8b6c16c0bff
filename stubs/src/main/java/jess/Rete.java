// Stand-in for the Jess rule engine's jess.Rete: a plain engine that takes the calls the project
// makes and keeps its shadow facts, but executes no rules. batch() of a missing file throws, as
// the real engine does.
package jess;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Rete {

	private final List<Object> facts = new ArrayList<>();
	private String focus = "MAIN";

	public Object batch(String fileName) throws JessException {
		if (!new File(fileName).isFile() && getClass().getClassLoader().getResource(fileName) == null) {
			throw new JessException("batch", "Cannot open file", fileName);
		}
		return Boolean.TRUE;
	}

	public Object definstance(String template, Object object, boolean dynamic) throws JessException {
		facts.add(object);
		return object;
	}

	public void reset() throws JessException {
	}

	public void setFocus(String module) throws JessException {
		focus = module;
	}

	public int run() throws JessException {
		return 0;
	}

	public void clear() throws JessException {
		facts.clear();
	}
}
