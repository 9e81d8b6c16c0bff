// Stand-in for RePast 3's uchicago.src.collection.RangeMap: get(k) gives the value stored at the
// largest key not above k.
package uchicago.src.collection;

import java.util.Map;
import java.util.TreeMap;

public class RangeMap {

	private final TreeMap<Double, Object> map = new TreeMap<>();

	public void put(double key, Object value) {
		map.put(key, value);
	}

	public Object get(double key) {
		Map.Entry<Double, Object> e = map.floorEntry(key);
		return e == null ? null : e.getValue();
	}
}
