/*
 * Checks the plot, the history and the follow path through the running window: what the plot
 * paints at board points, its popup menu and 3D mode, saving and clearing the history, loading a
 * path and its file dialog, following a path to its end and aborting it. Plot checks paint the
 * plot into an image and look for exact colours near board points; files go into a temporary
 * folder.
 */
package calbenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JProgressBar;
import javax.swing.filechooser.FileFilter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import calbenix.model.BoardPath;
import calbenix.model.BoardPoint;
import calbenix.model.Motor;

public class PathJobsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Rule
	public final TableWindow window = new TableWindow();

	@Before
	public void open() {
		window.activate();
	}

	private void goTo(String x, String y, String z) {
		window.cursor(x, y, z);
		window.click("Go to");
	}

	/**
	 * Paints on the event thread into an off-screen RGB image of the plot's size.
	 */
	private BufferedImage paint() {
		Component plot = (Component) window.frame.getBoardPlotView();
		BufferedImage image = new BufferedImage(plot.getWidth(), plot.getHeight(), BufferedImage.TYPE_INT_RGB);
		TableWindow.onEdt(() -> plot.paint(image.getGraphics()));
		return image;
	}

	/** Whether a pixel of that colour lies within 2 pixels of the board point, in 2D. */
	private static boolean near(BufferedImage image, float x, float y, int r, int g, int b) {
		// Maps board x and y from -100..100 onto pixels, y flipped: on a 400-pixel plot x = 10
		// gives 110 / 200 * 400 = 220 and y = 50 gives 50 / 200 * 400 = 100. The point must lie at
		// least 2 pixels inside the image, or getRGB throws.
		int px = (int) ((x + 100) / 200 * image.getWidth());
		int py = (int) ((100 - y) / 200 * image.getHeight());
		for (int i = px - 2; i <= px + 2; i++) {
			for (int j = py - 2; j <= py + 2; j++) {
				// Masks off alpha before comparing the packed RGB.
				if ((image.getRGB(i, j) & 0xffffff) == (r << 16 | g << 8 | b)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void plotShowsTheBoardAndTurns3DFromItsMenu() {
		goTo("10", "0", "0");
		window.waitStill();
		window.cursor("-50", "50", "0");
		BufferedImage plot = paint();
		assertTrue(near(plot, 0, 0, 255, 255, 255)); // history
		assertTrue(near(plot, 5, 0, 192, 192, 192));
		assertTrue(near(plot, 10, 0, 128, 255, 128)); // position
		assertTrue(near(plot, -50, 50, 255, 255, 128)); // cursor
		window.board.getFollowPath().addPoint(new BoardPoint(-40, -40, 0));
		window.board.getFollowPath().addPoint(new BoardPoint(-40, -40, 40));
		// Going from (10,0) toward the cursor (-50,50), the way's midpoint is ((10 - 50) / 2, (0 +
		// 50) / 2) = (-20, 25), checked below.
		window.click("Go to");
		plot = paint();
		assertTrue(near(plot, -20, 25, 128, 128, 255)); // way to the target
		assertTrue(near(plot, -40, -40, 255, 255, 255)); // path's first point
		// Z is not drawn in 2D, so no grey shows at (-20,-20); in 3D the point (-40,-40,40) shifts
		// by half its z, 20, to exactly there.
		assertFalse(near(plot, -20, -20, 128, 128, 128));

		Component view = (Component) window.frame.getBoardPlotView();
		// A right-button press flagged as popup trigger opens the plot's menu, whose items are
		// then found among the frame's owned windows.
		TableWindow.onEdt(() -> view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED,
				0, MouseEvent.BUTTON3_DOWN_MASK, 20, 20, 1, true, MouseEvent.BUTTON3)));
		List<String> items = new ArrayList<String>();
		for (JMenuItem item : window.all(JMenuItem.class)) {
			items.add(item.getText());
		}
		assertEquals(Arrays.asList("position", "history", "2D", "3D"), items);
		TableWindow.onEdt(window.button(JMenuItem.class, "3D")::doClick);
		plot = paint();
		assertTrue(near(plot, -20, -20, 128, 128, 128)); // z shifts up and right by half
		// Midway between (-40,-40) and the shifted second point (-20,-20).
		assertTrue(near(plot, -30, -30, 96, 96, 96)); // the path's first leg
	}

	@Test
	public void saveHistoryWritesOnePointALine() throws Exception {
		goTo("1", "0", "0");
		window.waitStill();
		File file = folder.newFile("history.csv");
		window.board.getHistory().save(file);
		// The history holds just the start and end points, each written as x,y,z in Float text.
		assertEquals(Arrays.asList("0.0,0.0,0.0", "1.0,0.0,0.0"), Files.readAllLines(file.toPath()));
	}

	@Test
	public void clearHistoryEmptiesIt() {
		goTo("1", "0", "0");
		window.waitStill();
		assertFalse(window.board.getHistory().getPoints().isEmpty());
		window.click("Clear history");
		assertTrue(window.board.getHistory().getPoints().isEmpty());
	}

	@Test
	public void loadPathReadsTheFile() throws Exception {
		File file = folder.newFile("path.csv");
		Files.writeString(file.toPath(), "1,2,3\n4.5,5,-6\n");
		BoardPath path = window.board.getFollowPath();
		path.load(file);
		assertEquals(2, path.getPoints().size());
		assertEquals(4.5f, path.getPoints().get(1).getX(), 0);
		assertEquals(-6f, path.getPoints().get(1).getZ(), 0);
		// Each filter of the dialog lists folders, so the user can browse to the file.
		JFileChooser chooser = window.chooser("Load path");
		for (FileFilter filter : chooser.getChoosableFileFilters()) {
			assertTrue(filter.accept(folder.getRoot()));
		}
		TableWindow.onEdt(chooser::cancelSelection);
	}

	@Test
	public void followPathEndsAtItsLastPointWithFullProgress() {
		window.board.getFollowPath().addPoint(new BoardPoint(0.5f, 0, 0));
		window.board.getFollowPath().addPoint(new BoardPoint(0.5f, 0.5f, 0));
		window.board.getFollowPath().addPoint(new BoardPoint(1, 0.5f, 0.25f));
		window.click("Follow path");
		window.waitStill();
		// Full progress shows as 10000 on the bar, within 1.
		assertEquals(10000, TableWindow.first(window.frame, JProgressBar.class).getValue(), 1);
		List<BoardPoint> history = window.board.getHistory().getPoints();
		assertEquals(1, history.get(history.size() - 1).getX(), 0);
		// The last point (1, 0.5, 0.25) at 48 ticks per unit is 48, 24 and 12 ticks.
		assertEquals(48, window.position(0));
		assertEquals(24, window.position(1));
		assertEquals(12, window.position(2));
	}

	@Test
	public void abortStopsTheFollowing() {
		// 20 units is 960 ticks, so a position still below 960 after Abort shows the following
		// stopped early.
		window.board.getFollowPath().addPoint(new BoardPoint(20, 0, 0));
		window.click("Follow path");
		TableWindow.waitFor(() -> window.position(0) > 5);
		window.click("Abort");
		TableWindow.waitFor(() -> window.status().equals("Stopped. "));
		Motor motor = window.model.getMotor(0);
		assertEquals(Motor.State.STILL, motor.getState());
		assertEquals(motor.getPosition(), motor.getTarget());
		assertTrue(motor.getPosition() < 960);
	}
}
