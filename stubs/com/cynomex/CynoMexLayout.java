// Stand-in for the SDK's CynoMexLayout (missing, the banner view): only its ErrorCode is used.
package com.cynomex;

public class CynoMexLayout {
	public enum ErrorCode {
		NO_FILL, INVAILD_KEY, SERVICE_ERROR, NETWORK_ERROR
	}
}
