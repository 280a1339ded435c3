/*
 * A Swing panel that gives a user control of a three-axis stepper board. It lays out four areas:
 * editable cursor and limit fields with read-only position and velocity fields, a control area
 * whose card is switched by the showControl methods, a column of path buttons, and a status line.
 * The panel registers itself on every button, motor combo box, cursor field and push-strobe
 * button, and turns each event into one call on a single BoardControlListener. The listener pushes
 * values in through the setters and reads typed values back through getters, most of which fall
 * back to a default when the text is not a number. Call setListener before the user can interact,
 * and setMotors before any motor getter or setter.
 */
package calbenix.view;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.filechooser.FileFilter;

/**
 * One instance serves as the listener for all of its own widgets, so each handler finds the widget
 * by comparing the event source with the fields below by reference.
 */
public class StepperBoardControlView extends JPanel implements BoardControlView,
                                                               ActionListener,
                                                               FocusListener,
                                                               PushStrobeListener {
    
    /**
     * These names are the keys given to CardLayout both when each card is added and in the show
     * calls, so a name changed in one place must be changed in the other.
     */
    private static final String CONTROL_NONE_PANEL = "none";
    private static final String CONTROL_RELEASED_PANEL = "released";
    private static final String CONTROL_MANUAL_PANEL = "manual";
    private static final String CONTROL_FOLLOWING_PANEL = "following";
    private JPanel controlPanel;
    private CardLayout controlLayout;
    private JComboBox motorXComboBox;
    private JComboBox motorYComboBox;
    private JComboBox motorZComboBox;
    private JButton activateBoardButton;
    private JButton deactivateBoardButton;
    private JButton setHomeButton;
    private JButton setLimitsButton;
    private JButton goToButton;
    private JButton followPathButton;
    private PushStrobeButton moveWestButton;
    private PushStrobeButton moveEastButton;
    private PushStrobeButton moveNorthButton;
    private PushStrobeButton moveSouthButton;
    private PushStrobeButton moveUpButton;
    private PushStrobeButton moveDownButton;
    /**
     * The progress bar runs from 0 to this value, so a fraction of 0..1 is shown in steps of 0.01
     * percent rather than whole percents.
     */
    private static final int PROGRESS_BAR_SCALE = 10000;
    private JProgressBar followingProgressBar;
    private JButton stopFollowingButton;
    private JTextField xCursor;
    private JTextField yCursor;
    private JTextField zCursor;
    private JTextField xMinLimitTextField;
    private JTextField xMaxLimitTextField;
    private JTextField yMinLimitTextField;
    private JTextField yMaxLimitTextField;
    private JTextField zMinLimitTextField;
    private JTextField zMaxLimitTextField;
    private JTextField xCurrentPositionTextField;
    private JTextField yCurrentPositionTextField;
    private JTextField zCurrentPositionTextField;
    private JTextField xVelocityTextField;
    private JTextField yVelocityTextField;
    private JTextField zVelocityTextField;
    private JPanel statusPanel;
    private JLabel statusLabel;
    /**
     * This stays null until setListener is called; actionPerformed checks for null, but the focus
     * and strobe handlers call it directly.
     */
    private BoardControlListener listener;
    private JTextField ticksPerUnitTextField;
    private JTextField moveSpeedTextField;
    private JComboBox unitComboBox;
    private JButton pathSaveHistoryButton;
    private JButton pathClearHistoryButton;
    private JButton pathLoadFollowButton;
    private JButton saveSettingsButton;
    private JButton loadSettingsButton;
    private JButton pathSnapCursorButton;
    
    /**
     * Builds the whole widget tree once: a horizontal board row holding the parameter panel, the
     * control cards and the path panel, with the status bar stacked below it.
     */
    public StepperBoardControlView() {
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        
        JPanel boardPanel = new JPanel();
        boardPanel.setLayout(new BoxLayout(boardPanel, BoxLayout.LINE_AXIS));
        boardPanel.setBorder(BorderFactory.createTitledBorder(
                 BorderFactory.createEtchedBorder(EtchedBorder.RAISED), "Board"));
        boardPanel.add(setupParameterPanel());
               
        controlPanel = new JPanel();
        controlLayout = new CardLayout();
        controlPanel.setLayout(controlLayout);
        controlPanel.setBorder(BorderFactory.createTitledBorder(
                 BorderFactory.createEtchedBorder(EtchedBorder.RAISED), "Control"));
        
        // CardLayout first shows the first card added, so a new view opens on the released (motor
        // setup) card until a showControl method is called.
        JPanel controlReleasedPanel = setupControlReleasedPanel();
        controlPanel.add(controlReleasedPanel, CONTROL_RELEASED_PANEL);  // 0
        
        JPanel manualPanel = setupManualControlPanel();
        controlPanel.add(manualPanel, CONTROL_MANUAL_PANEL);  // 1
        
        JPanel notConnectedPanel = new JPanel();
        notConnectedPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        notConnectedPanel.add(new JLabel("Not connected. "));
        controlPanel.add(notConnectedPanel, CONTROL_NONE_PANEL);
        
        JPanel followingPanel = setupFollowingPanel();  // 3
        controlPanel.add(followingPanel, CONTROL_FOLLOWING_PANEL);
        
        boardPanel.add(controlPanel);
        this.add(boardPanel);
        
        boardPanel.add(setupPathPanel());
        
        statusPanel = new JPanel();
        statusPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        statusPanel.setLayout(new GridLayout(1, 1));
        statusLabel = new JLabel("", JLabel.LEFT);
        statusPanel.add(statusLabel);
        this.add(statusPanel);
    }
    
    /**
     * The Abort button on this card is the only way the panel can send boardStopFollowing.
     */
    private JPanel setupFollowingPanel() {
        JPanel followingPanel = new JPanel();
        
        // The bar starts empty and shows its percentage text; setFollowingProgress moves it by
        // scaling a fraction to this range.
        followingProgressBar = new JProgressBar(0, PROGRESS_BAR_SCALE);
        followingProgressBar.setValue(0);
        followingProgressBar.setStringPainted(true);
        followingPanel.add(followingProgressBar);

        stopFollowingButton = new JButton("Abort");
        stopFollowingButton.addActionListener(this);
        followingPanel.add(stopFollowingButton);
        
        return followingPanel;
    }
    
    /**
     * Four buttons in one column, wrapped in a titled panel; setPathEnable turns all four on or
     * off together.
     */
    private JPanel setupPathPanel() {
        JPanel pathPanel = new JPanel();
        pathPanel.setLayout(new GridLayout(4, 0, 0, 3));
        
        pathSaveHistoryButton = new JButton("Save history");
        pathSaveHistoryButton.addActionListener(this);
        
        pathClearHistoryButton = new JButton("Clear history");
        pathClearHistoryButton.addActionListener(this);
        
        pathLoadFollowButton = new JButton("Load path");
        pathLoadFollowButton.addActionListener(this);
        
        pathSnapCursorButton = new JButton("Snap cursor");
        pathSnapCursorButton.addActionListener(this);
        
        pathPanel.add(pathSaveHistoryButton);
        pathPanel.add(pathClearHistoryButton);
        pathPanel.add(pathLoadFollowButton);
        pathPanel.add(pathSnapCursorButton);
        
        JPanel outerPanel = new JPanel();
        outerPanel.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(EtchedBorder.RAISED), "Path"));
        outerPanel.add(pathPanel);
        
        return outerPanel;
    }

    /**
     * The manual card holds the direction pad, the up and down buttons and a column of command
     * buttons, laid out left to right.
     */
    private JPanel setupManualControlPanel() {
        JPanel manualPanel = new JPanel();
        
        JPanel directionPanel = new JPanel();
        // The grid fills row by row, so the blank panels take the corners and the centre and leave
        // North, West, East and South in a cross; East is created before the centre blank is added
        // but goes in after it.
        directionPanel.setLayout(new GridLayout(3, 3));
        
        moveNorthButton = new PushStrobeButton("North");
        moveNorthButton.setPushStrobeListener(this);
        directionPanel.add(new JPanel());
        directionPanel.add(moveNorthButton);
        directionPanel.add(new JPanel());
        
        moveWestButton = new PushStrobeButton("West");
        moveWestButton.setPushStrobeListener(this);
        directionPanel.add(moveWestButton);
        moveEastButton = new PushStrobeButton("East");
        moveEastButton.setPushStrobeListener(this);
        directionPanel.add(new JPanel());
        directionPanel.add(moveEastButton);
        
        moveSouthButton = new PushStrobeButton("South");
        moveSouthButton.setPushStrobeListener(this);
        directionPanel.add(new JPanel());
        directionPanel.add(moveSouthButton);
        directionPanel.add(new JPanel());

        manualPanel.add(directionPanel);
        
        // Up and Down are push-strobe buttons like the pad, so they report to the strobe handlers,
        // not to actionPerformed.
        JPanel verticalPanel = new JPanel();
        verticalPanel.setLayout(new GridLayout(2, 0, 0, 10));
        
        moveUpButton = new PushStrobeButton("Up");
        moveUpButton.setPushStrobeListener(this);
        verticalPanel.add(moveUpButton);
        
        moveDownButton = new PushStrobeButton("Down");
        moveDownButton.setPushStrobeListener(this);
        verticalPanel.add(moveDownButton);

        manualPanel.add(verticalPanel);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridLayout(5, 0, 0, 3));
        goToButton = new JButton("Go to");
        goToButton.addActionListener(this);
        buttonPanel.add(goToButton);
        followPathButton = new JButton("Follow path");
        followPathButton.addActionListener(this);
        buttonPanel.add(followPathButton);
        setHomeButton = new JButton("Set home");
        setHomeButton.addActionListener(this);
        buttonPanel.add(setHomeButton);
        setLimitsButton = new JButton("Set limits");
        setLimitsButton.addActionListener(this);
        buttonPanel.add(setLimitsButton);
        deactivateBoardButton = new JButton("Release");
        deactivateBoardButton.addActionListener(this);
        buttonPanel.add(deactivateBoardButton);
        manualPanel.add(buttonPanel);

        return manualPanel;
    }

    /**
     * The released card is where motors and units are chosen while the board is not active, with
     * Save, Load and Activate buttons below the settings grid.
     */
    private JPanel setupControlReleasedPanel() {
        JPanel releasedPanel = new JPanel();
        releasedPanel.setLayout(new BoxLayout(releasedPanel, BoxLayout.PAGE_AXIS));
        
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        // Zero rows with two columns lets the grid grow to as many label and field rows as are
        // added.
        panel.setLayout(new GridLayout(0, 2, 10, 3));
        panel.add(new JLabel("X-axis motor"));
        motorXComboBox = new JComboBox();
        motorXComboBox.addActionListener(this);
        panel.add(motorXComboBox);
        
        panel.add(new JLabel("Y-axis motor"));
        motorYComboBox = new JComboBox();
        motorYComboBox.addActionListener(this);
        panel.add(motorYComboBox);

        panel.add(new JLabel("Z-axis motor"));
        motorZComboBox = new JComboBox();
        motorZComboBox.addActionListener(this);
        panel.add(motorZComboBox);

        panel.add(new JLabel("Ticks per unit"));
        // Neither this field nor the speed field has a listener; their text is read only when the
        // listener calls getTicksPerUnit or getMoveSpeed.
        ticksPerUnitTextField = new JTextField(5);
        panel.add(ticksPerUnitTextField);

        panel.add(new JLabel("Units per second"));
        moveSpeedTextField = new JTextField(5);
        panel.add(moveSpeedTextField);

        panel.add(new JLabel("Unit"));
        // An editable box lets the user type a unit that is not among the options set by
        // setUnitOptions.
        unitComboBox = new JComboBox();
        unitComboBox.setEditable(true);
        panel.add(unitComboBox);
        releasedPanel.add(panel);

        panel = new JPanel();
        saveSettingsButton = new JButton("Save settings");
        saveSettingsButton.addActionListener(this);
        panel.add(saveSettingsButton);
        loadSettingsButton = new JButton("Load settings");
        loadSettingsButton.addActionListener(this);
        panel.add(loadSettingsButton);
        activateBoardButton = new JButton("Activate");
        activateBoardButton.addActionListener(this);
        panel.add(activateBoardButton);
        releasedPanel.add(panel);
        return releasedPanel;
    }

    /**
     * Builds the grid of label and field pairs for cursor, position, velocity and limits, filled
     * row by row in the order added.
     */
    private JPanel setupParameterPanel() {
        
        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(5, 4, 10, 3));
        
        panel.add(new JLabel("Cursor X"));
        xCursor = new JTextField(1);
        // Only the cursor fields get a focus listener, so leaving one of them is what tells the
        // listener that the cursor changed.
        xCursor.addFocusListener(this);
        panel.add(xCursor);
        panel.add(new JLabel("Cursor Y"));
        yCursor = new JTextField(1);
        yCursor.addFocusListener(this);
        panel.add(yCursor);
        panel.add(new JLabel("Cursor Z"));
        zCursor = new JTextField(1);
        zCursor.addFocusListener(this);
        panel.add(zCursor);
        
        panel.add(new JLabel("Position X"));
        xCurrentPositionTextField = new JTextField(1);
        panel.add(xCurrentPositionTextField);
        panel.add(new JLabel("Position Y"));
        yCurrentPositionTextField = new JTextField(1);
        panel.add(yCurrentPositionTextField);
        panel.add(new JLabel("Position Z"));
        zCurrentPositionTextField = new JTextField(1);
        panel.add(zCurrentPositionTextField);
        
        panel.add(new JLabel("Veolcity X"));
        xVelocityTextField = new JTextField(1);
        panel.add(xVelocityTextField);
        panel.add(new JLabel("Velocity Y"));
        yVelocityTextField = new JTextField(1);
        panel.add(yVelocityTextField);
        panel.add(new JLabel("Velocity Z"));
        zVelocityTextField = new JTextField(1);
        panel.add(zVelocityTextField);
        
        panel.add(new JLabel("X-limit min"));
        xMinLimitTextField = new JTextField(1);
        panel.add(xMinLimitTextField);
        panel.add(new JLabel("Y-limit min"));
        yMinLimitTextField = new JTextField(1);
        panel.add(yMinLimitTextField);
        panel.add(new JLabel("Z-limit min"));
        zMinLimitTextField = new JTextField(1);
        panel.add(zMinLimitTextField);
        panel.add(new JLabel("X-limit max"));
        xMaxLimitTextField = new JTextField(1);
        panel.add(xMaxLimitTextField);
        panel.add(new JLabel("Y-limit max"));
        yMaxLimitTextField = new JTextField(1);
        panel.add(yMaxLimitTextField);
        panel.add(new JLabel("Z-limit max"));
        zMaxLimitTextField = new JTextField(1);
        panel.add(zMaxLimitTextField);
        
        // Limit fields start read-only and are unlocked only by setLimitsEditEnable(true).
        setLimitsEditEnable(false);
        
        // Position and velocity fields are only for display: the listener writes them through
        // setCurrentPosition and setVelocity, and the user can't edit them.
        xCurrentPositionTextField.setEnabled(false);
        yCurrentPositionTextField.setEnabled(false);
        zCurrentPositionTextField.setEnabled(false);
        
        xVelocityTextField.setEnabled(false);
        yVelocityTextField.setEnabled(false);
        zVelocityTextField.setEnabled(false);
        
        JPanel outerPanel = new JPanel();
        outerPanel.setBorder(BorderFactory.createTitledBorder(
                 BorderFactory.createEtchedBorder(EtchedBorder.RAISED), "Spatial parameters"));
        outerPanel.add(panel);

        return outerPanel;
    }
    
    @Override
    public void setStatusMessage(String message) {
        statusLabel.setText(message);
    }

    @Override
    public BoardLimit getXLimit() {
        // Each bound falls back on its own: with min text "abc" and max text "50" the result is a
        // limit from -100 to 50.
        return new BoardLimit(parseFloatFallback(xMinLimitTextField.getText(), -100), parseFloatFallback(xMaxLimitTextField.getText(), 100));
    }
    
    @Override
    public BoardLimit getYLimit() {
        return new BoardLimit(parseFloatFallback(yMinLimitTextField.getText(), -100), parseFloatFallback(yMaxLimitTextField.getText(), 100));
    }
    
    @Override
    public BoardLimit getZLimit() {
        return new BoardLimit(parseFloatFallback(zMinLimitTextField.getText(), -100), parseFloatFallback(zMaxLimitTextField.getText(), 100));
    }
    
    /**
     * Float.parseFloat trims surrounding spaces, so " 2.5 " gives 2.5; any text it rejects, such
     * as "abc" or an empty field, gives the fallback instead of an exception.
     */
    private float parseFloatFallback(String str, float fallback) {
        try {
            return Float.parseFloat(str);
        } catch (NumberFormatException expected) {
            return fallback;
        }
    }

    @Override
    public void setCurrentPosition(BoardPoint position) {
        // Values are written with Float.toString, so 1.5f shows as "1.5" and reads back the same
        // through the parsing getters.
        xCurrentPositionTextField.setText(Float.toString(position.getX()));
        yCurrentPositionTextField.setText(Float.toString(position.getY()));
        zCurrentPositionTextField.setText(Float.toString(position.getZ()));
    }

    @Override
    public void setXLimit(BoardLimit xLimit) {
        // This writes the same text form that getXLimit parses, so writing a limit and reading it
        // back gives the same numbers.
        xMinLimitTextField.setText(Float.toString(xLimit.getLow()));
        xMaxLimitTextField.setText(Float.toString(xLimit.getHigh()));
    }

    @Override
    public void setYLimit(BoardLimit yLimit) {
        yMinLimitTextField.setText(Float.toString(yLimit.getLow()));
        yMaxLimitTextField.setText(Float.toString(yLimit.getHigh()));
    }

    @Override
    public void setZLimit(BoardLimit zLimit) {
        zMinLimitTextField.setText(Float.toString(zLimit.getLow()));
        zMaxLimitTextField.setText(Float.toString(zLimit.getHigh()));
    }

    @Override
    public void setVelocity(BoardVector velocity) {
        xVelocityTextField.setText(Float.toString(velocity.getX()));
        yVelocityTextField.setText(Float.toString(velocity.getY()));
        zVelocityTextField.setText(Float.toString(velocity.getZ()));
    }

    @Override
    public void showControlFollowing() {
        // Each showControl method swaps the visible card by name; the other cards keep their
        // widgets and state while hidden.
        controlLayout.show(controlPanel, CONTROL_FOLLOWING_PANEL);
    }

    @Override
    public void showControlManual() {
        controlLayout.show(controlPanel, CONTROL_MANUAL_PANEL);
    }

    @Override
    public void showControlNone() {
        controlLayout.show(controlPanel, CONTROL_NONE_PANEL);
    }

    @Override
    public void showControlReleased() {
        controlLayout.show(controlPanel, CONTROL_RELEASED_PANEL);
    }

    @Override
    public void setControlEnable(boolean enable) {
        // The recursion reaches all four cards, hidden ones included, so enabling or disabling
        // covers whichever card is shown later.
        setTreeEnabled(controlPanel, enable);
    }

    /** A container's enabled flag does not reach its children, so each one is set. */
    private static void setTreeEnabled(Component component, boolean enable) {
        // The parent is set before its children, and each child container is handled the same way
        // down to its leaves.
        component.setEnabled(enable);
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                setTreeEnabled(child, enable);
            }
        }
    }

    @Override
    public void setListener(BoardControlListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void actionPerformed(ActionEvent event) {
        // With no listener set, every click and combo change is dropped; otherwise the source is
        // compared with each widget in turn and at most one listener method runs. The unit box
        // matches no branch, so its events are ignored here.
        if (listener != null) {
            if (event.getSource() == activateBoardButton) {
                listener.boardActivate();
            }
            else if (event.getSource() == deactivateBoardButton) {
                listener.boardDeactivate();
            }
            else if (event.getSource() == saveSettingsButton) {
                listener.boardSaveSettingsToFile();
            }
            else if (event.getSource() == loadSettingsButton) {
                listener.boardLoadSettingsFromFile();
            }
            else if (event.getSource() == motorXComboBox) {
                listener.boardMotorXSelected();
            }
            else if (event.getSource() == motorYComboBox) {
                listener.boardMotorYSelected();
            }
            else if (event.getSource() == motorZComboBox) {
                listener.boardMotorZSelected();
            }
            else if (event.getSource() == goToButton) {
                listener.boardGoTo();
            }
            else if (event.getSource() == followPathButton) {
                listener.boardFollowPath();
            }
            else if (event.getSource() == setHomeButton) {
                listener.boardSetHome();
            }
            else if (event.getSource() == setLimitsButton) {
                listener.boardSetLimits();
            }
            else if (event.getSource() == pathSaveHistoryButton) {
                listener.boardSaveHistoryToFile();
            }
            else if (event.getSource() == pathClearHistoryButton) {
                listener.boardClearHistory();
            }
            else if (event.getSource() == pathLoadFollowButton) {
                listener.boardLoadPathFromFile();
            }
            else if (event.getSource() == pathSnapCursorButton) {
                listener.boardSnapCursorToPath();
            }
            else if (event.getSource() == stopFollowingButton) {
                listener.boardStopFollowing();
            }
        }
    }
    
    /**
     * Pairs a motor name with its id: JComboBox shows toString, so the user sees the name while
     * the getters return the id.
     */
    private static class MotorListItem {
        private String label;
        private int value;
        
        public MotorListItem(String label, int value) {
            this.label = label;
            this.value = value;
        }
        
        public int getValue() {
            return value;
        }
        
        @Override
        public String toString() {
            return label;
        }
    }
    
    @Override
    public int getMotorX() {
        // The selected item must be a MotorListItem set by setMotors; with an empty box the
        // selection is null and this throws NullPointerException.
        return ((MotorListItem) motorXComboBox.getSelectedItem()).getValue();
    }

    @Override
    public int getMotorY() {
        return ((MotorListItem) motorYComboBox.getSelectedItem()).getValue();
    }

    @Override
    public int getMotorZ() {
        return ((MotorListItem) motorZComboBox.getSelectedItem()).getValue();
    }

    @Override
    public void setMotorX(int motor) {
        // Selects the first entry whose id matches; if none matches, it selects the first entry.
        // For ids [4, 7], motor 7 selects index 1 and motor 9 selects index 0. An empty box makes
        // setSelectedIndex(0) throw IllegalArgumentException.
        for (int i = 0; i < motorXComboBox.getItemCount(); i++) {
            if (((MotorListItem) motorXComboBox.getItemAt(i)).getValue() == motor) {
                motorXComboBox.setSelectedIndex(i);
                return;
            }
        }
        motorXComboBox.setSelectedIndex(0);
    }

    @Override
    public void setMotorY(int motor) {
        for (int i = 0; i < motorYComboBox.getItemCount(); i++) {
            if (((MotorListItem) motorYComboBox.getItemAt(i)).getValue() == motor) {
                motorYComboBox.setSelectedIndex(i);
                return;
            }
        }
        motorYComboBox.setSelectedIndex(0);
    }

    @Override
    public void setMotorZ(int motor) {
        for (int i = 0; i < motorZComboBox.getItemCount(); i++) {
            if (((MotorListItem) motorZComboBox.getItemAt(i)).getValue() == motor) {
                motorZComboBox.setSelectedIndex(i);
                return;
            }
        }
        motorZComboBox.setSelectedIndex(0);
    }

    @Override
    public void setMotors(ArrayList<String> motorNames, ArrayList<Integer> motorIds) {
        // The panel is detached first because removing and adding items changes the selection,
        // which would otherwise reach the listener as motor-selected events while the lists are
        // being rebuilt.
        motorXComboBox.removeActionListener(this);
        motorYComboBox.removeActionListener(this);
        motorZComboBox.removeActionListener(this);
        
        motorXComboBox.removeAllItems();
        motorYComboBox.removeAllItems();
        motorZComboBox.removeAllItems();
        
        // The two lists are read in parallel by index, so motorIds must hold at least as many
        // entries as motorNames; the same item object is shared by all three boxes.
        for (int i = 0; i < motorNames.size(); i++) {
            MotorListItem item = new MotorListItem(motorNames.get(i), motorIds.get(i));
            motorXComboBox.addItem(item);
            motorYComboBox.addItem(item);
            motorZComboBox.addItem(item);
        }
        
        motorXComboBox.addActionListener(this);
        motorYComboBox.addActionListener(this);
        motorZComboBox.addActionListener(this);
    }

    @Override
    public float getTicksPerUnit() {
        // Unlike the other numeric getters this has no fallback: empty or non-numeric text makes
        // Float.parseFloat throw NumberFormatException to the caller.
        return Float.parseFloat(ticksPerUnitTextField.getText());
    }

    @Override
    public String getUnit() {
        // Because the box is editable, this may be text the user typed rather than one of the
        // options, and it is null when nothing is selected.
        return (String) unitComboBox.getSelectedItem();
    }

    @Override
    public void setTicksPerUnit(float ticksPerUnit) {
        ticksPerUnitTextField.setText(Float.toString(ticksPerUnit));
    }

    @Override
    public void setUnit(String unit) {
        // On an editable box a unit that is not in the list is still shown as the current text.
        unitComboBox.setSelectedItem(unit);
    }

    @Override
    public void setUnitOptions(List<String> unitListStr) {
        // The panel is detached while the items are replaced, then attached again, so refilling
        // the list sends nothing to actionPerformed.
        unitComboBox.removeActionListener(this);
        unitComboBox.removeAllItems();
        
        for (String unit : unitListStr) {
            unitComboBox.addItem(unit);
        }
        
        unitComboBox.addActionListener(this);
    }

    @Override
    public BoardPoint getBoardCursor() {
        // Each axis falls back to 0 on its own, so text of "abc", "2" and "" gives the point (0,
        // 2, 0).
        return new BoardPoint(parseFloatFallback(xCursor.getText(),
                                                 0), parseFloatFallback(yCursor.getText(),
                                                                        0), parseFloatFallback(zCursor.getText(), 0));
    }

    @Override
    public void setBoardCursor(BoardPoint boardCursor) {
        xCursor.setText(Float.toString(boardCursor.getX()));
        yCursor.setText(Float.toString(boardCursor.getY()));
        zCursor.setText(Float.toString(boardCursor.getZ()));
    }

    @Override
    public void focusGained(FocusEvent event) {}

    @Override
    public void focusLost(FocusEvent event) {
        // The listener is told only that a cursor field lost focus; it reads the new values itself
        // through getBoardCursor.
        if ((event.getSource() == xCursor) || (event.getSource() == yCursor) ||
            (event.getSource() == zCursor)) {
            listener.boardConfigurationCursorUpdated();
        }
    }

    @Override
    public float getMoveSpeed() {
        // Text that is not a number gives 0.001 units per second, not 0.
        return parseFloatFallback(moveSpeedTextField.getText(), 0.001f);
    }

    @Override
    public void setMoveSpeed(float moveSpeed) {
        moveSpeedTextField.setText(Float.toString(moveSpeed));
    }

    @Override
    public void setLimitsEditEnable(boolean enable) {
        // All six limit fields are switched together, so min and max for every axis are either all
        // editable or all locked.
        xMinLimitTextField.setEnabled(enable);
        xMaxLimitTextField.setEnabled(enable);
        yMinLimitTextField.setEnabled(enable);
        yMaxLimitTextField.setEnabled(enable);
        zMinLimitTextField.setEnabled(enable);
        zMaxLimitTextField.setEnabled(enable);
    }

    // A press released before the strobe started results in a single step.
    @Override
    public void strobeCanceled(PushStrobeButton source) {
        // Each direction button maps to its own single-step call on the listener.
        if (source == moveWestButton) {
            listener.boardStepWest();
        }
        else if (source == moveEastButton) {
            listener.boardStepEast();
        }
        else if (source == moveNorthButton) {
            listener.boardStepNorth();
        }
        else if (source == moveSouthButton) {
            listener.boardStepSouth();
        }
        else if (source == moveUpButton) {
            listener.boardStepUp();
        }
        else if (source == moveDownButton) {
            listener.boardStepDown();
        }
    }

    @Override
    public void strobeEnd(PushStrobeButton source) {
        // Every direction ends the same way, with boardMoveStop; the source test only keeps
        // strobes from other buttons out.
        if (source == moveWestButton) {
            listener.boardMoveStop();
        }
        else if (source == moveEastButton) {
            listener.boardMoveStop();
        }
        else if (source == moveNorthButton) {
            listener.boardMoveStop();
        }
        else if (source == moveSouthButton) {
            listener.boardMoveStop();
        }
        else if (source == moveUpButton) {
            listener.boardMoveStop();
        }
        else if (source == moveDownButton) {
            listener.boardMoveStop();
        }
    }

    @Override
    public void strobeStart(PushStrobeButton source) {
        // Starts a continuous move in the button's direction; it lasts until strobeEnd sends
        // boardMoveStop for the same button.
        if (source == moveWestButton) {
            listener.boardMoveWest();
        }
        else if (source == moveEastButton) {
            listener.boardMoveEast();
        }
        else if (source == moveNorthButton) {
            listener.boardMoveNorth();
        }
        else if (source == moveSouthButton) {
            listener.boardMoveSouth();
        }
        else if (source == moveUpButton) {
            listener.boardMoveUp();
        }
        else if (source == moveDownButton) {
            listener.boardMoveDown();
        }
    }

    @Override
    public File obtainBoardHistorySaveFilename() {
        // Shows a modal save dialog and returns the chosen file, or null if the user cancels. The
        // CSV filter only narrows the listing: the file comes back as typed, with no extension
        // added.
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.addChoosableFileFilter(new CSVFilter());
        if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            return fileChooser.getSelectedFile();
        }
        else {
            return null;
        }
    }

    @Override
    public File obtainBoardPathLoadFilename() {
        // Same as the history save dialog, but opens a path file for following; null means the
        // user cancelled.
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.addChoosableFileFilter(new CSVFilter());
        if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            return fileChooser.getSelectedFile();
        }
        else {
            return null;
        }
    }

    /**
     * Limits the dialog listing to CSV files, used by the history-save and path-load dialogs.
     */
    private static class CSVFilter extends FileFilter {
        
        @Override
        public boolean accept(File file) {
            // Case-insensitive, so "DATA.CSV" matches. Directories are accepted too, so the user
            // can open a folder while this filter is selected.
            return file.isDirectory() || file.getName().toLowerCase().endsWith(".csv");
        }
        
        @Override
        public String getDescription() {
            return "CSV file with points";
        }
    }
    
    /**
     * Limits the listing to settings files, used only by the two settings dialogs at the end of
     * the class.
     */
    private static class SettingsFilter extends FileFilter {
        
        @Override
        public boolean accept(File file) {
            // Matches ".cfg" in any letter case, and directories, on the same terms as the CSV
            // filter.
            return file.isDirectory() || file.getName().toLowerCase().endsWith(".cfg");
        }
        
        @Override
        public String getDescription() {
            return "XYZ table settings";
        }
    }
    
    @Override
    public void setPathEnable(boolean enable) {
        // The four path buttons are switched together, so enable and disable always act on the
        // whole path panel.
        pathLoadFollowButton.setEnabled(enable);
        pathSaveHistoryButton.setEnabled(enable);
        pathClearHistoryButton.setEnabled(enable);
        pathSnapCursorButton.setEnabled(enable);
    }

    @Override
    public void setFollowingProgress(float progress) {
        // Progress is a fraction: 0.25 becomes 2500 of 10000 and shows as 25%. The cast drops the
        // fraction, so 0.99995 becomes 9999, and the bar's model keeps values within its range.
        followingProgressBar.setValue((int) (progress * PROGRESS_BAR_SCALE));
    }

    @Override
    public File obtainBoardSettingsLoadFilename() {
        // Opens a settings file chosen in a modal open dialog and returns it, or null if
        // cancelled.
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.addChoosableFileFilter(new SettingsFilter());
        if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            return fileChooser.getSelectedFile();
        }
        else {
            return null;
        }
    }

    @Override
    public File obtainBoardSettingsSaveFilename() {
        // Save counterpart of the settings loader; null when cancelled, and the returned file gets
        // no extension added.
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.addChoosableFileFilter(new SettingsFilter());
        if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            return fileChooser.getSelectedFile();
        }
        else {
            return null;
        }
    }
}
