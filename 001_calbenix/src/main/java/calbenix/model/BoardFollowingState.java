/*
 * Drives the board through the follow path one point at a time. The constructor records the start
 * position, totals the distance to travel and sets up the first target. Each update checks whether
 * the board has reached its target, records the position in history and advances. Stop halts the
 * board and makes a still state the successor, while a non-null successor marks this state as
 * finished.
 */
package calbenix.model;

import java.util.Iterator;

public class BoardFollowingState implements BoardState {
	private StepperMotorSerialControllerBoard board;
    private float pathDistance;
    private float completedDistance;
    private BoardState nextState;

    private Iterator<BoardPoint> pathIterator;
    private BoardPoint currentTarget;
    private BoardPoint previousCheckpoint;

    public BoardFollowingState(StepperMotorSerialControllerBoard board) {
		this.board = board;
		previousCheckpoint = board.getPosition();
		BoardPath followPath = board.getFollowPath();
		this.pathIterator = followPath.getPoints().iterator();
		if(!followPath.getPoints().isEmpty()) {
			// Total distance is the leg from the current position to the first point plus the
			// polyline length; e.g. start (0,0,0) with points (3,4,0) and (3,4,12) gives 5 + 12 =
			// 17.
			this.pathDistance = new BoardVector(this.previousCheckpoint, followPath.getPoints().get(0)).length() + followPath.length();
		} else {
			this.pathDistance = 0;
		}
		this.completedDistance = 0;
		this.nextState = null;
		nextTarget();
	}

    private synchronized void nextTarget() {
    	if (this.pathIterator.hasNext()) {
			// On the first call no segment has been completed yet, so nothing is added to the
			// completed distance.
			if(currentTarget != null) {
				BoardVector vector = new BoardVector(previousCheckpoint, currentTarget);
				completedDistance += vector.length();
				previousCheckpoint = currentTarget;
			}
			currentTarget = pathIterator.next();
			board.setupTarget(currentTarget);
		} else {
			// The last point has been reached and no points remain, so the board is stopped.
			board.stop();
		}
    }

    @Override
    public BoardState getNextState() {
		return nextState;
	}

    @Override
    public Board.State getStateRepresentation() {
		return Board.State.FOLLOWING;
	}

	@Override
	public synchronized void update() {
		if(!isStopped()) {
			if(board.isTargetReached()) {
				board.addToHistory(board.getPosition());
				nextTarget();
			}
			board.notifyBoardUpdate();
			board.notifyFollowingUpdate();
		}
	}

    private boolean isStopped() {
		return nextState != null;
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
	public synchronized float getProgress() {
		// Float.MIN_VALUE is the smallest positive float, so this catches a zero-length path and
		// avoids dividing by zero. In the example above, at (3,4,6) progress is (5 + 6) / 17,
		// about 0.65.
		if(pathDistance < Float.MIN_VALUE) {
			return 1.0f;
		}
		BoardVector vector = new BoardVector(previousCheckpoint, board.getPosition());
		return (completedDistance + vector.length()) / pathDistance;
	}

}
