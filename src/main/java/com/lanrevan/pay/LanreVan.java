/*
 * Entry point for starting purchases from an Activity. Each public pay method validates its
 * arguments and works out a price and channel name, then either shows a price-picker dialog or
 * calls startPay. startPay checks the order fields and builds a PaymentInfo carrying the current
 * checkNum. It classifies the channel into a Config order type, registers the order with
 * BlueManager and hands a Billing to BlueManager.mExecuteCallback, sometimes after a confirm
 * dialog. Failures are caught in each public method and passed to PayUtils.reportBillingError
 * rather than thrown. State is shared through a lazily created singleton, its checkNum field,
 * static flags and static fields on Client.
 */
package com.lanrevan.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lanrevan.exception.LanreVanException;
import com.lanrevan.sdk.log.Logger;
import com.lanrevan.sms.PayUtils;
import com.lanrevan.core.pay.BlueManager;
import com.lanrevan.data.Billing;
import com.lanrevan.data.Config;
import com.lanrevan.data.MessageTable;
import com.lanrevan.data.PayEntry;
import com.lanrevan.data.PaymentInfo;
import com.lanrevan.data.PaymentMessages;
import com.lanrevan.data.RequestCode;
import com.lanrevan.ui.PaymentActivity;

import java.util.Map;

public class LanreVan
{
  public final String TAG = "LanreVan";
  public final int SHOWDIALOG_NO = 0;
  public final int SHOWDIALOG_PORTRAIT = 1;
  public final int SHOWDIALOG_LANDSCAPE = 2;

  /**
   * Stored statically, so one call to setShowCardLoading affects every later reader of
   * getShowCardLoading; defaults to false.
   */
  private static boolean showCardLoading = false;

  /**
   * Static orientation flag shared by all callers, not per instance; defaults to false.
   */
  private static boolean landscape = false;

  public static void setLandscape(boolean landscape)
  {
    LanreVan.landscape = landscape;
  }

  public static boolean getLandscape()
  {
    return landscape;
  }

  /**
   * 设置充值卡等充值时的loading提示框
   * 
   * @param showLoading
   */
  public static void setShowCardLoading(boolean showLoading)
  {
    LanreVan.showCardLoading = showLoading;
  }

  public static boolean getShowCardLoading()
  {
    return showCardLoading;
  }

  public static LanreVan mLanreVan;
  /**
   * Check number copied into each order that startPay builds. It starts at 6 and keeps whatever
   * setCheckNum last stored, across all pay methods.
   */
  private byte checkNum = 6;

  /**
   * Creates the single instance on the first call and returns that same object afterwards. The
   * constructor is private, so outside code has no other way to get one.
   */
  public static LanreVan getInstance()
  {
    if (mLanreVan == null) {
      mLanreVan = new LanreVan();
    }
    return mLanreVan;
  }

  private LanreVan()
  {}

  /**
   * Changes the check number for every later order built by startPay, until it is changed again.
   */
  public void setCheckNum(byte checkNum)
  {
    this.checkNum = checkNum;
  }

