package ru.zalteria.businessplan;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

public class SplashScreenActivity extends Activity implements
		AsyncResponseMessageInterface {

	static final int SPLASH_TIME = 2; // Value is in seconds
	private static final int PICK_ACCOUNT_REQUEST = 0;

	private TextView appNameView;
	private ShowSplashScreen splashTask;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen_layout);
		this.getActionBar().hide();
		appNameView = (TextView) findViewById(R.id.splashScreenAppName);
		appNameView.setText(Html.fromHtml(getResources().getString(
				R.string.logo_name)));
		// Display a Splash Screen for 2 seconds

		splashTask = new ShowSplashScreen();
		splashTask.execute();

	}

	@Override
	protected void onDestroy() {
		// Back or a rotation ends this screen: its task must not start the main screen.
		splashTask.cancel(true);
		super.onDestroy();
	}

	private class ShowSplashScreen extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// SPLASH_TIME is in seconds, so 2 * 1000 = 2000 ms on a background thread; if the
				// task is cancelled at destroy, the wait ends early and nothing is started.
				Thread.sleep(SPLASH_TIME * 1000);
			} catch (InterruptedException e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
			super.onPostExecute(result);
			asyncOutputMessage(null);
		}

	}
	
	@Override
    public void asyncOutputMessage(String[]  result) {
		// onActivityResult ignores all of its arguments, so the codes and null intent passed here
		// have no effect.
		onActivityResult(1, 1, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String accountName;
		accountName = "sampleaccount";
		final Intent mainStart = new Intent(getBaseContext(),
				BusinessPlanMainActivity.class);
		mainStart.putExtra("accountString", accountName);
		startActivity(mainStart);
		// Finishing here keeps Back from the main screen from returning to the splash.
		finish();
	}

}
