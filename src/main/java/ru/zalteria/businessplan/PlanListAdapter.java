/*
 * Backs a list view with an in-memory ArrayList of PlanItem objects and shows each plan's name in
 * an inflated plan_item row. add, remove and update change the list first and then call
 * notifyDataSetChanged, so an attached view redraws.
 */
package ru.zalteria.businessplan;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;

public class PlanListAdapter extends BaseAdapter implements Serializable{

    private static final long serialVersionUID = 1;
    private static final String TAG = "BPonA4infoLog";
    /**
     * Used only to get the LayoutInflater in getView.
     */
    private final Context mContext;
    private ArrayList<PlanItem> mPlansList;


    public PlanListAdapter(Context context) {
        log("Entered PlanListAdapter constructor");
        mContext = context;
        mPlansList = new ArrayList<PlanItem>();
    }
    public void add(PlanItem aPlan){
        log("Entered add() of PlanListAdapter");
        mPlansList.add(aPlan);
        notifyDataSetChanged();
    }
    /**
     * Later items move down one index; an index outside the list makes ArrayList throw
     * IndexOutOfBoundsException.
     */
    public void remove(int index){
        log("Entered remove() of PlanListAdapter");
        mPlansList.remove(index);
        notifyDataSetChanged();
    }
    public void update(int index, PlanItem aPlan){
        log("Entered update() of PlanListAdapter");
        mPlansList.set(index, aPlan);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        log("Entered getCount() of PlanListAdapter");
        return mPlansList.size();
    }

    @Override
    public Object getItem(int position) {
        log("Entered getItem() of PlanListAdapter");
        return mPlansList.get(position);
    }

    /**
     * The id is just the position, so an item's id changes after an earlier item is removed.
     */
    @Override
    public long getItemId(int position) {
        log("Entered getItemId() of PlanListAdapter");
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        log("Entered getView() of PlanListAdapter");
        PlanItem planItem = (PlanItem) getItem(position);
        LinearLayout planItemLayout = (LinearLayout) ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.plan_item, parent, false);
        TextView planViewName = (TextView) planItemLayout
                .findViewById(R.id.planName);
        planViewName.setText(planItem.getPlanName());
        return planItemLayout;
    }
    void log(String msg){
        Log.i(TAG,msg.toString());
    }
}
