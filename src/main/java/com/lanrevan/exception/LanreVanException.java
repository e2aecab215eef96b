package com.lanrevan.exception;

/**
 * A failed payment step; the error code is the one reported to the game.
 */
public class LanreVanException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * Set once at construction. The executors report it as the result code and put the message
	 * into the order's desc.
	 */
	private final int errorCode;

	public LanreVanException(int errorCode, String message)
	{
		super(message);
		this.errorCode = errorCode;
	}

	public LanreVanException(int errorCode, String message, Throwable cause)
	{
		super(message, cause);
		this.errorCode = errorCode;
	}

	public int getErrorCode()
	{
		return errorCode;
	}
}
