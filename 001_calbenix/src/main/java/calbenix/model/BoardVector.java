package calbenix.model;

/**
 * A displacement or velocity along the three axes.
 */
public class BoardVector {

	private float x;
	private float y;
	private float z;

	/**
	 * The vector from one point to another, that is to minus from.
	 */
	public BoardVector(BoardPoint from, BoardPoint to) {
		this(to.getX() - from.getX(), to.getY() - from.getY(), to.getZ() - from.getZ());
	}

	public BoardVector(float x, float y, float z) {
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
	 * Euclidean length.
	 */
	public float length() {
		return (float)Math.sqrt(x * x + y * y + z * z);
	}

}
