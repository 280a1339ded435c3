/*
 * Opens a serial stepper controller on the given port and forwards each MotorController call to it
 * unchanged. Each call runs under this proxy's monitor, so calls from different threads reach the
 * controller one at a time. Locking covers only single calls, so a sequence such as setTarget
 * followed by getPosition can still be interleaved with other threads' calls.
 */
package calbenix.model;

import smsc.MotorController;
import smsc.StepperMotorSerialController;

public class MotorControllerSynchronizedProxy implements MotorController {

    private StepperMotorSerialController controller;

    public MotorControllerSynchronizedProxy(String portName) {
        // The controller is created with the port name exactly as passed in.
        controller = new StepperMotorSerialController(portName);
    }

    @Override
    public synchronized short[] getLimits(int motor) {
        return controller.getLimits(motor);
    }

    @Override
    public synchronized int getMotors() {
        return controller.getMotors();
    }

    @Override
    public synchronized int getPeriod(int motor) {
        return controller.getPeriod(motor);
    }

    @Override
    public synchronized byte[] getPins(int motor) {
        return controller.getPins(motor);
    }

    @Override
    public synchronized short getPosition(int motor) {
        return controller.getPosition(motor);
    }

    @Override
    public synchronized byte getState(int motor) {
        return controller.getState(motor);
    }

    @Override
    public synchronized short getTarget(int motor) {
        return controller.getTarget(motor);
    }

    @Override
    public synchronized void setHome(int motor, short home) {
        controller.setHome(motor, home);
    }

    @Override
    public synchronized void setLimits(int motor, short low, short high) {
        controller.setLimits(motor, low, high);
    }

    @Override
    public synchronized void setPeriod(int motor, int period) {
        controller.setPeriod(motor, period);
    }

    @Override
    public synchronized void setPins(int motor, byte[] pins) {
        controller.setPins(motor, pins);
    }

    /**
     * The whole motor array and its raw state byte are passed on in one locked call, so no other
     * call runs between them.
     */
    @Override
    public synchronized void setState(int[] motors, byte state) {
        controller.setState(motors, state);
    }

    @Override
    public synchronized void setTarget(int motor, short target) {
        controller.setTarget(motor, target);
    }

    /**
     * Close takes the same monitor, so it waits for any call already in progress to return.
     */
    @Override
    public synchronized void close() {
        controller.close();
    }

}
