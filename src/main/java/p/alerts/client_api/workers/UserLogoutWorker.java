/*
 * Logs the current session out on the server and reports the result to an ILogoutCallBackListener.
 * The command takes no parameters. reciveAnswer handles a "true" reply, a "fals" reply with an
 * optional reason, a reply that is too short, or an unrecognised reply, and each path ends in
 * finish().
 */
package p.alerts.client_api.workers;

import p.alerts.client_api.AlertsSMSandMailAPI;
import p.alerts.client_api.interf.ILogoutCallBackListener;
import p.alerts.client_api.interf.IWorker;

public class UserLogoutWorker implements IWorker {

	protected ILogoutCallBackListener cb;
	protected AlertsSMSandMailAPI api;

	public UserLogoutWorker(ILogoutCallBackListener cb, AlertsSMSandMailAPI api) {
		this.cb = cb;
		this.api = api;
	}

	@Override
	public byte[] getCommand() {
		return "AlertsLogout\tlogout\r".getBytes();
	}

	@Override
	public void reciveAnswer(byte[] byteArray) {
		int length = ("fals").length();
		// Replies shorter than four bytes are rejected before the prefix is decoded, because new
		// String(byteArray, 0, 4) would otherwise read past the array.
		if (byteArray.length < length) {
			cb.logoutFailed("strange error occured, answer from server is too small.");
			finish();
			return;
		}

		String s = new String(byteArray, 0, length);
		// Example: "fals\tnot logged in" passes "not logged in" to logoutFailed.
		if (s.startsWith("fals")) {
			s = new String(byteArray);
			String[] sm = s.split("\t");
			if (sm.length < 2) {
				cb.logoutFailed("server refuses our request.");
			} else {
				cb.logoutFailed(sm[1]);
			}
			finish();
			return;
		}

		if (s.startsWith("true")) {

			try {
				cb.logoutSuccessful();
			} catch (Exception e) {

				System.out.println("Warning: Your callback call(logoutSuccessful) caused exception: " + e);
			}
			finish();
			return;
		}

		cb.logoutFailed("server sends not undenstandable answer:" + new String(byteArray));
		finish();
	}

	protected void finish() {
		api.jobFinishedRemoveItFromQueue(this);
	}
}
