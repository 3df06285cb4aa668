/*
 * Holds the fixed names of the plans table and its columns, shared by the helper's schema,
 * migrations and queries. The class and its nested PlansTable serve only as holders for these
 * constants.
 */
package ru.zalteria.businessplan;

import android.provider.BaseColumns;

/**
 * Database main class containing database parameters
 *
 */
public final class PlansTableContract {
	
	/**
	 * Empty constructor
	 */
	public PlansTableContract() {
	}
	
	/**
	 * PlansTable constant class to identity database tables and columns names
	 *
	 */
	public abstract class PlansTable implements BaseColumns {
		public static final String TABLE_NAME = "plansTable";
		/**
		 * Stored as whole seconds since the epoch by the helper's create, upgrade and save code.
		 */
		public static final String UPDATE_TIME = "updateTime";
		/**
		 * SQLite matches column names without regard to case, so this names the same column as
		 * BaseColumns._ID.
		 */
		public static final String COLUMN_ROW_ID = "_ID";
		public static final String COLUMN_TITLE = "planTitle";
		public static final String COLUMN_PROBLEM = "problem";
		public static final String COLUMN_EALTERNATIVES = "eAlternatives";
		public static final String COLUMN_CUSTOMERS = "customers";
		public static final String COLUMN_ECUSTOMERS = "eCustomers";
		public static final String COLUMN_UVPROPOSITION = "uVProposition";
		public static final String COLUMN_SOLUTION = "solution";
		public static final String COLUMN_UADVANTAGE = "uAdvantage";
		public static final String COLUMN_RSTREAMS = "rStreams";
		public static final String COLUMN_CSTRUCTURE = "cStructure";
		public static final String COLUMN_KACTION = "kAction";
		public static final String COLUMN_KSUCCESS = "kSuccess";
		public static final String COLUMN_CHANNELS = "channels";
		/**
		 * Added in schema version 3; it defaults to 1 for both new and existing rows.
		 */
		public static final String COLUMN_ENABLED = "enabled";
	}
	
}
