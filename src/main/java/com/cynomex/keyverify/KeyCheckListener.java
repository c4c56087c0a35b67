package com.cynomex.keyverify;

/**
 * Only final results arrive here; -999 is retried, never passed on.
 */
public interface KeyCheckListener {
	/**
	 * Called when the KeyCheck finishes
	 * 
	 * @param errorCode
	 *            the result of the key check, 0 if the key is valid
	 */
	void onResult(int errorCode);
}
