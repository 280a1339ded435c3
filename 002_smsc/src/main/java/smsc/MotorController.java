package smsc;

public interface MotorController {
    public static final byte STATE_FREE = 0; // motor freely rolls
    public static final byte STATE_STILL = 1; // motor locked at current position
    public static final byte STATE_ACTIVE = 2; // motor positioning itself in response to setTarget()

    int getMotors();
    
    void setPeriod(int motor, int period);
    int getPeriod(int motor);
    
    void setHome(int motor, short home);

    short getPosition(int motor);
    void setTarget(int motor, short target);
    short getTarget(int motor);

    /**
     * Applies one of the STATE_ constants to every motor listed, so several motors change state in
     * a single call.
     */
    void setState(int[] motors, byte state);
    byte getState(int motor);
    
    void setLimits(int motor, short min, short max);
    short[] getLimits(int motor);

    void setPins(int motor, byte[] pins);
    byte[] getPins(int motor);

    /** Lets the controller and its port go; no other call may follow. */
    void close();
}
