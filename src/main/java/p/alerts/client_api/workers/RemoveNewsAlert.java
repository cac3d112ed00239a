/*
 * Removes one news alert by id and tells an IRemoveAlertCallBack whether the server agreed. The id
 * is placed unchanged in the request line, and the reply is judged only by its first four bytes.
 * Whatever the answer, finish removes this worker from the AlertsSMSandMailAPI queue.
 */
package p.alerts.client_api.workers;

import p.alerts.client_api.AlertsSMSandMailAPI;
import p.alerts.client_api.interf.IRemoveAlertCallBack;
import p.alerts.client_api.interf.IWorker;

public class RemoveNewsAlert 
  implements IWorker 
{
  
  protected String id;
  protected IRemoveAlertCallBack cb;
  protected AlertsSMSandMailAPI api;
  
  public RemoveNewsAlert(String id, IRemoveAlertCallBack cb, AlertsSMSandMailAPI api)
  {
    this.id = id;
    this.cb = cb;
    this.api = api;
  }  
  
  
  @Override
  public byte[] getCommand() 
  {            
    // With id 42 the line is AlertsRemoveNewsAlert, remove and 42 joined by tabs, then a carriage
    // return.
    return ("AlertsRemoveNewsAlert\tremove\t"+id+"\r").getBytes();
  }
  
  @Override
  public void reciveAnswer(byte[] byteArray) 
  {
    int length = "fals".length();
    if (byteArray.length<length)
    {
      cb.removeAlertFailed("strange error occured, answer from server is too small.");
      finish();
      return;
    }
    
    
    String s = new String(byteArray,0,length);
    
    // A reply of fals, tab and a reason passes the reason on; a bare fals gives the generic
    // refusal text.
    if (s.startsWith("fals"))
    {
      s = new String(byteArray);
      String[] sm = s.split("\t");
      if (sm.length<2)
        cb.removeAlertFailed("server refuses our request.");
      else
        cb.removeAlertFailed(sm[1]);
      finish();
      return;
    }

    
    if (s.startsWith("true"))
    {      
      try
      {
        // Exceptions from the caller's callback are logged so finish below still runs.
        cb.removeAlertSuccessful();
      }
      catch (Exception e)
      {
         System.out.println("Warning: Your callback call(removeAlertSuccessful) caused exception: "+e);
      } 
        
      finish();
      return;
    }
    
    // Anything that is neither fals nor true is reported in full and still ends the job.
    cb.removeAlertFailed("server sends not undenstandable answer:"+new String(byteArray));
    finish();
    
  }
  
  protected void finish()
  {
    api.jobFinishedRemoveItFromQueue(this);
  } 

}
