/*
 * Client front end for user-account, SMS, e-mail and alert requests. Each request method wraps its
 * arguments, its callback and this object into a worker and hands it to one shared WorkersPool, so
 * the outcome reaches the caller through the callback rather than a return value. One
 * AlertEventsSinkWorker is built and put in the pool by the constructor, and event subscribers are
 * attached to it instead of being queued as new workers. Workers get this object, which offers
 * jobFinishedRemoveItFromQueue for taking a finished worker back out of the pool. The same pool is
 * handed out as the network interface.
 */
package p.alerts.client_api;

import p.alerts.client_api.interf.IAlertEventsCallBack;
import p.alerts.client_api.interf.ICreateAlertCallBack;
import p.alerts.client_api.interf.IDownloadNewsAlertsCallBack;
import p.alerts.client_api.interf.IDownloadNewsFireAlertsHistoryCallBack;
import p.alerts.client_api.interf.IDownloadQuotesAlertsCallBack;
import p.alerts.client_api.interf.IDownloadQuotesFireAlertsHistoryCallBack;
import p.alerts.client_api.interf.IEMailCallBackListener;
import p.alerts.client_api.interf.ILoginCallbackListener;
import p.alerts.client_api.interf.ILogoutCallBackListener;
import p.alerts.client_api.interf.IRemoveAlertCallBack;
import p.alerts.client_api.interf.IRemoveFireAlertsHistory;
import p.alerts.client_api.interf.ISMSCallBackListener;
import p.alerts.client_api.interf.IUserRegConformationCallBack;
import p.alerts.client_api.interf.IUserRegistrationCallBackListener;
import p.alerts.client_api.interf.IWorker;
import p.alerts.client_api.workers.AlertEventsSinkWorker;
import p.alerts.client_api.workers.CreateNewsAlertWorker;
import p.alerts.client_api.workers.CreateQutesAlertWorker;
import p.alerts.client_api.workers.DownloadActiveNewsAlerts;
import p.alerts.client_api.workers.DownloadActiveQuotesAlerts;
import p.alerts.client_api.workers.DownloadNewsFireAlertsHistory;
import p.alerts.client_api.workers.DownloadQutesFireAlertsHistory;
import p.alerts.client_api.workers.RemoveFireAlertsHistory;
import p.alerts.client_api.workers.RemoveNewsAlert;
import p.alerts.client_api.workers.RemoveQuotesAlert;
import p.alerts.client_api.workers.SendEmailWorker;
import p.alerts.client_api.workers.SendSMSWorker;
import p.alerts.client_api.workers.UserConfirmationWorker;
import p.alerts.client_api.workers.UserLoginWorker;
import p.alerts.client_api.workers.UserLogoutWorker;
import p.alerts.client_api.workers.UserRegistrationWorker;
import p.alerts.client_api.workers.WorkersPool;

import prime_tass.connect.client_api.interf.ISimpleNetworkInterface;

