/*
 * Robolectric tests that drive the app's screens: splash, plan list, name and action dialogs,
 * change log, rate prompt, exit question, ad banner and analytics log. Each test inherits
 * AppTestBase's reset, so the database helper starts afresh and AsyncTasks wait on the paused
 * executor; database work lands only when finishTasks runs, and idle runs posted main-thread work
 * such as fragment transactions. The private helpers at the end find dialogs by tag or button
 * label and click through them.
 */
package ru.zalteria.businessplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTestBase {

	@Test
	public void splashShowsTheNameThenOpensTheMainScreen() {
		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		TextView name = (TextView) splash.findViewById(R.id.splashScreenAppName);
		assertEquals("Lean Business Plan", name.getText().toString());
		// Nothing has started yet because the hand-over waits on a background task, which the
		// paused executor holds until finishTasks runs it.
		assertNull(shadowOf(splash).getNextStartedActivity());

		finishTasks();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(BusinessPlanMainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("sampleaccount", next.getStringExtra("accountString"));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void mainScreenListsStoredPlansWithThePaneOpen() {
		// Rows are stored before startMain so that loadPlans, called from onCreate, reads them;
		// the test expects them listed in insertion order.
		storePlan("planTitle", "Bakery");
		storePlan("planTitle", "Bike rental");
		BusinessPlanMainActivity main = startMain();

		assertTrue(((SlidingPaneLayout) main.findViewById(R.id.slidingPaneId)).isOpen());
		ListView list = planList(main);
		assertEquals(2, list.getCount());
		assertEquals("Bike rental", planName(list, 1));
	}

	@Test
	public void addMenuItemStoresANewPlan() {
		BusinessPlanMainActivity main = startMain();
		// This reaches PlanListFragment.onOptionsItemSelected, which shows NewPlanNameDialog with
		// rowId -1; idle commits that dialog's transaction so it can be found by tag.
		shadowOf(main).clickMenuItem(R.id.addPlan);
		idle();
		// saveNameDialog runs finishTasks, so the insert runs and "updatePlanDone" reloads the
		// list before the asserts.
		saveNameDialog(main, "Bakery");

		assertEquals("Plan added", ShadowToast.getTextOfLatestToast());
		ListView list = planList(main);
		assertEquals(1, list.getCount());
		assertEquals("Bakery", planName(list, 0));
		// Reading the column beside the app checks the database itself, not only the adapter.
		assertEquals("Bakery", storedColumn(((PlanItem) list.getItemAtPosition(0)).getPlanId(), "planTitle"));
	}

	@Test
	public void longPressRenamesAPlan() {
		int rowId = storePlan("planTitle", "Bakery");
		BusinessPlanMainActivity main = startMain();
		// Action 0 is rename, which opens the name dialog filled with the plan's current name and
		// its list position.
		planAction(main, 0);
		NewPlanNameDialog nameDialog = (NewPlanNameDialog) main.getFragmentManager().findFragmentByTag("NewPlanNameDialog");
		assertEquals("Bakery", ((EditText) nameDialog.getDialog().findViewById(R.id.newPlanName)).getText().toString());
		saveNameDialog(main, "Cake shop");

		// Rename saves the row through saveContent and replaces the adapter item at the position
		// the dialog carried back.
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		assertEquals("Cake shop", planName(planList(main), 0));
		assertEquals("Cake shop", storedColumn(rowId, "planTitle"));
	}

	@Test
	public void longPressDeletesAPlan() {
		int rowId = storePlan("planTitle", "Bakery");
		BusinessPlanMainActivity main = startMain();
		// Action 1 removes the item from the adapter at once and queues the row's deletion;
		// finishTasks lets the delete and its toast run.
		planAction(main, 1);
		finishTasks();

		assertEquals("Plan deleted", ShadowToast.getTextOfLatestToast());
		assertEquals(0, planList(main).getCount());
		// storedColumn gives null when no row matches, so this proves the row is gone.
		assertNull(storedColumn(rowId, "planTitle"));
	}

	@Test
	public void tapOpensThePlanBesideTheListAndUpBringsTheListBack() {
		int rowId = storePlan("planTitle", "Bakery");
		BusinessPlanMainActivity main = startMain();
		SlidingPaneLayout pane = (SlidingPaneLayout) main.findViewById(R.id.slidingPaneId);
		ListView list = planList(main);
		// The layout has a planCanvas container, so onListItemClick puts a PlanCanvasFragment
		// there instead of starting PlanCanvasActivity.
		list.performItemClick(list.getChildAt(0), 0, 0);
		settle(pane);

		PlanCanvasFragment canvas = (PlanCanvasFragment) main.getFragmentManager().findFragmentById(R.id.planCanvas);
		assertEquals(rowId, canvas.getShownId());
		assertFalse(pane.isOpen());
		// With the canvas showing, the bar shows the up arrow; pressing home reopens the pane and
		// clears the arrow.
		assertTrue((main.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

		shadowOf(main).clickMenuItem(android.R.id.home);
		settle(pane);
		assertTrue(pane.isOpen());
		assertEquals(0, main.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
	}

	@Test
	public void changeLogShowsOnceForEachVersion() {
		// The first start shows the change log, the second does not; writing 0 under the stored
		// key makes the next start show it again.
		DialogFragment changeLog = (DialogFragment) startMain().getFragmentManager().findFragmentByTag("ChangeLogDialog");
		assertEquals("What's new", ((TextView) changeLog.getDialog().findViewById(R.id.contextHintName)).getText().toString());
		assertNull(startMain().getFragmentManager().findFragmentByTag("ChangeLogDialog"));

		prefs().edit().putInt("changeLogVersionString", 0).commit();
		assertNotNull(startMain().getFragmentManager().findFragmentByTag("ChangeLogDialog"));
	}

	@Test
	public void ratePromptFollowsTheLaunchCounters() {
		// The first launch shows no prompt and the second does; the negative button answers with
		// the thank-you toast.
		startMain();
		assertNull(rateDialog());
		startMain();
		click(rateDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Thank you for planning with us!", ShadowToast.getTextOfLatestToast());

		// One "later" brings the prompt back on the next launch; rating silences it.
		BusinessPlanMainActivity third = startMain();
		click(rateDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=ru.zalteria.businessplan",
				shadowOf(third).getNextStartedActivity().getDataString());
		// After Rate the test expects this counter at 5, and the next launch shows no prompt.
		assertEquals(5, prefs().getInt("timesLaterButPushedName", 0));
		startMain();
		assertNull(rateDialog());

		// Every 10th launch asks again and starts the count over.
		prefs().edit().putInt("timesLoadedName", 9).commit();
		startMain();
		assertNotNull(rateDialog());
		// The default of -1 makes the assert fail if the key were missing rather than reset.
		assertEquals(0, prefs().getInt("timesLaterButPushedName", -1));
	}

	@Test
	public void rateWithNoStoreAppToastsAnError() {
		// With activity checking on, starting an intent that no installed activity resolves fails,
		// so the store link cannot open and the app toasts its error.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		startMain();
		startMain();
		click(rateDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("No app can open the store page", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backAsksThenExitsWithTheToastOrTheRatePrompt() {
		// With the later count at 2, confirming exit gives the thank-you toast; the negative
		// button leaves the activity running.
		prefs().edit().putInt("timesLaterButPushedName", 2).commit();
		BusinessPlanMainActivity main = startMain();
		main.onBackPressed();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Do you want to exit?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
		click(ask, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
		main.onBackPressed();
		click(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("Thank you for planning with us!", ShadowToast.getTextOfLatestToast());
		assertTrue(main.isFinishing());

		// With these counters no prompt shows at start, but confirming exit brings up the rate
		// prompt as the activity finishes.
		prefs().edit().putInt("timesLaterButPushedName", 0).putInt("timesLoadedName", 2).commit();
		main = startMain();
		assertNull(rateDialog());
		main.onBackPressed();
		click(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
		assertNotNull(rateDialog());
		assertTrue(main.isFinishing());
	}

	@Test
	public void adBannerStaysHiddenWithNoAd() {
		// The AdView calls onAdFailedToLoad on every load where a listener is set, so the banner
		// is expected to stay GONE.
		assertEquals(View.GONE, startMain().findViewById(R.id.adView).getVisibility());
	}

	@Test
	public void mainScreenSendsAScreenView() {
		assertTrue(startMain().getApplication() instanceof AnalyticsApplication);
		// The test expects the first log under the tag "Tracker" to name the main screen.
		assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("Main screen"));
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences("BPonA4Pref", Context.MODE_PRIVATE);
	}

	/** The rate prompt, where it is up. */
	private static AlertDialog rateDialog() {
		// getShownDialogs keeps dialogs shown by earlier launches, so only one still showing
		// counts, and the "Rate" positive label tells the prompt apart from the exit question.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog instanceof AlertDialog && "Rate".equals(
					((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString())) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	/** Long-presses the first plan and picks action 0 (rename) or 1 (delete). */
	private static void planAction(Activity main, int action) {
		ListView list = planList(main);
		// The listener set in onViewCreated is called directly; it shows the action list, whose
		// item is then clicked by index.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
		idle();
	}

	private void saveNameDialog(Activity main, String name) {
		// Both show calls in PlanListFragment use this tag, for adding and for renaming alike.
		Dialog dialog = ((DialogFragment) main.getFragmentManager().findFragmentByTag("NewPlanNameDialog")).getDialog();
		((EditText) dialog.findViewById(R.id.newPlanName)).setText(name);
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		finishTasks();
	}

	private static void click(Dialog dialog, int button) {
		((AlertDialog) dialog).getButton(button).performClick();
		// Clicks post their follow-up work to the main looper, so idle runs it before the caller
		// asserts.
		idle();
	}

	private static void settle(SlidingPaneLayout pane) {
		// One second of looper time lets the pane's slide run; computeScroll then steps the settle
		// to its end so isOpen is up to date.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		pane.computeScroll();
	}
}
