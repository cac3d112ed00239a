package fifo;

public class SingleFifo
{
  /**
   * Holds at most one object; null means the slot is empty, so a null placed here can never be
   * taken out.
   */
  Object oHoldedObj=null;

  public boolean isPlacementPosible()
	{
	  return oHoldedObj==null;
	}

  public void placeObject(Object o)
	{
	  oHoldedObj=o;
	  synchronized(this){
		  this.notifyAll();}
	}

  public Object getObject() throws InterruptedException
	{
	  Object retOne;
	  synchronized(this){
		  // Loops rather than waits once, so a spurious wakeup or a consumer that lost the race
		  // waits again.
		  while(oHoldedObj==null)
			{this.wait();}
		  retOne=oHoldedObj;	
		  oHoldedObj=null;
	    }
	  return retOne;
	}
	
}
