package com.galratix.asdk.api;

/**
 * DMM SDKの例外を表す例外クラスです。<br>
 *
 */
public class DmmSdkInitializationException extends RuntimeException {
	/**
	 * Fixed serial version so serialized forms stay compatible.
	 */
	private static final long serialVersionUID = -1768479431915533709L;

	/**
	 * Constructs a DmmSdkInitializationException with no message.
	 */
	public DmmSdkInitializationException() {
		// No message and no cause; getMessage returns null.
		super();
	}

	/**
	 * Constructs a DmmSdkInitializationException with no message
	 * and the specified cause.
	 *
	 * @param cause Exception that caused this exception
	 */
	public DmmSdkInitializationException(Throwable cause) {
		super(cause);
	}

	/**
	 * Constructs an DmmSdkInitializationException with the specified message.
	 *
	 * @param message Exception message
	 */
	public DmmSdkInitializationException(String message) {
		super(message);
	}

	/**
	 * Constructs an DmmSdkInitializationException with the specified message
	 * and cause.
	 *
	 * @param message Exception message
	 * @param cause   Exception that caused this exception
	 */
	public DmmSdkInitializationException(String message,	Throwable cause) {
		super(message, cause);
	}
}
