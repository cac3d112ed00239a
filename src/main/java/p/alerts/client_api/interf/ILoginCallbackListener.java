package p.alerts.client_api.interf;

/***
 * interface callback nodifies operation success or fail
 *
 */
public interface ILoginCallbackListener
{
	/**
	 * Exactly one of these is expected per login request.
	 */
	public void loginSuccessful();
	public void loginOperationFailed(String reason);
}
