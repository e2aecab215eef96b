package com.lanrevan.data;

/**
 * One payment step kept on the phone until it is uploaded to the record URL.
 */
public class TransactionRecord
{
	/**
	 * Plain holder: every field is public and set without checks.
	 */
	public String transactionId;
	public int actionType;
	public int productId;
	public String promotionId;
	public String imsi;
	public String imei;
	public long timestamp;
	public int version;
	public String rv;
}
