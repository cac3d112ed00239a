/*
 * Sends one request to create a news alert and reports the outcome to an ICreateAlertCallBack.
 * getCommand encodes the alert's toString text as cp1251 bytes and passes them through
 * TextUtil.encodeBytesToString. reciveAnswer then sorts the reply by its first four bytes. Every
 * path that ends the job calls finish, which asks AlertsSMSandMailAPI to drop this worker from its
 * queue; this includes a failure while building the command.
 */
package p.alerts.client_api.workers;

import p.alerts.client_api.AlertsSMSandMailAPI;
import p.alerts.client_api.NewsAlert;
import p.alerts.client_api.interf.ICreateAlertCallBack;
import p.alerts.client_api.interf.IWorker;
import p.alerts.client_api.util.TextUtil;

public class CreateNewsAlertWorker 
  implements IWorker 
{
  
  protected NewsAlert na;
  protected ICreateAlertCallBack cb;
  protected AlertsSMSandMailAPI api;
  
  public CreateNewsAlertWorker(NewsAlert na,ICreateAlertCallBack cb,AlertsSMSandMailAPI api)
  {
    this.na = na;
    this.cb = cb;
    this.api = api;
  }  
  
  @Override
  public byte[] getCommand() 
  {            
        
    try
    {
      // Naming cp1251 makes the bytes independent of the platform default charset; an unsupported
      // charset name lands in the catch below.
      byte[] bm = na.toString().getBytes("cp1251");
      String coded = TextUtil.encodeBytesToString(bm);
      return ("AlertsCreateNewsAlert\tcreate\t"+coded+"\r").getBytes();
    }
    catch (Exception e)
    {
      cb.alertCreationFailed("API exception occured in module CreateNewsAlertWorker. ="+e);
      finish();
      // The failure has already been reported and the job removed before null is returned.
      return null;
      
    }

  }
  
  @Override
  public void reciveAnswer(byte[] byteArray) 
  {
    int length = "fals".length();
    if (byteArray.length<length)
    {
      cb.alertCreationFailed("strange error occured, answer from server is too small.");
      finish();
      return;
    }
    
    
    String s = new String(byteArray,0,length);
    
    // A reply of fals, tab, no rights passes no rights to the callback; a bare fals gives the
    // generic refusal text.
    if (s.startsWith("fals"))
    {
      s = new String(byteArray);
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
      // The second tab-separated field of a true reply goes to alertCreationSuccessful, e.g. true,
      // tab, 123 passes 123; without it the reply counts as a failure.
      String sm[] = s.split("\t");
      if (sm.length<2)
        cb.alertCreationFailed("can't understand server answer.");
      else  
      {
          try
          {
            // A throwing callback is only logged, so finish below still runs.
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
    finish();
    
  }


  protected void finish()
  {
    api.jobFinishedRemoveItFromQueue(this);
  }  
  
}
