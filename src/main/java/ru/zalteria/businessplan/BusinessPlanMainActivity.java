/*
 * Main screen built on a sliding pane layout whose list side reports item clicks. It also keeps
 * launch bookkeeping in private preferences, which drives a one-time changelog dialog and a
 * recurring rate prompt. onCreate loads the counters, increments the launch count, decides which
 * dialogs to show, then starts an ad that stays hidden until it loads and sends a screen-view hit.
 * The pane and the action-bar up arrow are kept in step: a list click closes the pane and shows
 * the arrow, and the home button reopens the pane and hides the arrow. Back asks for exit
 * confirmation and may show the rate prompt before finishing.
 */
package ru.zalteria.businessplan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SlidingPaneLayout;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.Serializable;

@SuppressLint("InflateParams")
public class BusinessPlanMainActivity extends Activity implements PlanListFragment.onListItemClickedListener, Serializable {
	private static final long serialVersionUID = 1L;
	private static final String TAG = "BPonA4infoLog";
	/**
	 * Opened in onCreate so the list shows first, and closed by onListItemClicked.
	 */
	private SlidingPaneLayout spl;
    /**
     * Launch count, stored under timesLoadedName and incremented once per onCreate.
     */
    private int timesLoaded;
    /**
     * Count of Later presses on the rate prompt; set to 5 once the store page opens and reset to 0
     * on every tenth launch.
     */
    private int timesLaterButPushed;
    /**
     * Last changelog version shown, or 0 when none has been stored.
     */
    private int changeLogVersion;
    private SharedPreferences sPref;
    private AdView adView;
    private Tracker mTracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
        spl = (SlidingPaneLayout) findViewById(R.id.slidingPaneId);
        spl.openPane();
        log("Entered onCreate() method of MainActivity");
		setTitle(Html.fromHtml(this.getResources().getString(R.string.logo_name)));
		
		// All counters live in this private preferences file, so it must be assigned before
		// loadSharedPreferences or saveSharedPreferences run.
		sPref = getSharedPreferences("BPonA4Pref", Context.MODE_PRIVATE);
        loadSharedPreferences();
        // Incremented before saving, so the first launch stores 1.
        timesLoaded++;
        saveSharedPreferences("timesLoadedName", timesLoaded);

