package calbenix.model;

/**
 * A point of the table in units. The no-argument constructor gives the origin.
 */
public class BoardPoint {

	private float x;
	private float y;
	private float z;

	public BoardPoint() {
		this(0, 0, 0);
	}

	public BoardPoint(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getZ() {
		return z;
	}

	/**
	 * Straight-line distance to the other point.
	 */
	public float distance(BoardPoint other) {
		return new BoardVector(this, other).length();
	}

}
