/*
 * Hosts a PlanCanvasFragment as the whole content view and hands it the launching intent's extras
 * as arguments.
 */
package ru.zalteria.businessplan;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class PlanCanvasActivity extends Activity {
	static final String TAG = "BPonA4infoLog";
	
	void log(String logText){
    	Log.i(TAG, logText.toString());
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		log("Entered PlanCanvasActivity()");
        // Runs only on first creation; after recreation the fragment manager restores the existing
        // fragment, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            PlanCanvasFragment planCanvasFrag = new PlanCanvasFragment();
            planCanvasFrag.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, planCanvasFrag)
                    .commit();
        }
	}
    
	
}
