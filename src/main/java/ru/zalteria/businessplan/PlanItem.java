/*
 * Holds one business plan's id, name and content array as a Serializable value object, so it can
 * be passed around as serialized data. The id stays 0 and the content null until their setters
 * run.
 */
package ru.zalteria.businessplan;

import android.util.Log;

import java.io.Serializable;

public class PlanItem implements Serializable {

    private static final long serialVersionUID = 1;
    static final String TAG = "BPonA4infoLog";
    private int mPlanId;
    private String mPlanName = new String();
    private String[] mPlanContent;


    public PlanItem(String name) {
        log("Entered PlanItem constructor");
        mPlanName = name;
    }
    public void setPlanId(int planId){
        mPlanId = planId;
    }
    public int getPlanId(){
        return mPlanId;
    }
    public String getPlanName() {
        log("Entered getPlanName()");
        return mPlanName;
    }
    public void setPlanName(String name) {
        log("Entered setPlanName()");
        mPlanName = name;
    }
    void log(String msg){
        Log.i(TAG,msg.toString());
    }


    public String[] getmPlanContent() {
        return mPlanContent;
    }

    /**
     * Keeps the caller's array itself, so later changes to that array show through
     * getmPlanContent.
     */
    public void setmPlanContent(String[] mPlanContent) {
        this.mPlanContent = mPlanContent;
    }
}
