/*
 * Callbacks for user actions on the board control panel. Step and move methods each cover west,
 * east, north, south, up and down, with boardMoveStop added to the moves. Others handle
 * activation, go-to, home, limits, per-axis motor selection, cursor edits, path following, history
 * clearing, and loading or saving paths, history and settings.
 */
package calbenix.view;

public interface BoardControlListener
{
    void boardActivate();

    void boardDeactivate();

    void boardStepWest();

    void boardStepEast();

    void boardStepNorth();

    void boardStepSouth();

    void boardStepUp();

    void boardStepDown();
    
    void boardMoveWest();

    void boardMoveEast();

    void boardMoveSouth();

    void boardMoveNorth();

    void boardMoveStop();

    void boardMoveUp();

    void boardMoveDown();

    void boardGoTo();

    void boardSetHome();

    void boardSetLimits();

    void boardMotorXSelected();

    void boardMotorYSelected();

    void boardMotorZSelected();

    void boardConfigurationCursorUpdated();

    void boardSaveHistoryToFile();

    void boardLoadPathFromFile();

    void boardFollowPath();

    void boardStopFollowing();

    void boardSaveSettingsToFile();

    void boardLoadSettingsFromFile();
    
    void boardClearHistory();

    void boardSnapCursorToPath();
}
