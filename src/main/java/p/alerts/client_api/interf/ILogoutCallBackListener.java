/*
 * Reports whether a logout succeeded, with a reason when it failed.
 */
package p.alerts.client_api.interf;

/***
 * logout callback interface
 *
 */
public interface ILogoutCallBackListener 
{
	public void logoutSuccessful();
	public void logoutFailed(String reason);
}