        int currentChangeLogVersion = this.getResources().getInteger(R.integer.currentChangeLogVersion);
        // A stored default of 0 means a fresh install sees the changelog whenever the resource
        // integer is nonzero; saving the new version stops it from showing again until that
        // resource changes.
        if(currentChangeLogVersion != changeLogVersion) {
            DialogFragment changeLogDialog = ContextHintDialog.newInstance(this.getResources().getString(R.string.changeLogName), this.getResources().getString(R.string.changeLogString));
            changeLogDialog.show(getFragmentManager(), "ChangeLogDialog");
            saveSharedPreferences("changeLogVersionString", currentChangeLogVersion);
        }
        // Shows the rate prompt on launch 2, on any launch after exactly one Later press, and on
        // every tenth launch. For example, launch 2 shows it and Later makes the count 1, so
        // launch 3 shows it again. A second Later makes the count 2, and the prompt then waits
        // until launch 10, where the count is first reset to 0.
        if(timesLaterButPushed == 1 || (timesLoaded%10==0 && timesLoaded != 0) || timesLoaded == 2){
        	if(timesLoaded%10==0){
        		timesLaterButPushed = 0;
            	saveSharedPreferences("timesLaterButPushedName", timesLaterButPushed);
        	};
        	rateAlertDialog();
        };
        adView = (AdView) findViewById(R.id.adView);
        // Hidden until onAdLoaded runs; a failed load leaves it hidden.
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {
			
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				adView.setVisibility(View.VISIBLE);
			}
        });
        AdRequest adRequest = new AdRequest.Builder()
        			.build();
        // Load errors are only printed, so the screen still opens.
        try{
            adView.loadAd(adRequest);
        } catch (Exception e){
        	e.printStackTrace();
        };
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        
        // One screen-view hit is sent each time onCreate runs.
        mTracker.setScreenName("Main screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        log("Entered onCreateOptionsMenu() of MainActivity");
    	getMenuInflater().inflate(R.menu.bpon_a4, menu);
        return true;
    }
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(enterAnim, exitAnim);
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
        // Home undoes onListItemClicked: it reopens the pane and hides the up arrow.
        case android.R.id.home:
        	spl.openPane();
        	getActionBar().setDisplayHomeAsUpEnabled(false);
        	handled = true;
        	break;
        default:
        	handled = super.onOptionsItemSelected(item);
        }
        
        return handled;
    }
    @Override
    public void onListItemClicked() {
    spl.closePane();
    getActionBar().setDisplayHomeAsUpEnabled(true);
    }
    @Override
	public void onBackPressed() {
    	// Exit needs confirmation; No dismisses the dialog and stays on the screen.
    	new AlertDialog.Builder(this)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setMessage(getResources().getString(R.string.alertExitMessage))
        .setPositiveButton(getResources().getString(R.string.okButton), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            	// Users who pressed Later at least twice, or who rated (count 5), exit with a
            	// toast. The exception is a tenth launch, where the count is reset and the rate
            	// prompt is shown before finishing.
            	if(timesLaterButPushed>=2 && timesLoaded%10!=0){
            	Toast toast = Toast.makeText(getBaseContext(),
                		getResources().getString(R.string.exitMessage), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                finish();
            	} else {
                	if(timesLoaded%10==0){
                		timesLaterButPushed = 0;
                    	saveSharedPreferences("timesLaterButPushedName", timesLaterButPushed);
                	}
            		try{
            			rateAlertDialog();
            			finish();
            		} catch (Exception e) {
            			
            		}
            		
            	}
            }
        })
        .setNegativeButton(getResources().getString(R.string.noButton), null)
        .show();
        
    }
    
    void log(String logText){
    	Log.i(TAG, logText);
    }
	/**
	 * Builds the rate prompt from rate_dialog. Rate opens the store page for this package, and
	 * Later increments the stored count and shows a short toast.
	 */
	private void rateAlertDialog(){
		LayoutInflater inflaterLater = getLayoutInflater();
    	View layoutView = inflaterLater.inflate(R.layout.rate_dialog, null);

		new AlertDialog.Builder(BusinessPlanMainActivity.this)
        .setView(layoutView)
        .setPositiveButton(R.string.rateButton, new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int which) {
    			 Uri rateUri = Uri.parse("market://details?id="+getPackageName());
    			   Intent appLinkToMarket = new Intent(Intent.ACTION_VIEW, rateUri);
    			   try {
    			      startActivity(appLinkToMarket);
    			      // Set only after startActivity succeeds; if no app handles the market URI, a
    			      // toast is shown and the count stays as it was.
    			      timesLaterButPushed = 5;
                  	saveSharedPreferences("timesLaterButPushedName", timesLaterButPushed);
    			   } catch (ActivityNotFoundException e) {
    				   Toast
                      .makeText(getBaseContext(), getResources().getString(R.string.internetError), Toast.LENGTH_LONG)
                      .show();
    			   }
            }
        })
        .setNegativeButton(getResources().getString(R.string.laterButton), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            	timesLaterButPushed++;
            	saveSharedPreferences("timesLaterButPushedName", timesLaterButPushed);
            	Toast toast = Toast.makeText(getBaseContext(),
                		getResources().getString(R.string.exitMessage), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        })
        .show();
	}
    /**
     * Writes one int synchronously with commit, so the value is stored before the method returns.
     */
    private void saveSharedPreferences(String name, int i){
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt(name, i);
        ed.commit();
        
    }
    /**
     * Missing keys read as 0, which is the state of a fresh install.
     */
    private void loadSharedPreferences(){
    	timesLoaded = sPref.getInt("timesLoadedName", 0);
        timesLaterButPushed = sPref.getInt("timesLaterButPushedName", 0);
        changeLogVersion = sPref.getInt("changeLogVersionString",0);
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Forwards pause, resume and destroy to the ad view so it follows the activity lifecycle.
    	if(adView != null) {
    		adView.resume();
    	}
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	if(adView != null) {
    		adView.pause();
    	}
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	if(adView != null) {
    		adView.destroy();
    	}
    }
}
