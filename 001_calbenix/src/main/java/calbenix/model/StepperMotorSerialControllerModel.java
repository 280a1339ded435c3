package calbenix.model;

import java.util.Arrays;
import java.util.List;

import smsc.MotorController;
import smsc.StepperMotorSerialController;

/**
 * A {@link Model} for interacting with a Serial stepper motor controller.
 */
public class StepperMotorSerialControllerModel 
		implements Model {

	/** Represents the Board, as the model (here) can define the board used. */
	private Board board;
	
	/**
	 * Null while disconnected; isConnected() relies on this.
	 */
	private MotorController controller = null;
	
	private int numberOfMotors = 0;
	
	public StepperMotorSerialControllerModel() {
		this.board = new StepperMotorSerialControllerBoard(this);
	}
	
	/**
	 * The motor count is read once here. The board thread is started only after the controller
	 * exists, because it reads motors through it.
	 */
	public void connect(String address) {
		controller = new MotorControllerSynchronizedProxy(address);
		numberOfMotors = controller.getMotors();
		board.activate();
	}
	
	/**
	 * The board thread is joined before the controller is let go, so no polling cycle sees a null
	 * or closed controller.
	 */
	public void disconnect() {
		board.deactivate();
		numberOfMotors = 0;
		if (controller != null) controller.close();
		controller = null;
	}
	
	public boolean isConnected() {
		return controller != null;
	}
	
	/**
	 * Returns a new wrapper on every call. Returns null for an out-of-range index, including -1
	 * and any index while disconnected (count 0).
	 */
	public Motor getMotor(int i) {
		int motors = getMotors();
		if (i < 0 || i >= motors) return null;
		return new StepperMotorSerialControllerMotor(
				controller, i, this); 
	}
	
	public int getMotors() {
		return numberOfMotors;
	}
	
	public List<String> getAddresses() {
		return Arrays.asList(StepperMotorSerialController.listStepperMotorSerialControllers());
	}
	
	public void close() {
		disconnect();
	}
	
	@Override
	public Board getBoard() {
		return board;
	}

	public MotorController getController() {
		return controller;
	}
	
	/**
	 * Utility method to set multiple motors to a state.
	 * @param motorIndices
	 * @param state
	 */
	@Override
	public void setMotorsState(int[] motorIndices, Motor.State state) {
		// The codes match the decoding in StepperMotorSerialControllerMotor.getState(). Other
		// states send nothing.
		if (state == Motor.State.FREE)
			controller.setState(motorIndices, MotorController.STATE_FREE);
		else if (state == Motor.State.STILL)
			controller.setState(motorIndices, MotorController.STATE_STILL);
		else if (state == Motor.State.ACTIVE)
			controller.setState(motorIndices, MotorController.STATE_ACTIVE);
	}

	@Override
	public void restoreSettings(SettingsMemento memento) {
		
		// assign motors to axes
		for (int axis : new int[]{Board.AXIS_X, Board.AXIS_Y, Board.AXIS_Z}) {
			// Each axis must map to a valid motor index, or getMotor returns null.
			SettingsMemento.MotorSettings motorSettings = memento.getMotorSettings(axis);
			// assign motor to axis
			int motor = motorSettings.getMotorIndex();
			board.setAxisMotorIndex(axis, motor);
			
			// assign motor's settings
			Motor motorObj = getMotor(motor);
			motorObj.setPins(motorSettings.getPins());
			motorObj.setLimits(
					motorSettings.getLowLimit(), motorSettings.getHighLimit());
		}
		
		board.setTicksPerUnit(memento.getTicksPerUnit());
		board.setMoveSpeed(memento.getUnitsPerSecond());
		board.setUnit(memento.getUnit());
	}

	@Override
	public SettingsMemento saveSettings() {
		SettingsMemento memento = new SettingsMemento();
		
		// save board data
		memento.setTicksPerUnit(board.getTicksPerUnit());
		memento.setUnitsPerSecond(board.getMoveSpeed());
		memento.setUnit(board.getUnit());
		
		// save motor-axes mapping
		for (int axis : new int[]{Board.AXIS_X, Board.AXIS_Y, Board.AXIS_Z}) {
			int axisMotorIndex = board.getAxisMotorIndex(axis);
			// Requires every axis to have a valid motor assigned.
			Motor motor = getMotor(axisMotorIndex);
			
			SettingsMemento.MotorSettings motorSettings = memento.getMotorSettings(axis);
			motorSettings.setMotorIndex(axisMotorIndex);
			
			// save limits
			motorSettings.setHighLimit(motor.getLimitHigh());
			motorSettings.setLowLimit(motor.getLimitLow());
			
			// save pins
			motorSettings.setPins(motor.getPins());
		}
		return memento;
	}
}
