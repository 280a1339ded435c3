/*
 * Reads Board.getProgress while following a path, with the motors placed by setHome instead of
 * moved, once for a path starting away from the origin and once for an empty path.
 */
package calbenix.model;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import calbenix.TableWindow;

/**
 * The board's own thread is stopped here, so the motors stand where the test puts them.
 */
public class FollowingProgressTest {

	@Rule
	public final TableWindow window = new TableWindow();

	@Before
	public void open() {
		window.activate();
		window.board.deactivate();
	}

	@Test
	public void progressCountsTheLegToTheFirstPointAndThePath() {
		window.board.getFollowPath().addPoint(new BoardPoint(3, 4, 0));
		window.board.getFollowPath().addPoint(new BoardPoint(3, 4, 10));
		window.board.followPath();
		window.model.setMotorsState(new int[] {0, 1, 2}, Motor.State.STILL);
		// Places the motors at the first point, 3 * 48 and 4 * 48 ticks, so the first leg of 5
		// units counts as done.
		window.model.getMotor(0).setHome((short) (3 * 48));
		window.model.getMotor(1).setHome((short) (4 * 48));
		window.model.getMotor(2).setHome((short) 0);
		// 5 of 5 + 10.
		assertEquals(1 / 3f, window.board.getProgress(), 1e-6);
	}

	@Test
	public void anEmptyPathIsFullProgress() {
		window.board.followPath();
		// An empty path still enters FOLLOWING and counts as finished.
		assertEquals(Board.State.FOLLOWING, window.board.getState());
		assertEquals(1, window.board.getProgress(), 0);
	}
}
