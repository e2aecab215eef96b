/*
 * Holds one payment order as it moves through the SDK. It adds to the PaymentInfo fields an SMS
 * progress state (sequence, process flag, SMS index, result flag), a pay type, an order
 * transaction id and an offline payment code. Most constructors pass their arguments to a
 * PaymentInfo constructor and reset the progress state; the others copy another order field by
 * field. getShortCode and getSmsContent choose their output by cpPayType and read Client's charge
 * list and device ids. Both call equals on cpPayType, so it must be non-null before either is
 * called.
 */
package com.lanrevan.data;

import android.app.Activity;

import com.lanrevan.exception.LanreVanException;
import com.lanrevan.core.pay.BlueManager;
import com.lanrevan.pay.Client;

public class Billing extends PaymentInfo implements java.io.Serializable
{
    private static final long serialVersionUID = -6919461967497580385L;
	private String shortCode;
	private String orderTid;
	private int sequenceId;
	private int processFlag;
	private int priceIndex;
	private int smsIndex;
	private boolean resultReceived;
	private String smsContent;
	private String paymentCode;
	
	private int payType;
	
	public static final String PUBLISHER_HUAWEI = "huawei";

	public Billing(Activity activity, String productId, int price, String customId, String transactionId, String propsName, String currency, RequestCode reference, boolean isShowSendMessage, int checkNum)
	{
		super(activity, productId, price, customId, transactionId, propsName, currency, reference, isShowSendMessage, checkNum);
		
		// Progress starts at sequence 0 and SMS index 0, with no result received, the standard pay
		// type and the SHOW_SMS_SEND_FINISH flag. That flag makes isFinalSms true until it is
		// changed. The PaymentInfo, five-argument and channel constructors start the same way.
		sequenceId = 0;
		processFlag = Config.SHOW_SMS_SEND_FINISH;
		payType = Config.PAY_STANDARD;
		smsIndex = 0;
		resultReceived = false;
	}

	/**
	 * Copies a PaymentInfo into a new order. card, serialNo and cpPayType become empty strings
	 * when null, which keeps the cpPayType comparisons in getShortCode and getSmsContent from
	 * throwing. desc stays null when absent. The order transaction id starts equal to the
	 * transaction id.
	 */
	public Billing(PaymentInfo payment)
	{
		super(payment.getActivity(), payment.getReference());
		customId = payment.getCustomId();
		productId = payment.getProductId();
		promotionId = payment.getPromotionId();
		transactionId = payment.getTransactionId();
		price = payment.getPrice();
		smsId = payment.getSmsId();
		propsName = payment.getPropsName();
		operator = payment.getOperator();
		desMsisdn = payment.getDesMsisdn();
		card = payment.getCard();
		showUI = payment.getShowUI();
		currency = payment.getCurrency();
		checkNum = payment.getCheckNum();
		scheme = payment.getScheme();
		if (payment.desc != null)
				desc = new String(payment.desc);
		if (payment.card != null)
			card = new String(payment.card);
		else card = "";
		
		if (payment.serialNo != null)
			serialNo = new String(payment.serialNo);
		else serialNo = "";

		if(payment.cpPayType != null)
			cpPayType = new String(payment.cpPayType);
		else cpPayType = "";
		
		orderTid = payment.getTransactionId();
		sequenceId = 0;
		processFlag = Config.SHOW_SMS_SEND_FINISH;
		payType = Config.PAY_STANDARD;
		smsIndex = 0;
		resultReceived = false;
	}
	
	/**
	 * Builds an order with a different price but the same progress state and order transaction id
	 * as the source. cpPayType, serialNo and scheme are not assigned here, so they keep whatever
	 * the two-argument PaymentInfo constructor sets.
	 */
	public Billing(Billing from,int price)
	{
		super(from.getActivity(), from.getReference());
		
		customId = from.getCustomId();
		productId = from.getProductId();
		promotionId = from.getPromotionId();
		transactionId = from.getTransactionId();
		this.price = price;
		smsId = from.getSmsId();
		propsName = from.getPropsName();
		operator = from.getOperator();
		desMsisdn = from.getDesMsisdn();
		card = from.getCard();
		showUI = from.getShowUI();
		currency = from.getCurrency();
		checkNum = from.getCheckNum();
		if (from.desc != null)
			desc = new String(from.desc);
		sequenceId = from.getSequenceId();
		processFlag = from.getProcessFlag();
		payType = from.getPayType();
		smsIndex = from.getSMSIndex();
		resultReceived = from.isGetResult();
		orderTid = from.getOrderTID();
	}
	
	public Billing(Activity activity, String transcationID, int price,int operatorType,String productID)
	{
		super(activity, transcationID, price, operatorType, productID);
		sequenceId = 0;
		processFlag = Config.SHOW_SMS_SEND_FINISH;
		payType = Config.PAY_STANDARD;
		smsIndex = 0;
		resultReceived = false;
	}
	
	public Billing(Activity activity, RequestCode reference, String channel) {
		super(activity, reference, channel);
		sequenceId = 0;
		processFlag = Config.SHOW_SMS_SEND_FINISH;
		payType = Config.PAY_STANDARD;
		smsIndex = 0;
		resultReceived = false;
	}
	
