/*
 * One callback signalling that the motor selection changed; it passes no details.
 */
package calbenix.view;

public interface MotorSelectorViewListener
{
    public void motorSelected();
}
