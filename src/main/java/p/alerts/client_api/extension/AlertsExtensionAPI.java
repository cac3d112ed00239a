/*
 * Runs alert operations against an AlertsSMSandMailAPI one at a time on a background thread and
 * reports each outcome through an IExtensionOperation. The public Async methods wrap a sequence of
 * protected steps in a Runnable and add it to queue. The single worker thread started by the
 * constructor takes and runs these in arrival order, so one operation finishes before the next
 * begins. Each protected step issues one api request with an anonymous callback and reads the
 * result that callback places into a fresh SingleFifo. Failures reach operationFailed from inside
 * those callbacks, and the Async wrappers call operationSucceed with the freshly downloaded list.
 */
package p.alerts.client_api.extension;

import fifo.SingleFifo;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

import p.alerts.client_api.AlertsSMSandMailAPI;
import p.alerts.client_api.NewsAlert;
import p.alerts.client_api.NewsFireAlert;
import p.alerts.client_api.NotFullyInitilazedException;
import p.alerts.client_api.interf.ICreateAlertCallBack;
import p.alerts.client_api.interf.IDownloadNewsAlertsCallBack;
import p.alerts.client_api.interf.IDownloadNewsFireAlertsHistoryCallBack;
import p.alerts.client_api.interf.ILoginCallbackListener;
import p.alerts.client_api.interf.IRemoveAlertCallBack;
import p.alerts.client_api.interf.IRemoveFireAlertsHistory;

/**
 * Extension to AlertSMSandMailApi that allows asynchronous operations
 *
 */
public class AlertsExtensionAPI 
{
	/**
	 * Target of every request made by the protected steps; set once in the constructor.
	 */
	protected AlertsSMSandMailAPI api;
	/**
	 * Queue with default capacity, filled by the Async methods and drained only by the worker
	 * thread, so add returns without waiting.
	 */
	protected LinkedBlockingQueue<Runnable> queue;
	
	/**
	 * Result markers returned by removeAlert and removeFireAlertHist. Callers compare with equals,
	 * so the new String copies placed by the callbacks still match, and createNewsAlert's literal
	 * "FAILED" matches FAILED.
	 */
	protected static final String SUCCESS="SUCCESS";
	protected static final String FAILED="FAILED";
	

	
	/**
	 * Starts a new worker thread for each instance; it loops forever taking queued Runnables, so
	 * the queue is served as soon as the constructor returns.
	 */
	public AlertsExtensionAPI(AlertsSMSandMailAPI api) 
	{
		System.out.println("AlertsExtensionAPI v.0.2 13.09.2016");
		this.api = api;
		queue=new LinkedBlockingQueue<Runnable>();
		// worker thread executes queued operations one by one
		Thread t=new Thread("AlertsExtensionAPI_Thread")
		{
			public void run() 
			{
				for(;;)
				{
					// Catching Exception keeps the loop alive: an operation that throws is logged,
					// its callback gets no operationSucceed, and the next queued one still runs.
					try
					{
						// take waits until an operation is queued; run is called on this thread,
						// so operations never overlap.
						Runnable r=queue.take();
						r.run();
					}
					catch(Exception ex)
					{
						System.out.println("AlertsExtensionAPI exception occured: "+ex);
					}
				}
			};
		};
		t.start();
	}
	
	
	/**
	 * place following opeartion in the queue:
	 *  1. remove alert by id from alerts
	 *  2. add new alert
	 *  3. download alerts list 
	 *  when operation is comleted [successfully or not] user will be notified through the callback
	 */
	public void updateAlertAsync(final NewsAlert na, final IExtensionOperation<NewsAlert> cb)
	{
		// Runs later on the worker thread. A null result means a step failed and already called
		// cb.operationFailed, or was interrupted, so operationSucceed is skipped.
		Runnable r=new Runnable() 
		{
			@Override
			public void run() 
			{
				NewsAlert[]ret=updateNewsAlertSync(na, cb);
				if(ret!=null) cb.operationSucceed(ret);
			}
		};
		// Returns at once; cb is called later from the worker thread, not the caller's thread.
		queue.add(r);
	};
	
