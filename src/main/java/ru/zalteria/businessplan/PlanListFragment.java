package ru.zalteria.businessplan;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.ListFragment;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * The list of stored plans. A tap opens the plan's canvas, a long press offers rename and delete,
 * and the add item of the menu asks for a new plan's name. Database work ends in "updatePlanDone",
 * which reloads the list.
 */
public class PlanListFragment extends ListFragment implements
		NewPlanNameDialog.NewPlanNameListener, AsyncResponceParamOutputInterface {
	private static final String TAG = "BPonA4infoLog";
	/**
	 * The row id is bound to the placeholder, as in PlanCanvasFragment.
	 */
	private static final String SELECTION = "_ID LIKE ?";
	private PlanSqlDbHelper dbHelper;
	private PlanListAdapter planListAdapter;

	/**
	 * The activity is told when a plan opens beside the list, so it can show the canvas side.
	 */
	public interface onListItemClickedListener {
		void onListItemClicked();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		dbHelper = PlanSqlDbHelper.getInstance(getActivity(), getFragmentManager());
		loadPlans();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
				showPlanActions(position);
				return true;
			}
		});
	}

	/**
	 * Reads every plan's row id and title into a new adapter.
	 */
	private void loadPlans() {
		log("Entered loadPlans()");
		planListAdapter = new PlanListAdapter(getActivity());
		SQLiteDatabase db = dbHelper.openDatabase(PlanSqlDbHelper.openType.READ);
		Cursor plansCursor = db.query(PlansTableContract.PlansTable.TABLE_NAME,
				new String[]{PlansTableContract.PlansTable.COLUMN_ROW_ID, PlansTableContract.PlansTable.COLUMN_TITLE},
				null, null, null, null, null);
		while (plansCursor.moveToNext()) {
			PlanItem planItem = new PlanItem(plansCursor.getString(1));
			planItem.setPlanId(plansCursor.getInt(0));
			planListAdapter.add(planItem);
		}
		plansCursor.close();
		dbHelper.closeDatabase();
		setListAdapter(planListAdapter);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.addPlan) {
			// rowId -1 marks a new plan.
			NewPlanNameDialog.newInstance(-1, null, -1).show(getFragmentManager(), "NewPlanNameDialog");
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void showPlanActions(final int position) {
		final PlanItem planItem = (PlanItem) planListAdapter.getItem(position);
		new AlertDialog.Builder(getActivity())
				.setTitle(planItem.getPlanName())
				.setItems(new CharSequence[]{getString(R.string.renamePlan), getString(R.string.deletePlan)},
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0) {
									NewPlanNameDialog.newInstance(planItem.getPlanId(), planItem.getPlanName(), position)
											.show(getFragmentManager(), "NewPlanNameDialog");
								} else {
									planListAdapter.remove(position);
									dbHelper.deleteItem(planItem.getPlanId(), SELECTION);
								}
							}
						})
				.show();
	}

	/**
	 * Shows the plan beside the list, or in its own screen where the layout has no canvas side.
	 */
	@Override
	public void onListItemClick(ListView listView, View itemView, int position, long id) {
		int planId = ((PlanItem) planListAdapter.getItem(position)).getPlanId();
		log("Opening plan " + planId);
		if (getActivity().findViewById(R.id.planCanvas) != null) {
			getFragmentManager().beginTransaction()
					.replace(R.id.planCanvas, PlanCanvasFragment.newInstance(planId))
					.commit();
			((onListItemClickedListener) getActivity()).onListItemClicked();
		} else {
			Intent planCanvasIntent = new Intent(getActivity(), PlanCanvasActivity.class);
			planCanvasIntent.putExtra("rowId", planId);
			startActivity(planCanvasIntent);
		}
	}

	/**
	 * stringValues holds rowId, name and rowIndex, as NewPlanNameDialog sends them.
	 */
	@Override
	public void onDialogPositiveClick(DialogFragment dialog, String[] stringValues) {
		int rowId = Integer.parseInt(stringValues[0]);
		ContentValues valueMap = new ContentValues();
		valueMap.put(PlansTableContract.PlansTable.COLUMN_TITLE, stringValues[1]);
		if (rowId == -1) {
			dbHelper.addItem(valueMap);
		} else {
			dbHelper.saveContent(rowId, valueMap, SELECTION);
			PlanItem planItem = new PlanItem(stringValues[1]);
			planItem.setPlanId(rowId);
			planListAdapter.update(Integer.parseInt(stringValues[2]), planItem);
		}
	}

	@Override
	public void onDialogNegativeClick(DialogFragment dialog, String[] stringValues) {
	}

	@Override
	public void asyncOutputParams(Object params, String actionType) {
		if (actionType.equals("updatePlanDone")) {
			loadPlans();
		}
	}

	void log(String logText) {
		Log.i(TAG, logText);
	}
}
