package com.lanrevan.data;

/**
 * The payment server's URLs, on the host that init learnt (Config.getIp) and the port of the build.
 */
public class ApiUrls
{
	private static String url(String path)
	{
		return "http://" + Config.getIp() + ":" + Config.getPort() + "/" + path;
	}

	/**
	 * Every attempt of the init loop asks the same host again.
	 */
	public static String getInitUrl(int attempt)
	{
		return url("init");
	}

	public static String getRecordUrl()
	{
		return url("record");
	}

	public static String getOfflinePayUrl()
	{
		return url("offline");
	}

	public static String getAocUrl()
	{
		return url("aoc");
	}

	public static String getDcbUrl(String channel)
	{
		return url("dcb/" + channel);
	}

	public static String getCreateTransactionUrl()
	{
		return url("transaction");
	}

	public static String getWalletUrl(String channel)
	{
		return url("wallet/" + channel);
	}

	public static String getCardUrl(String channel)
	{
		return url("card/" + channel);
	}

	public static String getDefaultStatUrl()
	{
		// Uses the cached host rather than the current one, and ends with "/" so paths can be
		// appended.
		return "http://" + Config.getCacheIp() + ":" + Config.getPort() + "/";
	}
}
