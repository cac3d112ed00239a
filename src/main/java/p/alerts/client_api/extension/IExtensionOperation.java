package p.alerts.client_api.extension;

/**
 * Call Back to notify operation result 
 *
 */
public interface IExtensionOperation<T> 
{
	/**
	 * Called on the worker thread, possibly more than once per operation when several steps fail.
	 */
	public void operationFailed(String reason);
	
	/***
	 * return list of news alert after operation to make sure that operation was succesfully
	 * @param na
	 */
	public void operationSucceed(T[]na);
}
