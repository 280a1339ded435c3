/*
 * Keeps an ordered list of points as a path. It saves the points to a text file and loads them
 * back, one comma-separated x,y,z line per point. It also measures the path as a polyline and
 * finds the stored point nearest a given one.
 */
package calbenix.model;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BoardPath {

	private ArrayList<BoardPoint> points;

	public BoardPath() {
		this.points = new ArrayList<BoardPoint>();
	}

	public void addPoint(BoardPoint point) {
		this.points.add(point);
	}

	/**
	 * Returns the backing list itself, so changes made by the caller change this path.
	 */
	public List<BoardPoint> getPoints() {
		return this.points;
	}

	public void clear() {
		this.points.clear();
	}

	/**
	 * Write errors are printed rather than thrown, so the caller gets no signal and the file may
	 * be left partly written.
	 */
	public void save(File file) {
		try (FileWriter fileWriter = new FileWriter(file);
				BufferedWriter writer = new BufferedWriter(fileWriter)) {

			for(BoardPoint point : points) {
				writer.write(Float.toString(point.getX()));
				writer.write(',');
				writer.write(Float.toString(point.getY()));
				writer.write(',');
				writer.write(Float.toString(point.getZ()));
				writer.newLine();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void load(File file) {
		// The path is cleared before reading, so a failed or partial load leaves it empty or
		// holding only the lines read so far.
		this.clear();
		try (FileReader fileReader = new FileReader(file);
				BufferedReader reader = new BufferedReader(fileReader)) {

			// The line counter also counts blank lines, so the number reported matches the line in
			// the file.
			int lineNo = 1;
			String line = reader.readLine();
			while(line != null) {
				if(line.length() > 0) {
					String[] values = line.split(",");
					// Lines without exactly three values raise a RuntimeException. Unparsable
					// numbers raise NumberFormatException from parseFloat; neither is caught here.
					if(values.length == 3) {
						float x = Float.parseFloat(values[0]);
						float y = Float.parseFloat(values[1]);
						float z = Float.parseFloat(values[2]);

						this.addPoint(new BoardPoint(x, y, z));
					} else {
						throw new RuntimeException("CVS has more than two values on line " + lineNo);
					}
				}
				line = reader.readLine();
				lineNo++;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sums the distances between consecutive points, e.g. (0,0,0), (3,4,0), (3,4,12) gives 5 + 12
	 * = 17; an empty or one-point path gives 0.
	 */
	float length() {
		if(this.points.isEmpty()) {
			return 0;
		} else {
			float len = 0;
			Iterator<BoardPoint> it = points.iterator();
			BoardPoint last = it.next();
			BoardPoint next;
			while(it.hasNext()) {
				next = it.next();
				BoardVector vector = new BoardVector(next, last);
				len += vector.length();
				last = next;
			}
			return len;
		}
	}

	/**
	 * Linear scan that returns null for an empty path; on a tie the earlier point wins because the
	 * comparison is strict.
	 */
	public BoardPoint getClosestPoint(BoardPoint point) {
		if(points.isEmpty()) {
			return null;
		}

		BoardPoint min = points.get(0);
		double dist = min.distance(point);

		for(BoardPoint other : points) {
			double oDist = other.distance(point);
			if(oDist < dist) {
				dist = oDist;
				min = other;
			}
		}

		return min;
	}

}
