/*
 * Reports the outcome of removing fire-alert history, with a failure reason.
 */
package p.alerts.client_api.interf;

public interface IRemoveFireAlertsHistory 
{
	public void removalWasSuccessful();
	public void removalFailed(String reason);
}
