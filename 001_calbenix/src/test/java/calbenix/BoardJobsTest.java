/*
 * Runs the whole program through its window to check the board jobs: stepping and holding a
 * direction, releasing, setting the cursor by click or by typing, going to it, setting home,
 * limits and snapping to the path. Each test starts connected and active, then waits for the board
 * to be still before reading motor positions, which are in ticks, 48 to the unit by default.
 */
package calbenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.MouseEvent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import calbenix.model.BoardPoint;
import calbenix.model.Motor;

public class BoardJobsTest {

	/**
	 * Gives each test a new model, window and presenter, and closes the window afterwards if it
	 * still shows.
	 */
	@Rule
	public final TableWindow window = new TableWindow();

	@Before
	public void open() {
		window.activate();
	}

	/**
	 * Checks motors 0 to 2, so the connection must list at least three motors, as the default
	 * address does.
	 */
	private void assertMotors(Motor.State state) {
		for (int motor = 0; motor < 3; motor++) {
			assertEquals(state, window.model.getMotor(motor).getState());
		}
	}

	/**
	 * Sends a single button-1 release at pixel x, y on the event thread; the cursor tests expect
	 * this one event to move the cursor.
	 */
	private void leftClickOnPlot(int x, int y) {
		Component plot = (Component) window.frame.getBoardPlotView();
		TableWindow.onEdt(() -> plot.dispatchEvent(new MouseEvent(plot, MouseEvent.MOUSE_RELEASED,
				0, 0, x, y, 1, false, MouseEvent.BUTTON1)));
	}

	@Test
	public void activateGivesManualControlAndShowsTheLimits() {
		assertMotors(Motor.State.STILL);
		assertTrue(window.button(javax.swing.JButton.class, "Go to").isShowing());
		// The short range of a motor position, -32768 to 32767, divided by 48 ticks per unit;
		// Float.toString gives the same text the field shows.
		assertEquals(Float.toString(-32768 / 48f), window.value("X-limit min"));
		assertEquals(Float.toString(32767 / 48f), window.value("Z-limit max"));
		assertEquals("Stopped. ", window.status());
	}

	@Test
	public void releaseLetsTheMotorsRollFreely() {
		window.click("Release");
		assertMotors(Motor.State.FREE);
		assertTrue(window.button(javax.swing.JButton.class, "Activate").isShowing());
		assertEquals("Connected. ", window.status());
	}

	@Test
	public void shortPressStepsOneTick() {
		window.click("East");
		window.waitStill();
		assertEquals(1, window.position(0));
		assertEquals(0, window.position(1));
		assertMotors(Motor.State.STILL);
	}

	@Test
	public void holdingMovesUntilReleased() {
		window.hold("East", true);
		TableWindow.waitFor(() -> window.position(0) > 20);
		window.hold("East", false);
		// The motor information shows where the motor came to rest.
		TableWindow.waitFor(() -> window.value("State: ").equals(Motor.State.STILL.toString()));
		Motor motor = window.model.getMotor(0);
		assertEquals(Short.toString(motor.getPosition()), window.value("Target: "));
		assertEquals(motor.getPosition(), motor.getTarget());
		// Below 32767, the top of the short range, so the motor did not run on to its end.
		assertTrue(motor.getPosition() < 32767);
	}

	@Test
	public void cursorIsSetByLeftClickOrByTyping() {
		Component plot = (Component) window.frame.getBoardPlotView();
		// With the plot spanning -100 to 100 on both axes, as the expected values imply, 3/4 of
		// the width gives 0.75 * 200 - 100 = 50 and 1/4 of the height from the top gives 100 -
		// 0.25 * 200 = 50.
		leftClickOnPlot(plot.getWidth() * 3 / 4, plot.getHeight() / 4);
		assertEquals(50, window.board.getCursor().getX(), 1);
		assertEquals(50, window.board.getCursor().getY(), 1);
		assertEquals(window.board.getCursor().getX(), Float.parseFloat(window.value("Cursor X")), 0);
		window.type("Cursor Z", "-7");
		assertEquals(-7, window.board.getCursor().getZ(), 0);
	}

	@Test
	public void goToEndsAtTheCursor() {
		// At 48 ticks per unit these give 48, 24 and -12 ticks.
		window.cursor("1", "0.5", "-0.25");
		window.click("Go to");
		window.waitStill();
		assertEquals(48, window.position(0));
		assertEquals(24, window.position(1));
		assertEquals(-12, window.position(2));
		TableWindow.waitFor(() -> window.value("Position X").equals("1.0"));
	}

	@Test
	public void setHomeMakesTheCursorThePosition() {
		window.click("East");
		window.waitStill();
		window.cursor("1", "2", "3");
		window.click("Set home");
		// Set home changes the positions at once, with no move: 1 and 3 units become 48 and 144
		// ticks.
		assertEquals(48, window.position(0));
		assertEquals(144, window.position(2));
		TableWindow.waitFor(() -> window.value("Position Y").equals("2.0"));
		assertTrue(window.board.getHistory().getPoints().isEmpty());
	}

	@Test
	public void limitsHoldTheBoardAndBoundThePlot() {
		window.type("X-limit min", "-2");
		window.type("X-limit max", "1");
		window.type("Y-limit min", "-3");
		window.type("Y-limit max", "3");
		window.click("Set limits");
		window.hold("East", true);
		// X max is 1 unit, so the hold stops at 48 ticks and stays there after the button is let
		// go.
		TableWindow.waitFor(() -> window.position(0) == 48);
		window.hold("East", false);
		window.waitStill();
		assertEquals(48, window.position(0));
		window.cursor("-5", "0", "0");
		window.click("Go to");
		window.waitStill();
		// Going to -5 ends at the X min instead: -2 * 48 = -96 ticks.
		assertEquals(-96, window.position(0));
		Component plot = (Component) window.frame.getBoardPlotView();
		// The top right corner now maps to the limits' X max of 1 and Y max of 3.
		leftClickOnPlot(plot.getWidth(), 0);
		assertEquals(1, window.board.getCursor().getX(), 1e-4);
		assertEquals(3, window.board.getCursor().getY(), 1e-4);
	}

	@Test
	public void snapCursorTakesTheNearestPathPoint() {
		window.board.getFollowPath().addPoint(new BoardPoint(0, 0, 0));
		window.board.getFollowPath().addPoint(new BoardPoint(1, 1, 0));
		window.board.getFollowPath().addPoint(new BoardPoint(2, 2, 0));
		// From (1.2, 0.9) the distances are about 1.50 to (0,0), 0.22 to (1,1) and 1.36 to (2,2),
		// so the snap takes (1,1,0).
		window.cursor("1.2", "0.9", "0");
		window.click("Snap cursor");
		assertEquals("1.0", window.value("Cursor X"));
		assertEquals("1.0", window.value("Cursor Y"));
		assertEquals(1, window.board.getCursor().getX(), 0);
	}
}
