/*
 * A titled Swing panel holding one combo box of motor names. setMotors refills the box, and a
 * selection in it calls the registered listener's motorSelected; the listener then reads the
 * chosen position through getSelectedMotor.
 */
package calbenix.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class StepperMotorSelectorView extends JPanel implements
		MotorSelectorView, ActionListener {
	JComboBox motorComboBox;

	MotorSelectorViewListener listener = null;

	/**
	 * @wbp.parser.constructor
	 */
	public StepperMotorSelectorView() {
		setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(EtchedBorder.RAISED),
				"Motor selection"));

		motorComboBox = new JComboBox<String>();
		add(motorComboBox);

		motorComboBox.addActionListener(this);
	}

	@Override
	public void setListener(MotorSelectorViewListener listener) {
		this.listener = listener;
	}

	@Override
	public void setMotors(List<String> motors) {
		motorComboBox.removeAllItems();
		for (String motor : motors) {
			motorComboBox.addItem(motor);
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == motorComboBox && listener != null) {
			// The index is -1 when nothing is selected, for example after removeAllItems, so no
			// notification is sent in that case.
			if (motorComboBox.getSelectedIndex() >= 0) {
				listener.motorSelected();
			}
		}
	}

	@Override
	public int getSelectedMotor() {
		// Gives the position in the list last passed to setMotors, or -1 when nothing is selected.
		return motorComboBox.getSelectedIndex();
	}
}
