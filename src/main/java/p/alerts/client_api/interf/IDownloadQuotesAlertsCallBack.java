/*
 * Receives downloaded quote alerts as an array, or the reason the download failed.
 */
package p.alerts.client_api.interf;

import p.alerts.client_api.QuoteAlert;

/***
 * Callback to notify operation result
 *
 */
public interface IDownloadQuotesAlertsCallBack 
{
	public void alertsDownloaded(QuoteAlert[] news);
	public void alertsDownloadFailed(String resion);
}
