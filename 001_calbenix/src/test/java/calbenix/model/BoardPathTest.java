/*
 * Checks BoardPath alone, without the window: reading points from CSV text in temporary files, the
 * path length, what a failed load keeps, and the closest point.
 */
package calbenix.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BoardPathTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private BoardPath path = new BoardPath();

	private void load(String text) throws Exception {
		File file = folder.newFile();
		Files.writeString(file.toPath(), text);
		path.load(file);
	}

	@Test
	public void loadSkipsBlankLinesAndTheLengthSumsTheLegs() throws Exception {
		// The blank line is skipped, and the legs of 5 and 12 sum to 17.
		load("0,0,0\n\n3,4,0\n3,4,12\n");
		assertEquals(3, path.getPoints().size());
		assertEquals(17.0f, path.length(), 1e-5f);
	}

	@Test
	public void loadRefusesALineWithoutThreeValues() throws Exception {
		try {
			load("1,2,3\n\n1,2\n4,5,6\n");
			fail();
		} catch (RuntimeException e) {
			assertEquals("CVS has more than two values on line 3", e.getMessage());
		}
		assertEquals(1, path.getPoints().size());
	}

	@Test
	public void loadRefusesABadNumberKeepingThePointsReadSoFar() throws Exception {
		try {
			load("1,2,3\n4,x,6\n");
			fail();
		} catch (NumberFormatException e) {
			assertEquals(1, path.getPoints().size());
		}
	}

	@Test
	public void closestPointTakesTheEarliestOnATieAndNoneWhenEmpty() {
		assertNull(path.getClosestPoint(new BoardPoint()));
		BoardPoint left = new BoardPoint(-1, 0, 0);
		// (-1,0,0) and (1,0,0) are both 1 from the origin; the earlier one wins, which assertSame
		// checks by identity.
		path.addPoint(new BoardPoint(5, 5, 5));
		path.addPoint(left);
		path.addPoint(new BoardPoint(1, 0, 0));
		assertSame(left, path.getClosestPoint(new BoardPoint()));
	}
}
