/*
 * Contract for one phase of board motion: a periodic update, a stop request, a progress fraction
 * and the successor state, if any.
 */
package calbenix.model;

public interface BoardState {
	void update();
	BoardState getNextState();
	Board.State getStateRepresentation();
	void stop();
	float getProgress();
}
