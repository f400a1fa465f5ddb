package com.galratix.asdk.api;

/** DMM SDKが初期化されていないことを示す例外クラスです。<br> */
public class DmmSdkNotInitializedException extends RuntimeException {
	/**
	 * Fixed serial version so serialized forms stay compatible.
	 */
	private static final long serialVersionUID = -1224788616271044557L;

	/**
	 * Constructs a DmmSdkNotInitializedException with the default message.
	 */
	public DmmSdkNotInitializedException() {
		// The no-argument form supplies a fixed message; getSettings throws this when the SDK is
		// not initialised.
		super("DMM SDK is not initialized.");
	}

	/**
	 * Constructs an DmmSdkNotInitializedException with the specified message
	 * and cause.
	 *
	 * @param message メッセージ情報
	 * @param cause   例外を引き起こしたthrowable
	 */
	public DmmSdkNotInitializedException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructs an DmmSdkNotInitializedException with the specified message.
	 *
	 * @param message メッセージ情報
	 */
	public DmmSdkNotInitializedException(String message) {
		super(message);
	}

	/**
	 * Constructs an DmmSdkNotInitializedException with the specified cause.
	 *
	 * @param cause 例外を引き起こしたthrowable
	 */
	public DmmSdkNotInitializedException(Throwable cause) {
		super(cause);
	}
}
