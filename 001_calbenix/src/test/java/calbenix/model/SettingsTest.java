/*
 * Checks saving and restoring the board settings: the model turns its state into a
 * Model.SettingsMemento, the memento's static save and load write and read a file, and
 * restoreSettings applies it. The setup puts non-default values in through the window, so each can
 * be told apart after a round trip.
 */
package calbenix.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import calbenix.TableWindow;

public class SettingsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Rule
	public final TableWindow window = new TableWindow();
	private File file;

	/** Connects, maps X to motor 2 and Z to motor 0, and sets the board's other settings. */
	@Before
	public void open() throws Exception {
		// Y keeps motor 1. The limit is typed after Activate and applied by Set limits, then
		// Release follows; the pins go straight to the model.
		window.click("Connect");
		window.choose("X-axis motor", "Motor 2");
		window.choose("Z-axis motor", "Motor 0");
		window.type("Ticks per unit", "10");
		window.type("Units per second", "5");
		window.choose("Unit", "inches");
		window.click("Activate");
		window.type("X-limit max", "3");
		window.click("Set limits");
		window.click("Release");
		window.model.getMotor(2).setPins(new byte[] {9, 8, 7, 6});
		file = folder.newFile("board.cfg");
	}

	@Test
	public void saveWritesAxesLimitsPinsTicksSpeedAndUnit() {
		Model.SettingsMemento.save(window.model.saveSettings(), file);
		Model.SettingsMemento saved = Model.SettingsMemento.load(file);
		Model.SettingsMemento.MotorSettings x = saved.getMotorSettings(0);
		assertEquals(2, x.getMotorIndex());
		// 3 units at 10 ticks per unit, so the limit is kept in ticks.
		assertEquals(30, x.getHighLimit());
		assertArrayEquals(new byte[] {9, 8, 7, 6}, x.getPins());
		// Each axis slot holds its motor index: Y 1 and Z 0.
		assertEquals(1, saved.getMotorSettings(1).getMotorIndex());
		assertEquals(0, saved.getMotorSettings(2).getMotorIndex());
		assertEquals(10, saved.getTicksPerUnit(), 0);
		assertEquals(5, saved.getUnitsPerSecond(), 0);
		assertEquals("inches", saved.getUnit());
	}

	@Test
	public void loadRestoresThem() {
		Model.SettingsMemento.save(window.model.saveSettings(), file);
		// Changes each saved value first, so the asserts below show the restore bringing it back.
		window.choose("X-axis motor", "Motor 0");
		window.model.getMotor(2).setPins(new byte[] {1, 1, 1, 1});
		window.model.getMotor(2).setLimits((short) -1, (short) 1);
		window.board.setTicksPerUnit(1);
		window.board.setUnit("ticks");

		window.model.restoreSettings(Model.SettingsMemento.load(file));
		assertEquals(2, window.board.getAxisMotorIndex(0));
		assertEquals(0, window.board.getAxisMotorIndex(2));
		assertArrayEquals(new byte[] {9, 8, 7, 6}, window.model.getMotor(2).getPins());
		assertEquals(30, window.model.getMotor(2).getLimitHigh());
		assertEquals(10, window.board.getTicksPerUnit(), 0);
		assertEquals("inches", window.board.getUnit());
		// Each filter of the dialog lists folders, so the user can browse to the file.
		JFileChooser chooser = window.chooser("Load settings");
		for (FileFilter filter : chooser.getChoosableFileFilters()) {
			assertTrue(filter.accept(folder.getRoot()));
		}
		TableWindow.onEdt(chooser::cancelSelection);
	}

	@Test
	public void loadRefusesAFileThatNamesAnotherClassOrIsMissing() throws Exception {
		// A serialized ArrayList is a readable object stream but not a memento; load returns null
		// for it, and for a missing file alike.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(new ArrayList<String>());
		}
		assertNull(Model.SettingsMemento.load(file));
		assertNull(Model.SettingsMemento.load(new File(folder.getRoot(), "none.cfg")));
	}
}
