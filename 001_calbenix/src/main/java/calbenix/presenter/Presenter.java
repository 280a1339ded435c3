package calbenix.presenter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import calbenix.model.Board;
import calbenix.model.BoardListener;
import calbenix.model.Model;
import calbenix.model.Motor;
import calbenix.view.BoardControlListener;
import calbenix.view.BoardControlView;
import calbenix.view.BoardLimit;
import calbenix.view.BoardPlotView;
import calbenix.view.BoardPlotViewListener;
import calbenix.view.BoardPoint;
import calbenix.view.BoardVector;
import calbenix.view.MotorConfigurationViewListener;
import calbenix.view.MotorConnectionViewListener;
import calbenix.view.MotorInfoView;
import calbenix.view.MotorSelectorViewListener;
import calbenix.view.View;
import calbenix.view.ViewListener;

public class Presenter implements BoardPlotViewListener,
		MotorConnectionViewListener,
		MotorSelectorViewListener,
		ViewListener,
		MotorConfigurationViewListener,
		BoardControlListener,
		BoardListener {
	private View view;
	private Model model;
	
	public Presenter(Model model, View view) {
		this.view = view;
		this.model = model;
		
		view.setTitle("XYZ Table Control");
		
		view.setViewListener(this);
		
		view.getBoardPlotView().setListener(this);
		
		view.getMotorConnectionView().setListener(this);
		view.getMotorConnectionView().setAddresses(model.getAddresses());
		
		view.getMotorSelectorView().setListener(this);
		
		view.getBoardConfigurationView().setListener(this);
		view.getBoardConfigurationView().setStatusMessage("Not connected. ");
		view.getBoardConfigurationView().showControlNone();
		
		view.getMotorConfigurationView().setListener(this);
		
		// The board listener is registered last, after every view listener is set.
		model.getBoard().setListener(this);

	}
	

	@Override
	public void paintBoardPlot(BoardPlotView view) {
		Board board = model.getBoard();

		// Clear to black and mark the origin in gray.
		view.setColor(0, 0, 0);
		view.clear();
		view.setColor(128, 128, 128);
		view.drawPoint(new BoardPoint(0.0F, 0.0F, 0.0F));
		// If there is a follow path, draw it, with its first point in white
		// on top of the path.
		List<calbenix.model.BoardPoint> followPoints = board.getFollowPath().getPoints();
		if (!followPoints.isEmpty()) {
			List<BoardPoint> pp = new ArrayList<BoardPoint>();
			for (calbenix.model.BoardPoint p : followPoints) {
				pp.add(modelToView(p));
			}
			// The gray lines and points cover the whole path; the first point is then drawn again,
			// in white, on top of it.
			BoardPoint here = pp.get(0);
			view.setColor(96, 96, 96);
			view.drawLines(pp);

			view.setColor(128, 128, 128);
			view.drawPoints(pp);
			view.setColor(255, 255, 255);
			view.drawPoint(here);

		}


		// The history gets drawn over the follow path plot.
		List<calbenix.model.BoardPoint> historyPoints = board.getHistory().getPoints();
		List<BoardPoint> pp = new ArrayList<BoardPoint>();
		for (calbenix.model.BoardPoint p : historyPoints) {
			pp.add(modelToView(p));
		}
		// Show the history lines in light gray.
		view.setColor(192, 192, 192);
		view.drawLines(pp);
		// Show the history points in white.
		view.setColor(255, 255, 255);
		view.drawPoints(pp);
		// The current position of the board is drawn in light green.
		BoardPoint current = modelToView(board.getPosition());
		view.setColor(128, 255, 128);
		view.drawPoint(current);
		// While the board is not still, the target and the line to it are
		// drawn in light blue.
		if (board.getState() != Board.State.STILL) {
			BoardPoint target = modelToView(board.getTarget());
			// The line to the target starts at the last history point, so it is skipped when there
			// is no history.
			if (!pp.isEmpty()) {
				view.setColor(128, 128, 255);
				view.drawLine(pp.get(pp.size()-1), target);
			}
			view.setColor(128, 128, 255);
			view.drawPoint(target);
		}

		// The non-physical cursor is drawn in bright yellow.
		calbenix.model.BoardPoint cursor = board.getCursor();
		view.setColor(255, 255, 128);
		view.drawPoint(modelToView(cursor));
	}

	/**
	 * The model and the view each have their own BoardPoint class, which is why the model type is
	 * written with its full package name.
	 */
	private BoardPoint modelToView(calbenix.model.BoardPoint p) {
		return new BoardPoint(p.getX(), p.getY(), p.getZ());
	}

	@Override
	public void connectMotorController(String address) {
		model.connect(address);
		
		// Update the view.
		view.getMotorConnectionView().setConnected(address);
		
		if (model.getMotors() > 0) {
			ArrayList<String> names = new ArrayList<String>();
			ArrayList<Integer> indices = new ArrayList<Integer>();
			for (int i = 0; i < model.getMotors(); ++i) {
				names.add("Motor " + Integer.toString(i));
				indices.add(Integer.valueOf(i));
			}
			view.getMotorSelectorView().setMotors(names);
			// The following should propagate through to updating the motor config view
			// also.
			motorSelected();
			// In board config, we need another flavor.
			names.add(0, "Unassigned");
			// Indices stays parallel to names, so each entry maps to a motor index. With 2 motors
			// this gives names ["Unassigned", "Motor 0", "Motor 1"] and indices [-1, 0, 1].
			indices.add(0, Board.MOTOR_UNASSIGNED);
			view.getBoardConfigurationView().setMotors(names, indices);
		}
		view.getMotorConfigurationView().setConfigurationEnabled(true);
		
		Board board = model.getBoard();
		// Just as a convenience, automatically assign motors
		if (model.getMotors() > 1) {
			if (board.getAxisMotorIndex(Board.AXIS_X) == Board.MOTOR_UNASSIGNED) {
				board.setAxisMotorIndex(Board.AXIS_X, 0);
			}
			if (board.getAxisMotorIndex(Board.AXIS_Y) == Board.MOTOR_UNASSIGNED) {
				board.setAxisMotorIndex(Board.AXIS_Y, 1);
			}
			if (board.getAxisMotorIndex(Board.AXIS_Z) == Board.MOTOR_UNASSIGNED && model.getMotors() > 2) {
				board.setAxisMotorIndex(Board.AXIS_Z, 2);
			}
		}
		// These defaults overwrite whatever the board held on every connect.
		// updateBoardConfiguration below then pushes them to the view.
		board.setTicksPerUnit(48.0F);
		board.setUnit("mm");
		board.setMoveSpeed(1.0F);
				
		String units[] = {"mm", "inches", "ticks"};
		view.getBoardConfigurationView().setUnitOptions(Arrays.asList(units));
		
		updateBoardConfiguration();

		view.getBoardConfigurationView().setLimitsEditEnable(false);

		// Start off released.
		view.getBoardConfigurationView().showControlReleased();

		view.getBoardConfigurationView().setStatusMessage("Connected. ");

	}
	
	private void updateBoardConfiguration() {

		Board board = model.getBoard();
		// Push some of the non-hardware-specific configuration details to the view.
		view.getBoardConfigurationView().setMotorX(board.getAxisMotorIndex(Board.AXIS_X));
		view.getBoardConfigurationView().setMotorY(board.getAxisMotorIndex(Board.AXIS_Y));
		view.getBoardConfigurationView().setMotorZ(board.getAxisMotorIndex(Board.AXIS_Z));
		
		view.getBoardConfigurationView().setUnit(board.getUnit());
		view.getBoardConfigurationView().setTicksPerUnit(board.getTicksPerUnit());
		
		view.getBoardConfigurationView().setMoveSpeed(board.getMoveSpeed());
	}


	@Override
	public void disconnectMotorController() {
		model.disconnect();
		
		view.getMotorConnectionView().setDisconnected();
		
		// An empty list clears the selector, so later selection reads find no motor.
		view.getMotorSelectorView().setMotors(new ArrayList<String>());
		view.getMotorConfigurationView().setConfigurationEnabled(false);
		
		view.getMotorInfoView().clear();
		view.getMotorConfigurationView().clear();

		view.getBoardConfigurationView().setLimitsEditEnable(false);
		view.getBoardConfigurationView().showControlNone();
		view.getBoardConfigurationView().setStatusMessage("Not connected. ");
	}

	@Override
	public void motorSelected() {
		updateMotorInfo();
	}
	
	private void updateMotorInfo() {
		// Unlike updateMotorInfoPosition, this reads pins with no null check, so a motor must be
		// selected.
		Motor m = model.getMotor(view.getMotorSelectorView().getSelectedMotor());
		updateMotorInfoPosition();
		view.getMotorConfigurationView().setPins(m.getPins());
	}
	
	// Refreshes the info view for the selected motor, if there is one.
	private void updateMotorInfoPosition() {
		Motor m = model.getMotor(view.getMotorSelectorView().getSelectedMotor());
		// getMotor can return null when no motor is selected, for example after disconnect empties
		// the selector. In that case the info view is left as it is.
		if (m != null) {
			MotorInfoView iv = view.getMotorInfoView();
			iv.setPosition(m.getPosition());
			iv.setTarget(m.getTarget());
			iv.setPeriod(m.getPeriod());
			iv.setState(m.getState().toString());
		}
		
	}


	@Override
	public void viewClosing() {
		model.close();
		view.close();
	}



	@Override
	public void boardPopupTriggered(int x, int y) {

		// Tell the view to pop up a menu.
		// We have to manage a list of the available plot types and pass them
		// to the view.
		String[] commands = {"position", "history"};
		ArrayList<String> cc = new ArrayList<String>();
		cc.addAll(Arrays.asList(commands));
		for (BoardPlotView.Plot plot : BoardPlotView.Plot.values()) {
			cc.add(plot.toString());
		}

		view.getBoardPlotView().quickSelect(x, y, cc);
	}

	@Override
	public void boardQuickSelection(String selection) {
		// Switch on the selected string.
		for (BoardPlotView.Plot plot : BoardPlotView.Plot.values()) {
			// No break, but Plot toString values are compared one by one, and setPlot is called
			// for each match.
			if (plot.toString().equals(selection)) {
				// Match found!
				view.getBoardPlotView().setPlot(plot);
			}
		}
	}



	@Override
	public void motorConfigurationSetPins() {
		model.getMotor(view.getMotorSelectorView().getSelectedMotor()).
		setPins(view.getMotorConfigurationView().getPins());
	}

	@Override
	public void boardActivate() {
		BoardControlView ev = view.getBoardConfigurationView();
		Board b = model.getBoard();
		// At this point, attempt to push a couple of config details from the
		// control view to the model.
		b.setTicksPerUnit(ev.getTicksPerUnit());
		b.setMoveSpeed(ev.getMoveSpeed());
		b.setUnit(ev.getUnit());
		// The board starts off stopped.
		b.stop();

		updateMotorInfoPosition();

		ev.showControlManual();
		
		updateBoardInfoMovement();
		
		ev.setXLimit(new BoardLimit(b.getLowerLimit().getX(),b.getUpperLimit().getX()));
		ev.setYLimit(new BoardLimit(b.getLowerLimit().getY(),b.getUpperLimit().getY()));
		ev.setZLimit(new BoardLimit(b.getLowerLimit().getZ(),b.getUpperLimit().getZ()));
		ev.setLimitsEditEnable(true);
		
		// Pin configuration stays disabled while the board is active. boardDeactivate turns it
		// back on.
		view.getMotorConfigurationView().setConfigurationEnabled(false);
		// Update the status indicator at the bottom of the board config panel
		view.getBoardConfigurationView().setStatusMessage("Stopped. ");
	}
	

	private void updateBoardInfoMovement() {
		BoardControlView ev = view.getBoardConfigurationView();
		Board b = model.getBoard();
		ev.setCurrentPosition(modelToView(b.getPosition()));
		ev.setVelocity(modelToView(b.getVelocity()));
	}

	private BoardVector modelToView(calbenix.model.BoardVector v) {
		return new BoardVector(v.getX(), v.getY(), v.getZ());
	}

	@Override
	public void boardDeactivate() {
		view.getBoardConfigurationView().showControlReleased();
		model.getBoard().release();
		updateMotorInfoPosition();
		view.getMotorConfigurationView().setConfigurationEnabled(true);
		view.getBoardConfigurationView().setStatusMessage("Connected. ");
	}

	/**
	 * X is east-west, Y is north-south and Z is up-down. The step methods pass an amount of 1 or
	 * -1.
	 */
	@Override
	public void boardStepEast() {
		model.getBoard().move(Board.AXIS_X, 1);
	}


	@Override
	public void boardStepNorth() {
		model.getBoard().move(Board.AXIS_Y, 1);
	}


	@Override
	public void boardStepSouth() {
		model.getBoard().move(Board.AXIS_Y, -1);
	}


	@Override
	public void boardStepWest() {
		model.getBoard().move(Board.AXIS_X, -1);
	}


	@Override
	public void boardStepDown() {
		model.getBoard().move(Board.AXIS_Z, -1);
	}


	@Override
	public void boardStepUp() {
		model.getBoard().move(Board.AXIS_Z, 1);
	}


	@Override
	public void boardGoTo() {
		model.getBoard().goTo(model.getBoard().getCursor());
	}


	@Override
	public void boardSetHome() {
		model.getBoard().setHome(model.getBoard().getCursor());
		// The current position is sure to have changed due to this,
		// so update that.
		updateMotorInfoPosition();
		updateBoardInfoMovement();
		view.getBoardPlotView().refresh();
	}


	@Override
	public void boardSetLimits() {
		Board b = model.getBoard();
		
		BoardControlView cv = view.getBoardConfigurationView();
		BoardLimit xl = cv.getXLimit();
		BoardLimit yl = cv.getYLimit();
		BoardLimit zl = cv.getZLimit();
		
		// The same limits go to both the model and the plot, so the plot bounds match what the
		// board enforces.
		b.setLimits(viewToModel(xl), viewToModel(yl), viewToModel(zl));
		
		BoardPlotView pv = view.getBoardPlotView();
		pv.setLimits(xl, yl, zl);
		pv.refresh();
	}

	/**
	 * Keeps the axis map free of collisions: any other axis already on the chosen motor is
	 * unassigned first, so one motor never drives two axes. A negative motor, such as the
	 * MOTOR_UNASSIGNED paired with "Unassigned", leaves the axis with no motor.
	 */
	private void handleBoardMotorSelected(int motor, int axis, int[] otherAxes) {
		// We need to avoid collisions in the axis map management.
		Board board = model.getBoard();
		
		if (motor >= 0) {
			for (int otherAxis : otherAxes) {
				if (motor == board.getAxisMotorIndex(otherAxis)) {
					board.setAxisMotorIndex(otherAxis, Board.MOTOR_UNASSIGNED);
				}
			}
		}
		board.setAxisMotorIndex(axis, motor);
		
		BoardControlView cv = view.getBoardConfigurationView();
		cv.setMotorX(board.getAxisMotorIndex(Board.AXIS_X));
		cv.setMotorY(board.getAxisMotorIndex(Board.AXIS_Y));
		cv.setMotorZ(board.getAxisMotorIndex(Board.AXIS_Z));
	}

	@Override
	public void boardMotorXSelected() {
		int otherAxes[] = {Board.AXIS_Y, Board.AXIS_Z};
		handleBoardMotorSelected(view.getBoardConfigurationView().getMotorX(), Board.AXIS_X, otherAxes);
	}

	@Override
	public void boardMotorYSelected() {
		int otherAxes[] = {Board.AXIS_X, Board.AXIS_Z};
		handleBoardMotorSelected(view.getBoardConfigurationView().getMotorY(), Board.AXIS_Y, otherAxes);
	}

	@Override
	public void boardMotorZSelected() {
		int otherAxes[] = {Board.AXIS_X, Board.AXIS_Y};
		handleBoardMotorSelected(view.getBoardConfigurationView().getMotorZ(), Board.AXIS_Z, otherAxes);
	}

	@Override
	public void boardMoving() {
		// In general, when the board is actually moving, disable
		// controls that might get in the way.
		view.getBoardConfigurationView().setLimitsEditEnable(false);
		view.getBoardConfigurationView().setPathEnable(false);
		view.getBoardConfigurationView().setStatusMessage("Moving straight. ");
	}

	@Override
	public void boardStopped() {
		// In general, when the board has stopped, enable most anything.
		view.getBoardConfigurationView().setLimitsEditEnable(true);
		view.getBoardConfigurationView().setPathEnable(true);
		view.getBoardConfigurationView().showControlManual();
		view.getBoardConfigurationView().setStatusMessage("Stopped. ");
		// A stop by the user sends no last update, so show where the board came to rest.
		boardUpdated();
	}

	@Override
	public void boardFollowing() {
		view.getBoardConfigurationView().setLimitsEditEnable(false);
		view.getBoardConfigurationView().setPathEnable(false);
		view.getBoardConfigurationView().showControlFollowing();
		view.getBoardConfigurationView().setStatusMessage("Following path. ");
	}

	@Override
	public void boardUpdated() {
		// Update the position and velocity info.
		updateMotorInfoPosition();
		updateBoardInfoMovement();
		view.getBoardPlotView().refresh();
	}

	@Override
	public void boardPlotCursorUpdated() {
		// Port data from the plot to the model.
		BoardPoint t = view.getBoardPlotView().getBoardCursor();
		// The cursor is converted from a view point to a model point. The control panel is then
		// updated too, since the change came from the plot.
		model.getBoard().setCursor(new calbenix.model.BoardPoint(t.getX(), t.getY(), t.getZ()));
		
		// Update the control panel too.
		view.getBoardConfigurationView().setBoardCursor(t);
		view.getBoardPlotView().refresh();
	}

	@Override
	public void boardConfigurationCursorUpdated() {
		// Port data from the control panel to the model.
		BoardPoint t = view.getBoardConfigurationView().getBoardCursor();
		// The control panel is not written back here, because the change came from it. Only the
		// plot is redrawn.
		model.getBoard().setCursor(new calbenix.model.BoardPoint(t.getX(), t.getY(), t.getZ()));
		// Update the plot too.
		view.getBoardPlotView().refresh();
	}

	private calbenix.model.BoardLimit viewToModel(BoardLimit lim) {
		return new calbenix.model.BoardLimit(lim.getLow(),lim.getHigh());
	}

	/**
	 * The move methods use the same axis mapping as the step methods, with an amount of
	 * ±MAXIMUM_STEPS instead of 1.
	 */
	@Override
	public void boardMoveEast() {
		model.getBoard().move(Board.AXIS_X, Board.MAXIMUM_STEPS);
	}


	@Override
	public void boardMoveNorth() {
		model.getBoard().move(Board.AXIS_Y, Board.MAXIMUM_STEPS);
	}


	@Override
	public void boardMoveSouth() {
		model.getBoard().move(Board.AXIS_Y, -Board.MAXIMUM_STEPS);
	}


	@Override
	public void boardMoveWest() {
		model.getBoard().move(Board.AXIS_X, -Board.MAXIMUM_STEPS);
	}


	@Override
	public void boardMoveDown() {
		model.getBoard().move(Board.AXIS_Z, -Board.MAXIMUM_STEPS);
	}


	@Override
	public void boardMoveUp() {
		model.getBoard().move(Board.AXIS_Z, Board.MAXIMUM_STEPS);
	}


	@Override
	public void boardMoveStop() {
		model.getBoard().stop();
	}


	@Override
	public void boardLoadPathFromFile() {
		File f = view.getBoardConfigurationView().obtainBoardPathLoadFilename();
		if (null != f) {
			model.getBoard().getFollowPath().load(f);
		}
		// Refreshes even when no file was chosen.
		view.getBoardPlotView().refresh();
	}


	@Override
	public void boardSaveHistoryToFile() {
		File f = view.getBoardConfigurationView().obtainBoardHistorySaveFilename();
		if (null != f) {
			model.getBoard().getHistory().save(f);
		}
	}


	@Override
	public void boardFollowPath() {
		model.getBoard().followPath();
	}


	@Override
	public void boardStopFollowing() {
		model.getBoard().stop();
	}


	@Override
	public void boardFollowingUpdate() {
		// The only thing to do here is update that progress display.
		view.getBoardConfigurationView().setFollowingProgress(model.getBoard().getProgress());
	}


	@Override
	public void boardLoadSettingsFromFile() {
		File f = view.getBoardConfigurationView().obtainBoardSettingsLoadFilename();
		if (null != f) {
			// A null file means no file was chosen, and nothing is loaded or refreshed.
			Model.SettingsMemento m = Model.SettingsMemento.load(f);
			model.restoreSettings(m);
			
			// At this point, update the motor info view, and the board config.
			updateMotorInfo();
			updateBoardConfiguration();
		}
	}


	@Override
	public void boardSaveSettingsToFile() {
		File f = view.getBoardConfigurationView().obtainBoardSettingsSaveFilename();
		if (null != f) {
			Model.SettingsMemento.save(model.saveSettings(), f);
		}
	}


	@Override
	public void boardClearHistory() {
		model.getBoard().getHistory().clear();
		view.getBoardPlotView().refresh();
	}


	@Override
	public void boardSnapCursorToPath() {
		// Perform the operation on the model, then pull it back to the control.
		model.getBoard().snapCursorToPath();
		
		// snapCursorToPath moves the cursor inside the model, so the control panel must be updated
		// from the model afterwards.
		view.getBoardConfigurationView().setBoardCursor(modelToView(model.getBoard().getCursor()));
		view.getBoardPlotView().refresh();
	}
}
