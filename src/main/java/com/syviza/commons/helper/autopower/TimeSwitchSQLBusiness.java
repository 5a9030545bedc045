/*
 * Stores, reads and checks scheduled startup/shutdown tasks through a content resolver at the task
 * URI; each row holds a weekday flag string with one character per day, startup and shutdown hour
 * and minute, and an enabled flag. Reads turn cursor columns into Task objects by position, and
 * writes build their values in createContentValues. Before saving, callers can use
 * getAvailableTask for the five-task limit, checkTheIntervalBetweenStartupAndShutdown to reject
 * coinciding times, and isOKBeforeUpdateDB to find weekdays where the startups and shutdowns of
 * all enabled tasks would stop alternating. That last check turns times into minute-of-day
 * strings, sorts them numerically with EntryKeyComparator and matches the resulting 1/0 sequence
 * against REGULAR_CORRECTION.
 */
package com.syviza.commons.helper.autopower;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.syviza.commons.helper.autopower.Task.TaskColumns;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeSwitchSQLBusiness { 
	private static String TAG = TimeSwitchSQLBusiness.class.getSimpleName();

	/**
	 * Base content URI for every query, insert, update and delete here; a single task is addressed
	 * by appending its row id with ContentUris.
	 */
	public static Uri mUri = TimeSwitchProvider.TASK_URI;
	public static final int INTERVAL_BETWEEN_STARTUP_AND_SHUTDOWN = 1 ;//default is 1 minutes,So,the startuptime and the shutdowntime need to separate this value      
	public static final int DAY_AMOUNT = 7 ; //default is 7 days of one week   
	/**
	 * Upper bound on stored rows, checked by getAvailableTask; isOKBeforeUpdateDB also keeps other
	 * tasks in fixed arrays of five slots.
	 */
	public static final int MAX_TASK_COUNT = 5 ;
	
	private static String TYPE_STARTUP = "1"; // 0:standby 1:work
	private static String TYPE_SHUTDOWN = "0"; // 0:standby 1:work
	/**
	 * Seven '0' flags that fill the unused slots in isOKBeforeUpdateDB, so those slots never match
	 * a selected weekday.
	 */
	private static String DEFAULT_SIGNS_FOR_WEEKDAYS  = "0000000";
	/**
	 * Used with Matcher.matches, so the whole string must be all 0s, all 1s, or strictly
	 * alternating pairs such as "1010" or "0101"; an odd alternation like "101" and the empty
	 * string do not match.
	 */
	public static String REGULAR_CORRECTION = "(0+|1+)|(01)+|(10)+"; // the regular of the alowd input:0或者1;01;10;

	/**
	 * add new task
	 * @param context
	 * @param task
	 */
	public static Uri addTask(Context context, Task task){
        // The values carry no _id, so the row id is never chosen here; the resolver returns the
        // Uri of the inserted row.
        ContentValues values = createContentValues(task);
        ContentResolver resolver = context.getContentResolver();
        return resolver.insert(mUri, values);
    }

	/**
	 * time int to string ：(11:23 ——> 683)
	 * 
	 * @param hour
	 * @param minutes
	 * @return
	 */
	private static String changTimeFromIntToStr(int hour, int minutes) {
		// Minutes since midnight, returned as a string so it can serve as a HashMap key in
		// isOKBeforeUpdateDB; EntryKeyComparator parses it back to sort numerically. Midnight
		// gives "0", which isOKBeforeUpdateDB leaves out because it keeps only times above zero.
		int ts = hour * 60 + minutes;
		return ts + "";
	}	
	
	/**
	 * check that the ordered startup/shutdown signs match REGULAR_CORRECTION
	 * 
	 * @param sourceStr
	 * @return
	 */
	private static boolean checkOnOffOrder(String sourceStr) {
		Log.d(TAG, "Order sourceStr:" + sourceStr);
		// The pattern is compiled on every call. Example: "1100" (two startups, then two
		// shutdowns) fails, while "1010" passes.
		Pattern patternForValid = Pattern.compile(REGULAR_CORRECTION);
		Matcher matcherForValid = patternForValid.matcher(sourceStr);
		return matcherForValid.matches();
	}

    /**
     *
     * @param context
     * @param task
     * @return false if a startup time and a shutdown time on the same day are too close
     */
    public static boolean checkTheIntervalBetweenStartupAndShutdown(Context context, Task task) {
        // Times are compared as minutes of day; with an interval of 1, only exactly equal times
        // fail the abs(...) < 1 test.
        ContentResolver resolver = context.getContentResolver();
        // Other rows are read whether enabled or not, so a disabled task still blocks a coinciding
        // time.
        ArrayList<Task> tasks = getTasksListExceptID(resolver,task.id);
		int startup1 = task.startupHour * 60 + task.startupMinute;
		int shutdown1 = task.shutdownHour * 60 + task.shutdownMinute;
		String daysOfWeek1 = task.daysOfWeek;

		// The task's day string needs at least seven characters, or charAt throws. The first pass
		// checks the task alone: if any weekday is selected and its startup equals its shutdown,
		// e.g. 07:30 and 07:30 giving |450-450| = 0 < 1, it is rejected.
		for(int i = 0; i < DAY_AMOUNT; i++) {
			if(daysOfWeek1.charAt(i) == '1' && daysOfWeek1.charAt(i) == '1') {
				if(Math.abs(startup1-shutdown1) < INTERVAL_BETWEEN_STARTUP_AND_SHUTDOWN) {
					return false;
				}
			}
		}

		// Second pass, for each other task on every weekday both select: the new startup is tested
		// against the other task's shutdown, and the new shutdown against its startup. Example: a
		// new startup at 08:00 (480) and another shutdown at 08:00 (480) on a shared day give 0 <
		// 1, so the result is false. Equal startups and equal shutdowns are not tested.
		for(int i = 0; i < tasks.size(); i++) {
			Task task2 = tasks.get(i);
			String daysOfWeek2 = task2.daysOfWeek;
			int startup2 = task2.startupHour * 60 + task2.startupMinute;
			int shutdown2 = task2.shutdownHour * 60 + task2.shutdownMinute;
			for(int j = 0; j < DAY_AMOUNT; j++) {
				if(daysOfWeek1.charAt(j) == '1' && daysOfWeek2.charAt(j) == '1') {
					if(Math.abs(startup1-shutdown2) < INTERVAL_BETWEEN_STARTUP_AND_SHUTDOWN) {
						return false;
					}
				}
				if(daysOfWeek1.charAt(j) == '1' && daysOfWeek2.charAt(j) == '1') {
					if(Math.abs(shutdown1-startup2) < INTERVAL_BETWEEN_STARTUP_AND_SHUTDOWN) {
						return false;
					}
				}
			}
		}

		return true;
	}

	/**
	 * create content values by task
	 * 
	 * @param task
	 * @return
	 */
	private static ContentValues createContentValues(Task task) {
		// The 7 is only a capacity hint. All columns except _id are set; enabled is stored as 1 or
		// 0 to match the enabled=? "1" filters in the queries.
		ContentValues values = new ContentValues(7);
		int enabled = task.enabled ? 1 : 0;
		values.put("startup_hour", task.startupHour);
		values.put("startup_minutes", task.startupMinute);
		values.put("shutdown_hour", task.shutdownHour);
		values.put("shutdown_minutes", task.shutdownMinute);
		values.put("daysofweek", task.daysOfWeek);
		values.put("enabled", enabled);
		return values;
	}

	/**
	 * delete task
	 * 
	 * @param context
	 * @param id
	 */
	public static void deleteTaskByID(Context context, int id) {
		// An id of -1 is ignored and nothing is deleted.
		if (id == -1)
			return;
		// Deletes the row addressed by the id appended to the URI, with an empty selection and no
		// arguments.
		context.getContentResolver().delete(
				ContentUris.withAppendedId(mUri, id), "", null);
	}

	/**
	 * Goes through the id overload, which loads the row and then rewrites only its enabled column.
	 */
	public static void enableTask(final Context context, int id, boolean enabled) {
		enableTaskInternal(context, id, enabled);
	}

	/**
	 * add or cut off alarm
	 * 
	 * @param context
	 * @param id
	 * @param enabled
	 */
	private static void enableTaskInternal(final Context context, int id,
			boolean enabled) {
		// getTaskByID returns null for an unknown id, and the Task overload then returns without
		// writing.
		Task task =  TimeSwitchSQLBusiness.getTaskByID(context, id);
		enableTaskInternal(context, task, enabled);
	}

	/**
	 * count can add or not
	 * 
	 * @param context
	 * @return
	 */
	public static boolean getAvailableTask(Context context) {
		// Counts every stored row, enabled or not. With 4 rows, 5 - 4 = 1 > 0 gives true; with 5
		// rows it gives 0, so false.
		String[] proj = TaskColumns.TASK_QUERY_COLUMNS;
		String order = "_id ASC";
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(mUri, proj, null, null, order);
		int count = MAX_TASK_COUNT - cursor.getCount();
		cursor.close();
		if (count > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * get the shutdown enable tasks
	 * @param context
	 * @return
	 */
	public static ArrayList<Task> getEnableShutdownTasksList(Context context) {
		// Returns enabled tasks whose shutdown_hour is not Task.INVALID_TIME, in _id order; the
		// enabled field of each Task is not read from the cursor.
		ContentResolver resolver = context.getContentResolver();
		Uri uri = mUri;
		String[] proj = TaskColumns.TASK_QUERY_COLUMNS;
		// where "</>, and/or"
		String where = "shutdown_hour" + "!=?" + " and "
				+ "enabled" + "=?";
		// The INVALID_TIME int is turned into a string because selection arguments are passed as
		// strings.
		String[] whereArgs = { Task.INVALID_TIME + "", "1" };
		String order = "_id ASC";

		Cursor cursor = resolver.query(uri, proj, where, whereArgs, order);
		ArrayList<Task> tasks = new ArrayList<Task>();
		if (cursor != null) {
			// moveToFirst on an empty cursor leaves isAfterLast true, so the loop never runs and
			// an empty list is returned.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Task task = new Task();
				// Positions 0 to 5 are read as _id, daysofweek, startup hour, startup minutes,
				// shutdown hour and shutdown minutes, so TaskColumns.TASK_QUERY_COLUMNS must list
				// the columns in that order.
				task.id = cursor.getInt(0);
				task.daysOfWeek = cursor.getString(1);
				task.shutdownHour = cursor.getInt(4);
				task.shutdownMinute = cursor.getInt(5);

				task.startupHour = cursor.getInt(2);
				task.startupMinute = cursor.getInt(3);
				tasks.add(task);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return tasks;
	}
	
	/**
	 * get the startup enable tasks
	 * @param context
	 * @return
	 */
	public static ArrayList<Task> getEnableStartupTasksList(Context context) {
		// Same as the shutdown list, except that rows are filtered on startup_hour instead of
		// shutdown_hour.
		ContentResolver resolver = context.getContentResolver();
		Uri uri = mUri;
		String[] proj = TaskColumns.TASK_QUERY_COLUMNS;
		// where "</>, and/or"
		String where = "startup_hour" + "!=?" + " and "
				+ "enabled" + "=?";
		String[] whereArgs = { Task.INVALID_TIME + "", "1" };
		String order = "_id ASC";

		Cursor cursor = resolver.query(uri, proj, where, whereArgs, order);
		ArrayList<Task> tasks = new ArrayList<Task>();
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Task task = new Task();
				task.id = cursor.getInt(0);
				task.daysOfWeek = cursor.getString(1);
				task.shutdownHour = cursor.getInt(4);
				task.shutdownMinute = cursor.getInt(5);

				task.startupHour = cursor.getInt(2);
				task.startupMinute = cursor.getInt(3);
				tasks.add(task);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return tasks;
	}


    /**
     * get enable tasks
     *
     * @param contentResolver
     * @return cursor of the enabled tasks
     */
    public static Cursor getEnableTasksCursor(ContentResolver contentResolver) {
        // The caller owns the returned cursor and must close it; isOKBeforeUpdateDB closes it
        // after reading.
        Uri uri = mUri;
        String[] proj = TaskColumns.TASK_QUERY_COLUMNS;
        // where
        String where = "enabled" +"=?";
        String[] whereArgs = { "1" };
        String order = "_id ASC";
        Cursor cursor = contentResolver.query(uri, proj, where, whereArgs, order);
        return cursor;
    }

	/**
	 * get a task from database by task id
	 * @param context
	 * @param id
	 * @return
	 */
	public static Task getTaskByID(Context context, int id) {
		ContentResolver resolver = context.getContentResolver();
		String[] projection = TaskColumns.TASK_QUERY_COLUMNS;
		// Queries the single row addressed by the id appended to the base URI, so no selection or
		// sort order is needed.
		Cursor sCursor = resolver.query(
				ContentUris.withAppendedId(mUri, id), projection,
				null, null, null);
		// Stays null when the cursor is null or has no row, which callers such as
		// enableTaskInternal must handle.
		Task task = null;
		if (sCursor != null) {
			if (sCursor.moveToFirst())
				task = new Task(sCursor);
			sCursor.close();
		}
		return task;
	}

	/**
	 * get all tasks
	 * @param contentResolver
	 * @return
	 */
	public static ArrayList<Task> getTasksList(ContentResolver contentResolver) {
		Uri uri = mUri;
		String[] proj = TaskColumns.TASK_QUERY_COLUMNS;
		String order = "_id ASC";

		// With no selection, every row comes back, enabled or not, in ascending _id order; enabled
		// becomes true only for a stored 1.
		Cursor cursor = contentResolver.query(uri, proj, null, null, order);
		ArrayList<Task> tasks = new ArrayList<Task>();
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Task task = new Task();
				task.id = cursor.getInt(0);
				task.daysOfWeek = cursor.getString(1);
				task.startupHour = cursor.getInt(2);
				task.startupMinute = cursor.getInt(3);
				task.shutdownHour = cursor.getInt(4);
				task.shutdownMinute = cursor.getInt(5);
				task.enabled = cursor.getInt(6) == 1 ? true : false;
				tasks.add(task);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return tasks;
	}

	/**
	 * 获取所有的除掉Task自身的任务列表
	 * @param contentResolver
	 * @return
	 */
	public static ArrayList<Task> getTasksListExceptID(ContentResolver contentResolver, int id) {
		Uri uri = mUri;
		String[] proj = TaskColumns.TASK_QUERY_COLUMNS;
		// Leaves out the given id, so a task being edited is not compared with its stored copy; if
		// no row has this id, every row is returned.
		String where = "_id" + "!=?";
		String[] whereArgs = { id + "" };

		String order = "_id ASC";

		Cursor cursor = contentResolver.query(uri, proj, where, whereArgs, order);
		ArrayList<Task> tasks = new ArrayList<Task>();
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Task task = new Task();
				task.id = cursor.getInt(0);
				task.daysOfWeek = cursor.getString(1);
				task.startupHour = cursor.getInt(2);
				task.startupMinute = cursor.getInt(3);
				task.shutdownHour = cursor.getInt(4);
				task.shutdownMinute = cursor.getInt(5);
				task.enabled = cursor.getInt(6) == 1 ? true : false;
				tasks.add(task);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return tasks;
	}

	/**
	 * 在数据库修改前判断是否冲突，如果从中间插入某一个任务，该任务与原来之前的任务的开关机顺序冲突，
	 * 则返回，并提示修改出错
	 * @param context
	 * @param task
	 * @return
	 */
	public static int[] isOKBeforeUpdateDB(Context context, Task task) {
		// Only enabled rows take part, and the row with task.id is skipped, so an edited task is
		// not compared with its old version.
		Cursor cursor = getEnableTasksCursor(context.getContentResolver());
		HashMap<String, String> timeDays = new HashMap<String, String>();
		// Five slots hold the other enabled tasks. Unused slots keep seven '0' flags and null
		// times; the inner loop only looks at days where the task has '1', so those slots never
		// match and their null times are never parsed.
		String[] days = { DEFAULT_SIGNS_FOR_WEEKDAYS, DEFAULT_SIGNS_FOR_WEEKDAYS, DEFAULT_SIGNS_FOR_WEEKDAYS,DEFAULT_SIGNS_FOR_WEEKDAYS,DEFAULT_SIGNS_FOR_WEEKDAYS};
		String[] startups = new String[5];
		String[] shutdowns = new String[5];
		int count = 0;
		String startup = "";
		String shutdown = "";
		startup = changTimeFromIntToStr(task.startupHour, task.startupMinute);
		shutdown = changTimeFromIntToStr(task.shutdownHour, task.shutdownMinute);

		// return -1 indicate it will not conflict with existing tasks
		int[] errorDays = {-1,-1,-1,-1,-1,-1,-1};

		// read the enabled tasks from the db
		cursor.moveToFirst();
		// Copies each other enabled task into the next slot: its day flags, and its startup and
		// shutdown as minute-of-day strings.
		while (!cursor.isAfterLast()) {
			if (cursor.getInt(0) == task.id) {
				cursor.moveToNext();
				continue;
			}
			String daysTmp = cursor.getString(1);
			int startupHourTmp = cursor.getInt(2);
			int startupMinutesTmp = cursor.getInt(3);
			int shutdownHourTmp = cursor.getInt(4);
			int shutdownMinutesTmp = cursor.getInt(5);

			days[count] = daysTmp;
			startups[count] = changTimeFromIntToStr(startupHourTmp, startupMinutesTmp);
			shutdowns[count] = changTimeFromIntToStr(shutdownHourTmp,shutdownMinutesTmp);
			count++;
			cursor.moveToNext();
		}
		cursor.close();

		// compare tasks by every day of week
		int errDayCount = 0;
		// For each weekday the new task selects, builds a map from minute of day to type (1 for
		// startup, 0 for shutdown) for the other tasks on that day. The new task is added only if
		// the map is not empty, and the day index is recorded when the time-ordered sequence of
		// types fails checkOnOffOrder.
		for (int i = 0; i < task.daysOfWeek.length(); i++) {
			if (task.daysOfWeek.charAt(i) == '1') {
				// select tasks which have the same daysOfWeek bit of the task
				// variable
				for (int j = 0; j < days.length; j++) {
					if (days[j].charAt(i) == task.daysOfWeek.charAt(i)) {
						// Times of zero (midnight) are left out. Equal times share one key, so a
						// later put replaces the earlier type; a shutdown at the same minute as a
						// startup overwrites it.
						if (Integer.valueOf(startups[j]) > 0) {
							timeDays.put(startups[j], TYPE_STARTUP);
						}
						if (Integer.valueOf(shutdowns[j]) > 0) {
							timeDays.put(shutdowns[j], TYPE_SHUTDOWN);
						}
					}
				}

				// if exist tasks, add new task to contrast
				if (timeDays.size() != 0) {
					if (Integer.valueOf(startup) > 0) {
						timeDays.put(startup, TYPE_STARTUP);
					}
					if (Integer.valueOf(shutdown) > 0) {
						timeDays.put(shutdown, TYPE_SHUTDOWN);
					}

					// Example: another task starts at 480 (08:00) and stops at 1320 (22:00), and
					// the new task starts at 600 and stops at 700. Sorted keys 480, 600, 700, 1320
					// give "1100", which fails, so the day is flagged. A new task at 1330 and 1400
					// gives "1010" and passes.
					String orderResult = orderTheMapSet(timeDays);
					boolean orderOrNo = checkOnOffOrder(orderResult);

					if (!orderOrNo) {
						// Flagged day indices fill errorDays from the front; conflicts on days 1
						// and 4 give {1, 4, -1, -1, -1, -1, -1}.
						errorDays[errDayCount] = i;
						Log.d(TAG,"errorDays["+errDayCount+"]: "+errorDays[errDayCount]);
						errDayCount++;
					}
				}

				// Cleared so the next weekday starts from an empty map.
				timeDays.clear();
			}
		}
		return errorDays;
	}

	/**
	 * order the keyset of map ,then return the String format
	 * 
	 * @param map
	 * @return
	 */
	private static String orderTheMapSet(HashMap<String, String> map) {
		// get Map's Set Collection
		Set<Entry<String, String>> entrySet = map.entrySet();
		// Copies the entries into a list because a HashMap has no order. After sorting by numeric
		// key the values are joined, so {"700":"0", "480":"1"} yields "10".
		List<Entry<String, String>> list = new ArrayList<Entry<String, String>>(
				entrySet);
		StringBuilder orderKeyStr = new StringBuilder();
		// ordered
		Collections.sort(list, new EntryKeyComparator());
		int listSize = list.size();
		for (Entry<String, String> m : list) {
			orderKeyStr.append(m.getValue());
		}
		return orderKeyStr.toString();
	}

	private void printMap(HashMap<String, String> map) {
		// Logs each key and value of a time map at debug level.
		Set<Map.Entry<String, String>> entryset = map.entrySet();
		for (Iterator<Map.Entry<String, String>> it = entryset.iterator(); it
				.hasNext();) {
			Map.Entry<String, String> entry = it.next();
			Log.d(TAG, "key:" + entry.getKey() + "-value:" + entry.getValue());
		}
	}

	/**
	 * update task
	 * 
	 * @param context
	 * @param task
	 */
	public static void updateTask(Context context, Task task) {
		// Rewrites every column produced by createContentValues, including enabled, on the row
		// addressed by task.id.
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = createContentValues(task);
		Uri url = ContentUris.withAppendedId(mUri ,task.id);
		resolver.update(url, values, null, null);
	}

	/**
	 * add or cut off alarm
	 */
	private static void enableTaskInternal(final Context context,
			Task task, boolean enabled) {
		// Nothing is written when the id had no row.
		if (task == null) {
			return;
		}

		ContentResolver contentResolver = context.getContentResolver();
		// Only the enabled column changes, set to 1 or 0; the other columns keep their stored
		// values.
		ContentValues values = new ContentValues(2);
		values.put("enabled", enabled ? 1 : 0);
		Uri url = ContentUris.withAppendedId(mUri, task.id);
		int result = contentResolver.update(url, values, null, null);
	}
}
