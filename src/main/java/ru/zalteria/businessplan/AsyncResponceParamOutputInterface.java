/*
 * Callback that receives a result object tagged with an action-type string.
 */
package ru.zalteria.businessplan;

public interface AsyncResponceParamOutputInterface {
	public void asyncOutputParams(Object params, String actionType);
}
