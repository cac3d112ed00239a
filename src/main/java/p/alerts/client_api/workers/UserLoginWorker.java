/*
 * Logs a user in on the server and reports the result to an ILoginCallbackListener. getCommand()
 * joins the login keyword, username and password with tabs, encodes them from cp1251 bytes as one
 * block, and prefixes AlertsLogin. reciveAnswer decides on the first four reply bytes, calls
 * loginSuccessful or loginOperationFailed, and in every case finishes so the API removes the
 * worker from its queue.
 */
package p.alerts.client_api.workers;

import p.alerts.client_api.AlertsSMSandMailAPI;
import p.alerts.client_api.interf.ILoginCallbackListener;
import p.alerts.client_api.interf.IWorker;
import p.alerts.client_api.util.TextUtil;

public class UserLoginWorker implements IWorker {

	protected String username;
	protected String password;
	protected ILoginCallbackListener cb;
	protected AlertsSMSandMailAPI api;

	public UserLoginWorker(String username, String password, ILoginCallbackListener cb, AlertsSMSandMailAPI api) {
		this.username = username;
		this.password = password;
		this.cb = cb;
		this.api = api;
	}

	public byte[] getCommand() {
		try {
			String reg = "login\t" + username + "\t" + password;
			// The username and password travel inside the encoded block rather than as separate
			// top-level fields of the command.
			return ("AlertsLogin\t" + TextUtil.encodeBytesToString(reg.getBytes("cp1251")) + "\r").getBytes();
		} catch (Exception e) {
			// If encoding fails, the caller is told through loginOperationFailed and the worker is
			// removed, yet null is still returned to the pool for this cycle.
			cb.loginOperationFailed("API exception occured in module UserLoginWorker. =" + e);
			finish();
			return null;
		}

	}

	public void reciveAnswer(byte[] byteArray) {
		int length = ("fals").length();
		if (byteArray.length < length) {
			cb.loginOperationFailed("strange error occured, answer from server is too small.");
			finish();
			return;
		}

		String s = new String(byteArray, 0, length);
		// A "fals" reply passes its second tab-separated field to the listener. For example,
		// "fals\tbad password" yields "bad password".
		if (s.startsWith("fals")) {
			s = new String(byteArray);
			String[] sm = s.split("\t");
			if (sm.length < 2) {
				cb.loginOperationFailed("server refuses our request.");
			} else {
				cb.loginOperationFailed(sm[1]);
			}
			finish();
			return;
		}

		if (s.startsWith("true")) {

			// An exception thrown by loginSuccessful is printed and swallowed so that finish()
			// still runs.
			try {
				cb.loginSuccessful();
			} catch (Exception e) {

				System.out.println("Warning: Your callback call(loginSuccessful) caused exception: " + e);
			}
			finish();
			return;
		}

		cb.loginOperationFailed("server sends not undenstandable answer:" + new String(byteArray));
		finish();
	}

	protected void finish() {
		api.jobFinishedRemoveItFromQueue(this);
	}

}
