// Stand-in for RePast 3's uchicago.src.reflector.ListPropertyDescriptor: a parameter chosen from a
// list of values.
package uchicago.src.reflector;

import java.util.List;

public class ListPropertyDescriptor {

	private final String name;
	private final List values;

	public ListPropertyDescriptor(String name, List values) {
		this.name = name;
		this.values = values;
	}

}
