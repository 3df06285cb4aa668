/*
 * Tests of PlanSqlDbHelper: the columns a new database has at version 3, the upgrade of version 1
 * and 2 files with their rows kept, and the shared handle that stays open until every open is
 * matched by a close.
 */
package ru.zalteria.businessplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;

public class PlanSqlDbHelperTest extends AppTestBase {

	@Test
	public void newDatabaseHasVersion3Schema() {
		int rowId = storePlan("planTitle", "Bakery");
		// storePlan sets only planTitle, so enabled and updateTime come from the schema's
		// defaults.
		assertEquals("1", storedColumn(rowId, "enabled"));
		assertNotNull(storedColumn(rowId, "updateTime"));
		assertEquals(3, openHelper().getVersion());
		// This close matches the open made by openHelper, so the handle is released before the
		// next test.
		PlanSqlDbHelper.getInstance(context, null).closeDatabase();
	}

	@Test
	public void version1And2DatabasesAreUpgradedKeepingTheirPlans() {
		for (String oldSchema : new String[]{"_ID INTEGER PRIMARY KEY, planTitle TEXT, problem TEXT",
				"_ID INTEGER PRIMARY KEY, updateTime TEXT, planTitle TEXT, problem TEXT"}) {
			// Each old table is written straight through SQLiteDatabase with its version stamped,
			// and opening it through the helper then runs the upgrade.
			int oldVersion = oldSchema.contains("updateTime") ? 2 : 1;
			SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
					context.getDatabasePath(PlanSqlDbHelper.DATABASE_NAME), null);
			old.execSQL("DROP TABLE IF EXISTS plansTable");
			old.execSQL("CREATE TABLE plansTable (" + oldSchema + ")");
			old.execSQL("INSERT INTO plansTable (planTitle, problem) VALUES ('Bakery', 'Stale bread')");
			old.setVersion(oldVersion);
			old.close();

			SQLiteDatabase db = openHelper();
			assertEquals(3, db.getVersion());
			Cursor plan = db.rawQuery("SELECT planTitle, problem, enabled, updateTime FROM plansTable", null);
			assertTrue(plan.moveToFirst());
			assertEquals("Bakery", plan.getString(0));
			assertEquals("Stale bread", plan.getString(1));
			assertEquals(1, plan.getInt(2));
			// After the upgrade each row is expected to hold a positive updateTime.
			assertTrue(plan.getLong(3) > 0);
			plan.close();
			PlanSqlDbHelper.getInstance(context, null).closeDatabase();
		}
	}

	@Test
	public void sharedHandleClosesOnlyWithTheLastUser() {
		PlanSqlDbHelper helper = PlanSqlDbHelper.getInstance(context, null);
		SQLiteDatabase first = helper.openDatabase(PlanSqlDbHelper.openType.READ);
		// Read and write opens hand back the same object, and each open is counted, so the first
		// close leaves it open.
		assertTrue(first == helper.openDatabase(PlanSqlDbHelper.openType.WRITE));
		helper.closeDatabase();
		assertTrue(first.isOpen());
		helper.closeDatabase();
		assertFalse(first.isOpen());
	}

	private SQLiteDatabase openHelper() {
		return PlanSqlDbHelper.getInstance(context, null).openDatabase(PlanSqlDbHelper.openType.READ);
	}
}
