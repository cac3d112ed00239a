/*
 * Sends one email through the server and reports delivery status to an IEMailCallBackListener.
 * getCommand() builds a tab-separated line: the sender/recipient block is encoded from cp1251
 * bytes, and the subject and body are encoded from UTF-8 bytes. reciveAnswer turns the reply into
 * a STATUS plus a message. Every outcome passes through setStatusChange, so a listener that throws
 * cannot break reply handling. Every path ends in finish(), which takes the worker off the API
 * queue.
 */
package p.alerts.client_api.workers;

import p.alerts.client_api.AlertsSMSandMailAPI;
import p.alerts.client_api.interf.IEMailCallBackListener;
import p.alerts.client_api.interf.IWorker;
import p.alerts.client_api.util.TextUtil;

public class SendEmailWorker implements IWorker {

	protected String fromEmail;
	protected String toEmail;
	protected String subject;
	protected String text;
	protected IEMailCallBackListener cb;
	protected AlertsSMSandMailAPI api;

	public SendEmailWorker(String fromEmail, String toEmail, String subject, String text,
			IEMailCallBackListener cb, AlertsSMSandMailAPI api) {
		this.fromEmail = fromEmail;
		this.toEmail = toEmail;
		this.subject = subject;
		this.text = text;
		this.cb = cb;
		this.api = api;
	}

	@Override
	public byte[] getCommand() {
		try {

			String reg = "send\t" + fromEmail + "\t" + toEmail;

			String coded_subject = TextUtil.encodeBytesToString(subject.getBytes("UTF8"));
			String coded_text = TextUtil.encodeBytesToString(text.getBytes("UTF8"));

			// Produces AlertsSendEmail, then the encoded send/from/to block, the subject and the
			// body, separated by tabs and ended by a carriage return. The outer getBytes() uses
			// the platform default charset.
			return ("AlertsSendEmail\t"
					+ TextUtil.encodeBytesToString(reg.getBytes("cp1251")) + "\t"
					+ coded_subject	+ "\t" + coded_text + "\r").getBytes();
		} catch (Exception e) {
			// If encoding fails, the listener hears FAILED and the worker leaves the queue, but
			// null is still returned to the pool for this round.
			setStatusChange(AlertsSMSandMailAPI.STATUS.FAILED,
					"API exception occured in module SendEmailWorker. =" + e);
			finish();
			return null;
		}

	}

	@Override
	public void reciveAnswer(byte[] byteArray) {
		int length = ("fals").length();
		if (byteArray.length < length) {
			setStatusChange(AlertsSMSandMailAPI.STATUS.FAILED,
					"strange error occured, answer from server is too small.");
			finish();
			return;
		}

		String s = new String(byteArray, 0, length);
		// Example: the reply "fals\tquota exceeded" splits into two fields, so the listener gets
		// FAILED with "quota exceeded". A bare "fals" splits into one field and gets the generic
		// refusal text.
		if (s.startsWith("fals")) {
			s = new String(byteArray);
			String[] sm = s.split("\t");
			if (sm.length < 2) {
				setStatusChange(AlertsSMSandMailAPI.STATUS.FAILED, "server refuses our request.");
			} else {
				setStatusChange(AlertsSMSandMailAPI.STATUS.FAILED, sm[1]);
			}
			finish();
			return;
		}

		if (s.startsWith("true")) {

			s = new String(byteArray);
			String[] sm = s.split("\t");
			if (sm.length < 2) {
				setStatusChange(AlertsSMSandMailAPI.STATUS.FAILED, "can't understand server answer.");

			} else {

				// The second field must exactly match a STATUS constant name. For example,
				// "true\tRELAYED" gives STATUS.RELAYED. Any constant other than RELAYED, FAILED or
				// SENDED still reaches finish() but sends no status change.
				AlertsSMSandMailAPI.STATUS status = AlertsSMSandMailAPI.STATUS.valueOf(sm[1]);

				if (status == AlertsSMSandMailAPI.STATUS.RELAYED) {

					setStatusChange(status, "Email message is ralayed to upper server, can't track delivery.");

				} else if (status == AlertsSMSandMailAPI.STATUS.FAILED) {

					setStatusChange(status, "Server failed to deliver email message.");

				} else if (status == AlertsSMSandMailAPI.STATUS.SENDED) {

					setStatusChange(status, "Server indicates that message is sended to smtp server. ");

				}

			}
			finish();
			return;
		}

		setStatusChange(AlertsSMSandMailAPI.STATUS.FAILED, "server sends not undenstandable answer:"
				+ new String(byteArray));
		finish();

	}

	protected void finish() {
		api.jobFinishedRemoveItFromQueue(this);
	}

	/**
	 * Wraps the listener call so that an exception from user code is only printed to stdout and
	 * the caller can still run finish().
	 */
	protected void setStatusChange(AlertsSMSandMailAPI.STATUS status, String text) {
		try {
			cb.statusChange(status, text);
		} catch (Exception e) {

			System.out.println("Warning: Your callback call(statusChange) caused exception: " + e);
		}
	}

}
