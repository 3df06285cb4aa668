/*
 * Edits two text fields at once and returns both to the caller. The launching intent supplies
 * string resource ids for each field's label, input hint and help text, plus the two current
 * values; onCreate fills the views and resolves the help text into fields. Tapping an info icon
 * shows that field's help in an inline panel on large landscape screens, or in a ContextHintDialog
 * otherwise. Done returns the edited texts as a RESULT_OK result, and Cancel just finishes. An ad
 * view stays hidden until an ad loads and follows the activity lifecycle.
 */
package ru.zalteria.businessplan;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class DoubleEditItemActivity extends Activity implements OnClickListener {
	private static final String TAG = "BPonA4infoLog";
	private TextView contextView1, contextView2;
	private EditText editTextView1, editTextView2;
	private ImageView infoImageView1, infoImageView2;
	private TableLayout contextHintTLayout;
	private TextView contextHintNameView;
	private TextView contextHintTextView;
	private Button closeButton;
    /**
     * Help titles and bodies, resolved from resource ids in onCreate and read by onClick.
     */
    private String contextHintText1;
	private String contextHintName1;
	private String contextHintText2;
	private String contextHintName2;
	private AdView adView;

	

	public void setContextHintText2(String contextHintText) {
        this.contextHintText2 = contextHintText;
    }
    public String getContextHintText2() {
        return this.contextHintText2;
    }
    public void setContextHintName2(String contextHintName) {
        this.contextHintName2 = contextHintName;
    }
    public String getContextHintName2() {
        return this.contextHintName2;
    }

    public void setContextHintText1(String contextHintText) {
        this.contextHintText1 = contextHintText;
    }
    public String getContextHintText1() {
        return this.contextHintText1;
    }
    public void setContextHintName1(String contextHintName) {
        this.contextHintName1 = contextHintName;
    }
    public String getContextHintName1() {
        return this.contextHintName1;
    }

	
		/**
		 * True when the screen size class is large or bigger and the device is in landscape. For
		 * example, xlarge in landscape passes, while normal in landscape fails the size test.
		 */
		private static boolean isTabletAndLand(Context context) {
			return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
					&& context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.double_item_edit);
		// Requires extras: contextName1/2, textHint1/2 and contextHint1/2 are string resource ids
		// and each must resolve, since getString throws for an unknown id. text1 and text2 are
		// plain strings.
		Bundle extras = getIntent().getExtras();
		contextView1 = (TextView) findViewById(R.id.item_name1);
		contextView1.setText(extras.getInt("contextName1"));
		editTextView1 = (EditText) findViewById(R.id.item_text1);
		editTextView1.setHint(extras.getInt("textHint1"));
		editTextView1.setText(extras.getString("text1")); 
		contextView2 = (TextView) findViewById(R.id.item_name2);
		contextView2.setText(extras.getInt("contextName2"));
		editTextView2 = (EditText) findViewById(R.id.item_text2);
		editTextView2.setHint(extras.getInt("textHint2"));
		editTextView2.setText(extras.getString("text2")); 
		
		// The labels are read twice: once straight into the views and once as strings for the hint
		// titles.
		setContextHintText1(getResources().getString(extras.getInt("contextHint1")));
		setContextHintName1(getResources().getString(extras.getInt("contextName1")));
		setContextHintText2(getResources().getString(extras.getInt("contextHint2")));
		setContextHintName2(getResources().getString(extras.getInt("contextName2")));
		
		this.setTitle("");
		infoImageView1 = (ImageView) findViewById(R.id.infoHint1);
		infoImageView1.setOnClickListener(this);
		
		infoImageView2 = (ImageView) findViewById(R.id.infoHint2);
		infoImageView2.setOnClickListener(this);
		
		// The inline hint panel is looked up only in landscape and starts hidden. onClick uses it
		// only when isTabletAndLand holds, which also requires landscape, so these fields are set
		// whenever they are used.
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			contextHintTLayout = (TableLayout) findViewById(R.id.contextHintTLayout);
			contextHintNameView = (TextView) findViewById(R.id.contextHintName);
			contextHintTextView = (TextView) findViewById(R.id.contextHintText);
			closeButton = (Button) findViewById(R.id.closeButton);
			closeButton.setOnClickListener(this);
			contextHintTLayout.setVisibility(View.GONE);
		}
		
        adView = (AdView) findViewById(R.id.adView);
        // Hidden until an ad loads; load errors are printed and do not stop the screen.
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
        try{
            adView.loadAd(adRequest);
        } catch (Exception e){
        	e.printStackTrace();
        };
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_item, menu);
        return true;
    }
    /**
     * Done sends the first field under dataString and the second under dataString1 with RESULT_OK.
     * Cancel finishes without setting a result, so the caller gets the default canceled result.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
        	case R.id.doneEdit:
        		Intent data = new Intent();
        		data.putExtra("dataString", editTextView1.getText().toString());
				data.putExtra("dataString1", editTextView2.getText().toString());
        		setResult(RESULT_OK, data);
        		finish();
        		break;
        	case R.id.cancelEdit:
        		finish();
        		break;
        }
        return super.onMenuItemSelected(featureId, item);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.infoHint1:
			if (isTabletAndLand(getApplicationContext())) {
				contextHintNameView.setText(Html.fromHtml(getResources().getString(R.string.hintPre)+" "+getContextHintName1()));
				contextHintTextView.setText(Html.fromHtml(getContextHintText1()));
				contextHintTLayout.setVisibility(View.VISIBLE);
			} else {
				// On smaller screens, or in portrait, the same title and text go to a dialog
				// instead of the panel.
				DialogFragment newFragment = ContextHintDialog.newInstance(getResources().getString(R.string.hintPre)+" "+getContextHintName1(), getContextHintText1());
        		newFragment.show(getFragmentManager(), "HintDialog");
			}
			break;
		case R.id.infoHint2:
			if (isTabletAndLand(getApplicationContext())) {
				contextHintNameView.setText(Html.fromHtml(getResources().getString(R.string.hintPre)+" "+getContextHintName2()));
				contextHintTextView.setText(Html.fromHtml(getContextHintText2()));
				contextHintTLayout.setVisibility(View.VISIBLE);
			} else {
				DialogFragment newFragment = ContextHintDialog.newInstance(getResources().getString(R.string.hintPre)+" "+getContextHintName2(), getContextHintText2());
        		newFragment.show(getFragmentManager(), "HintDialog");
			}
			break;
		case R.id.closeButton:
			contextHintTLayout.setVisibility(View.GONE);
			break;
		}
		
	}
	
	public void log(String logText){
		Log.i(TAG, logText.toString());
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
    	// Forwards pause, resume and destroy to the ad view.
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