	public void createAlertAsync(final NewsAlert na, final IExtensionOperation<NewsAlert> cb)
	{
		Runnable r=new Runnable() 
		{
			@Override
			public void run() 
			{
				NewsAlert[]ret=createNewsAlertSync(na, cb);
				if(ret!=null) cb.operationSucceed(ret);
			}
		};
		queue.add(r);
	};
	
	
	/***
	 * Operation: remove news alerts, get a fresh list of active alerts
	 * @param cb
	 */
	public void removeNewsAlertsAsync(final String[]ids, final IExtensionOperation<NewsAlert> cb)
	{
		Runnable r=new Runnable() 
		{
			@Override
			public void run() 
			{
				NewsAlert[]ret=removeNewsAlertSync(ids, cb);
				if(ret!=null) cb.operationSucceed(ret);						
			}
		};
		queue.add(r);		
	}
	
	
	
	/***
	 * Operation: remove alert history, get element up to user choice
	 * @param cb
	 */
	public void removeNewsFireAlertsAsync(final int limit,final String[]ids, final IExtensionOperation<NewsFireAlert> cb)
	{
		Runnable r=new Runnable() 
		{
			@Override
			public void run() 
			{
				// The removal result is not checked, so up to limit history entries are downloaded
				// even after a failed removal, and cb can receive operationFailed followed by
				// operationSucceed.
				removeFireAlertHist(ids, cb);
				NewsFireAlert[]ret=downloadFireNewsAlerts(limit, cb);
				if(ret!=null) cb.operationSucceed(ret);						
			}
		};
		queue.add(r);		
	}

	
	
	/**
	 * update news alert
	 * @param na
	 */
	protected NewsAlert[]  updateNewsAlertSync(NewsAlert na, IExtensionOperation<NewsAlert> cb)
	{
		// Only the FAILED marker stops the sequence here, so a result of "Operation interrupted."
		// still continues to creation.
		String result=this.removeAlert(na.getAlertID(), cb);
		if(result.equals(FAILED)) return null;
		// The id is reset to "none" before creation, then overwritten with the id createNewsAlert
		// returns, so the caller's na carries the new id afterwards.
		na.setAlertID("none");
		result=this.createNewsAlert(na, cb);
		if(result.equals(FAILED)) return null;
		na.setAlertID(result);
		NewsAlert[] alerts=this.downloadActiveNewsAlerts(cb);
		return alerts;
	}
	
	

	/**
	 * create news alert
	 * @param na
	 */
	protected NewsAlert[]  createNewsAlertSync(NewsAlert na,IExtensionOperation<NewsAlert> cb)
	{
		// Same steps as updateNewsAlertSync without the removal; a FAILED creation returns null
		// before any download.
		na.setAlertID("none");
		String result=this.createNewsAlert(na, cb);
		if(result.equals(FAILED)) return null;
		na.setAlertID(result);
		NewsAlert[] alerts=this.downloadActiveNewsAlerts(cb);
		return alerts;
	}
	
	
	
	/***
	 * override this method to implement batch removal
	 * @param ids
	 * @param cb
	 * @return
	 */
	protected NewsAlert[] removeNewsAlertSync(String[] ids, IExtensionOperation<NewsAlert> cb) 
	{
		// Each id is removed in order, and a failed removal is reported through cb but does not
		// stop the loop. An empty array goes straight to the download, and a null array throws
		// NullPointerException, which the worker loop logs.
		for(String id: ids)
		{
			this.removeAlert(id, cb);
		}		
		NewsAlert[] alerts=this.downloadActiveNewsAlerts(cb);
		return alerts;
	}
	
	
	
