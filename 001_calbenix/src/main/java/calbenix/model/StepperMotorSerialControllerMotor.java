package calbenix.model;

import smsc.MotorController;

/**
 * Implements a motor that is connected to a controller over a serial connection.
 */
public class StepperMotorSerialControllerMotor implements Motor {
	
	/** This is the controller that this motor is being controlled through. */
	private MotorController controller;
	
	/**
	 * This is a zero-based physical index of the motor.
	 */
	private int motor;
	
	/**
	 * Holds only the controller and index; every call goes to the controller, so separate
	 * instances for the same index see the same motor.
	 */
	public StepperMotorSerialControllerMotor(MotorController controller, 
			int motor, StepperMotorSerialControllerModel model) {
		this.controller = controller;
		this.motor = motor;
	}

	public int getPeriod() {
		return controller.getPeriod(motor);
	}

	public short getPosition() {
		return controller.getPosition(motor);
	}

	public void setHome(short position) {
		controller.setHome(motor, position);
	}

	public void setPeriod(int period) {
		controller.setPeriod(motor, period);
	}
	
	public State getState() {
		byte state = controller.getState(motor);
		// Any byte other than the three state codes reads as UNKNOWN.
		switch (state) {
			case MotorController.STATE_FREE: return State.FREE;
			case MotorController.STATE_STILL: return State.STILL;
			case MotorController.STATE_ACTIVE: return State.ACTIVE;
		}
		return State.UNKNOWN;
	}

	public byte[] getPins() {
		return controller.getPins(motor);
	}

	public void setPins(byte[] pins) {
		controller.setPins(motor, pins);
	}

	public short getTarget() {
		return controller.getTarget(motor);
	}

	public void setTarget(short target) {
		controller.setTarget(motor, target);
	}

	public short getLimitHigh() {
		// Index 1 holds the high limit and index 0 the low, matching the order of setLimits(low,
		// high).
		return controller.getLimits(motor)[1];
	}

	public short getLimitLow() {
		return controller.getLimits(motor)[0];
	}

	public void setLimits(short low, short high) {
		controller.setLimits(motor, low, high);
	}
}
