/*
 * Displays a motor's position, target, period in ticks and state text; clear resets them.
 */
package calbenix.view;

public interface MotorInfoView
{
    public void clear();

    public void setPosition(short position);

    public void setState(String state);

    public void setTarget(short target);
    
    public void setPeriod(int ticks);
}
