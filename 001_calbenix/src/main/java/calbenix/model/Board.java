/*
 * Declares the operations of a three-axis board: assigning motors to axes, relative moves, moves
 * to a point, path following and stopping, unit scaling, limits, cursor and history. Callers read
 * the current phase through getState and register one listener for changes.
 */
package calbenix.model;

public interface Board {

	enum State{
		STILL,
		MOVING,
		FOLLOWING
	}

	/**
	 * Axis indices 0 to 2 are the values passed as the axis argument of move and the
	 * motor-assignment methods.
	 */
	int AXIS_X = 0;
	int AXIS_Y = 1;
	int AXIS_Z = 2;
	int MOTOR_UNASSIGNED = -1;
	/**
	 * 1 << 16 equals 65536.
	 */
	int MAXIMUM_STEPS = 1 << 16;

	void activate();
	void deactivate();
	public void setListener(BoardListener listener);
	void setAxisMotorIndex(int axis, int motor);
	int getAxisMotorIndex(int axis);

	void move(int axis, int steps);
	void goTo(BoardPoint point);
	void followPath();
	void stop();

	void setUnit(String unit);
	String getUnit();
	void setTicksPerUnit(float ticksPerUnit);
	float getTicksPerUnit();

	BoardPoint getPosition();
	BoardVector getVelocity();
	BoardPoint getTarget();

	BoardPoint getUpperLimit();
	BoardPoint getLowerLimit();

	float getMoveSpeed();
	void  setMoveSpeed(float unitsPerSecond);

	BoardPoint getCursor();
	void setCursor(BoardPoint point);
	void snapCursorToPath();

	void setHome(BoardPoint point);
	void release();

	BoardPath getHistory();
	Board.State getState();

	void setLimits(BoardLimit limitableX, BoardLimit limitableY,
			BoardLimit limitableZ);
	BoardPath getFollowPath();
	float getProgress();

}
