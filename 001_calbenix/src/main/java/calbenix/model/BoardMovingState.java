/*
 * State for a single move toward the board's target. Each update stops the board once the target
 * is reached and notifies listeners. Stop halts the board, records the position in history and
 * prepares a still state as the successor.
 */
package calbenix.model;

public class BoardMovingState implements BoardState {

		StepperMotorSerialControllerBoard board;
		private BoardState nextState;
		private BoardPoint startPosition;

		public BoardMovingState(StepperMotorSerialControllerBoard board) {
			this.board = board;
			this.nextState = null;
			// The start position is captured here so that progress is measured from where this
			// move began.
			this.startPosition = this.board.getPosition();
		}

		@Override
		public BoardState getNextState() {
			return nextState;
		}

		@Override
		public synchronized void update() {
			if(!isStopped()) {
				if(board.isTargetReached()) {
					board.stop();
				}
				board.notifyBoardUpdate();
			}
		}

		private boolean isStopped() {
			return nextState != null;
		}

		@Override
		public Board.State getStateRepresentation() {
			return Board.State.MOVING;
		}

		@Override
		public synchronized void stop() {
			if(!isStopped()) {
				board.halt();
				board.addToHistory(board.getPosition());
				nextState = new BoardStillState(board);
			}
		}

		@Override
		public float getProgress() {
			BoardVector travelled = new BoardVector(startPosition, board.getPosition());
			BoardVector totalVector = new BoardVector(startPosition, board.getTarget());
			// For example, start (0,0,0), target (0,0,10) and position (0,0,4) give 4 / 10 = 0.4;
			// a zero-length move reports 1.0.
			if(totalVector.length() > Float.MIN_VALUE) {
				return travelled.length() / totalVector.length();
			}
			return 1.0f;
		}


}
