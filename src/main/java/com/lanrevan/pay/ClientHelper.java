/*
 * Builds and signs the init request, then copies the server reply into static fields of Client and
 * BlueManager; Client.initClientData calls initPay once per endpoint index. The other helpers make
 * transaction ids, an hour stamp and a fixed-width identity string from that shared state. Signing
 * in initPay uses Client.getEncrypt(), so configuration must be loaded first.
 */
package com.lanrevan.pay;

import android.content.Context;
import android.text.TextUtils;

import com.lanrevan.sdk.log.Logger;
import com.lanrevan.core.pay.BlueManager;
import com.lanrevan.core.pay.PayTaskRunner;
import com.lanrevan.core.pay.ResponseParser;
import com.lanrevan.data.ApiUrls;
import com.lanrevan.data.BankSupportInfo;
import com.lanrevan.data.Config;
import com.lanrevan.data.DcbInfo;
import com.lanrevan.data.PriceNode;
import com.lanrevan.exception.LanreVanException;
import com.lanrevan.http.HttpClient;
import com.lanrevan.sms.CryptoUtil;
import com.lanrevan.sms.Md5Util;
import com.lanrevan.sms.PayUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public abstract class ClientHelper
{

    private static final DateFormat dateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * SimpleDateFormat is not thread-safe, which is why generateSystemTime, the method that shares
     * this instance, is synchronized.
     */
    private static final DateFormat hourFormat = new SimpleDateFormat("yyyyMMddHH");
    private static final int amountTable[] = {
        10000, 13000, 12000, 11000, 10000, 8000, 7000
    };

    public static String initPay(Context context, String IMSI, String IMEI, String lan, String promotionId, String encrypt, int useWhich)
    {
        // useWhich chooses the endpoint from ApiUrls, so each retry in Client.initClientData can
        // reach a different URL.
        String url = ApiUrls.getInitUrl(useWhich);
        Map params = new HashMap();
        if(lan != null && lan.length() > 0)
            params.put("lan", lan);
        params.put("productid", Client.getProductId());
        params.put("imsi", IMSI);
        // The second-SIM fields are sent only once Client.m_iIMSI2 has been set.
        if(Client.m_iIMSI2 != null)
        {
            params.put("imsi2", Client.m_iIMSI2);
            params.put("defaultsim", PayUtils.defaultSimSlot);
        }
        params.put("imei", IMEI);
        params.put("promotionId", promotionId);
        params.put("v", Config.SDK_VERSION);
        if(!Client.m_iWifiType.equals(Config.NETWORKTYPE_INVALID))
        {
            params.put("networktype", Client.m_iWifiType);
        }
        String encodeParams = "";

		try {
			// If encoding fails, initPay returns LOGIN_FAIL without making any network request.
			encodeParams = CryptoUtil.encodeParams(params);
            params.put("encrypt", Md5Util.md5(encodeParams + Client.getEncrypt()));
		}catch (LanreVanException e){
			e.printStackTrace();
			return LoginResult.LOGIN_FAIL;
		}

        String body = "";

        ResponseParser.ResponseMap response = null;

        try
        {
            body = HttpClient.getWithPermission(context, url, encodeParams, params).getMessage();
            response = ResponseParser.parseResponse(body);
            try
            {
                // A non-empty "400" or "401" field means failure; an exception thrown while
                // checking them is only printed, and parsing continues.
                String error = response.optString("400");
                if(!TextUtils.isEmpty(error))
                {
                    Logger.debug("init---" + error);
                    return LoginResult.LOGIN_FAIL;
                }
                error = response.optString("401");
                if(!TextUtils.isEmpty(error))
                {
                    Logger.debug("init---" + error);
                    return LoginResult.LOGIN_FAIL;
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            // From here the reply overwrites shared static state one field at a time. An exception
            // partway leaves the earlier fields already replaced and returns LOGIN_FAIL.
            Client.m_hashChargeList = PriceNode.getPriceNodeList(response);
            Client.m_hashTRFPriceList = response.getKeyValueMap("tariffList", "id", "price");
            Client.m_DcbInfo = DcbInfo.parse(response);
            Client.m_BankChargeInfo = BankSupportInfo.parse(response);
            Client.setMsNum(response.getString("msisdn"));
            String sCfm = response.getString("cfmFlag");
            // 1 is passed to PayUtils.toInt as the fallback, and any value above zero turns on
            // BlueManager.g_bIsShowSecondDialog.
            int nCfm = PayUtils.toInt(sCfm, 1);
            BlueManager.g_bIsShowSecondDialog = nCfm > 0;
            
            BlueManager.apiUrl = response.optString("apiUrl");
            BlueManager.statUrl = response.optString("statUrl");
            BlueManager.queryTransUrl = response.optString("queryUrl");
            BlueManager.spliteFlag = response.getString("delimiter");
            Client.CONTRY_CODE = response.getInt("CountryCode");
            String dtac3GMode = response.optString("dtac3GMode");
            Client.telcoName = response.optString("telco");
            BlueManager.apiUrlMap = response.getKeyValueMap("apiUrls", "country", "url");
            BlueManager.userCentreUrl = response.optString("userCentreUrl");
            // If "coca" is missing or unreadable it stays 0; only 999 keeps logging on, and any
            // other value turns it off.
            int coca = 0;
            try
            {
                coca = response.getInt("coca");
            }
            catch(Exception exception) { }
            if(coca == 999)
                Logger.enable();
            else
                Logger.disable();
            PayTaskRunner.aocEnabled = PayUtils.toInt(dtac3GMode, 0) > 0;
            // The operator is taken from the reply only while it is still 0, which Client.init
            // ensures by resetting it.
            if(Client.m_iOperatorId == 0)
                Client.m_iOperatorId = PayUtils.toInt(response.getString("operator"), 0);
            return LoginResult.LOGIN_SUCCESS;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            
            Logger.debug("init---" + e.getMessage());
            return LoginResult.LOGIN_FAIL;
        }
    }

    /**
     * Builds an id from the first four characters of the encrypt value (all of it if shorter),
     * then a 14-digit timestamp, then two random letters. For example, "abcdef" gives "abcd", the
     * time and a suffix such as "xQ". Any exception yields "000000000000".
     */
    public static synchronized String generateTid()
    {
        StringBuffer builder = new StringBuffer();
        try
        {
            String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            Logger.debug("generate tid:" + time);
            if(Client.getEncrypt().length() > 4)
                builder.append(Client.getEncrypt().subSequence(0, 4));
            else
                builder.append(Client.getEncrypt());
            builder.append(time);
            builder.append(appendRandomSuffix(""));
            return builder.toString();
        } catch(Exception exception) {
            
        }
        return "000000000000";
    }

    public static String getPreContent(int buyWithFlag)
    {
        String preContent = "";
        return preContent;
    }

    public static synchronized int generateSystemTime()
    {
        try
        {
            // The 10-digit yyyyMMddHH value fits in an int while the year is below 2147; a parse
            // failure returns 0.
            return Integer.parseInt(hourFormat.format(new Date()));
        } catch(Exception exception)
        {
            return 0;
        }
    }

    private static String appendRandomSuffix(String pre)
    {
        Random rnd = new Random();
        // Appends two letters, each upper or lower case with equal chance.
        for(int i = 0; i < 2; i++)
            pre += randomLetter(rnd);

        return pre;
    }

    private static char randomLetter(Random rnd)
    {
        if(rnd.nextInt(2) == 0)
            return (char)(rnd.nextInt(26) + 'A');
        else
            return (char)(rnd.nextInt(26) + 'a');
    }

    public static int timeDelayed()
    {
        return 5000;
    }

    public static String getExploreContent()
    {
        // Concatenates "50", the operator id padded to 3 digits (for example, 7 becomes "007"),
        // and the IMSI and IMEI each padded to 15. Longer values are not cut, so they lengthen the
        // result.
        return "50" + padLeft(String.valueOf(Client.m_iOperatorId), 3) + padLeft(Client.m_iIMSI, 15) + padLeft(Client.m_iIMEI, 15);
    }

    /**
     * Treats null or empty input as "", prepends zeros up to wantedLen and trims the result; a
     * wantedLen of 0 returns null.
     */
    private static String padLeft(String src, int wantedLen)
    {
        if(wantedLen == 0)
            return null;
        if(TextUtils.isEmpty(src))
            src = "";
        StringBuilder builder = new StringBuilder();
        int padLen = wantedLen - src.length();
        for(int i = 0; i < padLen; i++)
            builder.append(0);

        builder.append(src);
        return builder.toString().trim();
    }
}
