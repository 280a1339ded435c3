/*
 * Receives connect requests with the chosen address, and disconnect requests.
 */
package calbenix.view;

public interface MotorConnectionViewListener
{
    public void connectMotorController(String selectedAddress);
    
    public void disconnectMotorController();
}
