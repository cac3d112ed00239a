/*
 * Starts user registration on the server and reports the result to an
 * IUserRegistrationCallBackListener. getCommand() packs the user name, password, email and phone
 * into one cp1251-encoded block after AlertsCreateUser and create. reciveAnswer turns a "true"
 * reply into the first-stage callback and any other reply into registrationFailed. Every path
 * calls finish() so the API removes the worker.
 */
package p.alerts.client_api.workers;

import p.alerts.client_api.AlertsSMSandMailAPI;
import p.alerts.client_api.interf.IUserRegistrationCallBackListener;
import p.alerts.client_api.interf.IWorker;
import p.alerts.client_api.util.TextUtil;

public class UserRegistrationWorker implements IWorker {

	protected String userName;
	protected String pass;
	protected String phoneNumber;
	protected String email;
	protected IUserRegistrationCallBackListener cb;
	protected AlertsSMSandMailAPI api;

	public UserRegistrationWorker(String userName, String pass, String phoneNumber, String email,
			IUserRegistrationCallBackListener cb, AlertsSMSandMailAPI api) {
		this.userName = userName;
		this.pass = pass;
		this.phoneNumber = phoneNumber;
		this.email = email;
		this.cb = cb;
		this.api = api;
	}

	@Override
	public byte[] getCommand() {
		try {
			// The field order here is user, pass, email, phone, which differs from the
			// constructor's order where the phone comes before the email.
			String reg = userName + "\t" + pass + "\t" + email + "\t" + phoneNumber;
			return ("AlertsCreateUser\tcreate\t" + TextUtil.encodeBytesToString(reg.getBytes("cp1251")) + "\r")
					.getBytes();
		} catch (Exception e) {
			// If encoding fails, the failure is reported and the worker removed, but null is still
			// returned as this round's command.
			cb.registrationFailed("API exception occured in module UserRegistrationWorker. =" + e);
			finish();
			return null;
		}

	}

	@Override
	public void reciveAnswer(byte[] byteArray) {
		int length = ("fals").length();
		if (byteArray.length < length) {
			cb.registrationFailed("strange error occured, answer from server is too small.");
			finish();
			return;
		}

		String s = new String(byteArray, 0, length);
		// Example: "fals\tuser exists" calls registrationFailed("user exists"). A lone "fals"
		// gives the generic refusal message.
		if (s.startsWith("fals")) {
			s = new String(byteArray);
			String[] sm = s.split("\t");
			if (sm.length < 2) {
				cb.registrationFailed("server refuses our request.");
			} else {
				cb.registrationFailed(sm[1]);
			}
			finish();
			return;
		}

		if (s.startsWith("true")) {

			try {
				// A "true" reply only triggers this first-stage callback. This worker reports no
				// further step.
				cb.registrationFirstStagePassConfirmEmailAndSMSSended();
			} catch (Exception e) {

				System.out
						.println("Warning: Your callback call(registrationFirstStagePassConfirmEmailAndSMSSended) caused exception: "
								+ e);
			}
			finish();
			return;
		}

		cb.registrationFailed("server sends not undenstandable answer:" + new String(byteArray));
		finish();
	}

	protected void finish() {
		api.jobFinishedRemoveItFromQueue(this);
	}
}
