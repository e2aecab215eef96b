/*
 * Turns a server reply for a payment into a status code and reports the final result through
 * BlueManager.mExecuteCallback. Subclasses supply SDK initialization and the mobile and Wi-Fi
 * activation steps.
 */
package com.lanrevan.interfaceClass;

import com.lanrevan.exception.LanreVanException;
import com.lanrevan.sdk.log.Logger;
import com.lanrevan.core.pay.BlueManager;
import com.lanrevan.core.pay.ResponseParser;
import com.lanrevan.data.Billing;
import com.lanrevan.data.Config;
import com.lanrevan.data.PaymentMessages;
import com.lanrevan.pay.IPayCallback;

abstract public class ClientExecutor
{
  IPayCallback payCallback;

  /**
   * 解析服务器返回结果并处理状态码
   * 
   * @return 状态码，失败时返回 -1
   */
  public int doLogic(ResultInfo record, Billing payInfo) throws LanreVanException
  {

    // Null inputs return -1 without any callback.
    if (record == null || payInfo == null) return -1;
    if (record.getCode() == PaymentMessages.CODE_SUCCESS) {
      Logger.info(record.getMessage());
      String responseStr = record.getMessage();
      try {
        // On success the message is the response body, and it is parsed as a map. A parse failure
        // sets desc to the exception message and reports 405.
        ResponseParser.ResponseMap map = ResponseParser.parseResponse(responseStr);
        int status;
        try {
          status = map.getInt("status");
        } catch (LanreVanException e) {
          // A reply without a readable status keeps the raw response in desc for the final-result
          // callback.
          payInfo.desc = responseStr;
          BlueManager.mExecuteCallback.onExecute(Config.SHOW_FINAL_RESULT, PaymentMessages.CODE_ERROR_405, 0, payInfo);
          return -1;
        }
        try {
          // Price is optional: a missing or bad price leaves payInfo's current price unchanged.
          payInfo.setPrice(map.getInt("price"));
        } catch (LanreVanException e) {}

        // Status 203 and pending are returned without the final-result callback. Every other
        // parsed status is both reported and returned.
        if (status != PaymentMessages.CODE_ERROR_203 && status != PaymentMessages.CODE_PENDING)
          BlueManager.mExecuteCallback.onExecute(Config.SHOW_FINAL_RESULT, status, 0, payInfo);
        return status;
      } catch (LanreVanException e) {
        payInfo.desc = e.getMessage();
        BlueManager.mExecuteCallback.onExecute(Config.SHOW_FINAL_RESULT, PaymentMessages.CODE_ERROR_405, 0, payInfo);
        return -1;
      }
    } else {
      // Any code other than CODE_SUCCESS ends the order with 501.
      BlueManager.mExecuteCallback.onExecute(Config.SHOW_FINAL_RESULT, PaymentMessages.CODE_ERROR_501, 0, payInfo);
      return -1;
    }
  }

  /**
   * 激活Mobile上网计费
   * 
   * @param billing
   * @throws LanreVanException
   */
  public abstract void onMobileActive(Billing billing) throws LanreVanException;

  /**
   * 激活wifi上网计费
   * 
   * @param billing
   * @throws LanreVanException
   */
  public abstract void onWifiActive(Billing billing) throws LanreVanException;

  /**
   * 初始化
   */
  public abstract void InitSDK(Billing billing);
}
