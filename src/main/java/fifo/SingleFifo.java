package fifo;

public class SingleFifo
{
  /**
   * Holds at most one object; null means the slot is empty, so a null placed here can never be
   * taken out.
   */
  Object oHoldedObj=null;

  public synchronized boolean isPlacementPosible()
	{
	  return oHoldedObj==null;
	}

  /**
   * Waits while the slot is full, so a second producer does not overwrite the first object; an
   * interrupt ends the wait without placing.
   */
  public void placeObject(Object o)
	{
	  synchronized(this){
		  while(oHoldedObj!=null)
			{try{this.wait();}catch(InterruptedException e){Thread.currentThread().interrupt(); return;}}
		  oHoldedObj=o;
		  this.notifyAll();}
	}

  public Object getObject() throws InterruptedException
	{
	  Object retOne;
	  synchronized(this){
		  // Loops rather than waits once, so a spurious wakeup or a consumer that lost the race
		  // waits again; the notify below wakes a producer waiting for the slot.
		  while(oHoldedObj==null)
			{this.wait();}
		  retOne=oHoldedObj;	
		  oHoldedObj=null;
		  this.notifyAll();
	    }
	  return retOne;
	}
	
}
