/*
 * Shows one stored business plan as a grid of nine clickable cells and keeps their text in step
 * with the database. onCreate reads twelve text columns of the plan's row into contentString, and
 * onCreateView colours each cell by whether its text is filled. A click opens a one-field or
 * two-field edit activity with the current text and a request code. onActivityResult uses that
 * code to copy the returned text back into contentString, recolour the cell and write only those
 * columns to the row, whose id comes from the arguments set by newInstance.
 */
package ru.zalteria.businessplan;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public class PlanCanvasFragment extends Fragment implements View.OnClickListener{
    private static final String TAG = "BPonA4infoLog";
    private TextView problemView;
    private TextView customersView;
    private TextView uniqueValuePropositionView;
    private TextView solutionView;
    private TextView unfairAdvantageView;
    private TextView revenueStreamsView;
    private TextView costStructureView;
    private TextView keyMetricsView;
    private TextView channelsView;
    /**
     * Request codes tie each result back to its cell in onActivityResult; they must stay distinct,
     * because the switch there picks the cell and the columns by this value alone.
     */
    public final static int PROBLEM_REQ_CODE = 10;
    public final static int CUSTOMER_REQ_CODE = 20;
    public final static int UVPROP_REQ_CODE = 30;
    public final static int SOLUTION_REQ_CODE = 40;
    public final static int UADVAN_REQ_CODE = 50;
    public final static int RSTREAMS_REQ_CODE = 60;
    public final static int CSTRUCTURE_REQ_CODE = 70;
    public final static int KMETRICS_REQ_CODE = 80;
    public final static int CHANNELS_REQ_CODE = 90;
    /**
     * Reused for every edit launch; each click replaces it with a new Intent.
     */
    private Intent newIntent;
    /**
     * Current text of all twelve columns, indexed in projection order (0 problem through 11
     * channels); filled by loadContent and updated in place by onActivityResult.
     */
    private String[] contentString;
    /**
     * The order here sets the index of every column in contentString, and onCreateView, onClick
     * and onActivityResult use those indexes as fixed numbers, so reordering this array means
     * changing them all.
     */
    private String[] projection = {
            "problem", "eAlternatives",
            "customers", "eCustomers",
            "uVProposition", "solution",
            "uAdvantage", "rStreams",
            "cStructure", "kAction",
            "kSuccess", "channels"
    };
    /**
     * Matches the row whose _ID equals the single argument; used when reading and also passed to
     * dbHelper.saveContent when writing.
     */
    private String selection = "_ID LIKE ?";
    private PlanSqlDbHelper dbHelper;


    public void log(String msg) {
        Log.i(TAG, msg.toString());
    }
    /**
     * The row id goes into the arguments Bundle, which Android keeps when it recreates the
     * fragment; getShownId reads it back.
     */
    public static PlanCanvasFragment newInstance(int rowId) {
        PlanCanvasFragment planCanvasFrag = new PlanCanvasFragment();

        Bundle args = new Bundle();
        args.putInt("rowId", rowId);
        planCanvasFrag.setArguments(args);

        return planCanvasFrag;
    }
    /**
     * Returns the "rowId" argument, or 0 when the Bundle has no such key.
     */
    public int getShownId() {
        log("Entered getShownIndex(): " + getArguments().getInt("rowId", 0));
        return getArguments().getInt("rowId", 0);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // dbHelper must be set before loadContent runs, because loadContent opens the database
        // through it.
        dbHelper = PlanSqlDbHelper.getInstance(getActivity(), getFragmentManager());
        // Loading here, before onCreateView, lets every cell be coloured as soon as its view
        // exists.
        contentString = loadContent(getShownId());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log(getClass().getSimpleName() + ":entered onCreateView() of PlanCanvasFragment");
        final View planCanvasView = inflater.inflate(R.layout.plan_canvas, container, false);

        problemView = (TextView) planCanvasView.findViewById(R.id.problem);
        problemView.setOnClickListener(this);
        // A two-field cell counts as empty when either field is empty, so it gets the filled
        // colour only once both texts are present.
        setCustomBackground(problemView, (isDataStringEmpty(contentString[0])
                || isDataStringEmpty(contentString[1])));

        customersView = (TextView) planCanvasView.findViewById(R.id.customers);
        customersView.setOnClickListener(this);
        setCustomBackground(customersView, (isDataStringEmpty(contentString[2])
                || isDataStringEmpty(contentString[3])));

        uniqueValuePropositionView = (TextView) planCanvasView.findViewById(R.id.unique_value_proposition);
        uniqueValuePropositionView.setOnClickListener(this);
        // One-field cells depend on a single column only.
        setCustomBackground(uniqueValuePropositionView, isDataStringEmpty(contentString[4]));

        solutionView = (TextView) planCanvasView.findViewById(R.id.solution);
        solutionView.setOnClickListener(this);
        setCustomBackground(solutionView, (isDataStringEmpty(contentString[5])));

        unfairAdvantageView = (TextView) planCanvasView.findViewById(R.id.unfair_advantage);
        unfairAdvantageView.setOnClickListener(this);
        setCustomBackground(unfairAdvantageView, (isDataStringEmpty(contentString[6])));

        revenueStreamsView = (TextView) planCanvasView.findViewById(R.id.revenue_streams);
        revenueStreamsView.setOnClickListener(this);
        setCustomBackground(revenueStreamsView, (isDataStringEmpty(contentString[7])));

        costStructureView = (TextView) planCanvasView.findViewById(R.id.cost_structure);
        costStructureView.setOnClickListener(this);
        setCustomBackground(costStructureView, (isDataStringEmpty(contentString[8])));

        keyMetricsView = (TextView) planCanvasView.findViewById(R.id.key_metrics);
        keyMetricsView.setOnClickListener(this);
        setCustomBackground(keyMetricsView, (isDataStringEmpty(contentString[9])
                || isDataStringEmpty(contentString[10])));

        channelsView = (TextView) planCanvasView.findViewById(R.id.channels);
        channelsView.setOnClickListener(this);
        setCustomBackground(channelsView, (isDataStringEmpty(contentString[11])));

        return planCanvasView;
    }
    @Override
    public void onClick(View view) {
        // Each case passes the cell's current text from contentString, its string resources and
        // its request code; problem, customers and key_metrics open the two-field editor, every
        // other cell the one-field editor.
        switch (view.getId()) {
            case R.id.problem: {
                startDoubleEditActivity(PROBLEM_REQ_CODE, R.string.problemViewHint,
                        contentString[0], R.string.problem, R.string.problemDialogHint,
                        R.string.existing_alternativesViewHint, contentString[1],
                        R.string.existing_alternatives, R.string.existing_alternativesDialogHint);
                break;
            }
            case R.id.customers: {
                startDoubleEditActivity(CUSTOMER_REQ_CODE, R.string.customersViewHint,
                        contentString[2], R.string.customers, R.string.customersDialogHint,
                        R.string.early_customersViewHint, contentString[3],
                        R.string.early_customers, R.string.early_customersDialogHint);
                break;
            }
            case R.id.unique_value_proposition: {
                startSingleEditActivity(UVPROP_REQ_CODE, R.string.unique_value_propositionViewHint,
                        contentString[4], R.string.unique_value_proposition,
                        R.string.unique_value_propositionDialogHint);
                break;
            }
            case R.id.solution: {
                startSingleEditActivity(SOLUTION_REQ_CODE, R.string.solutionViewHint,
                        contentString[5], R.string.solution, R.string.solutionDialogHint);
                break;
            }
            case R.id.unfair_advantage: {
                startSingleEditActivity(UADVAN_REQ_CODE, R.string.unfair_advantageViewHint,
                        contentString[6], R.string.unfair_advantage, R.string.unfair_advantageDialogHint);
                break;
            }
            case R.id.revenue_streams: {
                startSingleEditActivity(RSTREAMS_REQ_CODE, R.string.revenue_streamsViewHint,
                        contentString[7], R.string.revenue_streams, R.string.revenue_streamsDialogHint);
                break;
            }
            case R.id.cost_structure: {
                startSingleEditActivity(CSTRUCTURE_REQ_CODE, R.string.cost_structureViewHint,
                        contentString[8], R.string.cost_structure, R.string.cost_structureDialogHint);
                break;
            }
            case R.id.key_metrics: {
                startDoubleEditActivity(KMETRICS_REQ_CODE, R.string.key_actionViewHint,
                        contentString[9], R.string.key_action, R.string.key_actionDialogHint,
                        R.string.key_successViewHint, contentString[10],
                        R.string.key_success, R.string.key_successDialogHint);
                break;
            }
            case R.id.channels: {
                startSingleEditActivity(CHANNELS_REQ_CODE, R.string.channelsViewHint,
                        contentString[11], R.string.channels, R.string.channelsDialogHint);
                break;
            }
        }
    }
    /**
     * Resource ids travel as int extras and the current text as a String extra; the edited text
     * comes back through onActivityResult under reqCode.
     */
    public void startSingleEditActivity(int reqCode, int textHintString, String textString,
                                        int contextName, int contextHintString) {
        newIntent = new Intent(getActivity(), SingleEditItemActivity.class);
        newIntent
                .putExtra("textHint", textHintString)
                .putExtra("text", textString)
                .putExtra("contextName", contextName)
                .putExtra("contextHint", contextHintString);
        startActivityForResult(newIntent, reqCode);
    }
    /**
     * Works like startSingleEditActivity, but every extra key carries a 1 or 2 suffix, one set for
     * each field.
     */
    public void startDoubleEditActivity(int reqCode,
                                        int textHintString1, String textString1, int contextName1, int contextHint1,
                                        int textHintString2, String textString2, int contextName2, int contextHint2) {
        newIntent = new Intent(getActivity(), DoubleEditItemActivity.class);
        newIntent
                .putExtra("textHint1", textHintString1)
                .putExtra("text1", textString1)
                .putExtra("contextName1", contextName1)
                .putExtra("contextHint1", contextHint1)
                .putExtra("textHint2", textHintString2)
                .putExtra("text2", textString2)
                .putExtra("contextName2", contextName2)
                .putExtra("contextHint2", contextHint2);
        startActivityForResult(newIntent, reqCode);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        log("Entered onActivityResult() of PlanCanvasFragment");

        // A cancelled edit leaves contentString, the colours and the database as they were.
        if (resultCode == Activity.RESULT_OK) {
            // Read once before the switch for the two-field cases; the one-field cases test the
            // stored text itself, which gives the same answer.
            boolean isFirstFieldEmpty = isDataStringEmpty(data.getStringExtra("dataString"));
            switch (requestCode) {
                // Two-field results come back as "dataString" for the first field and
                // "dataString1" for the second.
                case PROBLEM_REQ_CODE: {
                    contentString[0] = data.getStringExtra("dataString");
                    contentString[1] = data.getStringExtra("dataString1");
                    setCustomBackground(problemView, (isFirstFieldEmpty
                            || isDataStringEmpty(contentString[1])));

                    // Only the edited columns are written, so the other ten keep whatever the row
                    // already holds.
                    saveContent(getShownId(),new String[]{"problem", "eAlternatives"}, new String[]{contentString[0], contentString[1]});
                    break;
                }
                case CUSTOMER_REQ_CODE: {
                    contentString[2] = data.getStringExtra("dataString");
                    contentString[3] = data.getStringExtra("dataString1");
                    setCustomBackground(customersView, (isFirstFieldEmpty
                            || isDataStringEmpty(contentString[3])));

                    saveContent(getShownId(), new String[]{"customers", "eCustomers"}, new String[]{contentString[2], contentString[3]});
                    break;
                }
                case UVPROP_REQ_CODE: {
                    contentString[4] = data.getStringExtra("dataString");
                    setCustomBackground(uniqueValuePropositionView, (isDataStringEmpty(contentString[4])));

                    saveContent(getShownId(), new String[]{"uVProposition"}, new String[]{contentString[4]});
                    break;
                }
                case SOLUTION_REQ_CODE: {
                    contentString[5] = data.getStringExtra("dataString");
                    setCustomBackground(solutionView, (isDataStringEmpty(contentString[5])));

                    saveContent(getShownId(), new String[]{"solution"}, new String[]{contentString[5]});
                    break;
                }
                case UADVAN_REQ_CODE: {
                    contentString[6] = data.getStringExtra("dataString");
                    setCustomBackground(unfairAdvantageView, (isDataStringEmpty(contentString[6])));

                    saveContent(getShownId(), new String[]{"uAdvantage"}, new String[]{contentString[6]});
                    break;
                }
                case RSTREAMS_REQ_CODE: {
                    contentString[7] = data.getStringExtra("dataString");
                    setCustomBackground(revenueStreamsView, (isDataStringEmpty(contentString[7])));

                    saveContent(getShownId(), new String[]{"rStreams"}, new String[]{contentString[7]});
                    break;
                }
                case CSTRUCTURE_REQ_CODE: {
                    contentString[8] = data.getStringExtra("dataString");
                    setCustomBackground(costStructureView, (isDataStringEmpty(contentString[8])));

                    saveContent(getShownId(), new String[]{"cStructure"}, new String[]{contentString[8]});
                    break;
                }
                case KMETRICS_REQ_CODE: {
                    contentString[9] = data.getStringExtra("dataString");
                    contentString[10] = data.getStringExtra("dataString1");
                    setCustomBackground(keyMetricsView, (isFirstFieldEmpty
                            || isDataStringEmpty(contentString[10])));

                    saveContent(getShownId(), new String[]{"kAction", "kSuccess"}, new String[]{contentString[9], contentString[10]});
                    break;
                }
                case CHANNELS_REQ_CODE: {
                    contentString[11] = data.getStringExtra("dataString");
                    setCustomBackground(channelsView, (isDataStringEmpty(contentString[11])));

                    saveContent(getShownId(), new String[]{"channels"}, new String[]{contentString[11]});
                    break;
                }
            }
        }
    }

    // Null or whitespace-only text counts as empty
    public boolean isDataStringEmpty(String aString) {
        // Example: "  " becomes "" and counts as empty; only the space character is removed before
        // the comparison, so any other whitespace makes the text count as filled.
        return (aString == null
                ? true : aString.replace(" ", "").equalsIgnoreCase(""));
    }
    /**
     * Empty cells get canvas_but_background and filled ones canvas_but_filled, both read from the
     * colour resources.
     */
    private void setCustomBackground(View v, boolean isEmptyString) {
        if (isEmptyString) {
            v.setBackgroundColor(getResources().getColor(R.color.canvas_but_background));
        }
        else v.setBackgroundColor(getResources().getColor(R.color.canvas_but_filled));
    }

    /**
     * The row with this rowId is matched by the selection.
     */
    private String[] loadContent(int rowId) {
        log("Entered loadContent()");
        // The database is opened read-only for this query and closed again before the method
        // returns.
        SQLiteDatabase db = dbHelper.openDatabase(PlanSqlDbHelper.openType.READ);
        String[] selectionArgs = {String.valueOf(rowId)};
        log("selectionArgs: " + selectionArgs[0]);
        Cursor contentCursor = db.query(
                "plansTable",
                this.projection,
                this.selection,
                selectionArgs,
                null, null, null
        );
        // The cursor has one column per projection entry, so the array has twelve slots; if no row
        // matches, they all stay null and every cell is drawn as empty.
        String[] contentString = new String[contentCursor.getColumnCount()];
        log("contentCursor.getColumnCount: " + contentCursor.getColumnCount());
        // Only the first matching row is read.
        if (contentCursor.moveToFirst()) {
            log("-----Dowloading content---");
            int i = 0;
            // i follows the projection order, so slot i holds the column projection[i], found by
            // name rather than by cursor position.
            for (String columnName : this.projection) {
                contentString[i] = contentCursor.getString(contentCursor.getColumnIndex(columnName));
                log("contentString[" + i + "]: " + contentString[i]);
                i++;
            }
            log("--------------------------");
            // The toast tells the user whether a row was found.
            Toast.makeText(getActivity(), getResources().getString(R.string.dataLoadedMessage), Toast.LENGTH_SHORT).show();
        } else Toast.makeText(getActivity(), getResources().getString(R.string.noDataToLoad), Toast.LENGTH_SHORT).show();

        // The cursor and the database are closed before returning; the returned array keeps the
        // text, so later code needs no open database.
        contentCursor.close();
        dbHelper.closeDatabase();
        return contentString;
    }
    /**
     * column and text are parallel arrays: column[i] receives text[i], so text needs at least as
     * many entries as column, and a null text is put as a null value.
     */
    private void saveContent(int rowId, String[] column, String[] text) {
        ContentValues valueMap = new ContentValues();
        for (int i = 0; i < column.length; i++)
            valueMap.put(column[i],text[i]);

        // The write is left to dbHelper, together with the same _ID selection used for reading.
        dbHelper.saveContent(rowId, valueMap, this.selection);
    }

}
