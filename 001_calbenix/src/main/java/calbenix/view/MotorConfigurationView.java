/*
 * Panel contract for editing motor pins as bytes, with enabling and a set-pins callback.
 */
package calbenix.view;

public interface MotorConfigurationView
{
    public void setListener(MotorConfigurationViewListener listener);

    public void clear();
    
    public void setPins(byte[] pins);

    public byte[] getPins();
    
    public void setConfigurationEnabled(boolean enabled);
}
