package calbenix.model;

/**
 * Drives three axes (0, 1, 2), each mapped to a physical motor of the model, and runs a worker
 * thread that advances the board state machine every 10 ms.
 */
public class StepperMotorSerialControllerBoard 
		implements Board, Runnable {

	private StepperMotorSerialControllerModel model;
	
	/** The path that was followed to move the board so far. */
	private BoardPath history;
	
	/**
	 * Axis to physical motor index; MOTOR_UNASSIGNED means no motor is assigned, and getAxisMotor
	 * then returns null.
	 */
	private int[] motors = {MOTOR_UNASSIGNED, MOTOR_UNASSIGNED, MOTOR_UNASSIGNED};
	
	private float ticksPerUnit;
	
	private float moveUnitsPerSecond;
	
	private BoardListener listener;
	
	private String unit;
	
	private BoardPoint cursor;
	
	private BoardState state;
	
	/**
	 * Polled by run() on each cycle; deactivate() clears it to end the loop.
	 */
	volatile boolean keepRunning;
	
	private Thread thread;
	
	/** Path that was given by user to follow. */
	private BoardPath pathToFollow;
	
	public StepperMotorSerialControllerBoard(StepperMotorSerialControllerModel model) {
		this.model = model;
		
		// create zeroed cursor
		this.cursor = new BoardPoint();
		
		// create state machine
    	setState(new BoardStillState(this));
    	
    	// create empty history
    	this.history = new BoardPath();

    	// create empty following path
    	this.pathToFollow = new BoardPath();
	}
	
	public synchronized void followPath() {
		setState(new BoardFollowingState(this));
	}
	
	public synchronized void move(int axis, int change) {
		// Halting first makes every target equal its position, so the position read below is where
		// the motor stopped.
		halt();
		
		// clamp the new target to the motor's limits
		Motor axisMotor = getAxisMotor(axis);
		if (axisMotor == null) return;
		// The new target is clamped to the limits in ticks, e.g. position 100, change 50, limits
		// 0..120 gives target 120.
		axisMotor.setTarget((short)Math.min(Math.max(
				axisMotor.getPosition() + change, axisMotor.getLimitLow()), axisMotor.getLimitHigh()));
		// Period is microseconds per tick, e.g. 200 ticks per unit at 5 units/s is 1000 ticks/s,
		// so the period is 1000.
		axisMotor.setPeriod((int)(1000000f / (getTicksPerUnit() * getMoveSpeed())));

		go();

		// switch to moving state to track stopping
		setState(new BoardMovingState(this));
	}
	
	public void setAxisMotorIndex(int axis, int physicalMotor) {
		motors[axis] = physicalMotor;
	}

	public void stop() {
		// The current state reacts to the stop before the motors are halted.
		state.stop();
		halt();
	}
	
	/** Performs 'stopping' as a simple operation. */
	void halt() {
		model.setMotorsState(motors, Motor.State.STILL);
		
		// set each axis target to its current position
		resetMotorTarget(AXIS_X);
		resetMotorTarget(AXIS_Y);
		resetMotorTarget(AXIS_Z);
	}
	
	private void resetMotorTarget(int axis) {
		Motor axisMotor = getAxisMotor(axis);
		if (axisMotor != null) axisMotor.setTarget(axisMotor.getPosition());
	}

	public int getAxisMotorIndex(int axis) {
		return motors[axis];
	}

	public Motor getAxisMotor(int axis) {
		if (motors[axis] == MOTOR_UNASSIGNED) return null;
		return model.getMotor(motors[axis]);
	}
	
	public void setUnit(String unit) {
		this.unit = unit;
	}
	
	public String getUnit() {
		return unit;
	}
	
	public void setTicksPerUnit(float ticksPerUnit) {
		this.ticksPerUnit = ticksPerUnit;
	}

	public float getTicksPerUnit() {
		return ticksPerUnit;
	}
	
	public void setListener(BoardListener listener) {
		this.listener = listener;
	}

	public BoardPoint getPosition() {
		return new BoardPoint(
				getPositionUnit(AXIS_X), getPositionUnit(AXIS_Y), getPositionUnit(AXIS_Z));
	}
	
	private float getPositionUnit(int axis) {
		Motor axisMotor = getAxisMotor(axis);
		short position = 0;
		if (axisMotor != null) {
			position = axisMotor.getPosition();
		}
		// An unassigned axis reads as 0.
		return position / getTicksPerUnit();
	}

	public BoardVector getVelocity() {
		return new BoardVector(
				getVelocityUnit(AXIS_X), getVelocityUnit(AXIS_Y), getVelocityUnit(AXIS_Z));
	}
	
	private float getVelocityUnit(int axis) {
		Motor axisMotor = getAxisMotor(axis);
		float velocity = 0.0f;
		if (axisMotor != null && axisMotor.getState() == Motor.State.ACTIVE) {
			// Units per second from a period in microseconds, e.g. period 1000 at 200 ticks per
			// unit gives 5. Only ACTIVE motors report a nonzero velocity.
			velocity = 1.0f / getTicksPerUnit() / (axisMotor.getPeriod() / 1000000f);
		}
		return velocity;
	}

	
	public synchronized void goTo(BoardPoint target) {
		setupTarget(target);
		
		// switch to moving state to track stopping
		setState(new BoardMovingState(this));
	}

	public void setupTarget(BoardPoint target) {
		halt();  // this is important to stop current movement (pause)
		
		// get current position
		BoardPoint current = getPosition();
		
		// compute time to reach it at our given moving speed
		BoardVector towards = new BoardVector(current, target);
		// Seconds to cover the straight-line distance, e.g. 10 units at 5 units/s takes 2 s. Every
		// axis gets this same time, so all axes arrive together.
		float time = towards.length() / getMoveSpeed();
		
		// translate time to a period for each motor and update them 
		setMotorTrajectory(AXIS_X, target.getX(), time);
		setMotorTrajectory(AXIS_Y, target.getY(), time);
		setMotorTrajectory(AXIS_Z, target.getZ(), time);
		
		go();
	}

	/**
	 * Set the trajectory of a motor to reach a coordinate in time.
	 * @param axis
	 * @param coordinate
	 * @param time
	 */
	private void setMotorTrajectory(int axis, float coordinate, float time) {
		Motor axisMotor = getAxisMotor(axis);
		if (axisMotor == null) return;
		short current = axisMotor.getPosition();
		short target = (short)(coordinate * getTicksPerUnit());
		// Spreads the time over the ticks to travel, rounded, e.g. 2 s over 400 ticks gives a
		// period of 5000. When target equals current this is computed but never applied.
		int period = (int) ((time * 1000000.0) / Math.abs(current - target) + 0.5);
		if (target != current) {
			axisMotor.setPeriod(period);
			axisMotor.setTarget(target);
		}
	}
	
	/**
	 * Anything other than STILL or MOVING is reported to the listener as following.
	 */
	private synchronized void setState(BoardState state) {
		this.state = state;
		if (listener != null) {
			State stateRepresentation = this.state.getStateRepresentation();
			if (stateRepresentation == State.STILL) {
				listener.boardStopped();
			}
			else if (stateRepresentation == State.MOVING) {
				listener.boardMoving();
			}
			else {
				listener.boardFollowing();
			}
		}
	}

	public float getMoveSpeed() {
		return moveUnitsPerSecond;
	}
	
	public void setMoveSpeed(float unitsPerSecond) {
		moveUnitsPerSecond = unitsPerSecond;
	}

	private void go() {
		// if history empty, then add position to history
		// to indicate we follow this path starting from
		// current position
		if (history.getPoints().isEmpty()) {
			addToHistory(getPosition());
		}
		
		// set all motors to ACTIVE
		model.setMotorsState(motors, Motor.State.ACTIVE);
	}
	
	public BoardPoint getLowerLimit() {
		Motor xMotor = getAxisMotor(AXIS_X);
		Motor yMotor = getAxisMotor(AXIS_Y);
		Motor zMotor = getAxisMotor(AXIS_Z);
		
		float ticks = getTicksPerUnit();
		return new BoardPoint(
				(xMotor == null ? 0 : xMotor.getLimitLow()) / ticks, 
				(yMotor == null ? 0 : yMotor.getLimitLow()) / ticks, 
				(zMotor == null ? 0 : zMotor.getLimitLow()) / ticks);
	}

	public BoardPoint getUpperLimit() {
		Motor xMotor = getAxisMotor(AXIS_X);
		Motor yMotor = getAxisMotor(AXIS_Y);
		Motor zMotor = getAxisMotor(AXIS_Z);
		
		float ticks = getTicksPerUnit();
		return new BoardPoint(
				(xMotor == null ? 0 : xMotor.getLimitHigh()) / ticks, 
				(yMotor == null ? 0 : yMotor.getLimitHigh()) / ticks, 
				(zMotor == null ? 0 : zMotor.getLimitHigh()) / ticks);
	}

	/**
	 * Each cycle updates the state, then switches to its next state if one is given. A cycle holds
	 * this board's lock, so a new state set by goTo, move or followPath is never overwritten by
	 * the next state of the one it replaced. Interrupts are ignored, so only keepRunning ends the
	 * loop.
	 */
	@Override
	public void run() {
		while (keepRunning) {
			synchronized (this) {
				state.update();
				BoardState nextState = state.getNextState();
				if (nextState != null) {
					setState(nextState);
				}
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {}
		}
	}

	public void activate() {
		this.keepRunning = true;
		this.thread = new Thread(this);
		this.thread.start();
	}

	/**
	 * Waits for the worker to finish its current cycle before dropping the thread.
	 */
	public void deactivate() {
		keepRunning = false;
		if (thread != null) {
			try {
				thread.join();
			} catch (InterruptedException e) {}
		}
		thread = null;
	}

	public void notifyBoardUpdate() {
		listener.boardUpdated();
	}

	public BoardPoint getCursor() {
		return cursor;
	}

	public void setCursor(BoardPoint point) {
		cursor = point;
	}
	
	/** 
	 * Set home point.
	 * @param point
	 */
	public void setHome(BoardPoint point) {
		// Home is given in units and stored in ticks, truncated by the short cast.
		Motor xMotor = getAxisMotor(AXIS_X);
		Motor yMotor = getAxisMotor(AXIS_Y);
		Motor zMotor = getAxisMotor(AXIS_Z);
		if (xMotor != null) xMotor.setHome((short)(point.getX() * getTicksPerUnit()));
		if (yMotor != null) yMotor.setHome((short)(point.getY() * getTicksPerUnit()));
		if (zMotor != null) zMotor.setHome((short)(point.getZ() * getTicksPerUnit()));
		
		// clear movement history after changing home
		history.clear();
	}
	
	public void release() {
		model.setMotorsState(motors, Motor.State.FREE);
	}
	
    protected void addToHistory(BoardPoint point) {
		history.addPoint(point);
	}

	public BoardPath getHistory() {
		return history;
	}

	public BoardPoint getTarget() {
		return new BoardPoint(
					getTargetUnits(AXIS_X), getTargetUnits(AXIS_Y), getTargetUnits(AXIS_Z));
	}
	
	private float getTargetUnits(int axis) {
		Motor axisMotor = getAxisMotor(axis);
		short position = 0;
		if (axisMotor != null) {
			position = axisMotor.getTarget();
		}
		return position / getTicksPerUnit();
	}

	public State getState() {
		return state.getStateRepresentation();
	}
	
    public void notifyFollowingUpdate() {
    	listener.boardFollowingUpdate();
	}

	public float getProgress() {
		return state.getProgress();
	}
	
	@Override
	public void setLimits(BoardLimit xLimit, BoardLimit yLimit,
			BoardLimit zLimit) {
		setMotorLimits(AXIS_X, xLimit);
		setMotorLimits(AXIS_Y, yLimit);
		setMotorLimits(AXIS_Z, zLimit);
	}

	private void setMotorLimits(int axis, BoardLimit limit) {
		Motor axisMotor = getAxisMotor(axis);
		// Limits are converted from units to ticks; axes with no motor are skipped.
		if (axisMotor != null) axisMotor.setLimits(
				(short)(limit.getLow() * ticksPerUnit), (short)(limit.getHigh() * ticksPerUnit));
	}

	@Override
	public BoardPath getFollowPath() {
		return pathToFollow;
	}

	/**
	 * The cursor stays where it is when the path returns no closest point.
	 */
	public void snapCursorToPath() {
		BoardPoint point = getFollowPath()
			.getClosestPoint(getCursor());
		if (point != null) {
			setCursor(point);
		}
	}

	/**
	 * An axis with no motor counts as reached.
	 */
	boolean isTargetReached() {
		return isAxisTargetReached(AXIS_X) && isAxisTargetReached(AXIS_Y) && isAxisTargetReached(AXIS_Z);
	}

	/**
	 * Whether {@link Motor#getTarget()} matches {@link Motor#getPosition()} for a particular axis.
	 */
	boolean isAxisTargetReached(int axis) {
		Motor axisMotor = getAxisMotor(axis);
		return axisMotor == null || axisMotor.getPosition() == axisMotor.getTarget();
	}
}
