/*
 * Delivers fired news alerts and quote alerts together, or a failure reason.
 */
package p.alerts.client_api.interf;

import p.alerts.client_api.NewsFireAlert;
import p.alerts.client_api.QuoteAlert;

/***
 * alert events interface callback
 *
 */

public interface IAlertEventsCallBack 
{
	public void eventOccured(NewsFireAlert[] na, QuoteAlert[] qa);
	public void falureOccured(String reason);
}
