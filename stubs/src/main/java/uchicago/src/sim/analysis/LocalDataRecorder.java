// Stand-in for RePast 3's uchicago.src.sim.analysis.LocalDataRecorder: numeric sources read by
// getter name; record() adds a row of the tick and their values, write() writes the header (once)
// and the rows so far to the file; writeEnd() is called when the run that made it has ended. A
// recorder of a later run of the same controller adds to the file that an earlier run started.
package uchicago.src.sim.analysis;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import uchicago.src.sim.engine.Controller;
import uchicago.src.sim.engine.SimModel;
import uchicago.src.sim.engine.SimModelImpl;

public class LocalDataRecorder {

	/** The column names and the rows not yet written. */
	public static class Data {
		final List<String> header = new ArrayList<>();
		final List<List> rows = new ArrayList<>();

		public void addToHeader(String name) {
			header.add(name);
		}

		public void addData(List row) {
			rows.add(row);
		}
	}

	protected String fileName;
	protected SimModel model;
	protected Vector sources = new Vector();
	protected Data data = new Data();
	protected boolean writeHeader = true;
	protected Controller control;
	protected boolean isBatch;
	private String delimiter = ",";
	/** The controller that started each file. */
	private static final Map<String, Controller> startedFiles = new HashMap<>();

	public LocalDataRecorder(String fileName, SimModel model) {
		this.fileName = fileName;
		this.model = model;
		control = model.getController();
		isBatch = control != null && control.isBatch();
		if (isBatch) data.addToHeader("run");
		data.addToHeader("tick");
		if (model instanceof SimModelImpl) {
			final long run = control == null ? 0 : control.getRunCount();
			((SimModelImpl) model).addSimEventListener(event -> {
				if (event.equals("end") && (control == null || control.getRunCount() == run)) writeEnd();
			});
		}
	}

	/** Called when the run has ended, after its at-end actions; subclasses add a footer here. */
	public void writeEnd() {
	}

	public void setDelimeter(String delimiter) {
		this.delimiter = delimiter;
	}

	public void createNumericDataSource(String name, final Object target, String methodName) {
		final Method m;
		try {
			m = target.getClass().getMethod(methodName);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException("No method " + methodName + "() in " + target.getClass().getName(), e);
		}
		addNumericDataSource(name, new NumericDataSource() {
			public double execute() {
				try {
					return ((Number) m.invoke(target)).doubleValue();
				} catch (ReflectiveOperationException e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	public void addNumericDataSource(String name, final NumericDataSource source) {
		data.addToHeader(name);
		sources.add(new DataSource() {
			public Object execute() {
				return source.execute();
			}
		});
	}

	public void record() {
		List row = new ArrayList();
		if (isBatch) row.add(control.getRunCount());
		row.add(model.getTickCount());
		for (Object s : sources) {
			Object v = ((DataSource) s).execute();
			if (s instanceof ListDataSource) row.addAll((List) v);
			else row.add(v);
		}
		data.addData(row);
	}

	public void write() {
		writeToFile();
	}

	/** Appends the pending rows, after the header where this write starts the file. */
	public void writeToFile() {
		boolean append = !writeHeader || control != null && startedFiles.put(fileName, control) == control;
		try (PrintWriter out = new PrintWriter(new FileWriter(fileName, append))) {
			if (!append) out.println(String.join(delimiter, data.header));
			for (List row : data.rows) {
				StringBuilder line = new StringBuilder();
				for (Object v : row) line.append(line.length() == 0 ? "" : delimiter).append(v);
				out.println(line);
			}
			data.rows.clear();
			writeHeader = false;
		} catch (IOException e) {
			throw new RuntimeException("Cannot write " + fileName, e);
		}
	}
}
