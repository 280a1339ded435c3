/*
 * Contract for the main window: a title, a close listener, closing, and access to each sub-view so
 * callers can wire each one separately.
 */
package calbenix.view;

public interface View {
	public void setTitle(String title);
	public void setViewListener(ViewListener viewListener);
	public void close();
	public BoardPlotView getBoardPlotView();
	public BoardControlView getBoardConfigurationView();
	public MotorConnectionView getMotorConnectionView();
	public MotorConfigurationView getMotorConfigurationView();
	public MotorInfoView getMotorInfoView();
	public MotorSelectorView getMotorSelectorView();
}
