package com.lanrevan.sms;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.lanrevan.exception.LanreVanException;
import com.lanrevan.core.pay.ResponseParser.ResponseMap;

import java.util.Iterator;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ChecksumUtils {
    
    public static String normalizeTo16(String sourceText) {
        if(!TextUtils.isEmpty(sourceText)){
            if (sourceText.length() > 16) {
                sourceText = sourceText.substring(0,16);
            }else if (sourceText.length() < 16){
                int repeat=16 - sourceText.length();
                for(int j=1; j <= repeat; j++ ){
                    sourceText += "0";
                }
            }
        }else {
            sourceText = "0000000000000000";
        }
        return sourceText;
    }
    
    public static String padRandom(String sourceText) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz+-*.";
        int maxSpace=20;
        int length=sourceText.length();
        if(length>=maxSpace){
            return sourceText;
        }
        int repeat=maxSpace-length;
        
        StringBuilder builder = new StringBuilder(sourceText);
        Random random = new Random();
        int size=chars.length();
        for(int j=0; j < repeat; j++ ){
            int postion=random.nextInt(size);
            builder.append(chars.charAt(postion));
        }
        return builder.toString();
    }
    
    public static String leadingDigits(String phoneNumberSender){
        int length=phoneNumberSender.length();
        StringBuilder builder = new StringBuilder();
        for(int i=0; i< length; i++ ){
            char item=phoneNumberSender.charAt(i);
            if(item >= '0' && item <= '9'){
                builder.append(item);
            }else {
                break;
            }
        }
        return builder.toString();
    }

    public static String interleaveStep3(String text) {
        if(TextUtils.isEmpty(text)){
            return null;
        }
        StringBuilder builder = new StringBuilder();
        int length=text.length();
        for(int i=0; i< length; i+=3 ){
            builder.append(text.charAt(i));
        }
        for(int i=0; i< length; i+=4 ){
            builder.append(text.charAt(i));
        }
        return builder.toString();
    }

    public static String interleaveStep4(String text) {
        if(TextUtils.isEmpty(text)){
            return null;
        }
        StringBuilder builder = new StringBuilder();
        int length=text.length();
        for(int i=0; i< length; i+=4 ){
            builder.append(text.charAt(i));
        }
        for(int i=0; i< length; i+=3 ){
            builder.append(text.charAt(i));
        }
        return builder.toString();
    }

    // builds "mid=<value>&encrypt=<value>" from the JSON fields, interleaves it
    // and compares its MD5 with the checksum field
    public static boolean verifyChecksum(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String checksum = jsonObject.getString("checksum");
            if (TextUtils.isEmpty(checksum)) {
                return false;
            }
            Iterator<String> iterator = jsonObject.keys();
            if (iterator == null || !iterator.hasNext()) {
                return false;
            }
            StringBuilder builder = new StringBuilder();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (!key.equals("mid") && !key.equals("encrypt")) {
                    continue;
                }
                String value = jsonObject.getString(key);
                builder.append(key);
                builder.append("=");
                builder.append(value);
                builder.append("&");
            }
            int length = builder.length();
            if (length <= 0) {
                return false;
            }
            builder.deleteCharAt(length - 1);
            String resultStr = builder.toString();
            if (resultStr.contains("mid") && resultStr.contains("encrypt")) {
                
                resultStr = interleaveStep4(resultStr);
                
                if (Md5Util.md5(resultStr.getBytes()).equals(checksum)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }
    
    // concatenates "tid=<tid>&status=<status>" with an interleaved copy, hashes it with MD5
    // and compares with the checksum
    public static boolean verifyResponse(ResponseMap response) throws LanreVanException{
        String status = response.optString("status");
        String tId = response.optString("tid");
        String checkSum = response.optString("checksum");
        
        StringBuilder builder = new StringBuilder();
        
        builder.append("tid=");
        builder.append(tId);
        builder.append("&status=");
        builder.append(status);
        
        String resultStr = builder.toString();
        
        String intermediateStr = interleaveStep3(resultStr);
        
        intermediateStr = resultStr+intermediateStr;
        
        if (Md5Util.md5(intermediateStr).equals(checkSum)) {
            return true;
        }else{
            return false;
        }
    }
    
    public static void openMarket(Activity curActivity, String packName){
        try {
            PackageManager pm = curActivity.getPackageManager();
            Intent it = pm.getLaunchIntentForPackage("com.android.vending");
            it.setComponent(new ComponentName("com.android.vending",
                    "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));

            it.setData(Uri.parse("market://details?id=" + packName));
            curActivity.startActivity(it);
        } catch (Exception e1) {

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                        + packName));
                curActivity.startActivity(intent);
            } catch (Exception e2) {
                Uri uri = Uri.parse("https://play.Google.com/store/apps/details?id=" + packName);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                curActivity.startActivity(it);
            }
        }
    }
    
}
