/*
 * Reports the outcome of a registration confirmation, with a failure reason.
 */
package p.alerts.client_api.interf;

public interface IUserRegConformationCallBack 
{
	public void confirmationSuccessful();
	public void confirmationFailed(String reason);
}
