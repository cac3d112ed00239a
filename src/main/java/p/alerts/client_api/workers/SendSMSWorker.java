/*
 * Sends one SMS through the server and reports its delivery status to an ISMSCallBackListener.
 * getCommand() encodes the sender and recipient block from cp1251 bytes and the message text from
 * UTF-8 bytes, then joins them with tabs. reciveAnswer reads the reply prefix and the status field
 * and reports each outcome through setStatusChange. Every branch ends with finish(), so the worker
 * leaves the API queue whether delivery succeeded or not.
 */
package p.alerts.client_api.workers;

import p.alerts.client_api.AlertsSMSandMailAPI;
import p.alerts.client_api.interf.ISMSCallBackListener;
import p.alerts.client_api.interf.IWorker;
import p.alerts.client_api.util.TextUtil;

public class SendSMSWorker implements IWorker {

	protected String fromNumber;
	protected String to_phone_number;
	protected String text_sms;
	protected ISMSCallBackListener cb;
	protected AlertsSMSandMailAPI api;

	public SendSMSWorker(String fromNumber, String to_phone_number, String text_sms,
			ISMSCallBackListener cb, AlertsSMSandMailAPI api) {
		this.fromNumber = fromNumber;
		this.to_phone_number = to_phone_number;
		this.text_sms = text_sms;
		this.cb = cb;
		this.api = api;
	}

	@Override
	public byte[] getCommand() {
		try {
			// The text is encoded as its own field, so its UTF-8 bytes are kept apart from the
			// cp1251-encoded send/from/to block that follows.
			String text = TextUtil.encodeBytesToString(text_sms.getBytes("UTF8"));
			String reg = "send\t" + fromNumber + "\t" + to_phone_number;

			return ("AlertsSendSMS\t"
					+ TextUtil.encodeBytesToString(reg.getBytes("cp1251")) + "\t"
					+ text + "\r").getBytes();
		} catch (Exception e) {
			// If encoding fails, the listener is told FAILED and the worker removes itself, but
			// the pool still receives null as this worker's command.
			setStatusChange(AlertsSMSandMailAPI.STATUS.FAILED,
					"API exception occured in module UserLoginWorker. =" + e);
			finish();
			return null;
		}

	}

	@Override
	public void reciveAnswer(byte[] byteArray)

	{
		int length = ("fals").length();
		if (byteArray.length < length) {
			setStatusChange(AlertsSMSandMailAPI.STATUS.FAILED,
					"strange error occured, answer from server is too small.");
			finish();
			return;
		}

		String s = new String(byteArray, 0, length);
		// Only the first four bytes decide the branch. With "fals", the whole reply is split on
		// tabs and its second field, if there is one, becomes the failure text.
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

				// Example: "true\tSENDED" maps to STATUS.SENDED, which means the message reached
				// the GSM network, not that the recipient received it. Constants not checked below
				// produce no callback, but finish() still runs.
				AlertsSMSandMailAPI.STATUS status = AlertsSMSandMailAPI.STATUS.valueOf(sm[1]);

				if (status == AlertsSMSandMailAPI.STATUS.RELAYED) {

					setStatusChange(status, "SMS message is ralayed to upper server, can't track delivery.");

				} else if (status == AlertsSMSandMailAPI.STATUS.FAILED) {

					setStatusChange(status, "Server failed to deliver message.");

				} else if (status == AlertsSMSandMailAPI.STATUS.SENDED) {
					setStatusChange(status,
							"Server indicates that message is sended to GSM network. (not recipient recive) ");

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
	 * Catches any exception thrown by the listener so that a faulty callback cannot stop finish()
	 * from running.
	 */
	protected void setStatusChange(AlertsSMSandMailAPI.STATUS status, String text) {
		try {
			cb.statusChange(status, text);
		} catch (Exception e) {

			System.out.println("Warning: Your callback call(statusChange) caused exception: " + e);
		}
	}

}