public class AlertsSMSandMailAPI
	{
	  /**
	   * Single pool shared by every request of this API instance; all workers, including the event
	   * sink, run through it.
	   */
	  protected WorkersPool pool=new WorkersPool();
	  /**
	   * Local copy of the pool's verbose flag, kept in step by setVerbose so getVerbose can answer
	   * without asking the pool; both start false.
	   */
	  protected boolean bVerbose;
	  /**
	   * Lives as long as the API object and stays in the pool; subscribeToAlertEvents relies on
	   * the constructor having set it.
	   */
	  protected AlertEventsSinkWorker eventsSink;

	  
		public static enum STATUS {SENDED, RELAYED, FAILED};
		public AlertsSMSandMailAPI()
		{
		 pool.setVerbose(false);
		 bVerbose=false;
		 // The sink is created and pooled here, before any call can reach subscribeToAlertEvents,
		 // so that method never sees a null sink.
		 eventsSink=new AlertEventsSinkWorker();
		 pool.assignNewWorkerToThePool(eventsSink);
		 //this is just information about the API
		 System.out.println("AlertsSMSandMailAPI v0.2.3 10.09.2016 ");
		}

    public void setVerbose(boolean turn)
		{
		  // Both the local flag and the pool are updated so they cannot disagree.
		  bVerbose=turn;
		  pool.setVerbose(turn);
		}

    public boolean getVerbose()
		{
		  return bVerbose;
		}

	  /////////////user/////////////

		public void registerUser(String userName,String pass,String phoneNumber, String email, IUserRegistrationCallBackListener cb)
		{
	 	  // No argument checks happen here; null or empty values go to the worker as given.
	 	  pool.assignNewWorkerToThePool(new UserRegistrationWorker(userName,pass,phoneNumber,email,cb,this));
		}

		  public void performConfirmUserRegistration(String name, String emailCode,String smsCode, IUserRegConformationCallBack cb)
			{
			  pool.assignNewWorkerToThePool(new UserConfirmationWorker(name,emailCode,smsCode,cb,this));
			}

    public void login(String username, String password, ILoginCallbackListener cb)
			{
			  pool.assignNewWorkerToThePool(new UserLoginWorker(username,password,cb,this));
			}
	  		
    public void logout(ILogoutCallBackListener cb)
			{
			  pool.assignNewWorkerToThePool(new UserLogoutWorker(cb,this));
			}

    ////////////  sms ///////////////
  	public void sendSMS(String fromNumber,String to_phone_number, String text_sms, ISMSCallBackListener cb)
			{
			  pool.assignNewWorkerToThePool(new SendSMSWorker(fromNumber,to_phone_number,text_sms,cb,this));
			}

		////////////  email ///////////////
		public void sendEMail(String fromEmail,String toEmail, String subject, String text, IEMailCallBackListener cb)
			{
			  pool.assignNewWorkerToThePool(new SendEmailWorker(fromEmail,toEmail,subject,text,cb,this));
			}
		
		
		  /////////// news alerts////////////

			 public void createNewsAlert(NewsAlert na,ICreateAlertCallBack cb) throws NotFullyInitilazedException
			 {
			   // Runs before the worker is built, so an alert missing any setting throws here and
			   // nothing is added to the pool.
			   na.checkForCorrectInitialization();
			   pool.assignNewWorkerToThePool(new CreateNewsAlertWorker(na,cb,this));
			 }

		   public void removeNewsAlert(String id, IRemoveAlertCallBack cb)
			  {
		      pool.assignNewWorkerToThePool(new RemoveNewsAlert(id,cb,this));
			  }

			  public void createQuoteAlert(QuoteAlert qa,ICreateAlertCallBack cb)
				 {
				   System.err.println("i'm happy that you tryed this method, but it not currently FULLY implemented!");
		       pool.assignNewWorkerToThePool(new CreateQutesAlertWorker(qa,cb,this));
				 }

			  public void removeQuoteAlert(String id, IRemoveAlertCallBack cb)
				  {
					 System.err.println("i'm happy that you tryed this method, but it not currently FULLY implemented!");
			     pool.assignNewWorkerToThePool(new RemoveQuotesAlert(id,cb,this));
				  }

			  public void downloadActiveNewsAlerts(IDownloadNewsAlertsCallBack cb)
			    {
			      pool.assignNewWorkerToThePool(new DownloadActiveNewsAlerts(cb,this));
			    }

			  public void downloadCurrentQuotesAlerts(IDownloadQuotesAlertsCallBack cb)
				 {
				 	System.err.println("i'm happy that you tryed this method, but it not currently FULLY implemented!");
			     pool.assignNewWorkerToThePool(new DownloadActiveQuotesAlerts(cb,this));
				 }

			  ///////  events /////////
			  public void subscribeToAlertEvents(IAlertEventsCallBack cb)
			    {
			      // Adds the callback to the already running sink; unlike the other requests, no
			      // new worker is created.
			      eventsSink.assignNewSink(cb);
			    }

			  public void getNewsFireAlertsHistory(int limit,IDownloadNewsFireAlertsHistoryCallBack cb)
			    {
			      pool.assignNewWorkerToThePool(new DownloadNewsFireAlertsHistory(limit,cb,this));
			    }
  
				public void getQuotesFireAlertsHistory(int limit,IDownloadQuotesFireAlertsHistoryCallBack cb)
					{
					  System.err.println("i'm happy that you tryed this method, but it not currently FULLY implemented!");
				    pool.assignNewWorkerToThePool(new DownloadQutesFireAlertsHistory(limit,cb,this));
					}
  
				public void removeFireAlertsHistory(String[] id, IRemoveFireAlertsHistory cb)
					  {
				      // The id array is passed to the worker as given, without checks for null or
				      // duplicates.
				      pool.assignNewWorkerToThePool(new RemoveFireAlertsHistory(id,cb,this));
					  }

			  public void jobFinishedRemoveItFromQueue(IWorker w)
					{
					  // A null worker is ignored, so callers need no check of their own.
					  if(w==null) return;
					  pool.removeWorkersFromThePool(w);
					}
			  
			public ISimpleNetworkInterface getNetworkInterface()
				{
				  // The pool itself is returned, so anything sent through this interface shares
				  // the pool used by queued workers.
				  return pool;
				}		
	}
