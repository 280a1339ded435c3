package calbenix.model;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BoardPathTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private BoardPath load(String text) throws Exception {
		File file = folder.newFile();
		Files.writeString(file.toPath(), text);
		BoardPath path = new BoardPath();
		path.load(file);
		return path;
	}

	@Test
	public void loadsPointsAndSumsTheLegs() throws Exception {
		BoardPath path = load("0,0,0\n3,4,0\n3,4,12\n");
		assertEquals(3, path.getPoints().size());
		assertEquals(17.0f, path.length(), 1e-5f);
	}

}
