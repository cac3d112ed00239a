/*
 * Asks the server to delete fire-alert history, either all of it or only the listed keys, and
 * reports the result to an IRemoveFireAlertsHistory callback. getCommand builds the request.
 * reciveAnswer treats fals as a refusal and true as success. The job finishes after any reply, so
 * AlertsSMSandMailAPI drops it from the queue.
 */
package p.alerts.client_api.workers;

import p.alerts.client_api.AlertsSMSandMailAPI;
import p.alerts.client_api.interf.IRemoveFireAlertsHistory;
import p.alerts.client_api.interf.IWorker;

public class RemoveFireAlertsHistory 
  implements IWorker 
{

  /**
   * Keys to delete; null selects the whole history through the all form of the command.
   */
  protected String[] keys;
  protected IRemoveFireAlertsHistory cb;
  protected AlertsSMSandMailAPI api;  
  
  public RemoveFireAlertsHistory(String[] keys,IRemoveFireAlertsHistory cb,AlertsSMSandMailAPI api)
  {
    this.keys = keys;
    this.cb = cb;
    this.api = api;
  }    
  
  @Override
  public byte[] getCommand() 
  {
    if (this.keys==null)
      return "AlertsRemoveFireAlertsHistory\tremove\tall\r".getBytes();  

    return ("AlertsRemoveFireAlertsHistory\tremove\t"+convertArrayToString(keys)+"\r").getBytes();  
    
  }

  /**
   * Joins keys with commas and no spaces: {a, b, c} gives a,b,c, one key gives just that key, and
   * an empty array gives an empty string, leaving an empty last field in the command. A null
   * element is appended as the text null.
   */
  protected String convertArrayToString(String[] sm)
  {
    StringBuilder sb = new StringBuilder();
    boolean fistrun=true;
    for (String s : sm)
    {
      if (!fistrun)
      {
        sb.append(",");
      }
      else
        fistrun=false;
      sb.append(s);      
    }
    return sb.toString();
  }
  
  @Override
  public void reciveAnswer(byte[] byteArray) 
  {
    int length = "fals".length();
    if (byteArray.length<length)
    {
      // Four bytes are needed before the fals and true prefixes can be tested.
      cb.removalFailed("strange error occured, answer from server is too small.");
      finish();
      return;
    }
    
    
    String s = new String(byteArray,0,length);
    
    if (s.startsWith("fals"))
    {
      s = new String(byteArray);
      String[] sm = s.split("\t");
      if (sm.length<2)
        cb.removalFailed("server refuses our request.");
      else
        cb.removalFailed(sm[1]);
      finish();
      return;
    }
    
    // Success carries no payload, so only the prefix is checked.
    if (s.startsWith("true"))
    {      
      try
      {
        cb.removalWasSuccessful();
      }
      catch (Exception e)
      {
         // A throwing callback is logged so that finish still runs.
         System.out.println("Warning: Your callback call(removalWasSuccessful) caused exception: "+e);
      } 
        
      finish();
      return;
    }
    
    cb.removalFailed("server sends not undenstandable answer:"+new String(byteArray));
    finish();
    
  }
  
  protected void finish()
  {
    api.jobFinishedRemoveItFromQueue(this);
  } 

  
}
