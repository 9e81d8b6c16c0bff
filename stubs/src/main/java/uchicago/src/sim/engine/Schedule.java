// Stand-in for RePast 3's uchicago.src.sim.engine.Schedule: actions run once, from a tick on, at
// an interval, or at the end; LAST actions run after the others of the same tick, each group in
// the order scheduled. Method-name actions are invoked reflectively.
package uchicago.src.sim.engine;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class Schedule {

	public static final int LAST = 1;

	private static final class Entry {
		BasicAction action;
		double start, interval; // interval 0: once, at start
		boolean last;
	}

	private final List<Entry> entries = new ArrayList<>();
	private final List<BasicAction> atEnd = new ArrayList<>();
	private double currentTime = 0;

	public static BasicAction methodAction(final Object target, final String method) {
		final Method m = findMethod(target.getClass(), method);
		return new BasicAction() {
			public void execute() {
				try {
					m.invoke(target);
				} catch (java.lang.reflect.InvocationTargetException e) {
					Throwable c = e.getCause();
					if (c instanceof RuntimeException) throw (RuntimeException) c;
					if (c instanceof Error) throw (Error) c;
					throw new RuntimeException(c);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		};
	}

	private static Method findMethod(Class<?> c, String name) {
		for (Class<?> k = c; k != null; k = k.getSuperclass()) {
			try {
				Method m = k.getDeclaredMethod(name);
				m.setAccessible(true);
				return m;
			} catch (NoSuchMethodException e) {
				// look in the superclass
			}
		}
		throw new IllegalArgumentException("No method " + name + "() in " + c.getName());
	}

	private BasicAction add(double start, double interval, BasicAction action, int order) {
		Entry e = new Entry();
		e.action = action;
		e.start = start;
		e.interval = interval;
		e.last = order == LAST;
		entries.add(e);
		return action;
	}

	public BasicAction scheduleActionBeginning(double start, BasicAction action) {
		return add(start, 1, action, 0);
	}

	public BasicAction scheduleActionBeginning(double start, Object target, String method) {
		return add(start, 1, methodAction(target, method), 0);
	}

	public BasicAction scheduleActionAtInterval(double interval, BasicAction action) {
		return add(interval, interval, action, 0);
	}

	public BasicAction scheduleActionAtInterval(double interval, BasicAction action, int order) {
		return add(interval, interval, action, order);
	}

	public BasicAction scheduleActionAtInterval(double interval, Object target, String method, int order) {
		return add(interval, interval, methodAction(target, method), order);
	}

	public BasicAction scheduleActionAt(double at, BasicAction action) {
		return add(at, 0, action, 0);
	}

	public BasicAction scheduleActionAt(double at, BasicAction action, int order) {
		return add(at, 0, action, order);
	}

	public BasicAction scheduleActionAt(double at, Object target, String method) {
		return add(at, 0, methodAction(target, method), 0);
	}

	public BasicAction scheduleActionAt(double at, Object target, String method, int order) {
		return add(at, 0, methodAction(target, method), order);
	}

	public BasicAction scheduleActionAtEnd(BasicAction action) {
		atEnd.add(action);
		return action;
	}

	public BasicAction scheduleActionAtEnd(Object target, String method) {
		return scheduleActionAtEnd(methodAction(target, method));
	}

	public void removeAction(BasicAction action) {
		entries.removeIf(e -> e.action == action);
	}

	public double getCurrentTime() {
		return currentTime;
	}

	/** Runs the actions due at this tick: first the others, then the LAST group. */
	void execute(double tick) {
		currentTime = tick;
		for (boolean last : new boolean[] {false, true}) {
			for (Entry e : new ArrayList<>(entries)) {
				if (e.last == last && entries.contains(e) && isDue(e, tick)) {
					e.action.execute();
				}
			}
		}
	}

	private static boolean isDue(Entry e, double tick) {
		if (e.interval == 0) return tick == e.start;
		double n = (tick - e.start) / e.interval;
		return n >= 0 && n == Math.floor(n);
	}

	void executeEndActions() {
		for (BasicAction a : new ArrayList<>(atEnd)) a.execute();
	}
}