	/**
	 * Returns SUCCESS, FAILED, or "Operation interrupted." if reading the result is interrupted;
	 * on failure ecb.operationFailed is called before FAILED is placed.
	 */
	protected String removeAlert(String id,final IExtensionOperation<NewsAlert> ecb)
	{
		final SingleFifo sf=new SingleFifo();
		IRemoveAlertCallBack cb_remove=new IRemoveAlertCallBack() 
		{
			
			@Override
			public void removeAlertSuccessful() 
			{
				System.out.println("Alert Removal Successful");
				synchronized (sf) 
				{
					sf.placeObject(new String(SUCCESS));	
				}				
			}
			
			@Override
			public void removeAlertFailed(String reason) 
			{
				System.out.println("Alert Remove Failed: "+reason);
				if(ecb!=null) ecb.operationFailed(reason);
				synchronized (sf) 
				{
					sf.placeObject(new String(FAILED));	
				}
			}
		};	
		
		
		api.removeNewsAlert(id, cb_remove);
		
		try 
		{
			String result=(String) sf.getObject();
			return result;
		} 
		catch (InterruptedException ex) 
		{			
			return "Operation interrupted.";
		}
	}
	
	
	
	
	
	/****
	 * create new news alert
	 * @param na
	 * @return
	 */
	protected String createNewsAlert(NewsAlert na,final IExtensionOperation<NewsAlert>ecb)
	{
		final SingleFifo sf=new SingleFifo();
		// Success places the new id itself and failure places "FAILED", so the returned string is
		// either an alert id or the FAILED marker.
		ICreateAlertCallBack cb=new ICreateAlertCallBack() 
		{
			@Override
			public void alertCreationSuccessful(String id) 
			{
				System.out.println("alert Creation Successful, please assign this id="+id);
				synchronized (sf) 
				{
					sf.placeObject(id);	
				}				
			}

			@Override
			public void alertCreationFailed(String reason) 
			{
				System.out.println("alert Creation FAILED!, reason="+reason);
				if(ecb!=null) ecb.operationFailed(reason);
				synchronized (sf) 
				{
					sf.placeObject("FAILED");	
				}
			}
		};	
		
		try 
		{
			api.createNewsAlert(na, cb);
		}
		catch (NotFullyInitilazedException ex)
		{
			System.out.println("NotFullyInitilazedException: "+ex);
			// When the request throws, failure is reported here and sf is not read.
			ecb.operationFailed(ex.getMessage());
			return "FAILED";
		}
		
		try 
		{
			String result=(String) sf.getObject();
			return result;
		} 
		catch (InterruptedException ex) 
		{
			System.out.println("Operation interrupted");
			return "FAILED";
		}
	}
	
	
	
	
	/**
	 * Success places the NewsAlert array and failure places the string "FAILED"; the instanceof
	 * check below tells them apart and turns failure into null.
	 */
	protected NewsAlert[]  downloadActiveNewsAlerts(final IExtensionOperation<NewsAlert> ecb)
	{
		final SingleFifo sf=new SingleFifo();
		IDownloadNewsAlertsCallBack cb=new IDownloadNewsAlertsCallBack() 
		{
			@Override
			public void alertsDownloaded(NewsAlert[] na) 
			{
				System.out.println(na.length+" news alerts arrived");
				synchronized (sf) 
				{
					sf.placeObject(na);
				}			
			}
			
			@Override
			public void alertsDownloadFailed(String reason) 
			{
				System.out.println("active news alert download FAILED!, reason="+reason);
				if(ecb!=null) ecb.operationFailed(reason);
				synchronized (sf) 
				{
					sf.placeObject("FAILED");	
				}
			}
		};
		api.downloadActiveNewsAlerts(cb);
		
		try 
		{
			Object result=sf.getObject();
			if(result instanceof String) return null;
			return (NewsAlert[]) result;
		} 
		catch (InterruptedException ex)
		{
			System.out.println("Operation interrupted");
			return null;
		}
	}
	
	
	
	
	/**
	 * Returns the Boolean placed by the login callback: true on success, false on failure or
	 * interruption. A failure also reaches ecb.operationFailed.
	 */
	protected boolean performLogin(String login, String pass, IExtensionOperation<NewsAlert>ecb)
	{
		final SingleFifo sf=new SingleFifo();
		ILoginCallbackListener cb_login=new ILoginCallbackListener() 
		{
			
			@Override
			public void loginSuccessful() 
			{
				System.out.println("login Successful!");
				synchronized (sf) 
				{
					sf.placeObject(new Boolean(true));	
				}
				
			}
			
			@Override
			public void loginOperationFailed(String reason) 
			{
				System.out.println(reason);
				if(ecb!=null) ecb.operationFailed(reason);
				synchronized (sf) 
				{
					sf.placeObject(new Boolean(false));	
				}
			}
		};
		api.login(login, pass, cb_login);
		
		try 
		{
			Boolean result=(Boolean) sf.getObject();
			return result;
		} 
		catch (InterruptedException ex)
		{
			System.out.println("Operation interrupted");
			return false;
		}
	}
	
	
	
