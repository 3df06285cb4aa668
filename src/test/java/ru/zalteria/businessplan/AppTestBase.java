package ru.zalteria.businessplan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Shared set-up: a fresh database helper for each test, and AsyncTasks that run when the test says.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected PausedExecutorService background;
	protected Context context;

	@Before
	public void resetApp() throws Exception {
		Field instance = PlanSqlDbHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		context = RuntimeEnvironment.getApplication();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the pending database tasks and then their results on the main thread. */
	protected void finishTasks() {
		background.runAll();
		idle();
	}

	protected BusinessPlanMainActivity startMain() {
		BusinessPlanMainActivity main = Robolectric.buildActivity(BusinessPlanMainActivity.class).setup().get();
		idle();
		return main;
	}

	protected static ListView planList(Activity main) {
		return ((PlanListFragment) main.getFragmentManager().findFragmentById(R.id.planList)).getListView();
	}

	protected static String planName(ListView list, int position) {
		return ((PlanItem) list.getItemAtPosition(position)).getPlanName();
	}

	/** Stores a plan the way the app's own helper opens the database, and returns its row id. */
	protected int storePlan(String... columnsAndValues) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < columnsAndValues.length; i += 2) {
			values.put(columnsAndValues[i], columnsAndValues[i + 1]);
		}
		PlanSqlDbHelper helper = PlanSqlDbHelper.getInstance(context, null);
		long rowId = helper.openDatabase(PlanSqlDbHelper.openType.WRITE)
				.insert(PlansTableContract.PlansTable.TABLE_NAME, null, values);
		helper.closeDatabase();
		return (int) rowId;
	}

	/** One stored column of a row, or null where the row does not exist, read beside the app. */
	protected String storedColumn(int rowId, String column) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(PlanSqlDbHelper.DATABASE_NAME).getPath(),
				null, SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = db.query(PlansTableContract.PlansTable.TABLE_NAME, new String[]{column},
				"_ID = ?", new String[]{String.valueOf(rowId)}, null, null, null);
		String value = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		db.close();
		return value;
	}
}
