package p.alerts.client_api.interf;

/***
 * Callback to notify operation result
 *
 */
public interface IDownloadQuotesFireAlertsHistoryCallBack 
{
	/**
	 * Entries come as plain Object values and must be cast by the receiver.
	 */
	public void quotesFireAlertsHistoryArrived(Object[] na);
	public void failedToDownload(String reason);
}
