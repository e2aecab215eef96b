package com.lanrevan.interfaceClass;

/**
 * Payment actions and card-type queries; the card-type getters return strings whose meaning is set
 * by the implementer.
 */
public interface IJSPay
{

  /**
   * 使用移动短信支付话费
   */
  public void payBySms();

  /**
   * 使用充值卡支付
   */
  public void payByCashcard(String cardType, String cardPin, String cardSerial);

  /**
   * 使用BlueClient软件支付
   */
  public void payByBlueClient();

  /**
   * 使用Bank充值
   */
  public void payByBank();

  /**
   * 使用Line充值
   */
  public void payByLine();

  /**
   * 使用ATM离线充值
   */
  public void payByOfflineATM();

  /**
   * 使用OTC离线充值
   */
  public void payByOfflineOTC();

  public String truemoney();

  public String oneTwoCall();

  public String mobifone();

  public String idr();

  public String unipin();

  public String viettel();

  public String vinaphone();

  public String vtc();

  public String happy();

  /**
   * Returns the price list for the given publisher as a string.
   */
  public String getPrices4cashcard(String publisher);

  /**
   * Reports the payment on this publisher as cancelled.
   */
  public void cancel(String publisher);

  public String indomog();

}
