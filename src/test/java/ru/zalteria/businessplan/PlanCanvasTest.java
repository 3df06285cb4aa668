/*
 * Tests of the plan canvas, shown either in its own PlanCanvasActivity, opened with a "rowId"
 * extra, or beside the list after a tap. A tap on a cell starts an editor activity for a result;
 * the tests build that editor from the captured intent, edit it, and hand its result code and
 * intent back with deliverResult, whose finishTasks runs the save. Whether a cell counts as filled
 * is read from its background colour.
 */
package ru.zalteria.businessplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class PlanCanvasTest extends AppTestBase {

	@Test
	public void cellsAreColouredFromTheStoredRow() {
		// Arguments alternate column name and value; uVProposition gets only spaces, and customers
		// gets no partner field, so both should show empty.
		int rowId = storePlan("planTitle", "Bakery", "problem", "Stale bread", "eAlternatives", "Supermarket",
				"customers", "Families", "solution", "Fresh at 7", "uVProposition", "  ");
		Activity canvas = openCanvasActivity(rowId);
		assertEquals("Plan loaded", ShadowToast.getTextOfLatestToast());
		assertTrue(isFilled(canvas, R.id.problem));
		assertTrue(isFilled(canvas, R.id.solution));
		// A two-field cell needs both fields; a field of spaces counts as empty.
		assertEquals(false, isFilled(canvas, R.id.customers));
		assertEquals(false, isFilled(canvas, R.id.unique_value_proposition));

		// Only one row was stored, so rowId + 1 matches none and the load toasts that it has no
		// data.
		openCanvasActivity(rowId + 1);
		assertEquals("No data for this plan", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void oneFieldCellIsEditedAndSaved() {
		int rowId = storePlan("planTitle", "Bakery", "solution", "Fresh at 7");
		BusinessPlanMainActivity main = openCanvasBesideList();
		main.findViewById(R.id.solution).performClick();
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		// The request code tells the canvas which column the returned text belongs to.
		assertEquals(PlanCanvasFragment.SOLUTION_REQ_CODE, request.requestCode);

		// The editor built from the captured intent receives the cell's stored text as an extra.
		Activity editor = Robolectric.buildActivity(SingleEditItemActivity.class, request.intent).setup().get();
		EditText text = (EditText) editor.findViewById(R.id.item_text);
		assertEquals("Fresh at 7", text.getText().toString());
		assertEquals(View.GONE, editor.findViewById(R.id.adView).getVisibility());
		// Clearing the text saves an empty string, not null, and the cell goes back to the empty
		// colour.
		text.setText("");
		shadowOf(editor).clickMenuItem(R.id.doneEdit);
		deliverResult(main, request, editor);

		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		assertEquals("", storedColumn(rowId, "solution"));
		assertEquals(false, isFilled(main, R.id.solution));
	}

	@Test
	public void cancelledEditChangesNothing() {
		int rowId = storePlan("planTitle", "Bakery", "channels", "Shop window");
		BusinessPlanMainActivity main = openCanvasBesideList();
		main.findViewById(R.id.channels).performClick();
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		Activity editor = Robolectric.buildActivity(SingleEditItemActivity.class, request.intent).setup().get();
		((EditText) editor.findViewById(R.id.item_text)).setText("Radio");
		// Cancel finishes the editor; its result is still delivered and must leave both the row
		// and the cell unchanged.
		shadowOf(editor).clickMenuItem(R.id.cancelEdit);
		assertTrue(editor.isFinishing());
		deliverResult(main, request, editor);

		assertEquals("Shop window", storedColumn(rowId, "channels"));
		assertTrue(isFilled(main, R.id.channels));
	}

	@Test
	public void twoFieldCellSavesBothFields() {
		int rowId = storePlan("planTitle", "Bakery");
		BusinessPlanMainActivity main = openCanvasBesideList();
		// The key_metrics cell opens the two-field editor, and its two texts are stored in kAction
		// and kSuccess.
		main.findViewById(R.id.key_metrics).performClick();
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		Activity editor = Robolectric.buildActivity(DoubleEditItemActivity.class, request.intent).setup().get();
		assertEquals("Key activities", ((TextView) editor.findViewById(R.id.item_name1)).getText().toString());
		assertEquals(View.GONE, editor.findViewById(R.id.adView).getVisibility());
		((EditText) editor.findViewById(R.id.item_text1)).setText("Bake");
		((EditText) editor.findViewById(R.id.item_text2)).setText("Loaves a day");
		shadowOf(editor).clickMenuItem(R.id.doneEdit);
		deliverResult(main, request, editor);

		assertEquals("Bake", storedColumn(rowId, "kAction"));
		assertEquals("Loaves a day", storedColumn(rowId, "kSuccess"));
		assertTrue(isFilled(main, R.id.key_metrics));
	}

	@Test
	public void infoIconOpensTheHintDialog() {
		// The editor is built straight from an intent with no canvas behind it; the extras are
		// resource ids for the hint texts.
		Activity editor = Robolectric.buildActivity(SingleEditItemActivity.class, singleEditorIntent()).setup().get();
		editor.findViewById(R.id.infoHint).performClick();
		idle();
		DialogFragment hint = (DialogFragment) editor.getFragmentManager().findFragmentByTag("HintDialog");
		assertEquals("Hint: Solution",
				((TextView) hint.getDialog().findViewById(R.id.contextHintName)).getText().toString());
		assertEquals("Outline the simplest solution for each problem.",
				((TextView) hint.getDialog().findViewById(R.id.contextHintText)).getText().toString());
	}

	@Test
	@Config(qualifiers = "large-land")
	public void largeLandscapeShowsTheHintInlineUntilClosed() {
		Activity editor = Robolectric.buildActivity(SingleEditItemActivity.class, singleEditorIntent()).setup().get();
		View panel = editor.findViewById(R.id.contextHintTLayout);
		assertEquals(View.GONE, panel.getVisibility());
		editor.findViewById(R.id.infoHint).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("Hint: Solution",
				((TextView) editor.findViewById(R.id.contextHintName)).getText().toString());
		assertNull(editor.getFragmentManager().findFragmentByTag("HintDialog"));
		editor.findViewById(R.id.closeButton).performClick();
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void planInItsOwnScreenSavesEdits() {
		int rowId = storePlan("planTitle", "Bakery");
		Activity canvas = openCanvasActivity(rowId);
		canvas.findViewById(R.id.problem).performClick();
		ShadowActivity.IntentForResult request = shadowOf(canvas).getNextStartedActivityForResult();
		assertEquals(DoubleEditItemActivity.class.getName(), request.intent.getComponent().getClassName());
		// "dataString" and "dataString1" carry the first and second fields; for the problem cell
		// the second goes to eAlternatives.
		Intent result = new Intent().putExtra("dataString", "Stale bread").putExtra("dataString1", "Supermarket");
		shadowOf(canvas).receiveResult(request.intent, Activity.RESULT_OK, result);
		finishTasks();

		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		assertEquals("Supermarket", storedColumn(rowId, "eAlternatives"));
		assertTrue(isFilled(canvas, R.id.problem));
	}

	@Test
	public void editOfAMissingPlanToastsAnError() {
		// This test stores no plan, so row 42 does not exist and the save ends in the "Error"
		// toast.
		Activity canvas = openCanvasActivity(42);
		canvas.findViewById(R.id.channels).performClick();
		ShadowActivity.IntentForResult request = shadowOf(canvas).getNextStartedActivityForResult();
		shadowOf(canvas).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("dataString", "Radio"));
		finishTasks();
		assertEquals("Error", ShadowToast.getTextOfLatestToast());
	}

	private Activity openCanvasActivity(int rowId) {
		Activity canvas = Robolectric.buildActivity(PlanCanvasActivity.class,
				new Intent(context, PlanCanvasActivity.class).putExtra("rowId", rowId)).setup().get();
		idle();
		return canvas;
	}

	/** Opens the first stored plan beside the list, as a tap does. */
	private BusinessPlanMainActivity openCanvasBesideList() {
		BusinessPlanMainActivity main = startMain();
		ListView list = planList(main);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// idle commits the fragment transaction so the canvas cells exist before the test clicks
		// one.
		idle();
		return main;
	}

	private void deliverResult(Activity main, ShadowActivity.IntentForResult request, Activity editor) {
		// The result code and intent are read from the editor as its setResult left them, as the
		// system would pass them on.
		shadowOf(main).receiveResult(request.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		finishTasks();
	}

	private Intent singleEditorIntent() {
		return new Intent(context, SingleEditItemActivity.class)
				.putExtra("textHint", R.string.solutionViewHint)
				.putExtra("text", "Fresh at 7")
				.putExtra("contextName", R.string.solution)
				.putExtra("contextHint", R.string.solutionDialogHint);
	}

	private static boolean isFilled(Activity activity, int cellId) {
		// The cast expects each cell's background to be a plain colour; filled means it equals
		// canvas_but_filled.
		int colour = ((ColorDrawable) activity.findViewById(cellId).getBackground()).getColor();
		return colour == activity.getResources().getColor(R.color.canvas_but_filled);
	}
}
