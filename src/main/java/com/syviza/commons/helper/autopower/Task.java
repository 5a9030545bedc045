/*
 * Models one scheduled startup/shutdown rule and the column contract for its database table.
 * TaskColumns names the columns and fixes their order in TASK_QUERY_COLUMNS. The *_INDEX constants
 * mirror that order, so the Cursor constructor can read a row by position instead of looking up
 * names. The no-argument constructor builds a placeholder with id -1, every time set to
 * INVALID_TIME and no days selected. Plain getters and setters expose the fields.
 */
package com.syviza.commons.helper.autopower;

import android.database.Cursor;
import android.provider.BaseColumns;

import java.io.Serializable;

public class Task implements Serializable {
	private static final long serialVersionUID = 1L;

	public static class TaskColumns implements BaseColumns {
		/**
		 * The unique Id of the task table.
		 * <P>
		 * Type: INTEGER
		 * </p>
		 */
		public static final String ID = "_id";

		/**
		 * The time for the task
		 * <P>
		 * Type: INTEGER
		 * </p>
		 */
		public static final String STARTUP_HOUR = "startup_hour";
		public static final String STARTUP_MINUTES = "startup_minutes";
		public static final String SHUTDOWN_HOUR = "shutdown_hour";
		public static final String SHUTDOWN_MINUTES = "shutdown_minutes";

		/**
		 * The days of week for the task, like "1111111".
		 * <P>
		 * Type: STRING
		 * </p>
		 */
		public static final String DAYS_OF_WEEK = "daysofweek";

		/**
		 * Indicates whether the task is enabled
		 * <P>
		 * Type: INTEGER (0 if false, 1 if true)
		 * </p>
		 */
		public static final String ENABLED = "enabled";

		/**
		 * Returns rows in ascending _id order.
		 */
		public static final String DEFAULT_SORT_ORDER = ID + " ASC";
		/**
		 * Selection that matches only rows whose enabled column holds exactly 1.
		 */
		public static final String WHERE_ENABLED = ENABLED + " = 1 ";

		/**
		 * Projection to pass to a query so that the positional indexes below hold; reordering it
		 * without updating them makes the Cursor constructor read the wrong columns.
		 */
		public static final String[] TASK_QUERY_COLUMNS = new String[] { ID,
				DAYS_OF_WEEK, STARTUP_HOUR, STARTUP_MINUTES, SHUTDOWN_HOUR,
				SHUTDOWN_MINUTES, ENABLED, };
		/**
		 * These save calls to cursor.getColumnIndexOrThrow() THEY MUST BE KEPT
		 * IN SYNC WITH ABOVE QUERY COLUMNS
		 */
		public static final int TASK_ID_INDEX = 0;
		public static final int TASK_DAYS_OF_WEEK_INDEX = 1;
		public static final int TASK_STARTUP_HOUR_INDEX = 2;
		public static final int TASK_STARTUP_MINUTES_INDEX = 3;
		public static final int TASK_SHUTDOWN_HOUR_INDEX = 4;
		public static final int TASK_SHUTDOWN_MINUTES_INDEX = 5;
		public static final int TASK_ENABLED_INDEX = 6;

		/**
		 * Equals the number of entries in TASK_QUERY_COLUMNS.
		 */
		public static final int COLUMN_COUNT = 7;
	}

	/**
	 * Seven characters, one per weekday, all 0, so no day is selected.
	 */
	private static final String DEFAULT_INVALID_DAYS = "0000000";
	@SuppressWarnings("unused")
	private static final String DEFAULT_REPEAT_DAYS = "0111110";
	/**
	 * Marks an hour or minute that has not been set.
	 */
	public static int INVALID_TIME = -1;

	public int id; // This matches to the ID column in the database
	public int startupHour;
	public int startupMinute;
	public int shutdownHour;
	public int shutdownMinute;
	public String daysOfWeek;
	public boolean enabled;

	/**
	 * An id of -1 together with INVALID_TIME values and all-zero days marks every field as unset.
	 */
	public Task() {
		id = -1;
		startupHour = INVALID_TIME;
		startupMinute = INVALID_TIME;
		shutdownHour = INVALID_TIME;
		shutdownMinute = INVALID_TIME;

		daysOfWeek = DEFAULT_INVALID_DAYS;
		enabled = false;
	}

	/**
	 * Reads by fixed position, so the cursor must come from a query that uses TASK_QUERY_COLUMNS
	 * as its projection. enabled becomes true only when the stored value is exactly 1; a stored 2,
	 * for example, reads as false.
	 */
	public Task(Cursor c) {
		id = c.getInt(TaskColumns.TASK_ID_INDEX);
		startupHour = c.getInt(TaskColumns.TASK_STARTUP_HOUR_INDEX);
		startupMinute = c.getInt(TaskColumns.TASK_STARTUP_MINUTES_INDEX);
		shutdownHour = c.getInt(TaskColumns.TASK_SHUTDOWN_HOUR_INDEX);
		shutdownMinute = c.getInt(TaskColumns.TASK_SHUTDOWN_MINUTES_INDEX);
		daysOfWeek = c.getString(TaskColumns.TASK_DAYS_OF_WEEK_INDEX);
		enabled = c.getInt(TaskColumns.TASK_ENABLED_INDEX) == 1;
	}

	/**
	 * @return daysOfWeek.
	 */
	public String getDaysOfWeek() {
		return daysOfWeek;
	}

	public int getShutdownHour() {
		return shutdownHour;
	}

	public int getShutdownMinute() {
		return shutdownMinute;
	}

	public int getStartupHour() {
		return startupHour;
	}

	public int getStartupMinute() {
		return startupMinute;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * @param daysOfWeek
	 */
	public void setDaysOfWeek(String daysOfWeek) {
		this.daysOfWeek = daysOfWeek;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setShutdownHour(int shutdownHour) {
		this.shutdownHour = shutdownHour;
	}

	public void setShutdownMinute(int shutdownMinute) {
		this.shutdownMinute = shutdownMinute;
	}

	public void setStartupHour(int startupHour) {
		this.startupHour = startupHour;
	}

	public void setStartupMinute(int startupMinute) {
		this.startupMinute = startupMinute;
	}

	/**
	 * Builds a one-line debug string, e.g. "ID: 3 DAYS: 0111110 STARTUP_HOUR: 7 STARTUP_MINUTE: 30
	 * ... ENABLED: true".
	 */
	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();
		sb.append("ID: ");
		sb.append(id);
		sb.append(" DAYS: ");
		sb.append(daysOfWeek);
		sb.append(" STARTUP_HOUR: ");
		sb.append(startupHour);
		sb.append(" STARTUP_MINUTE: ");
		sb.append(startupMinute);
		sb.append(" SHUTDOWN_HOUR: ");
		sb.append(shutdownHour);
		sb.append(" SHUTDOWN_MINUTE: ");
		sb.append(shutdownMinute);
		sb.append(" ENABLED: ");
		sb.append(enabled);
		return sb.toString();
	}
}
