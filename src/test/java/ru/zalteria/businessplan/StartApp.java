package ru.zalteria.businessplan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, not a test: it runs the launcher activity under Robolectric, the app's host,
 * as the launcher intent does, lets the splash hand over to the main screen, and prints what that
 * screen shows. The README's start command runs it; the plain test command does not.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws InterruptedException {
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("ru.zalteria.businessplan", SplashScreenActivity.class.getName());
		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
		Intent next;
		// The splash waits two seconds on a background thread, then starts the main screen.
		while ((next = shadowOf(splash).getNextStartedActivity()) == null) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Activity main = Robolectric.buildActivity(BusinessPlanMainActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("Title: " + main.getTitle());
		DialogFragment changeLog = (DialogFragment) main.getFragmentManager().findFragmentByTag("ChangeLogDialog");
		if (changeLog != null && changeLog.getDialog().isShowing()) {
			TextView name = (TextView) changeLog.getDialog().findViewById(R.id.contextHintName);
			TextView text = (TextView) changeLog.getDialog().findViewById(R.id.contextHintText);
			System.out.println("Dialog: " + name.getText() + ": " + text.getText());
		}
		ListView plans = ((PlanListFragment) main.getFragmentManager().findFragmentById(R.id.planList)).getListView();
		System.out.println("Plans listed: " + plans.getCount());
		for (int i = 0; i < plans.getCount(); i++) {
			System.out.println("  " + ((PlanItem) plans.getItemAtPosition(i)).getPlanName());
		}
	}
}
