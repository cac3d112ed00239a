/*
 * Supplies a command as bytes and receives the answer as bytes.
 */
package p.alerts.client_api.interf;

public interface IWorker 
{
	public byte[]getCommand();
	public void reciveAnswer(byte[]data);
}
