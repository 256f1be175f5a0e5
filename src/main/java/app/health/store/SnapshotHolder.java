/*
 * Keeps one shared current report and a saved clone of it, so that edits to the current report can
 * be undone.
 */
package app.health.store;

import app.medical.Report;

/**
 * In-memory holder of the current report and a saved copy of it.
 */
public class SnapshotHolder {

	private static SnapshotHolder instance;
	private Report current;
	private Report saved;

	private SnapshotHolder() {
	}

	public static synchronized SnapshotHolder getInstance() {
		if (instance == null) {
			instance = new SnapshotHolder();
		}
		return instance;
	}

	/**
	 * Requires a current report. If cloning is not supported, the stack trace is printed and the
	 * previous snapshot stays in place.
	 */
	public void saveSnapshot() {
		try {
			saved = (Report) current.clone();
		} catch (CloneNotSupportedException ex) {
			ex.printStackTrace();
		}
	}

	public void clearCurrent() {
		current = null;
	}

	public Report getCurrent() {
		return current;
	}

	public boolean isEmpty() {
		return current == null;
	}

	/**
	 * Restores a clone rather than the saved object itself, so current and saved stay separate and
	 * the snapshot can be restored more than once. saveSnapshot must have run first.
	 */
	public void restoreSnapshot() {
		try {
			current = (Report) saved.clone();
		} catch (CloneNotSupportedException ex) {
			ex.printStackTrace();
		}
	}

	public void setCurrent(Report current) {
		this.current = current;
	}
}
