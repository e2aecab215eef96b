/*
 * Carries one payment result: code, transaction id, item name, price as text, publisher and, for
 * offline payments, a payment code. Fields are package-private, so classes in com.lanrevan.pay can
 * fill them directly. Callers can also use the setters. toString prints every field except desc.
 */
package com.lanrevan.pay;

public class BlueMessage
{
  int code;
  String transactionId;
  String propsName;
  /**
   * Price is kept as the string it was given, not parsed into a number.
   */
  String price;
  String desc;
  String publisher;
  String offlinePaymentCode;// 离线支付的充值码

  public BlueMessage() {}

  /**
   * desc and offlinePaymentCode are left null by this constructor and must be set separately.
   */
  public BlueMessage(int code, String transactionId, String propsName, String price, String publisher)
  {
    super();
    this.code = code;
    this.transactionId = transactionId;
    this.propsName = propsName;
    this.price = price;
    this.publisher = publisher;
  }

  public int getCode()
  {
    return code;
  }

  public void setCode(int code)
  {
    this.code = code;
  }

  public String getTransactionId()
  {
    return transactionId;
  }

  public void setTransactionId(String transactionId)
  {
    this.transactionId = transactionId;
  }

  public String getPropsName()
  {
    return propsName;
  }

  public void setPropsName(String propName)
  {
    this.propsName = propName;
  }

  public String getPrice()
  {
    return price;
  }

  public void setPrice(String price)
  {
    this.price = price;
  }

  /**
   * Deprecated accessor for desc, which toString leaves out.
   */
  @Deprecated
  public String getDesc()
  {
    return desc;
  }

  /**
   * 离线支付的充值码(代付码)
   */
  public String getOfflinePaymentCode()
  {
    return offlinePaymentCode;
  }

  public void setOfflinePaymentCode(String offlinePaymentCode)
  {
    this.offlinePaymentCode = offlinePaymentCode;
  }

  public String getPublisher()
  {
    return publisher;
  }

  public void setPublisher(String publisher)
  {
    this.publisher = publisher;
  }

  @Deprecated
  public void setDesc(String desc)
  {
    this.desc = desc;
  }

  @Override
  public String toString()
  {
    return "BlueMessage [code=" + code + ", transactionId=" + transactionId + ", propsName=" + propsName + ", price=" + price + ", publisher=" + publisher + ", offlinePaymentCode=" + offlinePaymentCode + "]";
  }

}