	/**
	 * The progress fields keep Java defaults here. processFlag is therefore 0, which is
	 * SHOW_SEND_CHECK_SAFE, and isFinalSms returns false.
	 */
	public Billing(Activity activity, String desMsisdn,int price,String tid) {
		super(activity,desMsisdn,price,tid);
	}
	
	public void setPaytype(int type)
	{
		payType = type;
	}
	
	public int getPayType()
	{
		return payType;
	}
	
	public int getSequenceId()
	{
		return sequenceId;
	}
	
	public void setSequenceId(int sequenceId)
	{
		this.sequenceId = sequenceId;
	}

	public int getProcessFlag()
	{
		return processFlag;
	}

	public void setProcessFlag(int processFlag)
	{
		this.processFlag = processFlag;
	}

	public int getPriceIndex()
	{
		return priceIndex;
	}

	public void setPriceIndex(int priceIndex)
	{
		this.priceIndex = priceIndex;
	}
	
	public void addSMSIndex()
	{
		smsIndex++;
	}
	
	public int getSMSIndex()
	{
		return smsIndex;
	}
	
	public void setOrderTID(String orderTID)
	{
		// The argument must be non-null, because the String copy constructor throws
		// NullPointerException on null.
		orderTid = new String(orderTID);
	}
	
	public String getOrderTID()
	{
		return orderTid;
	}
	
	public boolean isFinalSms()
	{
		if (this.processFlag == Config.SHOW_SMS_SEND_FINISH)
			return true;
		return false;
			
	}
	
	/**
	 * Setter that shares its name with the isGetResult() getter below.
	 */
	public void isGetResult(boolean result)
	{
		resultReceived = result;
	}
	
	public boolean isGetResult()
	{
		return resultReceived;
	}
	
	public void copyOrder(PaymentInfo info)
	{
		
	}
	
	public String getPaymentCode(){
		return paymentCode;
	}
	
	public void setPaymentCode(String code){
		paymentCode = code;
	}

	/**
	 * For bankcharge the code is the bank charge SMS center. For the publisher type it is only
	 * what setShortCode stored. Otherwise it is the up number of the charge-list node keyed by the
	 * price as text, so price 50 looks up "50". An unknown price throws CODE_ERROR_405, and a null
	 * node leaves the previous value in place.
	 */
	public String getShortCode() throws LanreVanException {
		if (cpPayType.equals("bankcharge"))
			shortCode = Client.m_BankChargeInfo.smsCenter;
		else if(cpPayType.equals(Billing.PUBLISHER_HUAWEI)){
			return shortCode;
		}
		else {
			if (!Client.m_hashChargeList.containsKey("" + price))
				throw new LanreVanException(PaymentMessages.CODE_ERROR_405, "PRICE IS ERROR! " + price);
			PriceNode node = (PriceNode) Client.m_hashChargeList.get("" + price);
			if (node != null)
				shortCode = node.getUpNum();
		}
		
		return shortCode;
	}

	public void setShortCode(final String newCode) {
		shortCode = newCode;
	}
	
	public void setSmsContent(String content){
		smsContent = content;
	}

	/**
	 * bankcharge and the publisher type return early, and SMS builds the code from the order
	 * transaction id. Any other type leaves shortCode null, which StringBuilder appends as the
	 * text null. The result ends with a separator: with separator # it reads
	 * code#smsId#promotionId#uid#.
	 */
	public String getSmsContent() {
		RequestCode reference = getReference();
		
		StringBuilder builder = new StringBuilder();
		String shortCode = null;
		if (cpPayType.equals("bankcharge"))
		{
			return buildBankContent(this, BlueManager.spliteFlag);
		}
		else if (cpPayType.equals("SMS"))
		{
			shortCode = reference.buildShortCode(orderTid);
		}else if (cpPayType.equals(Billing.PUBLISHER_HUAWEI))
		{
			return smsContent;
		}
		
		builder.append(shortCode);
		builder.append(BlueManager.spliteFlag);	
		builder.append(smsId);
		builder.append(BlueManager.spliteFlag);
		builder.append(promotionId);
		builder.append(BlueManager.spliteFlag);
		builder.append(Client.getUid());
		builder.append(BlueManager.spliteFlag);
		
		return builder.toString();
	}

	/**
	 * Returns the matching charge-list node's prefix, or an empty string when the price is unknown
	 * or its node is null.
	 */
	public String getPricePre() {
		if(Client.m_hashChargeList.containsKey(""+price)){
			PriceNode node = (PriceNode) Client.m_hashChargeList.get(""+price);
			if (node != null)
				return node.getStringPre();
		}
		
		return "";
	}
	
	/**
	 * Joins the alternate code built from the transaction id, the promotion id, the price, the
	 * IMSI and the IMEI. Unlike getSmsContent, it adds no trailing separator.
	 */
	private String buildBankContent(Billing paymentInfo, String flag)
	{
		RequestCode reference = getReference();
		
		StringBuilder builder = new StringBuilder();
		builder.append(reference.buildAltCode(transactionId));
		builder.append(flag);
		builder.append(promotionId);
		builder.append(flag);
		builder.append(price);
		builder.append(flag);
		builder.append(Client.getIMSI());
		builder.append(flag);
		builder.append(Client.getIMEI());
		
		return builder.toString();
	}
}
