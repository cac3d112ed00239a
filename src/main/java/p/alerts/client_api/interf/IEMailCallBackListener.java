package p.alerts.client_api.interf;

import p.alerts.client_api.AlertsSMSandMailAPI;

/***
 * Use this interface to implement callback for email
 *
 */

public interface IEMailCallBackListener 
{
	/**
	 * Reports each email status change with a text description.
	 */
	public void statusChange(AlertsSMSandMailAPI.STATUS status,String description);
}
