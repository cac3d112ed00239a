package p.alerts.client_api.interf;

/***
 * Callback to notify operation result
 *
 */
public interface IRemoveAlertCallBack 
{
	/**
	 * Exactly one of these is expected per removal request.
	 */
	public void removeAlertSuccessful();
	public void removeAlertFailed(String reason);
}
