/*
 * Dialog fragment that shows a titled hint. A factory packs the title and the HTML-formatted body
 * into the fragment arguments, and onCreateDialog reads them back into a custom view. The view has
 * one button, which cancels the dialog.
 */
package ru.zalteria.businessplan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class ContextHintDialog extends DialogFragment {
	private static final String TAG = "BPonA4infoLog";
	private TextView mContextName;
	private TextView mContextText;
	private View dialogView;
	 /**
	  * Passing the values through arguments rather than fields lets the framework rebuild the
	  * dialog with the same text after recreation.
	  */
	 static ContextHintDialog newInstance(String contextHintName, String contextHintText) {
		 ContextHintDialog f = new ContextHintDialog();
			
         Bundle args = new Bundle();
         args.putString("contextHintName", contextHintName);
         args.putString("contextHintText", contextHintText);
         f.setArguments(args);
         return f;
     }
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState){
		log("Entered onCreateDialog() of NewPlanNameDialog");
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		dialogView = inflater.inflate(R.layout.single_context_hint, null);
		
		mContextName = (TextView) dialogView.findViewById(R.id.contextHintName);
		mContextName.setText(getArguments().getString("contextHintName"));
		mContextText = (TextView) dialogView.findViewById(R.id.contextHintText);
		// The body is parsed as HTML so resource strings can carry markup; the title is shown as
		// plain text.
		mContextText.setText(Html.fromHtml(getArguments().getString("contextHintText")));
		
		builder.setView(dialogView)
		        .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ContextHintDialog.this.getDialog().cancel();
					}
				});
		
		return builder.create();
		
	};
	void log(String logText){
    	Log.i(TAG, logText);
    }

}
