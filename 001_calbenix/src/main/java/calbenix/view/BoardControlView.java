/*
 * Contract for the board control panel: the caller pushes state into it (status text, current
 * position, velocity, per-axis limits, motor names with per-axis selections, ticks per unit, unit
 * choices, cursor, move speed, following progress) and reads edited values back through the
 * matching getters. setListener takes the BoardControlListener that receives the panel's
 * callbacks. The four show methods pick a control mode: none, manual, released or following.
 * setControlEnable, setLimitsEditEnable and setPathEnable switch groups of inputs on or off, and
 * the obtain methods return a File for loading or saving a path, history or settings.
 */
package calbenix.view;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public interface BoardControlView
{
    public void setListener(BoardControlListener listener);

    public void setStatusMessage(String message);

    public void setCurrentPosition(BoardPoint point);

    public BoardLimit getXLimit();

    public void setXLimit(BoardLimit limit);

    public BoardLimit getYLimit();

    public void setYLimit(BoardLimit limit);

    public BoardLimit getZLimit();

    public void setZLimit(BoardLimit limit);

    public void setVelocity(BoardVector velocity);
    
    public void showControlNone();
    
    public void showControlManual();
    
    public void showControlReleased();
    
    public void showControlFollowing();

    public void setControlEnable(boolean enabled);
    
    public void setMotors(ArrayList<String> list, 
                          ArrayList<Integer> selections);

    public void setMotorX(int index);

    public void setMotorY(int index);

    public void setMotorZ(int index);

    public int getMotorX();

    public int getMotorY();

    public int getMotorZ();

    public void setTicksPerUnit(float value);

    public float getTicksPerUnit();

    public void setUnitOptions(List<String> options);
    
    public void setUnit(String unit);

    public String getUnit();

    public void setBoardCursor(BoardPoint cursor);

    public BoardPoint getBoardCursor();

    public void setMoveSpeed(float speed);

    public float getMoveSpeed();

    public void setLimitsEditEnable(boolean enabled);

    public File obtainBoardPathLoadFilename();

    public File obtainBoardHistorySaveFilename();

    public void setPathEnable(boolean enabled);

    public void setFollowingProgress(float progress);

    public File obtainBoardSettingsSaveFilename();

    public File obtainBoardSettingsLoadFilename();
}
