/*
 * Swing panel with an address drop-down and a button area that swaps between Connect and
 * Disconnect through a CardLayout. Clicks go to the MotorConnectionViewListener, with the selected
 * address for connect and with no argument for disconnect. A click does not change the buttons
 * itself. The caller switches them through setConnected and setDisconnected, which also lock and
 * unlock the address list.
 */
package calbenix.view;

import java.awt.CardLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class StepperMotorConnectionView extends JPanel 
        implements MotorConnectionView, ActionListener
{
    /**
     * Card names used both when the buttons are added and when the layout switches between them.
     */
    private static final String CONNECT_CARD = "connect";
    private static final String DISCONNECT_CARD = "disconnect";

    private MotorConnectionViewListener listener;
    private JButton connectButton;
    private JButton disconnectButton;
    private JComboBox addressComboBox;
    private CardLayout buttonCardLayout;
    private Container buttonPanel;

    public StepperMotorConnectionView()
    {
        listener = null;
        setBorder(BorderFactory.createTitledBorder(
                        BorderFactory.createEtchedBorder(EtchedBorder.RAISED), 
                        "Connection"));
        addressComboBox = new JComboBox();
        connectButton = new JButton("Connect");
        connectButton.addActionListener(this);
        disconnectButton = new JButton("Disconnect");
        disconnectButton.addActionListener(this);
        disconnectButton.setVisible(false);
        buttonPanel = new JPanel();
        buttonCardLayout = new CardLayout();
        buttonPanel.setLayout(buttonCardLayout);
        // CardLayout first shows the first card added, so Connect is visible initially.
        buttonPanel.add(connectButton, CONNECT_CARD);
        buttonPanel.add(disconnectButton, DISCONNECT_CARD);
        add(addressComboBox);
        add(buttonPanel);
    }

    public void actionPerformed(ActionEvent e)
    {
        // Clicks are ignored until setListener has been called.
        if (listener != null)
        {
            if (e.getSource() == connectButton)
            {
                // getSelectedItem returns null when the list is empty, and that null is passed on
                // as the address.
                listener.connectMotorController(
                        (String)addressComboBox.getSelectedItem());
            }
            else if (e.getSource() == disconnectButton)
            {
                listener.disconnectMotorController();
            }
        }
    }

    public void setAddresses(List<String> addresses)
    {
        // Clearing first makes repeated calls replace the addresses instead of appending to them.
        addressComboBox.removeAllItems();
        for (String address : addresses)
        {
            addressComboBox.addItem(address);
        }
    }

    public void setListener(MotorConnectionViewListener listener)
    {
        this.listener = listener;
    }

    public void setConnected(String address)
    {
        // Selecting the address keeps the displayed entry in step with the connection, and
        // disabling the box prevents choosing another address while connected.
        addressComboBox.setSelectedItem(address);
        addressComboBox.setEnabled(false);
        buttonCardLayout.show(buttonPanel, DISCONNECT_CARD);
    }

    public void setDisconnected()
    {
        buttonCardLayout.show(buttonPanel, CONNECT_CARD);
        addressComboBox.setEnabled(true);
    }
}
