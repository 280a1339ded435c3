/*
 * Lists motor names and returns the selected one as an index.
 */
package calbenix.view;

import java.util.List;

public interface MotorSelectorView
{
    public void setMotors(List<String> motors);

    public void setListener(MotorSelectorViewListener listener);

    public int getSelectedMotor();
}
