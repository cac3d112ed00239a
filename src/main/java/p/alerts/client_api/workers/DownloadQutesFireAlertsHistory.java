/*
 * Requests up to limit past firings of quote alerts and gives them to an
 * IDownloadQuotesFireAlertsHistoryCallBack in the order the decompressed map yields. getCommand
 * puts the limit into the request line. reciveAnswer accepts either a fals refusal or an FE-tagged
 * payload, which it unshields, unzips and parses into one QuoteAlert per entry. Every outcome ends
 * with finish, so AlertsSMSandMailAPI removes this worker from its queue.
 */
package p.alerts.client_api.workers;

import java.util.ArrayList;
import java.util.Map;

import p.alerts.client_api.AlertsSMSandMailAPI;
import p.alerts.client_api.QuoteAlert;
import p.alerts.client_api.interf.IDownloadQuotesFireAlertsHistoryCallBack;
import p.alerts.client_api.interf.IWorker;
import p.alerts.client_api.util.Compressor;
import p.alerts.client_api.util.FormatFactory;

public class DownloadQutesFireAlertsHistory 
  implements IWorker 
{
  /**
   * Upper bound on returned entries, sent as decimal text in the command.
   */
  protected int limit;
  protected IDownloadQuotesFireAlertsHistoryCallBack cb;
  protected AlertsSMSandMailAPI api;
  protected ArrayList<QuoteAlert> poolQuotesEvents;
  public DownloadQutesFireAlertsHistory(int limit, IDownloadQuotesFireAlertsHistoryCallBack cb,AlertsSMSandMailAPI api)
  {
    this.limit = limit;
    this.cb = cb;
    this.api = api;
    this.poolQuotesEvents = new ArrayList<QuoteAlert>();
  }  
  
  @Override
  public byte[] getCommand() 
  {   
    // For limit 20 the request ends with quotes, a tab, 20 and a carriage return; the news history
    // worker sends news in the same slot.
    return ("AlertsGetFireAlertsHistory\tdownload\tquotes\t"+limit+"\r").getBytes();
  }
  
  @Override
  public void reciveAnswer(byte[] byteArray) 
  {
    int length = "fals".length();
    // Shorter replies cannot hold the fals prefix or the two tag characters tested below.
    if (byteArray.length<length)
    {
      cb.failedToDownload("strange error occured, answer from server is too small.");
      finish();
      return;
    }
    
    
    String s = new String(byteArray,0,length);
    
    if (s.startsWith("fals"))
    {
      s = new String(byteArray);
      String[] sm = s.split("\t");
      // Only the text between the first and second tab is reported.
      if (sm.length<2)
        cb.failedToDownload("server refuses our request.");
      else
        cb.failedToDownload(sm[1]);
      finish();
      return;
    }
    
    if (s.charAt(0)=='F'&&s.charAt(1)=='E')
    {
      try
      {
        // The tag bytes are replaced with 0x50 0x4B, as in the news history worker.
        byte[] bm = FormatFactory.unShieldData(byteArray);
        bm[0]=0x50;
        bm[1]=0x4B;
        
        Map<String, byte[]> map = Compressor.DecompressZipObjectsToMap(bm);
        this.poolQuotesEvents.clear();
        
        // Unlike the news history, the result is not sorted by fire date.
        for (Map.Entry<String, byte[]> e : map.entrySet())
        {
          QuoteAlert qa = new QuoteAlert(e.getValue());
          poolQuotesEvents.add(qa);
        }
        
       // call to assigned callback.
        try
        {
          // Callback exceptions are only logged, so one answer never yields both a success call
          // and a failedToDownload call.
          this.cb.quotesFireAlertsHistoryArrived(poolQuotesEvents.toArray(new QuoteAlert[0]));
        }
        catch (Exception e)
        {
          System.out.println("Warning: Your callback call(quotesFireAlertsHistoryArrived) caused exception: "+e);
        } 
        
        finish();
        return;
      }
      catch (Exception e)
      {               
        cb.failedToDownload("Exception occured while decomposing server answer. ("+e+")");
        finish();
        return;
      }
    }    
    
    cb.failedToDownload("server sends not undenstandable answer:"+new String(byteArray));
    finish();
    
  }
  
  protected void finish()
  {
    api.jobFinishedRemoveItFromQueue(this);
  }  
  
}
