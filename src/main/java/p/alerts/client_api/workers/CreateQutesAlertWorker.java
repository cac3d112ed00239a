/*
 * Sends one request to create a quote alert and hands the result to an ICreateAlertCallBack.
 * getCommand builds a tab-separated create line from the alert's cp1251-encoded toString text.
 * reciveAnswer classifies the reply by its first four bytes as fals, true or unrecognised. Each
 * outcome, and a failure while encoding, is followed by finish, which asks AlertsSMSandMailAPI to
 * drop the worker from its queue.
 */
package p.alerts.client_api.workers;

import p.alerts.client_api.AlertsSMSandMailAPI;
import p.alerts.client_api.QuoteAlert;
import p.alerts.client_api.interf.ICreateAlertCallBack;
import p.alerts.client_api.interf.IWorker;
import p.alerts.client_api.util.TextUtil;

public class CreateQutesAlertWorker 
  implements IWorker 
{

  protected QuoteAlert qa;
  protected ICreateAlertCallBack cb;
  protected AlertsSMSandMailAPI api;

  public CreateQutesAlertWorker(QuoteAlert qa,ICreateAlertCallBack cb,AlertsSMSandMailAPI api)
  {
    this.qa = qa;
    this.cb = cb;
    this.api = api;
  }  
  @Override
  public byte[] getCommand() 
  {            
    try
    {
      // Fixing the charset keeps the encoded text the same on any platform.
      byte[] bm = qa.toString().getBytes("cp1251");
      String coded = TextUtil.encodeBytesToString(bm);
      return ("AlertsCreateNewsAlert\tcreate\t"+coded+"\r").getBytes();
    }
    catch (Exception e)
    {
      cb.alertCreationFailed("API exception occured in module CreateNewsAlertWorker. ="+e);
      finish();
      return null;
    }    
  }
  
  @Override
  public void reciveAnswer(byte[] byteArray) 
  {
    int length = "fals".length();
    // Replies shorter than four bytes cannot be matched against fals or true, so they fail early.
    if (byteArray.length<length)
    {
      cb.alertCreationFailed("strange error occured, answer from server is too small.");
      finish();
      return;
    }
    
    
    String s = new String(byteArray,0,length);
    
    if (s.startsWith("fals"))
    {
      s = new String(byteArray);
      // Only the second field is reported: for fals, tab, limit reached the callback gets limit
      // reached, and any later fields are dropped.
      String[] sm = s.split("\t");
      if (sm.length<2)
        cb.alertCreationFailed("server refuses our request.");
      else
        cb.alertCreationFailed(sm[1]);
      finish();
      return;
    }

    
    if (s.startsWith("true"))
    {      
      s = new String(byteArray);
      String sm[] = s.split("\t");
      // A true reply without a second field is a failure, because there is no value to pass to
      // alertCreationSuccessful.
      if (sm.length<2)
        cb.alertCreationFailed("can't understand server answer.");
      else  
      {
          try
          {
            // Exceptions from the caller's callback are caught so they cannot skip finish.
            cb.alertCreationSuccessful(sm[1]);
          }
          catch (Exception e)
          {
            System.out.println("Warning: Your callback call(alertCreationSuccessful) caused exception: "+e);
          }
      }
      finish();
      return;
    }
    
    
    cb.alertCreationFailed("server sends not undenstandable answer:"+new String(byteArray));
    // Any other prefix also ends the job.
    finish();

  }
  
  
  protected void finish()
  {
    api.jobFinishedRemoveItFromQueue(this);
  }
  
}
