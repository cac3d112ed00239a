// Stand-in for the interface of the connection that polls this library (the connection is the
// host, outside this code): it takes the commands, sends them to the server and hands the
// answers back in the same order.
package prime_tass.connect.client_api.interf;

public interface ISimpleNetworkInterface
{
  /**
   * One command per worker; null when there is nothing to send.
   */
  public byte[][] getCommands();
  public void reciveAnswers(byte[][] answers);
}
