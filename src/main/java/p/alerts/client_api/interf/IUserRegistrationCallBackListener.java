/*
 * Reports that registration's first stage passed, or the reason registration failed.
 */
package p.alerts.client_api.interf;

/***
 * user registration interface callback
 *
 */
public interface IUserRegistrationCallBackListener 
{
	public void registrationFirstStagePassConfirmEmailAndSMSSended();
	public void registrationFailed(String reason);
}
