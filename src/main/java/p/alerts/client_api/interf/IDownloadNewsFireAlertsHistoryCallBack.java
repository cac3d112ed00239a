/*
 * Receives the fired news alerts history array, or the reason its download failed.
 */
package p.alerts.client_api.interf;

import p.alerts.client_api.NewsFireAlert;

public interface IDownloadNewsFireAlertsHistoryCallBack 
{
	public void newsFireAlertsHistoryArrived(final NewsFireAlert[] na);
	public void failedToDownload(String reason);
}
