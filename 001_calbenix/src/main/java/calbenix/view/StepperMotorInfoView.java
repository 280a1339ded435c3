/*
 * Swing panel showing a motor's position, target, period and state as right-aligned text in a
 * four-row grid of caption and value labels. Each setter converts its number or string to text and
 * replaces one label, keeping no other state. clear, which the constructor also runs, puts a
 * placeholder in every value.
 */
package calbenix.view;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

public class StepperMotorInfoView extends JPanel implements MotorInfoView
{
    private JLabel positionLabel;
    private JLabel targetLabel;
    private JLabel periodLabel;
    private JLabel stateLabel;

    public StepperMotorInfoView()
    {
        setLayout(new FlowLayout(FlowLayout.LEFT));
        setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(EtchedBorder.RAISED), 
                "Motor information"));
        // A width of 80 fixes the value labels' preferred width so it no longer follows their
        // text; the height of 0 leaves row height to the caption labels, because GridLayout sizes
        // every cell to the largest preferred size.
        Dimension labelDimension = new Dimension(80, 0);
        JPanel infoPanel = new JPanel();
        // Four rows of caption and value, 3 pixels apart vertically.
        infoPanel.setLayout(new GridLayout(4, 2, 0, 3));
        infoPanel.add(new JLabel("Position: "));
        positionLabel = new JLabel("", SwingConstants.RIGHT);
        positionLabel.setPreferredSize(labelDimension);
        infoPanel.add(positionLabel);
        infoPanel.add(new JLabel("Target: "));
        targetLabel = new JLabel("", SwingConstants.RIGHT);
        targetLabel.setPreferredSize(labelDimension);
        infoPanel.add(targetLabel);
        infoPanel.add(new JLabel("Period: "));
        periodLabel = new JLabel("", SwingConstants.RIGHT);
        periodLabel.setPreferredSize(labelDimension);
        infoPanel.add(periodLabel);
        infoPanel.add(new JLabel("State: "));
        stateLabel = new JLabel("", SwingConstants.RIGHT);
        stateLabel.setPreferredSize(labelDimension);
        infoPanel.add(stateLabel);
        clear();
        add(infoPanel);
    }

    /**
     * Resets position, target, period and state.
     */
    public void clear()
    {
        positionLabel.setText("<unknown>");
        targetLabel.setText("<unknown>");
        periodLabel.setText("<unknown>");
        stateLabel.setText("<unknown>");
    }

    public void setPosition(short position)
    {
        // Short.toString prints signed decimal, so values run from -32768 to 32767; for example,
        // -5 shows as -5.
        positionLabel.setText(Short.toString(position));
    }

    public void setState(String state)
    {
        stateLabel.setText(state);
    }
    
    public void setPeriod(int ticks)
    {
        // Shown as a plain count of ticks with no unit.
        periodLabel.setText(Integer.toString(ticks));
    }

    public void setTarget(short target)
    {
        targetLabel.setText(Short.toString(target));
    }
}