	/**
	 * Same pattern as removeAlert for the fire-alert history; the success log prints "all" when
	 * ids is null, and the api receives ids unchanged.
	 */
	protected String removeFireAlertHist(final String[]ids,final IExtensionOperation<?> ecb)
	{
		final SingleFifo sf=new SingleFifo();
		IRemoveFireAlertsHistory cb_remove=new IRemoveFireAlertsHistory() 
		{
			@Override
			public void removalWasSuccessful()
			{
				System.out.println("Alert Removal Successful id="+((ids!=null)?Arrays.toString(ids):"all"));
				synchronized (sf) 
				{
					sf.placeObject(new String(SUCCESS));	
				}				
			}
			
			@Override
			public void removalFailed(String reason)
			{
				System.out.println("Alert Remove Failed: "+reason);
				if(ecb!=null) ecb.operationFailed(reason);
				synchronized (sf) 
				{
					sf.placeObject(new String(FAILED));	
				}				
			}
		};
		
		api.removeFireAlertsHistory(ids, cb_remove);
		
		try 
		{
			String result=(String) sf.getObject();
			return result;
		} 
		catch (InterruptedException ex) 
		{			
			return "Operation interrupted.";
		}		
	}
	
	
	
	/***
	 * download fire news alerts history, up to limit elements
	 * @return
	 */
	protected NewsFireAlert[] downloadFireNewsAlerts(int limit, final IExtensionOperation<NewsFireAlert> ecb)
	{
		// Passes limit to the api unchanged and, like downloadActiveNewsAlerts, returns the array
		// on success or null on a "FAILED" string or interruption.
		final SingleFifo sf=new SingleFifo();
		IDownloadNewsFireAlertsHistoryCallBack cb=new IDownloadNewsFireAlertsHistoryCallBack() 
		{
			@Override
			public void newsFireAlertsHistoryArrived(	NewsFireAlert[] na) 
			{
				System.out.println(na.length+" news alerts arrived");
				synchronized (sf) 
				{
					sf.placeObject(na);
				}			
			}
			
			
			@Override
			public void failedToDownload(String reason) 
			{
				System.out.println("active news alert download FAILED!, reason="+reason);
				if(ecb!=null) ecb.operationFailed(reason);
				synchronized (sf) 
				{
					sf.placeObject("FAILED");	
				}
			}
		};
		
		api.getNewsFireAlertsHistory(limit, cb);
		
		try 
		{
			Object result=sf.getObject();
			if(result instanceof String) return null;
			return (NewsFireAlert[]) result;
		} 
		catch (InterruptedException ex)
		{
			System.out.println("Operation interrupted");
			return null;
		}		
	}
}
