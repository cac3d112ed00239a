/*
 * Asks the server to remove the alert named by id and reports the result to an
 * IRemoveAlertCallBack. The pool sends the getCommand() bytes, then hands the server's reply to
 * reciveAnswer. That method decides success or failure from the first four bytes, and every branch
 * calls finish() so the API drops this worker from its queue.
 */
package p.alerts.client_api.workers;

import p.alerts.client_api.AlertsSMSandMailAPI;
import p.alerts.client_api.interf.IRemoveAlertCallBack;
import p.alerts.client_api.interf.IWorker;

public class RemoveQuotesAlert implements IWorker {

	protected String id;
	protected IRemoveAlertCallBack cb;
	protected AlertsSMSandMailAPI api;

	public RemoveQuotesAlert(String id, IRemoveAlertCallBack cb, AlertsSMSandMailAPI api) {
		this.id = id;
		this.cb = cb;
		this.api = api;
	}

	@Override
	public byte[] getCommand() {

		// The id goes in unencoded between a tab and the closing carriage return, so an id that
		// contains either character would change the command's field layout.
		return ("AlertsRemoveQuotesAlert\tremove\t" + id + "\r").getBytes();
	}

	@Override
	public void reciveAnswer(byte[] byteArray) {

		int length = ("fals").length();
		if (byteArray.length < length) {
			cb.removeAlertFailed("strange error occured, answer from server is too small.");
			finish();
			return;
		}

		String s = new String(byteArray, 0, length);
		if (s.startsWith("fals")) {
			s = new String(byteArray);
			String[] sm = s.split("\t");
			if (sm.length < 2) {
				cb.removeAlertFailed("server refuses our request.");
			} else {
				cb.removeAlertFailed(sm[1]);
			}
			finish();
			return;
		}

		if (s.startsWith("true")) {

			try {
				cb.removeAlertSuccessful();
			} catch (Exception e) {

				System.out
						.println("Warning: Your callback call(removeAlertSuccessful) caused exception: " + e);
			}
			finish();
			return;
		}

		cb.removeAlertFailed("server sends not undenstandable answer:" + new String(byteArray));
		finish();
	}

	protected void finish() {
		api.jobFinishedRemoveItFromQueue(this);
	}
}
