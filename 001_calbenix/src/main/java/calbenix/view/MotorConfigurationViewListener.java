/*
 * A single callback, fired when the user asks to apply the pins.
 */
package calbenix.view;

public interface MotorConfigurationViewListener
{
    public void motorConfigurationSetPins();
}
