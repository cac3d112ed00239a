package p.alerts.client_api.interf;

/***
 * Callback to notify operation result
 *
 */
public interface ICreateAlertCallBack 
{
	/**
	 * The id is the server-assigned alert id that callers store in the alert.
	 */
	public void alertCreationSuccessful(String id);
	public void alertCreationFailed(String reason);
}
