/*
 * Submits a user's email and SMS confirmation codes to the server and reports the result to an
 * IUserRegConformationCallBack. getCommand() sends the name and both codes as plain tab-separated
 * fields. reciveAnswer branches on the four-byte prefix, and every branch calls finish() so the
 * API removes the worker.
 */
package p.alerts.client_api.workers;

import p.alerts.client_api.AlertsSMSandMailAPI;
import p.alerts.client_api.interf.IUserRegConformationCallBack;
import p.alerts.client_api.interf.IWorker;

public class UserConfirmationWorker implements IWorker {

	protected String name;
	protected String emailCode;
	protected String smsCode;
	protected IUserRegConformationCallBack cb;
	protected AlertsSMSandMailAPI api;

	public UserConfirmationWorker(String name, String emailCode, String smsCode,
			IUserRegConformationCallBack cb, AlertsSMSandMailAPI api) {
		this.name = name;
		this.emailCode = emailCode;
		this.smsCode = smsCode;
		this.cb = cb;
		this.api = api;
	}

	@Override
	public byte[] getCommand() {
		// Unlike the login and registration commands, these fields are not passed through
		// TextUtil, so each value must itself be free of tabs and carriage returns.
		return ("AlertsConfirmRegistration\tconfirm\t" + name + "\t" + emailCode + "\t" + smsCode + "\r").getBytes();
	}

	@Override
	public void reciveAnswer(byte[] byteArray) {
		int length = ("fals").length();
		if (byteArray.length < length) {
			cb.confirmationFailed("strange error occured, answer from server is too small.");
			finish();
			return;
		}

		String s = new String(byteArray, 0, length);
		// Example: "fals\twrong code" calls confirmationFailed("wrong code"). A reply of just
		// "fals" gets the generic refusal message.
		if (s.startsWith("fals")) {
			s = new String(byteArray);
			String[] sm = s.split("\t");
			if (sm.length < 2) {
				cb.confirmationFailed("server refuses our request.");
			} else {
				cb.confirmationFailed(sm[1]);
			}
			finish();
			return;
		}

		if (s.startsWith("true")) {

			try {
				// Only the success callback is guarded. The confirmationFailed calls in this
				// method are not wrapped in try/catch.
				cb.confirmationSuccessful();
			} catch (Exception e) {

				System.out
						.println("Warning: Your callback call(confirmationSuccessful) caused exception: " + e);
			}
			finish();
			return;
		}

		cb.confirmationFailed("server sends not undenstandable answer:" + new String(byteArray));
		finish();
	}

	protected void finish() {
		api.jobFinishedRemoveItFromQueue(this);
	}
}
