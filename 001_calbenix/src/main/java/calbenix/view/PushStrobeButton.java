package calbenix.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A PushStrobeButton 
 *  - is disabled when up
 *  - is enabled after being depressed for DEFAULT_DELAY
 *  - disabled when it is released or it is not depressed for DEFAULT_DELAY
 */
public class PushStrobeButton extends JButton
        implements ActionListener, ChangeListener
{
    /**
     * State machine used to implement choosing strobe or not 
     *
     */
    public static interface State
    {
        /**
         * Notify state of button down
         */
        void buttonDown();

        /**
         * Notify state of button up
         */
        void buttonUp();

        /**
         * Notify state of the expiration of depress timer
         */
        void downTimerExpired();

        /**
         * Notify state of changing to this state.
         */
        void enter();

        /**
         * Notify state is being left.
         */
        void leave();
    }

    /**
     * State machine state indicating not pressed
     */
    public class Up implements State
    {
        public void buttonDown()
        {
            setState(new Pending());
        }

        public void buttonUp()
        {
            // Do nothing
        }

        public void downTimerExpired()
        {
            // Do nothing
        }

        public void enter()
        {
            // Swing Timer repeats by default, so it must be stopped here or ticks keep arriving.
            downTimer.stop();
        }

        public void leave()
        {
            // Do nothing
        }
    }

    /**
     * State machine state indicating button is down and is waiting to enter
     * the strobe state
     */
    public class Pending implements State
    {
        /**
         * Set on release before the delay runs out. It blocks a late timer tick from starting the
         * strobe and tells leave() to report a cancel.
         */
        private boolean canceled = false;

        Pending()
        {
        }

        public void buttonDown()
        {
            // Do nothing
        }

        public synchronized void buttonUp()
        {
            canceled = true;
            setState(new Up());
        }

        public synchronized void downTimerExpired()
        {
            if (!canceled)
            {
                setState(new Strobe());
            }
        }

        public void enter()
        {
            downTimer.start();
        }

        public void leave()
        {
            // Only a release during the delay cancels. Leaving for Strobe reports nothing here;
            // Strobe.enter reports the start.
            if (canceled)
            {
                listener.strobeCanceled(PushStrobeButton.this);
            }
        }
    }

    /**
     * State machine state indicating that the strobe state is entered.
     */
    public class Strobe implements State
    {
        public void buttonDown()
        {
            // Do nothing
        }

        public void buttonUp()
        {
            setState(new Up());
        }

        public void downTimerExpired()
        {
            // Do nothing
        }

        public void enter()
        {
            // The listener must be set before a press lasts DEFAULT_DELAY. enter and leave call it
            // without a null check.
            listener.strobeStart(PushStrobeButton.this);
        }

        public void leave()
        {
            listener.strobeEnd(PushStrobeButton.this);
        }
    }

    /**
     * Milliseconds the button must stay armed before the strobe starts.
     */
    private static final int DEFAULT_DELAY = 500;
    private State state;
    private PushStrobeListener listener;
    private Timer downTimer;

    public PushStrobeButton(String text)
    {
        super(text);
        // Assigned directly, so Up.enter is not run here. The timer does not exist yet and is not
        // running.
        this.state = new Up();
        this.downTimer = new Timer(DEFAULT_DELAY, this);
        addChangeListener(this);
    }

    /**
     * leave runs before the swap, so strobeEnd or strobeCanceled reach the listener before the
     * next state's enter. For example, releasing during a strobe gives strobeEnd, then the timer
     * stop.
     */
    public synchronized void setState(State state)
    {
        this.state.leave();
        this.state = state;
        this.state.enter();
    }

    public void setPushStrobeListener(PushStrobeListener listener)
    {
        this.listener = listener;
    }
    
    public void actionPerformed(ActionEvent actionEvent)
    {
        // Only timer ticks drive downTimerExpired; any other action source is ignored.
        if (actionEvent.getSource() == downTimer)
        {
            state.downTimerExpired();
        }
    }

    /**
     * Every model change (armed, pressed, rollover) arrives here. The states ignore repeated down
     * or up notices, so the duplicates are harmless.
     */
    public void stateChanged(ChangeEvent changeEvent)
    {
        selectionChanged();
    }

    public void selectionChanged()
    {
        // Armed means pressed with the pointer over the button. Dragging off while pressed disarms
        // it, which counts as a release.
        if (getModel().isArmed())
        {
            state.buttonDown();
        }
        else
        {
            state.buttonUp();
        }
    }
}
