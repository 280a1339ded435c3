/*
 * Holds a mutable low and high float bound; neither the constructor nor the setters check that low
 * is below high.
 */
package calbenix.model;

public class BoardLimit {

	private float low;
	private float high;

	public BoardLimit(float low, float high) {
		setLow(low);
		setHigh(high);
	}

	public void setLow(float low) {
		this.low = low;
	}

	public float getLow() {
		return low;
	}

	public void setHigh(float high) {
		this.high = high;
	}

	public float getHigh() {
		return high;
	}

}
