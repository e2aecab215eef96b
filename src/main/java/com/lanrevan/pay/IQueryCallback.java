package com.lanrevan.pay;

/**
 * Payment status query callback interface
 */
public interface IQueryCallback {

    /**
     * To receive the query payment status results and processing
     * @param m
     * 			{@link BlueMessage}
     */
    public void onFinished(BlueMessage m);
}
