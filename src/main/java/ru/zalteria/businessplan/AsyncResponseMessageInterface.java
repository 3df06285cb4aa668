/*
 * Callback that receives a string-array message and may throw JSONException while handling it.
 */
package ru.zalteria.businessplan;

import org.json.JSONException;

public interface AsyncResponseMessageInterface {
	public void asyncOutputMessage(String[] message) throws JSONException;
}
