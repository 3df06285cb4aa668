/*
 * Keeps one process-wide helper that creates and migrates the plans table and runs insert, update
 * and delete on it in background AsyncTasks. Each task opens the shared database through a
 * reference counter, so the connection is closed only when the last user releases it. When a task
 * finishes, its result key is turned into a toast on the UI thread. Its completion name is then
 * passed to asyncOutputParams, which forwards a refresh signal to the plan list fragment of the
 * most recently supplied FragmentManager, if one is shown.
 */
package ru.zalteria.businessplan;

import android.app.FragmentManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;

/**
 * This class provides an access to database.
 * It performs transactions in a separate AsyncTask threads and uses a responding messages
 * to show the operation results on device's UI
 *
 */
public class PlanSqlDbHelper extends SQLiteOpenHelper implements
		AsyncResponseMessageInterface, AsyncResponceParamOutputInterface {

	// database parameters
	public static final int DATABASE_VERSION = 3;
	/**
	 * Changing this name makes the app start on a new, empty database file.
	 */
	public static final String DATABASE_NAME = "BPonA4Data.db";

	// database queries strings
	private static final String TEXT_TYPE = " TEXT";
	/**
	 * Column type plus separator, used for every text column except the last.
	 */
	private static final String TEXT_COMMA = " TEXT, ";
	private static final String COMMA_SEP = ", ";

	/**
	 * The updateTime default is taken once, at class-load time, in seconds since the epoch, and
	 * written into the statement text. So every row created without an explicit time gets that
	 * same moment.
	 */
	private static final String SQL_CREATE_TABLE = "CREATE TABLE "
			+ PlansTableContract.PlansTable.TABLE_NAME + " ("
			+ PlansTableContract.PlansTable.COLUMN_ROW_ID
			+ " INTEGER PRIMARY KEY, "
			+ PlansTableContract.PlansTable.UPDATE_TIME + " TEXT DEFAULT "
			+ System.currentTimeMillis() / 1000 + ", "
			+ PlansTableContract.PlansTable.COLUMN_ENABLED + " INTEGER DEFAULT 1, "
			+ PlansTableContract.PlansTable.COLUMN_TITLE + TEXT_COMMA
			+ PlansTableContract.PlansTable.COLUMN_PROBLEM + TEXT_COMMA
			+ PlansTableContract.PlansTable.COLUMN_EALTERNATIVES + TEXT_COMMA
			+ PlansTableContract.PlansTable.COLUMN_CUSTOMERS + TEXT_COMMA
			+ PlansTableContract.PlansTable.COLUMN_ECUSTOMERS + TEXT_COMMA
			+ PlansTableContract.PlansTable.COLUMN_UVPROPOSITION + TEXT_COMMA
			+ PlansTableContract.PlansTable.COLUMN_SOLUTION + TEXT_COMMA
			+ PlansTableContract.PlansTable.COLUMN_UADVANTAGE + TEXT_COMMA
			+ PlansTableContract.PlansTable.COLUMN_RSTREAMS + TEXT_COMMA
			+ PlansTableContract.PlansTable.COLUMN_CSTRUCTURE + TEXT_COMMA
			+ PlansTableContract.PlansTable.COLUMN_KACTION + TEXT_COMMA
			+ PlansTableContract.PlansTable.COLUMN_KSUCCESS + TEXT_COMMA
			+ PlansTableContract.PlansTable.COLUMN_CHANNELS + TEXT_TYPE + " );";


	// reference to class context and database objects
	private static Context baseContext;
	/**
	 * Shared connection handed out by openDatabase; it stays valid only while the open counter is
	 * above zero.
	 */
	private SQLiteDatabase db;
	/**
	 * Replaced on every getInstance call, so completion notices go to the fragments of whichever
	 * caller asked last.
	 */
	private static FragmentManager fragMan;
	private static final String TAG = "BPonA4infoLog";

	// atomic counter for db open/close counter
	private AtomicInteger mDBOpenCounter = new AtomicInteger();

	public enum openType {
		READ, WRITE
	}

	// asynchronous message responce
	private AsyncResponceParamOutputInterface asyncFinishListener;
	
	// constructor used to create db object. Visibility is protected or private

	private PlanSqlDbHelper(Context context) {
		// create database open helper object
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// static method to return a single instance of db helper.
	private static PlanSqlDbHelper instance;

	/**
	 * The application context is kept from the first call only, so the helper never holds on to an
	 * activity. Later calls only swap the FragmentManager.
	 */
	public static synchronized PlanSqlDbHelper getInstance(Context context,
			FragmentManager fragM) {
		if (instance == null) {
			baseContext = context.getApplicationContext();
			instance = new PlanSqlDbHelper(baseContext);
		}
		fragMan = fragM;
		return instance;
	}

	// SQLite database's callbacks
	@Override
	public void onCreate(SQLiteDatabase database) {
		// creating the table
		database.execSQL(SQL_CREATE_TABLE);
		log("SQLite onCreate()");
	}

	/**
	 * Steps run cumulatively by old version: a version-1 database gets both ALTERs, and a
	 * version-2 database gets only the version-3 step. A new version needs another guarded block,
	 * added below these.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		// executed when version is updated
		if (oldVersion < 2) {
			// The column is added with no declared type, unlike the typed column in
			// SQL_CREATE_TABLE.
			String updateTableQuery = "ALTER TABLE "
					+ PlansTableContract.PlansTable.TABLE_NAME + " ADD Column "
					+ PlansTableContract.PlansTable.UPDATE_TIME;
			database.execSQL(updateTableQuery);
			log("SQLite 'updateTime' onUpgrade()");
		}
		if (oldVersion < 3) {
			// The DEFAULT 1 clause gives rows that already exist a value of 1 for the new column.
			String updateTableQuery = "ALTER TABLE "
					+ PlansTableContract.PlansTable.TABLE_NAME
					+ " ADD Column " + PlansTableContract.PlansTable.COLUMN_ENABLED + " INTEGER DEFAULT 1";
			database.execSQL(updateTableQuery);
			// set the update time of all rows to the current time
			updateTableQuery = "UPDATE "
					+ PlansTableContract.PlansTable.TABLE_NAME + " SET '"
					+ PlansTableContract.PlansTable.UPDATE_TIME + "' = "
					+ System.currentTimeMillis() / 1000;
			// execute query update
			database.execSQL(updateTableQuery);
			log("SQLite 'enabled' onUpgrade()");
		}
	}

	/**
	 * Simple logging function
	 *
	 * @param logText
	 */

	private void log(String logText) {
		Log.i(TAG, logText);
	}

	/**
	 * Open database with counter
	 */

	public synchronized SQLiteDatabase openDatabase(openType requestedType) {
		// Only the first of overlapping openers fetches the connection; later callers reuse the
		// same object. A writable database is returned whatever type is requested.
		if (mDBOpenCounter.incrementAndGet() == 1) {
			db = instance.getWritableDatabase();
		}
		return db;
	}

	/**
	 * Closing database with counter
	 */

	public synchronized void closeDatabase() {
		// Each openDatabase must be matched by exactly one call here. An extra call drives the
		// counter below zero, and the next open then never reaches 1 again.
		if (mDBOpenCounter.decrementAndGet() == 0) {
			db.close();
		}
	}

	/**
	 * Async task wrapper
	 *
	 * @param valueMap
	 */

	public synchronized void addItem(final ContentValues valueMap) {

		// Runs the insert off the UI thread. onPostExecute then runs on the UI thread, where
		// toasts and fragment lookups are allowed.
		class AsyncSavePlanCanvasContent extends AsyncTask<Object, Void, String> {

			@Override
			protected String doInBackground(Object... params) {
				ContentValues valueMap = (ContentValues) params[0];
				db = instance.openDatabase(openType.WRITE);
				long count = db.insert(PlansTableContract.PlansTable.TABLE_NAME,
						null, valueMap);
				log("inserted new plan '" + valueMap.getAsString(PlansTableContract.PlansTable.COLUMN_TITLE) + "' into database. Count: " + count);
				String resultStr = "";
				// SQLiteDatabase.insert returns the new row id, or -1 on failure. An empty result
				// string makes asyncOutputMessage show its fallback text.
				if (count > 0) {
					resultStr = "addPlanMessage";
				}
				instance.closeDatabase();
				return resultStr;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				try {
					asyncOutputMessage(new String[]{result});
				} catch (JSONException e) {
					e.printStackTrace();
				}
				asyncOutputParams(null, "addNewPlanDone");
			}
		}

		AsyncSavePlanCanvasContent asyncSavePlanCanvasContent = new AsyncSavePlanCanvasContent();
		asyncSavePlanCanvasContent.execute(valueMap);
	}

	/**
	 * selection is expected to hold one placeholder. It is bound to rowId as text, or to the text
	 * NULL when rowId is -1.
	 */
	public synchronized void saveContent(final int rowId,
			ContentValues valueMap, String selection) {

		class AsyncSavePlanCanvasContent extends AsyncTask<Object, Void, String> {

			@Override
			protected String doInBackground(Object... params) {
				int rowId = (int) params[0];
				ContentValues valueMap = (ContentValues) params[1];
				// The ContentValues object passed in by the caller is changed here, gaining the
				// current time in seconds.
				valueMap.put(PlansTableContract.PlansTable.UPDATE_TIME,
						System.currentTimeMillis() / 1000);
				String selection = (String) params[2];
				String[] selectionArgs;
				if (rowId == -1) {
					selectionArgs = new String[]{"NULL"};
				} else {
					selectionArgs = new String[]{String.valueOf(rowId)};
				}
				db = instance.openDatabase(openType.WRITE);
				int count = db.update(PlansTableContract.PlansTable.TABLE_NAME,
						valueMap, selection, selectionArgs);
				String updateTableQuery = "UPDATE "
						+ PlansTableContract.PlansTable.TABLE_NAME + " SET '"
						+ PlansTableContract.PlansTable.UPDATE_TIME + "' = "
						+ System.currentTimeMillis() / 1000 + " WHERE '"
						+ PlansTableContract.PlansTable.COLUMN_ROW_ID + "' = "
						+ rowId;
				db.execSQL(updateTableQuery);
				log("Updated plan item. Count = " + count);
				String resultStr = "";
				// update returns the number of matched rows. For example, a selection that matches
				// nothing gives 0 and the fallback toast.
				if (count > 0) {
					resultStr = "dataUpdatedMessage";
				}
				instance.closeDatabase();
				return resultStr;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				try {
					asyncOutputMessage(new String[]{result});
				} catch (JSONException e) {
					e.printStackTrace();
				}
				asyncOutputParams(null, "updateDone");
			}
		}

		AsyncSavePlanCanvasContent asyncSavePlanCanvasContent = new AsyncSavePlanCanvasContent();
		asyncSavePlanCanvasContent.execute(rowId, valueMap, selection);
	}

	/**
	 * rowSelection must contain exactly one placeholder, because a single argument, the row id, is
	 * always bound.
	 */
	public synchronized void deleteItem(final int rowId, final String selection) {

		class AsyncDeleteItem extends AsyncTask<Object, Void, String[]> {

			@Override
			protected String[] doInBackground(Object... params) {
				int rowId = (int) params[0];
				String rowSelection = (String) params[1];
				String[] selectionArgs;

				db = instance.openDatabase(openType.WRITE);
				selectionArgs = new String[]{String.valueOf(rowId)};
				int count = db.delete(PlansTableContract.PlansTable.TABLE_NAME,
						rowSelection, selectionArgs);
				String message = "";
				if (count > 0) {
					message = "deletePlanMessage";
				}
				instance.closeDatabase();
				return new String[]{message};
			}

			@Override
			protected void onPostExecute(String[] result) {
				super.onPostExecute(result);
				try {
					asyncOutputMessage(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				asyncOutputParams(null, "deletePlanDone");
			}
		}

		AsyncDeleteItem asyncDeleteItem = new AsyncDeleteItem();
		asyncDeleteItem.execute(rowId, selection);
	}

	/**
	 * Async interface implementation
	 *
	 * @param message
	 * @throws JSONException
	 */

	@Override
	public void asyncOutputMessage(String[] message) throws JSONException {

		// in case of exception, empty string could be returned
		String toastStr = "Error";
		// Keys are matched exactly; an unknown key, including the empty one from a failed
		// operation, keeps the fallback text. Only the first array element is read.
		if (message[0].equals("dataUpdatedMessage")) {
			toastStr = baseContext.getResources().getString(
					R.string.dataUpdatedMessage);
		}
		if (message[0].equals("dataLoadedMessage")) {
			toastStr = baseContext.getString(R.string.dataLoadedMessage);
		}
		if (message[0].equals("noDataToLoad")) {
			toastStr = baseContext.getString(R.string.noDataToLoad);
		}
		if (message[0].equals("deletePlanMessage")) {
			toastStr = baseContext.getString(R.string.deletePlanMessage);
		}
		if (message[0].equals("addPlanMessage")) {
			toastStr = baseContext.getResources()
					.getString(R.string.addPlanMessage);
		}
		Toast.makeText(baseContext, toastStr, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Called on the UI thread from each task's onPostExecute, after the toast.
	 */
	@Override
	public void asyncOutputParams(Object params, String actionType) {
		// Other action types are ignored. All three completions are forwarded to the list fragment
		// under the single name "updatePlanDone". Where no planList fragment is shown, as in
		// PlanCanvasActivity, nothing is done.
		if (actionType.equals("deletePlanDone") || actionType.equals("addNewPlanDone") || actionType.equals("updateDone")) {
			// The fragment found by that id may not implement the interface; a ClassCastException
			// is then treated as having no listener.
			try {
				// TODO: option to add dynamic framgent ID
				asyncFinishListener = (AsyncResponceParamOutputInterface) fragMan
						.findFragmentById(R.id.planList); // TODO:remove
															// hardcode
				if (asyncFinishListener != null) {
					asyncFinishListener.asyncOutputParams(null, "updatePlanDone");
				} else {
					log("Doing nothing, no listener is registered");
				}
			} catch (ClassCastException e) {
				log("Doing nothing, no listener is registered");
			}
		}
	}

}
