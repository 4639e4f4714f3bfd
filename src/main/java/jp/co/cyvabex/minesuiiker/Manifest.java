/*
 * Holds the app's cloud-to-device message permission name as a string constant.
 */
package jp.co.cyvabex.minesuiiker;

public final class Manifest {

	public static final class permission {
		public static final java.lang.String C2D_MESSAGE = "jp.co.cyvabex.minesuiiker.permission.C2D_MESSAGE";
	}
}
