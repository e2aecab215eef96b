/*
 * Receives payment progress events: state, result code, option and the affected order.
 */
package com.lanrevan.interfaceClass;

import com.lanrevan.data.PaymentInfo;

/**
 * 执行操作的回调接口
 */
public interface ExecuteCallback
{
  public void onExecute(int state, int code, int option, PaymentInfo payInfo);
}
