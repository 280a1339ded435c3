/*
 * Declares one stepper motor's settings and readings: step period, home, position, target, low and
 * high limits, pin bytes and state.
 */
package calbenix.model;

public interface Motor {

	/**
	 * Each constant overrides toString with a display label, so FREE prints as "neutral" and STILL
	 * as "hold" rather than as their names.
	 */
	enum State{
		FREE{
			@Override
			public String toString() {
				return "neutral";
			}

		},
		STILL{
			@Override
			public String toString() {
				return "hold";
			}

		},
		ACTIVE{
			@Override
			public String toString() {
				return "active";
			}

		},
		UNKNOWN{
			@Override
			public String toString() {
				return "unknown";
			}

		};

	}

	void setPeriod(int period);
	int getPeriod();
	void setHome(short home);
	short getPosition();
	State getState();
	void setPins(byte[] pins);
	byte[] getPins();
	void setTarget(short target);
	short getTarget();
	void setLimits(short low, short high);
	short getLimitLow();
	short getLimitHigh();

}
