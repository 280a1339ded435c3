/*
 * Lists controller addresses, shows connected or disconnected state, and reports requests to a
 * listener.
 */
package calbenix.view;

import java.util.List;

public interface MotorConnectionView
{
    public void setAddresses(List<String> addresses);

    public void setConnected(String address);

    public void setDisconnected();
    
    public void setListener(MotorConnectionViewListener listener);
}
