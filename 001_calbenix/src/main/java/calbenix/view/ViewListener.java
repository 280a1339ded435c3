/*
 * Callback for a view that is closing, registered through setViewListener.
 */
package calbenix.view;

public interface ViewListener {
	public void viewClosing();
}
