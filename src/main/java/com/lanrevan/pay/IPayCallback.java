package com.lanrevan.pay;

import java.io.Serializable;

/**
 * Payment results transmission interface
 */
public abstract class IPayCallback implements Serializable {
	/**
	 * Keeps the serialized form stable; changing it makes previously serialized callbacks
	 * unreadable.
	 */
	public static final long serialVersionUID = -5761748248140226646L;

	/**
	 * To receive payment result message and processing
	 * @param m
	 * 			{@link BlueMessage}
	 */
	public abstract void onFinished(BlueMessage m);
}
