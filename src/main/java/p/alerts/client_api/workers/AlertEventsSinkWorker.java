/*
 * Keeps a standing poll for pushed alert events. getCommand sends a ping while no callback is set
 * and a download request once one is. reciveAnswer turns an AE-tagged reply into news and quote
 * alert arrays for that callback. assignNewSink only stages a callback in cb_swap, and getCommand
 * moves it into cb at the next call, so a new sink takes effect between a request and its answer.
 * Unlike the other workers here, it never calls jobFinishedRemoveItFromQueue.
 */
package p.alerts.client_api.workers;

import java.util.ArrayList;
import java.util.Map;

import p.alerts.client_api.NewsFireAlert;
import p.alerts.client_api.QuoteAlert;
import p.alerts.client_api.interf.IAlertEventsCallBack;
import p.alerts.client_api.interf.IWorker;
import p.alerts.client_api.util.Compressor;
import p.alerts.client_api.util.FormatFactory;

public class AlertEventsSinkWorker implements IWorker 
{

  /**
   * Sink for parsed events; while it is null, requests are pings and any event answer is dropped
   * with a warning.
   */
  protected IAlertEventsCallBack cb;
  /**
   * Replacement callback staged by assignNewSink and consumed by getCommand.
   */
  protected IAlertEventsCallBack cb_swap;
  protected ArrayList<NewsFireAlert> poolNewsEvents;
  protected ArrayList<QuoteAlert> poolQuotesEvents;
  
  public AlertEventsSinkWorker()
  {
    this.poolNewsEvents = new ArrayList<NewsFireAlert>();
    this.poolQuotesEvents = new ArrayList<QuoteAlert>();

  }  
  
  
  public void assignNewSink(IAlertEventsCallBack cb)
  {
    this.cb_swap = cb;    
  }
  
  
  @Override
  public byte[] getCommand() 
  {
    // Promoting the staged callback first makes the command chosen below match the sink that will
    // receive its answer.
    if (cb_swap!=null)
    {
      cb = cb_swap;
      cb_swap = null;
    }
    if (cb==null)
      return "ping\r".getBytes();
    return "AlertsDownloadAlertEvents\tdownload\r".getBytes();
  }
  
  @Override
  public void reciveAnswer(byte[] byteArray) 
  {
    
    if (cb==null)
    {
      System.err.println("WARNING You don't assign IAlertEventsCallBack but events is comming! (ignoring them)");
      return;      
    }      
    
    // Four bytes cover the fals and true prefixes and the two tag characters checked later, so the
    // charAt calls below cannot run past the string.
    int length = "fals".length();
    if (byteArray.length<length)
    {
      cb.falureOccured("strange error occured, answer from server is too small.");      
      return;
    }
    
    
    String s = new String(byteArray,0,length);
    
    if (s.startsWith("fals"))
    {
      s = new String(byteArray);
      String[] sm = s.split("\t");
      if (sm.length<2)
        cb.falureOccured("server refuses our request.");
      else
        cb.falureOccured(sm[1]);
      return;
    }

    
    // A true reply carries no events, so nothing is passed to the callback.
    if (s.startsWith("true"))
    {      
      return;
    }

    
    // check that answer starts AE, that mean it is alert events.
    if (s.charAt(0)=='A'&&s.charAt(1)=='E')
    {
      try
      {
        byte[] bm = FormatFactory.unShieldData(byteArray);
        bm[0]=0x50;
        bm[1]=0x4B;
        
        Map<String, byte[]> map = Compressor.DecompressZipObjectsToMap(bm);
        // The pools are reused, so they are emptied here to keep events from an earlier answer out
        // of this batch.
        this.poolNewsEvents.clear();
        this.poolQuotesEvents.clear();
        
        for (Map.Entry<String, byte[]> e : map.entrySet())
        {
          String id = e.getKey();
          // Characters 21 to 24 of the entry name give the event type, so a name shorter than 25
          // characters throws and is reported through falureOccured below.
          id = id.substring(21, 25);
          if (id.equalsIgnoreCase("news"))
          {
            NewsFireAlert na = new NewsFireAlert(e.getValue());
            poolNewsEvents.add(na);
            continue;
          }
          if (id.equalsIgnoreCase("quot"))
          {
            QuoteAlert qa = new QuoteAlert(e.getValue());
            poolQuotesEvents.add(qa);
            continue;
          }
          
          System.out.println("WARN Arrived unrecognized event type from server! (ignoring it)");                  
                    
        }
        
        // call to assigned callback.
        try
        {
          // toArray gives the callback new arrays, so clearing the pools on the next answer does
          // not change what it already received.
          this.cb.eventOccured(poolNewsEvents.toArray(new NewsFireAlert[0]),poolQuotesEvents.toArray(new QuoteAlert[0]));
        }
        catch (Exception e)
        {
          System.out.println("Warning: Your callback call(eventOccured) caused exception: "+e);
        } 
        
        return;
      }
      catch (Exception e)
      {               
        cb.falureOccured("Exception occured while decomposing server answer. ("+e+")");                  
        return;
      }
    }    
    
    cb.falureOccured("server sends not undenstandable answer:"+new String(byteArray));
    
  }
  

}
