/*
 * Loads the native serial stepper library in a static block before main runs, then builds a
 * presenter from a new serial controller model and a new control frame.
 */
package calbenix;

import calbenix.model.StepperMotorSerialControllerModel;
import calbenix.presenter.Presenter;
import calbenix.view.StepperBoardControlFrame;

public class XYZTableControl {

	static {
		String LIB_NAME = "StepperMotorSerialJNI";

		try {
			System.loadLibrary(LIB_NAME);
		} catch (UnsatisfiedLinkError e) {
			System.out.println("Could not load: " + LIB_NAME);
			// If the library cannot be linked the process exits with status 1, so main is never
			// reached.
			System.exit(1);
		}
	}

    public static void main(String[] args) {
		new Presenter(new StepperMotorSerialControllerModel(), new StepperBoardControlFrame());
	}

}
