/*
 * Swing panel with four labelled text fields for motor pin numbers and a Set pins button. The
 * button only notifies the listener; the values are read separately through getPins, and setPins
 * fills the fields from bytes. The fields and the button start empty and disabled until
 * setConfigurationEnabled(true).
 */
package calbenix.view;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

public class StepperMotorConfigurationView extends JPanel
        implements MotorConfigurationView, ActionListener
{
    private static final int PIN_COUNT = 4;
    JPanel pinPanel;
    JTextField pinFields[];
    JButton setPinsButton;
    MotorConfigurationViewListener listener;

    public StepperMotorConfigurationView()
    {
        setBorder(BorderFactory.createTitledBorder(
                        BorderFactory.createEtchedBorder(EtchedBorder.RAISED), 
                        "Motor configuration"));

        pinPanel = new JPanel();
        // PIN_COUNT rows of label and field plus one row for the button, giving 5 rows by 2
        // columns with 3 pixels of vertical gap.
        pinPanel.setLayout(new GridLayout(PIN_COUNT + 1, 2, 0, 3));
        pinFields = new JTextField[PIN_COUNT];
        for (int i = 0; i < PIN_COUNT; ++i)
        {
            pinPanel.add(new JLabel("Pin " + Integer.toString(i)));
            pinFields[i] = new JTextField();
            pinPanel.add(pinFields[i]);
        }
        setPinsButton = new JButton("Set pins");
        setPinsButton.addActionListener(this);
        // Runs only after every field and the button exist, because clear and
        // setConfigurationEnabled touch each of them.
        clear();
        setConfigurationEnabled(false);
        // The blank label fills the left cell of the last row, so the button lands in the right
        // column under the fields.
        pinPanel.add(new JLabel());
        pinPanel.add(setPinsButton);
        add(pinPanel);
    }
    
    public byte[] getPins()
    {
        byte[] pins = new byte[pinFields.length];
        for (int i = 0; i < pinFields.length; ++i)
        {
            // Byte.parseByte throws NumberFormatException on empty text or on values outside
            // -128..127, so the fields cannot be read while still empty, as they are after clear.
            pins[i] = Byte.parseByte(pinFields[i].getText());
        }
        return pins;
    }

    public void setPins(byte[] pins)
    {
        // Loops over the given array: fewer than four bytes leave the later fields unchanged, and
        // more than four run past pinFields and throw.
        for (int i = 0; i < pins.length; ++i)
        {
            pinFields[i].setText(Byte.toString(pins[i]));
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        // Button clicks are dropped while no listener is set.
        if (e.getSource() == setPinsButton && listener != null)
        {
            listener.motorConfigurationSetPins();
        }
    }
    
    public void setListener(MotorConfigurationViewListener listener)
    {
        this.listener = listener;
    }

    public void clear()
    {
        for (int i = 0; i < PIN_COUNT; ++i)
        {
            pinFields[i].setText("");
        }
    }
    
    public void setConfigurationEnabled(boolean enabled)
    {
        for (int i = 0; i < PIN_COUNT; ++i)
        {
            pinFields[i].setEnabled(enabled);
        }
        setPinsButton.setEnabled(enabled);
    }
}
