/*
 * Main window that builds one instance of each board and motor panel, lays them out, and returns
 * them through getters typed by their interfaces. The plot fills the centre and the board control
 * panel runs along the bottom. A titled column on the right stacks the connection, selector,
 * configuration and info panels. A request to close the window is passed to a ViewListener and
 * does not close the frame; close() performs the actual teardown.
 */
package calbenix.view;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;

public class StepperBoardControlFrame extends JFrame implements View
{
    private class WindowEventListener extends WindowAdapter
    {
        public void windowClosing(WindowEvent e)
        {
            if (viewListener != null)
            {
                viewListener.viewClosing();
            }
        }
    }

    private JPanel contentPanel;
    private JPanel motorPanel;
    private StepperBoardControlView boardControlView;
    private StepperBoardPlotView boardPlotView;
    private StepperMotorConnectionView motorConnectionView;
    private StepperMotorConfigurationView motorConfigurationView;
    private StepperMotorInfoView motorInfoView;
    private StepperMotorSelectorView motorSelectorView;
    private WindowEventListener windowEventListener;
    private ViewListener viewListener;

    public StepperBoardControlFrame()
    {
        this.boardControlView = new StepperBoardControlView();
        this.boardPlotView = new StepperBoardPlotView();
        this.motorConnectionView = new StepperMotorConnectionView();
        this.motorConfigurationView = new StepperMotorConfigurationView();
        this.motorInfoView = new StepperMotorInfoView();
        this.motorSelectorView = new StepperMotorSelectorView();
        this.contentPanel = new JPanel();
        add(contentPanel);
        // BorderLayout gives the plot all leftover space in the centre, the control view the
        // bottom strip and the motor panel the right edge.
        contentPanel.setLayout(new BorderLayout());
        contentPanel.add(boardPlotView, BorderLayout.CENTER);
        contentPanel.add(boardControlView, BorderLayout.PAGE_END);
        motorPanel = new JPanel();
        // PAGE_AXIS stacks the four motor panels top to bottom in the order they are added below.
        motorPanel.setLayout(
                new BoxLayout(motorPanel, BoxLayout.PAGE_AXIS));
        motorPanel.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(EtchedBorder.RAISED), 
                "Motor controller"));
        contentPanel.add(motorPanel, BorderLayout.LINE_END);
        motorPanel.add(motorConnectionView);
        motorPanel.add(motorSelectorView);
        motorPanel.add(motorConfigurationView);
        motorPanel.add(motorInfoView);
        setTitle("XYZ Table Control");
        setSize(1024, 768);
        setVisible(true);
        this.windowEventListener = new WindowEventListener();
        addWindowListener(windowEventListener);
        // Closing the window neither hides nor disposes it; WindowEventListener only notifies
        // viewListener, so with no listener set the close button has no effect, and the frame
        // stays until close() is called.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    }   
    
    /**
     * Each getter returns the same instance built in the constructor, so anything set on it
     * persists across calls.
     */
    public BoardControlView getBoardConfigurationView()
    {
        return boardControlView;
    }
    
    public BoardPlotView getBoardPlotView()
    {
        return boardPlotView;
    }
    
    public MotorConnectionView getMotorConnectionView()
    {
        return motorConnectionView;
    }
    
    public MotorConfigurationView getMotorConfigurationView()
    {
        return motorConfigurationView;
    }
    
    public MotorInfoView getMotorInfoView()
    {
        return motorInfoView;
    }

    public MotorSelectorView getMotorSelectorView()
    {
        return motorSelectorView;
    }
    
    public void setViewListener(ViewListener listener)
    {
        viewListener = listener;
    }
    
    public void close()
    {
        // Hides the frame first; dispose then releases its native window resources.
        setVisible(false);
        dispose();
    }
}