  /**
   * <p>
   * 使用短信支付接口
   * 
   * @param context
   * @param tid 交易ID
   * @param currency 收费货币
   * @param price 收费金额
   * @param smsId 短信id
   * @param propsName 道具名称
   * @param confirm 价格无效时是否弹出价格列表
   * @param callback 回调接口
   */
  public void payBySMS(Activity context, String tid, String currency, String price, int smsId, String propsName, boolean confirm, IPayCallback callback)
  {
    try {
      checkPayParams(context, tid, propsName, confirm, callback);
      checkChargeList();
      // Currency guard: THB or TRF is accepted only when Client.CONTRY_CODE is 66 or 86. TRF must
      // pass all three guards, so it goes through only when the code is 86.
      if ((currency.equals("THB") || currency.equals("TRF")) && Client.CONTRY_CODE != 66 && Client.CONTRY_CODE != 86) throw new LanreVanException(PaymentMessages.CODE_ERROR_405, "Currency error:currency must be 'THB' in Thailand.");

      // Same rule, keyed on country code 62 or 86.
      if ((currency.equals("ID") || currency.equals("TRF")) && Client.CONTRY_CODE != 62 && Client.CONTRY_CODE != 86) throw new LanreVanException(PaymentMessages.CODE_ERROR_405, "Currency error:currency must be 'IDR' in Indonesia.");

      // Same rule, keyed on country code 84 or 86.
      if ((currency.equals("VND") || currency.equals("TRF")) && Client.CONTRY_CODE != 84 && Client.CONTRY_CODE != 86) throw new LanreVanException(PaymentMessages.CODE_ERROR_405, "Currency error:currency must be 'VND' in Vietnam.");

      Logger.info("begin to deal order:" + tid);

      String publisher = null;

      // billingType picks the channel. Value 1 hands the whole order to the original SMS flow and
      // returns. Values 2 to 7 choose a publisher name, with 5 and 7 both mapping to telenor. Any
      // other value, or a null m_DcbInfo, leaves publisher null.
      if (Client.m_DcbInfo != null) {
        switch (Client.m_DcbInfo.billingType) {
          case 1:
            Logger.info("begin trade use original channel");
            payBySmsChannel(context, tid, currency, price, smsId, propsName, confirm, callback);
            return;
          case 2:
            publisher = "dcb";
            break;
          case 3:
            publisher = "dcb_indosat";
            break;
          case 4:
            publisher = "dcb_smartfren";
            break;
          case 5:
            publisher = "telenor";
            break;
          case 6:
        		publisher = "huawei";
        	  break;
          case 7:
            publisher = "telenor";
            break;
        }
      }
      Logger.info("publisher:" + publisher);

      // This local value reaches only the price dialog path; the direct startPay call below uses
      // the instance field checkNum instead.
      byte checkNum = 6;

      // A price below 1 means no usable price was given. With confirm, the user picks a price from
      // the dialog; otherwise the order fails with 405.
      int iPrice = PaymentInfo.getSafePrice(currency, price);

      if (iPrice < 1) {
        if (!confirm) {
          Logger.error(MessageTable.format(MessageTable.getMessage((byte) 30), new Object[] { "price=" + price + " error!" }));
          throw new LanreVanException(PaymentMessages.CODE_ERROR_405, MessageTable.format(MessageTable.getMessage((byte) 30), new Object[] { "price=" + price + " error!" }));
        }
        showSmsListDialog(context, callback, tid, currency, 0, propsName, publisher, "", confirm, checkNum);
      } else {
        // A null currency or propsName becomes an empty string here. An empty propsName is then
        // rejected by checkOrderParams.
        startPay(context, "", tid, currency == null ? "" : currency, propsName == null ? "" : propsName, "", "", iPrice, smsId, publisher, "", Client.phoneNum(), confirm, callback);
      }
    } catch (LanreVanException e) {
      // Validation and start failures are reported through reportBillingError under the SMS label
      // with the exception's own code, not rethrown.
      e.printStackTrace();
      PayUtils.reportBillingError(context, tid, price, e.getErrorCode(), "SMS", e.getMessage());
    }
  }

  /**
   * 使用原始短信渠道计费
   * 
   * @throws LanreVanException
   */
  private void payBySmsChannel(Activity context, String tid, String currency, String price, int smsId, String propsName, boolean confirm, IPayCallback callback) throws LanreVanException
  {
    // Handles billingType 1 with the channel fixed to SMS, so startPay classifies it as
    // Config.ORDER_SMS and uses customId 000000SMS.
    int iPrice = PaymentInfo.getSafePrice(currency, price);
    byte checkNum = 6;
    if (iPrice < 1) {
      if (confirm) {
        showSmsListDialog(context, callback, tid, currency, smsId, propsName, "SMS", "", confirm, checkNum);
      } else {
        throw new LanreVanException(PaymentMessages.CODE_ERROR_405, "price error:" + price);
      }
    } else {
      // Stores 6 in the shared field just before startPay copies it into the order.
      setCheckNum(checkNum);
      startPay(context, "000000SMS", tid, currency, propsName, "", "", iPrice, smsId, "SMS", "", Client.phoneNum(), confirm, callback);
    }
  }

  /**
   * <p>
   * 判断当前渠道是否为DCB计费
   * 
   * @param publisher
   * @return
   */
  private static boolean isDcbChannel(String publisher)
  {
    // Exact, case-sensitive match; publisher must be non-null because equals is called on it. A
    // true result, like the name telenor, makes startPay choose Config.ORDER_DCB.
    return publisher.equals("dcb") || publisher.equals("dcb_indosat") || publisher.equals("dcb_smartfren") || publisher.equals("dcb_xl");
  }

