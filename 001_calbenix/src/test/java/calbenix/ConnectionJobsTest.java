/*
 * Checks connecting and disconnecting through the window: the address list at start, the motors
 * and axis mapping after connecting, clearing on disconnect, running with only two motors, showing
 * and writing a picked motor's pins, one motor per axis, and letting go when the window closes. No
 * test connects beforehand, so each starts from "Not connected. " and connects itself.
 */
package calbenix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;

import javax.swing.JComboBox;

import org.junit.Rule;
import org.junit.Test;

import calbenix.model.Motor;

public class ConnectionJobsTest {

	@Rule
	public final TableWindow window = new TableWindow();

	/**
	 * The motor selector's first combo box, which lists one item per connected motor.
	 */
	private JComboBox<?> motorSelector() {
		return TableWindow.first(window.frame.getMotorSelectorView(), JComboBox.class);
	}

	@Test
	public void startListsTheAddressesAndIsNotConnected() {
		JComboBox<?> addresses = TableWindow.first(window.frame.getMotorConnectionView(), JComboBox.class);
		assertTrue(window.frame.isShowing());
		assertEquals(2, addresses.getItemCount());
		assertEquals("sim0", addresses.getItemAt(0));
		assertEquals("sim1", addresses.getItemAt(1));
		assertEquals("Not connected. ", window.status());
	}

	@Test
	public void connectListsMotorsMapsAxesAndShowsDefaults() {
		window.click("Connect");
		assertTrue(window.model.isConnected());
		// After connecting, axis i is driven by motor i, so Z shows "Motor 2".
		assertEquals(3, motorSelector().getItemCount());
		for (int axis = 0; axis < 3; axis++) {
			assertEquals(axis, window.board.getAxisMotorIndex(axis));
		}
		assertEquals("Motor 2", ((JComboBox<?>) window.next("Z-axis motor")).getSelectedItem().toString());
		assertEquals("48.0", window.value("Ticks per unit"));
		assertEquals("1.0", window.value("Units per second"));
		assertEquals("mm", ((JComboBox<?>) window.next("Unit")).getSelectedItem());
		assertEquals("Connected. ", window.status());
	}

	@Test
	public void disconnectClearsTheMotors() {
		window.click("Connect");
		window.click("Disconnect");
		assertFalse(window.model.isConnected());
		assertEquals(0, motorSelector().getItemCount());
		// With the motors cleared, each information label reads "<unknown>".
		assertEquals("<unknown>", window.value("Position: "));
		assertEquals("<unknown>", window.value("Target: "));
		assertEquals("<unknown>", window.value("Period: "));
		assertEquals("Not connected. ", window.status());
		// The port was let go, so it opens again.
		window.click("Connect");
		assertTrue(window.model.isConnected());
	}

	@Test
	public void twoMotorsLeaveZUnassignedAndTheBoardStillGoes() {
		window.choose(TableWindow.first(window.frame.getMotorConnectionView(), JComboBox.class), "sim1");
		window.click("Connect");
		assertEquals(2, motorSelector().getItemCount());
		// -1 marks an axis with no motor.
		assertEquals(-1, window.board.getAxisMotorIndex(2));
		// The speed activate() sets, typed by hand because activate() connects to sim0 rather than
		// sim1.
		window.type("Units per second", "20");
		window.click("Activate");
		window.cursor("1", "0.5", "0");
		window.click("Go to");
		window.waitStill();
		// X and Y still reach 48 and 24 ticks without a Z motor.
		assertEquals(48, window.position(0));
		assertEquals(24, window.position(1));
	}

	@Test
	public void pickingAMotorShowsItsInformationAndPins() {
		window.click("Connect");
		// setHome moves both position and target to 77, and the motor stays FREE as nothing was
		// activated.
		window.model.getMotor(2).setHome((short) 77);
		window.choose(motorSelector(), "Motor 2");
		assertEquals("77", window.value("Position: "));
		assertEquals("77", window.value("Target: "));
		assertEquals(Motor.State.FREE.toString(), window.value("State: "));
		byte[] pins = window.model.getMotor(2).getPins();
		for (int pin = 0; pin < 4; pin++) {
			assertEquals(Byte.toString(pins[pin]), window.value("Pin " + pin));
		}
	}

	@Test
	public void setPinsWritesThePickedMotorsPins() {
		window.click("Connect");
		window.choose(motorSelector(), "Motor 1");
		// Pins 0 to 3 get 20 to 23; Set pins then writes them to Motor 1, the motor picked.
		for (int pin = 0; pin < 4; pin++) {
			window.type("Pin " + pin, Integer.toString(20 + pin));
		}
		window.click("Set pins");
		assertArrayEquals(new byte[] {20, 21, 22, 23}, window.model.getMotor(1).getPins());
	}

	@Test
	public void oneMotorNeverDrivesTwoAxes() {
		window.click("Connect");
		// Taking Motor 2 for X leaves Z without a motor, so Z reads -1 and shows "Unassigned"
		// while Y keeps motor 1; picking "Unassigned" for X frees it the same way.
		window.choose("X-axis motor", "Motor 2");
		assertEquals(2, window.board.getAxisMotorIndex(0));
		assertEquals(1, window.board.getAxisMotorIndex(1));
		assertEquals(-1, window.board.getAxisMotorIndex(2));
		assertEquals("Unassigned", ((JComboBox<?>) window.next("Z-axis motor")).getSelectedItem().toString());
		window.choose("X-axis motor", "Unassigned");
		assertEquals(-1, window.board.getAxisMotorIndex(0));
	}

	@Test
	public void closingTheWindowLetsTheControllerGo() {
		window.click("Connect");
		// The close event is sent on the event thread; afterwards the frame is no longer
		// displayable, so the rule's after step skips viewClosing.
		TableWindow.onEdt(() -> window.frame.dispatchEvent(
				new WindowEvent(window.frame, WindowEvent.WINDOW_CLOSING)));
		assertFalse(window.model.isConnected());
		assertFalse(window.frame.isDisplayable());
	}
}
