/*
 * Builds API server URLs from a configured base URL and URL-encodes and decodes strings as UTF-8.
 * It also builds a Baidu static map image URL with one marker and probes whether a URL answers
 * HTTP 200. The base URL comes from the application's context configuration, read once when the
 * class loads, so the B2BApp instance must exist before first use.
 */
package com.calsanex.bank.b2b.utils;

import android.util.Log;

import com.calsanex.bank.b2b.B2BApp;
import com.calsanex.bank.b2b.Constants;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class UriUtils {
	private static ContextProperties config = B2BApp.getInstance().getContextConfig();
	
	public static String buildAPIUrl(String resource){
		return config.getProperty(Constants.PROP_KEY_API_SERVER_URL)+"/"+resource;
	}
	
	public static String buildAPIUrl(String resource,Object resourceId){
		// Example: resource "orders" and id 7 give the base URL followed by "/orders/7".
		return config.getProperty(Constants.PROP_KEY_API_SERVER_URL)+"/"+resource+"/"+resourceId;
	}
	
	public static String decode(String str){
		try {
			str = URLDecoder.decode(str,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e(UriUtils.class.getName(), "decode err",e);
		}
		// If UTF-8 is unsupported, the input is logged and returned unchanged.
		return str;
	}
	
	public static String encode(String str){
		try {
			str = URLEncoder.encode(str,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e(UriUtils.class.getName(), "encode err",e);
		}
		return str;
	}
	
	public static String buildCommunityMapStaticImageUrl(String pt,String title){
		// Only the title is encoded; pt is inserted as given, both as the map center and as the
		// marker position.
		String url = "http://api.map.baidu.com/staticimage?center="+pt+"&width=400&height=200&zoom=16&markers="+encode(title)+"|"+pt+"&markerStyles=l,,0xff0000";
		Log.v("BUILD BAIDU STATIC IMAGE:",url);
		return url;
		
	}
	/**
	 * Unlike the other methods, this is an instance method. It blocks on a network request and
	 * returns false for any non-200 code or any exception, such as a malformed URL.
	 */
	public boolean checkURL(String url){  
		boolean value = false;
        try {  
            HttpURLConnection conn=(HttpURLConnection) new URL(url).openConnection();  
            if(conn.getResponseCode()!=HttpURLConnection.HTTP_OK)  
            value=false;  
            else   
            value=true;  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
           
         return value;  
    }  
}
