/*
 * Declares the model: listing and connecting to addresses, reaching motors and the board, setting
 * motor states, and capturing or restoring settings. SettingsMemento holds three per-motor records
 * plus unit, scaling and speed values. It writes and reads them with Java object serialization.
 */
package calbenix.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.List;

public interface Model {

	List<String> getAddresses();
	void connect(String address);
	void disconnect();
	boolean isConnected();

	int getMotors();
	Motor getMotor(int index);

	void close();

	Board getBoard();

	void setMotorsState(int[] motors, Motor.State state);

	public static class SettingsMemento implements Serializable {

		public static class MotorSettings implements Serializable {

			/**
			 * A fixed serialVersionUID keeps saved files readable as long as the serialized fields
			 * stay compatible.
			 */
			private static final long serialVersionUID = 7580350532791717718L;
			private int motorIndex;
			private short lowLimit;
			private short highLimit;
			private byte[] pins;

			MotorSettings() {
				// Pins default to four zero bytes; setPins stores the given array reference as is,
				// without copying it.
				this.pins = new byte[4];
			}

			void setMotorIndex(int motorIndex) {
				this.motorIndex = motorIndex;
			}
			int getMotorIndex() {
				return this.motorIndex;
			}
			void setHighLimit(short highLimit) {
				this.highLimit = highLimit;
			}
			short getHighLimit() {
				return this.highLimit;
			}
			void setLowLimit(short lowLimit) {
				this.lowLimit = lowLimit;
			}
			short getLowLimit() {
				return this.lowLimit;
			}
			void setPins(byte[] pins) {
				this.pins = pins;
			}
			byte[] getPins() {
				return this.pins;
			}

		}


		private static final long serialVersionUID = 6881777395960158568L;
		private MotorSettings[] motorSettings;
		private float ticksPerUnit;
		private float unitsPerSecond;
		private String unit;

		public SettingsMemento() {
			// Exactly three motor records are created, so getMotorSettings accepts indices 0 to 2
			// only and throws ArrayIndexOutOfBoundsException for any other.
			motorSettings = new MotorSettings[3];
			for(int i=0; i<3; i++) {
				motorSettings[i] = new MotorSettings();
			}
		}

		void setTicksPerUnit(float ticksPerUnit) {
			this.ticksPerUnit = ticksPerUnit;
		}
		float getTicksPerUnit() {
			return this.ticksPerUnit;
		}
		void setUnitsPerSecond(float unitsPerSecond){
			this.unitsPerSecond = unitsPerSecond;
		}
		float getUnitsPerSecond(){
			return this.unitsPerSecond;
		}
		void setUnit(String unit) {
			this.unit = unit;
		}
		String getUnit() {
			return this.unit;
		}
		public MotorSettings getMotorSettings(int index) {
			return this.motorSettings[index];
		}

		/**
		 * Errors are printed, not thrown, so a failed save leaves no signal and possibly a partial
		 * file.
		 */
		public static void save(SettingsMemento memento, File file) {
			try (FileOutputStream fout = new FileOutputStream(file);
					ObjectOutputStream out = new ObjectOutputStream(fout)) {
				out.writeObject(memento);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		public static SettingsMemento load(File file) {
			try (FileInputStream fin = new FileInputStream(file);
					ObjectInputStream in = new ObjectInputStream(fin) {
					// Each class named in the stream is checked against a fixed set before it is
					// resolved. Any other class triggers InvalidClassException, which is an
					// IOException, so load prints it and returns null.
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc)
							throws IOException, ClassNotFoundException {
						if (!isSettingsClass(desc.getName())) {
							throw new InvalidClassException(desc.getName(), "Unexpected class in settings file");
						}
						return super.resolveClass(desc);
					}
				}) {
				// Every failure path ends at the final return null, so callers must handle a null
				// memento.
				return (SettingsMemento) in.readObject();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			return null;
		}

		private static boolean isSettingsClass(String name) {
			// Matches exact binary class names: the memento, its motor record type, the array of
			// records, byte arrays and String.
			return name.equals(SettingsMemento.class.getName())
					|| name.equals(MotorSettings.class.getName())
					|| name.equals(MotorSettings[].class.getName())
					|| name.equals(byte[].class.getName())
					|| name.equals(String.class.getName());
		}

	}

	SettingsMemento saveSettings();
	void restoreSettings(SettingsMemento memento);

}
