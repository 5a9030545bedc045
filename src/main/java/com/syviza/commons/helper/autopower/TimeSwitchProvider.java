/*
 * Exposes the task table through a content provider addressed by TASK_URI. A static UriMatcher
 * maps the bare task path to the whole table and task/<number> to one row. Each operation switches
 * on that match and throws for any URI it does not handle. onCreate only builds the SQL helper,
 * and each later call fetches a database from it. Insert, update and delete notify observers of
 * the URI they changed, and query registers that URI on the returned cursor so it sees those
 * notifications.
 */
package com.syviza.commons.helper.autopower;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.syviza.commons.helper.autopower.Task.TaskColumns;
import com.syviza.commons.util.log.LogUtils;

public class TimeSwitchProvider extends ContentProvider {

	private static final String TASK_BASE_PATH = "task";
	public static final String PROVIDER_STRING = "com.syviza.autopower.onoffsetting";
	private static final int TASK = 1;
	private static final int TASK_ITEM_ID = 2;

	/**
	 * Same address as TASK_URI, kept as a plain string.
	 */
	public static final String TASK_CONTENT_ADDRESS = ContentResolver.SCHEME_CONTENT
			+ "://" + PROVIDER_STRING + "/" + TASK_BASE_PATH;
	public static final Uri TASK_URI = Uri
			.parse(ContentResolver.SCHEME_CONTENT + "://" + PROVIDER_STRING
					+ "/" + TASK_BASE_PATH);

	private static final UriMatcher mURLMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);

	static {
		mURLMatcher.addURI(PROVIDER_STRING, TASK_BASE_PATH, TASK);
		// "#" matches a numeric segment, which later code reads as path segment 1; e.g. task/5
		// yields "5".
		mURLMatcher.addURI(PROVIDER_STRING, TASK_BASE_PATH + "/#", TASK_ITEM_ID);

	}

	private TimeSwitchSQLHelper mOpenHelper;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		LogUtils.LOG_D("delete uri :" + uri.toString());
		int count = 0;

		switch (mURLMatcher.match(uri)) {
		case TASK:
			count = db.delete("task", selection, selectionArgs);
			break;
		case TASK_ITEM_ID:
			String segment = uri.getPathSegments().get(1);
			long rowId = Long.parseLong(segment);
			LogUtils.LOG_D("Added task rowId = "+rowId );
			// The row condition is combined with any caller selection, which is wrapped in
			// parentheses so an OR inside it cannot widen the match. For example, task/5 with
			// "enabled = 1" becomes "_id=5 AND (enabled = 1)".
			if (TextUtils.isEmpty(selection)) {
				selection = TaskColumns.ID + "=" + segment;
			} else {
				selection = TaskColumns.ID + "=" + segment + " AND ("
						+ selection + ")";
			}

			count = db.delete("task", selection,
					selectionArgs);
			break;

		default:
			throw new IllegalArgumentException("Cannot delete from URL: " + uri);
		}

		// Observers are notified even when no row was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		switch (mURLMatcher.match(uri)) {
		case TASK:
			return "vnd.android.cursor.dir/task";

		case TASK_ITEM_ID:
			return "vnd.android.cursor.item/task";

		default:
			throw new IllegalArgumentException("Unknown URL");
		}

	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		ContentValues values = new ContentValues(initialValues);
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		Uri rowUri;
		long id = 0;
		// Only the whole-table URI accepts inserts. The new row's URI is the table URI with the
		// returned id appended, e.g. .../task/8.
		switch (mURLMatcher.match(uri)) {
		case TASK:
			id = db.insert("task", null, values);
			// SQLiteDatabase.insert returns -1 on failure, which is raised here as an
			// SQLException.
			if (id < 0) {
				throw new SQLException("Failed to insert row into " + uri);
			}
			rowUri = ContentUris.withAppendedId(uri, id);
			LogUtils.LOG_D("Added task rowId = " + id);
			break;

		default:
			throw new IllegalArgumentException("Cannot insert into URL: " + uri);
		}

		getContext().getContentResolver().notifyChange(rowUri, null);
		return rowUri;
	}

	@Override
	public boolean onCreate() {
		mOpenHelper = new TimeSwitchSQLHelper(getContext());

		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		switch (mURLMatcher.match(uri)) {
		case TASK:
			qb.setTables("task");
			break;

		case TASK_ITEM_ID:
			qb.setTables("task");
			// For a row URI, the id becomes a fixed WHERE part, and the query builder ANDs it with
			// any caller selection.
			qb.appendWhere(TaskColumns.ID + "=");
			qb.appendWhere(uri.getPathSegments().get(1));
			break;

		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}

		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor ret;
		ret = qb.query(db, projection, selection, selectionArgs, null, null,
				sortOrder);

		// A null cursor is returned to the caller as is, after only a log line.
		if (ret != null) {
			ret.setNotificationUri(getContext().getContentResolver(), uri);
		} else {
			LogUtils.LOG_D("Task.query: failed");
		}

		return ret;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

		int count;
		long rowId;
		int matchValue = mURLMatcher.match(uri);
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// Only single-row URIs can be updated. The caller's selection and selectionArgs are
		// discarded and replaced by the id condition, so an update touches at most that one row.
		switch (matchValue) {
		case TASK_ITEM_ID:
			String segment = uri.getPathSegments().get(1);
			rowId = Long.parseLong(segment);
			LogUtils.LOG_D("rowID:" + rowId);

			selection = TaskColumns.ID + "=" + rowId;
			count = db.update("task", values,
					selection, null);
			LogUtils.LOG_D("*** notifyChange() rowId: " + rowId + " uri "
					+ uri);
			break;
		default:
			throw new UnsupportedOperationException("Cannot update URL: " + uri);
		}

		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

}
