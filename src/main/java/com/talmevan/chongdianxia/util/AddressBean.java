/*
 * Reads and writes single string values in the app-private SharedPreferences file "app", one key
 * per value. Each setter opens the file, puts one string and calls commit(), which writes
 * synchronously on the calling thread; the boolean result is ignored. Each getter returns "" when
 * the key is absent, so an unset value and a stored empty string look the same. Some pairs are
 * static and others are instance methods, but none uses instance state, so any new AddressBean()
 * can call the instance ones.
 */
package com.talmevan.chongdianxia.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AddressBean {
	/**
	 * This static setter writes the "status" key, which any other code using the "app" file and
	 * the same key also reads and overwrites.
	 */
	public static void setStatus(Context context,String status) {
		SharedPreferences sp = context.getSharedPreferences("app", Context.MODE_PRIVATE);//读取sp中配置的信息
		SharedPreferences.Editor edit=sp.edit();
		edit.putString("status",status);
		edit.commit();
	}
	public static String getStatus(Context context) {
		SharedPreferences sp = context.getSharedPreferences("app", Context.MODE_PRIVATE);//读取sp中配置的信息
		// Returns "" when "status" was never written.
		String status=sp.getString("status", "");
		return status;
		
	}
	/**
	 * This is an instance method even though it reads no fields, so callers need an AddressBean
	 * object. This applies to the date, quyu, xiang, invoice content and code accessors.
	 */
	public String getAddressDate(Context context) {
		SharedPreferences sp = context.getSharedPreferences("app", Context.MODE_PRIVATE);//读取sp中配置的信息
		String addressDate = sp.getString("addressDate", "");
		return addressDate;
	}

	

	/**
	 * Passing null to putString removes the key, so a later getAddressDate returns "".
	 */
	public void setAddressDate(Context context, String addressDate) {
		SharedPreferences sp = context.getSharedPreferences("app", Context.MODE_PRIVATE);//读取sp中配置的信息
		SharedPreferences.Editor edit=sp.edit();
		edit.putString("addressDate",addressDate);
		edit.commit();
	}

	public String getAddressQuyu(Context context) {
		SharedPreferences sp = context.getSharedPreferences("app", Context.MODE_PRIVATE);//读取sp中配置的信息
		String addressQuyu = sp.getString("addressQuyu", "");
		return addressQuyu;
	}

	

	public void setAddressQuyu(Context context, String addressQuyu) {
		SharedPreferences sp = context.getSharedPreferences("app", Context.MODE_PRIVATE);//读取sp中配置的信息
		SharedPreferences.Editor edit=sp.edit();
		edit.putString("addressQuyu",addressQuyu);
		edit.commit();
	}

	public String getAddressXiang(Context context) {
		SharedPreferences sp = context.getSharedPreferences("app", Context.MODE_PRIVATE);//读取sp中配置的信息
		String addressXiang = sp.getString("addressXiang", "");
		return addressXiang;
	}

	

	public void setAddressXiang(Context context, String addressXiang) {
		SharedPreferences sp = context.getSharedPreferences("app", Context.MODE_PRIVATE);//读取sp中配置的信息
		SharedPreferences.Editor edit=sp.edit();
		edit.putString("addressXiang",addressXiang);
		edit.commit();
	}
	
	/**
	 * Static, like the status and id pairs, so it can be called without creating an AddressBean.
	 */
	public static String getAddressInvoicetitle(Context context) {
		SharedPreferences sp = context.getSharedPreferences("app", Context.MODE_PRIVATE);//读取sp中配置的信息
		String addressInvoicetitle = sp.getString("addressInvoicetitle", "");
		return addressInvoicetitle;
	}

	

	public static void setAddressInvoicetitle(Context context, String addressInvoicetitle) {
		SharedPreferences sp = context.getSharedPreferences("app", Context.MODE_PRIVATE);//读取sp中配置的信息
		SharedPreferences.Editor edit=sp.edit();
		edit.putString("addressInvoicetitle",addressInvoicetitle);
		edit.commit();
	}

	/**
	 * Static. Returns "" until setAddressId has committed a value.
	 */
	public static String getAddressId(Context context) {
		SharedPreferences sp = context.getSharedPreferences("app", Context.MODE_PRIVATE);//读取sp中配置的信息
		String addressId = sp.getString("addressId", "");
		return addressId;
	}

	

	public static void setAddressId(Context context,String addressId) {
		SharedPreferences sp = context.getSharedPreferences("app", Context.MODE_PRIVATE);//读取sp中配置的信息
		SharedPreferences.Editor edit=sp.edit();
		edit.putString("addressId",addressId);
		edit.commit();
	}

	/**
	 * 发票内容
	 * 
	 */
	public String getAddressInvoicecontent(Context context) {
		// Each call fetches the preferences object again instead of caching it. The key
		// "addressInvoicecontent" must match the setter below exactly, or reads return "".
		SharedPreferences sp = context.getSharedPreferences("app", Context.MODE_PRIVATE);//读取sp中配置的信息
		String addressInvoicecontent = sp.getString("addressInvoicecontent", "");
		return addressInvoicecontent;
	}

	

	public void setAddressInvoicecontent(Context context,String addressInvoicecontent) {
		SharedPreferences sp = context.getSharedPreferences("app", Context.MODE_PRIVATE);//读取sp中配置的信息
		SharedPreferences.Editor edit=sp.edit();
		edit.putString("addressInvoicecontent",addressInvoicecontent);
		edit.commit();
	}

	/**
	 * Reads "addressCode", which only setAddressCode writes in this class.
	 */
	public String getAddressCode(Context context) {
		SharedPreferences sp = context.getSharedPreferences("app", Context.MODE_PRIVATE);//读取sp中配置的信息
		String addressCode = sp.getString("addressCode", "");
		return addressCode;
	}

	

	public void setAddressCode(Context context,String addressCode) {
		SharedPreferences sp = context.getSharedPreferences("app", Context.MODE_PRIVATE);//读取sp中配置的信息
		SharedPreferences.Editor edit=sp.edit();
		edit.putString("addressCode",addressCode);
		edit.commit();
	}

}
