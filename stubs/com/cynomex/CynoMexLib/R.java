// Stand-in for the SDK library's resource class com.cynomex.CynoMexLib.R (missing), which
// PushAd.checkAll looks up by reflection. The numbers are the ids that
// src/main/res/values/public_sdk.xml pins for the SDK's placeholder resources.
package com.cynomex.CynoMexLib;

public final class R {
	public static final class drawable {
		public static final int al_icon = 0x7f020080;
	}

	public static final class layout {
		public static final int prome_layout = 0x7f030080;
	}

	public static final class id {
		public static final int ProMe_NotificationIcon = 0x7f070300;
		public static final int ProMe_NotificationLogo = 0x7f070301;
		public static final int ProMe_NotificationText = 0x7f070302;
		public static final int ProMe_NotificationImage = 0x7f070303;
		public static final int ProMe_NotificationClickIcon = 0x7f070304;
	}
}
