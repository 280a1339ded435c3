/*
 * Wraps a native stepper-motor controller opened on a serial port. The constructor stores the int
 * handle that the native constructor returns, and close(), whether called directly or from
 * finalize(), passes that handle to the native destructor once. Every motor operation is a native
 * method.
 */
package smsc;

public class StepperMotorSerialController implements MotorController {
    static private native int constructStepperMotorSerialController(String port);
    static private native void destructStepperMotorSerialController(int handle);
    static public native String[] listStepperMotorSerialControllers();

    private int handle;

    private boolean closed;

    public StepperMotorSerialController(String port) {
        handle = constructStepperMotorSerialController(port);
    }

    /**
     * Releases the native controller and its port; later calls do nothing.
     */
    public synchronized void close() {
        if (!closed) {
            // Set before destroying, so repeated close() calls, including the one from finalize(),
            // reach the destructor at most once; synchronized keeps two threads from both passing
            // the check.
            closed = true;
            destructStepperMotorSerialController(handle);
        }
    }

    /**
     * Releases the native controller if close() has not, when the garbage collector finalizes
     * this object.
     */
    protected void finalize() {
        close();
    }

    public native int getMotors();
    public native void setPeriod(int motor, int period);
    public native int getPeriod(int motor);
    public native void setHome(int motor, short position);
    public native short getPosition(int motor);
    public native void setTarget(int motor, short target);
    public native short getTarget(int motor);
    public native void setState(int[] motors, byte state);
    public native byte getState(int motor);
    public native void setLimits(int motor, short min, short max);
    public native short[] getLimits(int motor);
    public native void setPins(int motor, byte[] pins);
    public native byte[] getPins(int motor);
}