  /**
   * <p>
   * 判断当前渠道是否为短信计费
   * 
   * @param publisher
   * @return
   */
  private boolean isSmsChannel(String publisher)
  {
    // Used by the dialog's pay button: for these names, the picked price goes through
    // PaymentInfo.getSafePrice again. dcb_indosat, dcb_smartfren and dcb_xl count as both DCB and
    // SMS channels.
    return publisher.equals("SMS") || publisher.equals("dcb_indosat") || publisher.equals("dcb_smartfren") || publisher.equals("telenor") || publisher.equals("dcb_xl");
  }

  /**
   * LANREVAN 充值卡交易接口
   * 
   * @param context
   * @param customId 自定义ID
   * @param tid 交易ID
   * @param propsName 道具名称
   * @param payment 支付方式
   * @param cardNo 充值卡卡号
   * @param serialNo 充值卡序列号
   * @param callback 回调
   */
  public boolean payByCashcard(Activity context, String customId, String tid, String propsName, String payment, String cardNo, String serialNo, IPayCallback callback)
  {
    // Card payments always use currency TRF, price 0 and smsId 0, with confirm false. The payment
    // name is the card publisher, which startPay sends to the cash card branch unless it equals
    // another channel name. The method returns true even after a failure was reported.
    try {
      checkPayParams(context, tid, propsName, true, callback);
      startPay(context, customId == null ? "" : customId, tid, "TRF", propsName == null ? "" : propsName, cardNo == null ? "" : cardNo, serialNo == null ? "" : serialNo, 0, 0, payment, "", Client.phoneNum(), false, callback);
    } catch (LanreVanException e) {
      PayUtils.reportBillingError(context, tid, "0", e.getErrorCode(), payment, e.getMessage());
    }
    return true;
  }

  private void startPay(Activity context, String customId, String tid, String currency, String propsName, String card, String serialNo, int price, int smsId, String payment, String customOrderId, String mobile, boolean confirm, IPayCallback callback) throws LanreVanException
  {
    Logger.info("pay");
    checkOrderParams(context, customId, tid, propsName, card, serialNo, price, smsId, payment, customOrderId, mobile);
    BlueManager.setPayCallback(callback);
    RequestCode reCode = new RequestCode(Client.m_iOperatorId, Client.getProductId(), 2, price, Client.getPromotionId());
    // 计费渠道类型
    int code;
    boolean isCard = false;
    PaymentInfo order = new PaymentInfo(context, customId, Client.getProductId(), Client.getPromotionId(), tid, mobile, propsName, reCode, confirm, Client.m_iOperatorId);
    order.setSmsId(smsId);
    // Channel name to order type: SMS and bankcharge give ORDER_SMS, DCB names and telenor give
    // ORDER_DCB, and atm and otc give ORDER_OFFLINE. line gives ORDER_WALLET, with customOrderId
    // stored as the scheme, and huawei gives ORDER_HW. Any other name is treated as a cash card
    // publisher: card and serial are set and the type is ORDER_CASHCARD.
    if (payment.equals("SMS") || payment.equals("bankcharge")) {
      code = Config.ORDER_SMS;
    } else if (isDcbChannel(payment) || payment.equals("telenor")) {
    	code = Config.ORDER_DCB;
    } else if (payment.equals("line")) {
    	code = Config.ORDER_WALLET;
      order.setScheme(customOrderId);
    } else if (payment.equals("atm") || payment.equals("otc")) {
    	code = Config.ORDER_OFFLINE;
    } else if(payment.equals("huawei")) {
    	code = Config.ORDER_HW;
    } else {
      order.setCard(card);
      order.setSerialNo(serialNo);
      isCard = true;
      code = Config.ORDER_CASHCARD;
    }
    // Payment name, check number, currency and price are set after classification, so every order
    // type carries them.
    order.setCPPayType(payment);
    order.setCheckNum(checkNum);
    order.setCurrency(currency);
    order.setPrice(price);
    // Orders are registered under tid. When addPendingOrder returns false the order goes no
    // further, and 405 is reported under the SMS label whatever the channel.
    if (BlueManager.addPendingOrder(tid, order)) {
      Logger.info("begin to deal billing");
      // Billing wraps the order and is passed wherever a PaymentInfo is expected, so Billing is a
      // PaymentInfo subtype.
      final Billing billing = new Billing(order);
      // With the second dialog enabled, non-card orders wait for the user. The DialogClickListener
      // sends SHOW_SEND_CHECK_SAFE with the order type, and the other listener ends the order with
      // SHOW_FINAL_RESULT and CODE_ERROR_603. Card orders always go straight to
      // SHOW_SEND_CHECK_SAFE.
      if (BlueManager.g_bIsShowSecondDialog && !isCard) {
        final String displayBillingMessage = MessageTable.getMessage((byte) 47);
        PayUtils.showConfirmDialog(billing.getActivity(), "TIPS", displayBillingMessage, new DialogClickListener(billing, code, 0), new DialogInterface.OnClickListener()
        {

          @Override
          public void onClick(DialogInterface dialog, int which)
          {
            BlueManager.mExecuteCallback.onExecute(Config.SHOW_FINAL_RESULT, PaymentMessages.CODE_ERROR_603, 0, billing);
          }
        });
      } else {
        BlueManager.mExecuteCallback.onExecute(Config.SHOW_SEND_CHECK_SAFE, code, 0, billing);
      }
    } else {
      PayUtils.reportBillingError(context, tid, price + "", PaymentMessages.CODE_ERROR_405, "SMS", "order insert into order list error");
    }
  }

