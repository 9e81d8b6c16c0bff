// Stand-in for FuzzyJ's nrc.fuzzy.jess.FuzzyRete: the plain Rete stand-in under FuzzyJ's name.
package nrc.fuzzy.jess;

import jess.Rete;

public class FuzzyRete extends Rete {
}
