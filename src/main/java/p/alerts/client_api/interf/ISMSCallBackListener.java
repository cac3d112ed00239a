package p.alerts.client_api.interf;

import p.alerts.client_api.AlertsSMSandMailAPI;

/***
 * use this interface to implement callback for sms
 *
 */

public interface ISMSCallBackListener 
{
	/**
	 * Reports each SMS status change with a text description.
	 */
	public void statusChange(AlertsSMSandMailAPI.STATUS s, String description);
}