  /**
   * publish is the channel used to fetch the price list and to start the payment.
   */
  private void showSmsListDialog(final Activity context, final IPayCallback callback, final String orderId, final String currency, final int smsId, final String propsName, final String publish, final String customOrderId, final boolean confirm, final int checkNum)
  {
    // runOnUiThread lets callers use this from any thread, since Android views must be created and
    // shown on the UI thread.
    context.runOnUiThread(new Runnable() {
      public void run()
      {
        final Button listButton;
        Button payButton;
        Button cancelButton;
        final TextView txt;
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        dlg.getWindow().setContentView(PayUtils.getIdByName(context, "layout", "bluep_smslist"));
        listButton = (Button) dlg.getWindow().findViewById(PayUtils.getIdByName(context, "id", "Bluep_payList"));
        txt = (TextView) dlg.getWindow().findViewById(PayUtils.getIdByName(context, "id", "Bluep_payTip"));
        payButton = (Button) dlg.getWindow().findViewById(PayUtils.getIdByName(context, "id", "Bluep_paybyYes"));
        cancelButton = (Button) dlg.getWindow().findViewById(PayUtils.getIdByName(context, "id", "Bluep_paybyNo"));
        payButton.setText(MessageTable.getMessage((byte) 0));
        cancelButton.setText(MessageTable.getMessage((byte) 1));
        txt.setText(MessageTable.getMessage((byte) 35));
        // Price labels and their price strings come from PayUtils for the publish channel. A null
        // or empty label list shows a toast and closes the dialog, and no billing error is
        // reported.
        final String[] priceNames = PayUtils.getPriceNames(context, publish);
        final Map<String, String> priceMap = PayUtils.getPriceMap();
        if (priceNames == null || priceNames.length == 0) {
          PayUtils.showToast(context, "ref file configuration error.");
          dlg.dismiss();
          return;
        }
        // The first label is preselected, so pressing pay without opening the list buys that
        // price.
        listButton.setText(priceNames[0]);
        dlg.setCanceledOnTouchOutside(true);
        listButton.setOnClickListener(new View.OnClickListener() {

          public void onClick(View v)
          {
            dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setIcon(2130837535);
            // Choosing an item only changes the button text. The pay handler later reads that text
            // back as the key into priceMap.
            builder.setItems(priceNames, new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface dialog, int which)
              {
                try {
                  listButton.setText(priceNames[which]);
                } catch (Exception e) {
                  Logger.error(MessageTable.getMessage((byte) 34));
                }
              }
            });
            builder.show();
          }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v)
          {
            String payType = "0";
            int iPrice = 0;
            setCheckNum((byte) checkNum);
            CharSequence chs = listButton.getText();
            // The button text is the lookup key: a label mapped to 100 gives iPrice 100. If the
            // text is not in the map, nothing happens and the dialog stays open.
            if (chs != null && priceMap.containsKey(chs)) {
                try {
                  iPrice = Integer.parseInt(priceMap.get(chs));
                } catch (Exception ex) {
                  if (payType.startsWith("t")) iPrice = PaymentInfo.getSafePrice("TRF", payType);
                }
              // For SMS-type channels, the parsed price is normalized again through getSafePrice
              // with an empty currency.
              if (isSmsChannel(publish)) {
                iPrice = PaymentInfo.getSafePrice("", String.valueOf(iPrice));
              }
              // A start failure here is reported with 405 whatever the exception's code. A
              // non-positive price reports the raw map value.
              if (iPrice > 0) {
                try {
                  startPay(context, "000000", orderId, currency, propsName, "", "", iPrice, smsId, publish, customOrderId, Client.phoneNum(), confirm, callback);
                } catch (LanreVanException e) {
                  PayUtils.reportBillingError(context, orderId, iPrice + "", PaymentMessages.CODE_ERROR_405, publish, e.getMessage());
                }
              } else PayUtils.reportBillingError(context, orderId, priceMap.get(chs) + "", PaymentMessages.CODE_ERROR_405, publish, "price error:" + priceMap.get(chs) + "");
              dlg.dismiss();
            }
          }
        });
        // Cancelling closes the dialog and reports CODE_ERROR_603 with price 0 for the order.
        cancelButton.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v)
          {
            dlg.cancel();
            PayUtils.reportBillingError(context, orderId, "0", PaymentMessages.CODE_ERROR_603, publish, MessageTable.getMessage((byte) 24));
          }
        });
      }
    });
  }

  /**
   * Confirm-dialog listener used by startPay. On the positive button it forwards the stored order
   * and order type as SHOW_SEND_CHECK_SAFE, the same event sent directly when no confirmation is
   * shown. The negative button only dismisses the dialog.
   */
  class DialogClickListener implements DialogInterface.OnClickListener
  {
    PaymentInfo payInfo;
    int channel;
    int option;

    public DialogClickListener(PaymentInfo payInfo, int channel, int option)
    {
      this.payInfo = payInfo;
      this.channel = channel;
      this.option = option;
    }

    public void onClick(DialogInterface dialog, int which)
    {
      switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
          BlueManager.mExecuteCallback.onExecute(Config.SHOW_SEND_CHECK_SAFE, channel, 0, payInfo);
          break;
        case DialogInterface.BUTTON_NEGATIVE:
          dialog.dismiss();
          break;
      }
    }

  }

  /**
   * A null callback or context throws a RuntimeException, which the public pay methods do not
   * catch, so it reaches the app. The other failures are LanreVanException and get reported. The
   * callback is registered before the tid and init checks, so it is already set when those fail.
   */
  private void checkPayParams(Activity context, String tid, String propsName, boolean confirm, IPayCallback callback) throws LanreVanException
  {
    if (callback == null || context == null) throw new RuntimeException(MessageTable.getMessage((byte) 31));
    if (!(context instanceof Activity)) throw new LanreVanException(PaymentMessages.CODE_ERROR_400, "Context can must be an Activity or FragmentActivity");
    BlueManager.setPayCallback(callback);

    if (TextUtils.isEmpty(tid)) throw new LanreVanException(PaymentMessages.CODE_ERROR_400, "transaction id can not be empty or null ");
    if (!Client.isInitialized()) {
      Logger.error(MessageTable.getMessage((byte) 15));
      throw new LanreVanException(PaymentMessages.CODE_ERROR_405, MessageTable.getMessage((byte) 15));
    }
  }

  /**
   * Limits: tid must be non-null and at most 32 long, and customId at most 50 when non-empty.
   * customOrderId must be non-null and at most 200, and propsName non-empty. mobile may be at most
   * 15, and card and serialNo at most 20, when non-empty. An smsId outside 0 to 99 or a propsName
   * over 50 is reported through reportBillingError instead of thrown.
   */
  private void checkOrderParams(Activity context, String customId, String tid, String propsName, String card, String serialNo, int price, int smsId, String payment, String customOrderId, String mobile) throws LanreVanException
  {
    if (smsId < 0 || smsId > 99) {
      PayUtils.reportBillingError(context, tid, price + "", PaymentMessages.CODE_ERROR_400, payment, "smsID should just between 100 and 0");
      return;
    }
    if (TextUtils.isEmpty(propsName)) throw new LanreVanException(PaymentMessages.CODE_ERROR_400, "propsName can not be null or empty");
    if (tid == null || tid.length() > 32) throw new LanreVanException(PaymentMessages.CODE_ERROR_400, "transactionId length can not more than 32");
    if (!TextUtils.isEmpty(customId) && customId.length() > 50) throw new LanreVanException(PaymentMessages.CODE_ERROR_400, "customId can not length more than 50");
    if (customOrderId.length() > 200) throw new LanreVanException(PaymentMessages.CODE_ERROR_400, "scheme length can not more than 200");
    if (propsName.length() > 50) {
      PayUtils.reportBillingError(context, tid, price + "", PaymentMessages.CODE_ERROR_400, payment, "propsName length more than 50");
      return;
    }
    if (!TextUtils.isEmpty(mobile) && mobile.length() > 15) throw new LanreVanException(PaymentMessages.CODE_ERROR_400, "msisdn length can not more than 15");
    if (!TextUtils.isEmpty(card) && card.length() > 20) throw new LanreVanException(PaymentMessages.CODE_ERROR_400, "cardNo length can not more than 20");
    if (!TextUtils.isEmpty(serialNo) && serialNo.length() > 20) throw new LanreVanException(PaymentMessages.CODE_ERROR_400, "serialNo length can not more than 20");
  }

  /**
   * Throws 403 when Client has no charge list loaded, so true is returned only when the list has
   * entries.
   */
  private boolean checkChargeList() throws LanreVanException
  {
    if (Client.m_hashChargeList == null || Client.m_hashChargeList.size() < 1) throw new LanreVanException(PaymentMessages.CODE_ERROR_403, PaymentMessages.getMessage(PaymentMessages.CODE_ERROR_403));
    return true;
  }

  /**
   * LANREVAN UI交易接口
   * 
   * @param context
   * @param tid
   * @param currency
   * @param cardNo
   * @param price
   * @param propsName
   * @param smsId
   * @param scheme
   * @param callback
   */
  public void payByUI(Activity context, String tid, String currency, String cardNo, String price, String propsName, int smsId, String scheme, IPayCallback callback)
  {
    // Does not bill directly. It packs the order into a PayEntry and opens PaymentActivity,
    // setting BlueManager.isPayByUI before the start.
    try {
      checkPayParams(context, tid, propsName, true, callback);
      Intent it = new Intent();
      BlueManager.isPayByUI = true;
      it.setClass(context, PaymentActivity.class);
      int iPrice = parsePrice(currency, price);
      // A nonzero parsed price with currency TRF is relabelled THB. For example, price 50 with TRF
      // gives currency THB and entry price 50.
      if (iPrice != 0 && currency.equals("TRF")) currency = "THB";
      PayEntry entry = new PayEntry(Client.getProductId(), Client.getPromotionId(), tid, cardNo, String.valueOf(iPrice), smsId, propsName, currency, Client.getOperator());
      // A null or empty scheme gets a default deep-link value.
      if (TextUtils.isEmpty(scheme)) scheme = "lanrevan://best.lanrevan.asia";
      entry.scheme = scheme;
      it.putExtra("entry", entry);
      BlueManager.setPayCallback(callback);
      context.startActivity(it);
    } catch (LanreVanException e) {
      e.printStackTrace();
      PayUtils.reportBillingError(context, tid, price, PaymentMessages.CODE_ERROR_405, "UI", e.getMessage());
    }
  }

  /**
   * 支持银行充值卡支付
   * 
   * @param context
   * @param orderId
   * @param currency
   * @param price
   * @param propName
   * @param confirm
   * @param callback
   */
  public void payByBank(Activity context, String orderId, String currency, String price, String propName, boolean confirm, IPayCallback callback)
  {
    try {
      Log.i(TAG, "tid:" + orderId + "  currency:" + currency + "  price:" + price);
      checkPayParams(context, orderId, propName, confirm, callback);
      checkChargeList();
      // Requires Client.m_BankChargeInfo.supportsBank; without it the order fails with 405.
      if (!Client.m_BankChargeInfo.supportsBank) {
        throw new LanreVanException(PaymentMessages.CODE_ERROR_405, "Bank charge not support");
      }
      int iPrice = parsePrice(currency, price);
      // A non-positive price shows the price dialog for channel bankcharge with checkNum 5 when
      // confirm is set, and otherwise fails with 405.
      if (iPrice <= 0) {
        if (!confirm) throw new LanreVanException(PaymentMessages.CODE_ERROR_405, "price error:" + price);
        showSmsListDialog(context, callback, orderId, currency, 0, propName, "bankcharge", "", confirm, 5);
      } else {
        startPay(context, "", orderId, currency == null ? "" : currency, propName == null ? "" : propName, "", "", iPrice, 0, "bankcharge", "", Client.phoneNum(), confirm, callback);
      }
    } catch (LanreVanException e) {
      // Every failure is reported with 405 and channel bankcharge, not with the exception's own
      // code.
      e.printStackTrace();
      PayUtils.reportBillingError(context, orderId, price, PaymentMessages.CODE_ERROR_405, "bankcharge", e.getMessage());
    }
  }

  /**
   * Tries a plain integer first, so 100 gives 100. Only a string that Integer.parseInt rejects,
   * such as null or 1.5, falls back to PaymentInfo.getSafePrice with the currency.
   */
  private int parsePrice(String currency, String price)
  {
    int iPrice = 0;
    try {
      iPrice = Integer.parseInt(price);
    } catch (Exception e) {
      iPrice = PaymentInfo.getSafePrice(currency, price);
    }
    return iPrice;
  }

  /**
   * 支持ATM OTC支付
   * 
   * @param context
   * @param orderId
   * @param customOrderId
   * @param currency
   * @param price
   * @param propName
   * @param payment
   * @param mo
   * @param confirm
   * @param callback
   */
  public void payByOffline(Activity context, String orderId, String customOrderId, String currency, String price, String propName, String payment, String mo, boolean confirm, IPayCallback callback)
  {
    try {
      checkPayParams(context, orderId, propName, confirm, callback);
      // Offline payment is allowed when no bank charge info is loaded, or when that info has
      // offlinePayEnabled.
      if (Client.m_BankChargeInfo == null || Client.m_BankChargeInfo.offlinePayEnabled) {
        int iPrice = 0;
        // Here the price must be a plain integer; there is no getSafePrice fallback.
        try {
          iPrice = Integer.parseInt(price);
        } catch (Exception e) {
          throw new LanreVanException(PaymentMessages.CODE_ERROR_405, "parse to int error.price error:" + price);
        }
        // Card and serial are null, confirm is forced to true and mo is used as the mobile number.
        // startPay sends atm and otc to ORDER_OFFLINE.
        startPay(context, customOrderId, orderId, currency, propName, null, null, iPrice, 0, payment, "", mo, true, callback);
      } else {
        Logger.error("offline channel does  not support");
        throw new LanreVanException(PaymentMessages.CODE_ERROR_405, "offline channel does  not support");
      }
    } catch (LanreVanException e) {
      e.printStackTrace();
      // Unlike payByBank and payByWallet, this reports the exception's own error code.
      PayUtils.reportBillingError(context, orderId, price, e.getErrorCode(), payment, e.getMessage());
    }
  }

  /**
   * Passes the status query straight to PayUtils.requestPayment, without parameter checks.
   */
  public void queryTrans(Activity context, IPayCallback callback, String orderId, String customOrderId, int isAuto)
  {
    PayUtils.requestPayment(context, callback, orderId, customOrderId, isAuto);
  }
  
  public void payByWallet(Activity context, String customId, String orderId, String currency, String price, String propName, String payment, String customOrderId, boolean confirm, IPayCallback callback)
  {
    try {
      checkPayParams(context, orderId, propName, confirm, callback);
      int iPrice = parsePrice(currency, price);
      if (iPrice <= 0) {
        if (!confirm) throw new LanreVanException(PaymentMessages.CODE_ERROR_405, "price error;" + price);
        showSmsListDialog(context, callback, orderId, currency, 0, propName, payment, customOrderId, confirm, iPrice);
      } else {
        // Direct wallet orders always use currency THB, whatever currency was passed.
        // customOrderId becomes the order scheme when payment is line.
        startPay(context, customId, orderId, "THB", propName, null, null, iPrice, 0, payment, customOrderId, Client.phoneNum(), confirm, callback);
      }
    } catch (LanreVanException e) {
      e.printStackTrace();
      PayUtils.reportBillingError(context, orderId, price, PaymentMessages.CODE_ERROR_405, payment, e.getMessage());
    }
  }
}
