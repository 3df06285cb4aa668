/*
 * Dialog for entering or editing a plan name. newInstance stores the row id, starting text and row
 * index in the arguments, and onAttach finds the plan list fragment by its id and uses it as the
 * listener. Save sends the three values back to that fragment and dismisses the dialog, while
 * Cancel only cancels.
 */
package ru.zalteria.businessplan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

public class NewPlanNameDialog extends DialogFragment {
	private static final String TAG = "BPonA4infoLog";
	private EditText mPlanNameView;
	private View newPlanNameDialogView;

	    /**
	     * The callbacks' string array carries the row id, the name and the row index, in that
	     * order, all as strings.
	     */
	    public interface NewPlanNameListener {
	        void onDialogPositiveClick(DialogFragment dialog,String[] stringValues);
	        void onDialogNegativeClick(DialogFragment dialog,String[] stringValues);
	    }
	    NewPlanNameListener mListener;
	    /**
	     * A null newText leaves the field empty, so the same dialog serves both new and existing
	     * names.
	     */
	    static NewPlanNameDialog newInstance(int rowId, String newText, int rowIndex) {
		 	NewPlanNameDialog f = new NewPlanNameDialog();
			
	        Bundle args = new Bundle();
	        args.putString("newName", newText);
	        args.putInt("rowId", rowId);
	        args.putInt("rowIndex", rowIndex);
	        f.setArguments(args);
	        return f;
	    }
	    @Override
	    public void onAttach(Activity activity) {
	        super.onAttach(activity);
	        log("Entered onAttach() of NewPlanNameDialog");
	        try {
	            // The listener is the fragment with id planList, not the activity; a fragment of
	            // another type makes the cast fail, and the failure is rethrown with a message.
	            mListener = (NewPlanNameListener) activity.getFragmentManager().findFragmentById(R.id.planList);
	        } catch (ClassCastException e) {
	            throw new ClassCastException(activity.toString()
	                    + " must implement NewPlanNameListener");
	        }
	    }
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState){
		log("Entered onCreateDialog() of NewPlanNameDialog");
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		newPlanNameDialogView = inflater.inflate(R.layout.new_plan_name_dialog, null);
		
		mPlanNameView = (EditText) newPlanNameDialogView.findViewById(R.id.newPlanName);
		String newName = getArguments().getString("newName");
		log("newName: "+newName);
		if (newName != null){
			mPlanNameView.setText(newName);
		}
		
		builder.setView(newPlanNameDialogView)
		        .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The text is read from the clicked dialog's view at click time. For
						// example, rowId 7, text Cafe and rowIndex 2 give params {"7", "Cafe",
						// "2"}.
						Dialog clickedDialog = (Dialog) dialog;						
						mPlanNameView = (EditText) clickedDialog.findViewById(R.id.newPlanName);
						String planName = mPlanNameView.getText().toString();
						int rowId = getArguments().getInt("rowId");
						int rowIndex = getArguments().getInt("rowIndex");
						String[] params = {String.valueOf(rowId), planName, String.valueOf(rowIndex)};
			        	mListener.onDialogPositiveClick(NewPlanNameDialog.this, params);
			        	getDialog().dismiss();
					}
				})
		        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						NewPlanNameDialog.this.getDialog().cancel();
					}
				});
		
		return builder.create();
		
	};
	void log(String logText){
    	Log.i(TAG, logText);
    }

}
