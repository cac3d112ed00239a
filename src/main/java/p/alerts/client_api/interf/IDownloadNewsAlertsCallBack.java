package p.alerts.client_api.interf;

import p.alerts.client_api.NewsAlert;

/***
 * Callback to notify operation result
 *
 */
public interface IDownloadNewsAlertsCallBack 
{
	/**
	 * The array may be empty when no alerts are active; it is read with length.
	 */
	public void alertsDownloaded(NewsAlert[] news);
	public void alertsDownloadFailed(String resion);
}
