package calbenix.model;

/**
 * Resting state: update and stop do nothing, there is never a successor, and progress always reads
 * as complete at 1.0.
 */
public class BoardStillState implements BoardState {

	StepperMotorSerialControllerBoard board;

	public BoardStillState(StepperMotorSerialControllerBoard board) {
		this.board = board;
	}

	@Override
	public void update() {
	}

	@Override
	public BoardState getNextState() {
		return null;
	}

	@Override
	public Board.State getStateRepresentation() {
		return Board.State.STILL;
	}

	@Override
	public void stop() {

	}

	@Override
	public float getProgress() {
		return 1.0f;
	}

}
