package mymoney.zero;

/**
 * Registration check. This program has no screen to enter a serial and no key exists,
 * so it always answers unregistered and the registered-only options stay locked.
 */
public class CheckSerial {
	public boolean GetInputSerial() {
		// This always returns false, so every check on it sees the program as unregistered.
		return false;
	}
}
