/*
 * Callbacks for board phase changes and for updates while moving or following a path.
 */
package calbenix.model;

public interface BoardListener {

	void boardStopped();
	void boardMoving();
	void boardFollowing();
	void boardUpdated();
	void boardFollowingUpdate();

}
