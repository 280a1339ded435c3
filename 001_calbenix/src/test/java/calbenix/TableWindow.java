package calbenix;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.rules.ExternalResource;

import calbenix.model.Board;
import calbenix.model.StepperMotorSerialControllerModel;
import calbenix.presenter.Presenter;
import calbenix.view.StepperBoardControlFrame;

/**
 * The program joined as XYZTableControl joins it, over the controller stand-in, with helpers
 * that act on and read its window as a user does. As a rule it closes the window after each test.
 */
public class TableWindow extends ExternalResource {

	static {
		try {
			// Loads the native library the way the program does.
			Class.forName(XYZTableControl.class.getName());
		} catch (ClassNotFoundException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public final StepperMotorSerialControllerModel model = new StepperMotorSerialControllerModel();
	public final StepperBoardControlFrame frame = new StepperBoardControlFrame();
	public final Presenter presenter = new Presenter(model, frame);
	public final Board board = model.getBoard();

	public static void onEdt(Runnable action) {
		try {
			SwingUtilities.invokeAndWait(action);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Polls every 5 ms for up to 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public void waitStill() {
		waitFor(() -> board.getState() == Board.State.STILL);
	}

	/** Every component of the given type under the window and its popups, in screen order. */
	public <T extends Component> List<T> all(Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(frame, type, found);
		for (Window owned : frame.getOwnedWindows()) {
			collect(owned, type, found);
		}
		return found;
	}

	private static <T extends Component> void collect(Component c, Class<T> type, List<T> found) {
		if (type.isInstance(c)) {
			found.add(type.cast(c));
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				collect(child, type, found);
			}
		}
	}

	public static <T extends Component> T first(Object panel, Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect((Component) panel, type, found);
		return found.get(0);
	}

	/** The component that stands right after the label with this text. */
	public Component next(String label) {
		for (JLabel l : all(JLabel.class)) {
			if (label.equals(l.getText())) {
				Container parent = l.getParent();
				for (int i = 0; i < parent.getComponentCount(); i++) {
					if (parent.getComponent(i) == l) {
						return parent.getComponent(i + 1);
					}
				}
			}
		}
		throw new AssertionError("no label " + label);
	}

	public String value(String label) {
		Component c = next(label);
		return c instanceof JLabel ? ((JLabel) c).getText() : ((JTextField) c).getText();
	}

	/** Types into the field and leaves it, as a user does. */
	public void type(String label, String text) {
		JTextField field = (JTextField) next(label);
		onEdt(() -> {
			field.setText(text);
			for (FocusListener listener : field.getFocusListeners()) {
				listener.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
			}
		});
	}

	public void cursor(String x, String y, String z) {
		type("Cursor X", x);
		type("Cursor Y", y);
		type("Cursor Z", z);
	}

	public void choose(JComboBox<?> box, String item) {
		onEdt(() -> {
			for (int i = 0; i < box.getItemCount(); i++) {
				if (box.getItemAt(i).toString().equals(item)) {
					box.setSelectedIndex(i);
				}
			}
		});
	}

	public void choose(String label, String item) {
		choose((JComboBox<?>) next(label), item);
	}

	public <T extends AbstractButton> T button(Class<T> type, String text) {
		for (T b : all(type)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		throw new AssertionError("no button " + text);
	}

	public void click(String text) {
		JButton b = button(JButton.class, text);
		onEdt(b::doClick);
	}

	/** Clicks a button that opens a file dialog, and returns the dialog's chooser while it shows. */
	public JFileChooser chooser(String text) {
		JButton b = button(JButton.class, text);
		SwingUtilities.invokeLater(b::doClick);
		waitFor(() -> !all(JFileChooser.class).isEmpty() && all(JFileChooser.class).get(0).isShowing());
		return all(JFileChooser.class).get(0);
	}

	/** Holds a direction button down (true) or lets it go (false). */
	public void hold(String text, boolean down) {
		JButton b = button(JButton.class, text);
		onEdt(() -> {
			b.getModel().setArmed(down);
			b.getModel().setPressed(down);
		});
	}

	/** The status line, the last label of the board panel. */
	public String status() {
		List<JLabel> labels = new ArrayList<JLabel>();
		collect((Component) frame.getBoardConfigurationView(), JLabel.class, labels);
		return labels.get(labels.size() - 1).getText();
	}

	public short position(int motor) {
		return model.getMotor(motor).getPosition();
	}

	/** Connects to sim0 and activates the board at 20 units per second. */
	public void activate() {
		click("Connect");
		type("Units per second", "20");
		click("Activate");
	}

	@Override
	protected void after() {
		if (frame.isDisplayable()) {
			onEdt(presenter::viewClosing);
		}
	}
}
