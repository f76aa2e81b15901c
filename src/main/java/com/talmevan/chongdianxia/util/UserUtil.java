/*
 * Keeps the app's user session, profile, location and first-run flags in one private
 * SharedPreferences file named "app", one static setter/getter pair per key. Every method looks
 * the file up again from the given Context, so any Context of the app reaches the same values.
 * Setters write one key and block on commit() until it reaches disk, so a getter called afterwards
 * sees the new value. Getters never fail on a missing key: strings default to "", flags mostly to
 * false, the two guide flags to true, and the distance to 0. getVersionName alone reads from the
 * PackageManager rather than the preferences file.
 */
package com.talmevan.chongdianxia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Only static methods, so callers never make an instance; the one shared state is the "app"
 * preferences file, and each key there must be written and read with the same type, since a typed
 * getter on a key holding another type throws ClassCastException.
 */
public class UserUtil {

    /**
     * Public and not final, so any code may reassign it; no method in this class reads it.
     */
    public static String TAG = "UserUtil";
    
    /**
     * Records the agreement flag under "userAgree"; passing false stores an explicit false, which
     * getUserAgree cannot tell apart from the key never having been written.
     */
    public static void setUserAgree(Context ctx,boolean userAgree){
        // MODE_PRIVATE keeps the file readable only by this app; every method in the class uses
        // the same name "app", so renaming it here alone would split the stored values across two
        // files.
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putBoolean("userAgree", userAgree);
        // commit() writes synchronously and returns a success flag that is ignored here, so a
        // failed disk write goes unnoticed by the caller.
        edit.commit();
    }
    
    
    /**
     * Until setUserAgree has run once, this returns false, so a fresh install always reads as not
     * agreed.
     */
    public static boolean getUserAgree(Context ctx){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        boolean value=sp.getBoolean("userAgree", false);
        return value;
    }
    
    /**
     * 返回当前程序版本名
     */
    public static String getVersionName(Context ctx) throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = ctx.getPackageManager();
        // 按当前应用的包名查询包信息，flags 为 0
        PackageInfo packInfo = packageManager.getPackageInfo(ctx.getPackageName(),0);
        // The name comes from the installed package's manifest, not from preferences; a missing
        // package would surface as the checked exception this method declares as plain Exception.
        String version = packInfo.versionName;
        return version;
    }
    
    /**
     * Stores the group name under "groupName"; with a null argument putString acts as a removal,
     * so getgroupName then returns "" again.
     */
    public static void setgroupName(Context ctx,String groupName){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putString("groupName", groupName);
        edit.commit();
    }
    
    
    public static String getgroupName(Context ctx){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        // An absent key yields "" rather than null, so callers can compare or display the result
        // without a null check.
        String value=sp.getString("groupName", "");
        return value;
    }
    
    /**
     * The sum is kept as a String, so any arithmetic needs parsing; Integer.parseInt on the ""
     * default throws NumberFormatException.
     */
    public static void setpointsSum(Context ctx,String pointsSum){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putString("pointsSum", pointsSum);
        edit.commit();
    }
    
    
    /**
     * Returns the string exactly as last stored, e.g. "120" after setpointsSum(ctx, "120"), or ""
     * if none was stored.
     */
    public static String getpointsSum(Context ctx){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        String value=sp.getString("pointsSum", "");
        return value;
    }
    
    
    /**
     * Stored as text under "custStar"; no range or format is checked before writing.
     */
    public static void setcustStar(Context ctx,String custStar){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putString("custStar", custStar);
        edit.commit();
    }
    
    
    public static String getcustStar(Context ctx){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        String value=sp.getString("custStar", "");
        return value;
    }
    
    
    /**
     * Like the points sum, this value is text, so a caller storing "35" gets "35" back, not a
     * number.
     */
    public static void setexperienceSum(Context ctx,String experienceSum){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putString("experienceSum", experienceSum);
        edit.commit();
    }
    
    /**
     * "" means either never stored or stored as null, because the default and the removed state
     * read the same.
     */
    public static String getexperienceSum(Context ctx){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        String value=sp.getString("experienceSum", "");
        return value;
    }
    
    
    /**
     * Writes "groupCode"; it is independent of "groupName", so updating one leaves the other
     * unchanged.
     */
    public static void setgroupCode(Context ctx,String groupCode){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putString("groupCode", groupCode);
        edit.commit();
    }
    
    
    public static String getgroupCode(Context ctx){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        String value=sp.getString("groupCode", "");
        return value;
    }
    
    
    /**
     * Stores the vehicle number under "vehicleNo" verbatim, with no trimming or case change.
     */
    public static void setvehicleNo(Context ctx,String vehicleNo){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putString("vehicleNo", vehicleNo);
        edit.commit();
    }
    
    
    public static String getvehicleNo(Context ctx){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        String value=sp.getString("vehicleNo", "");
        return value;
    }
    
    
    /**
     * Writes "userId"; the string is stored as given, with no format check.
     */
    public static void setuserId(Context ctx,String userId){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putString("userId", userId);
        edit.commit();
    }
    
    
    /**
     * An empty result here is the only sign this class gives that no user id was saved.
     */
    public static String getuserId(Context ctx){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        String value=sp.getString("userId", "");
        return value;
    }
    
    
    /**
     * Free text under "remark"; overwriting it discards the previous text, since each key holds
     * one value.
     */
    public static void setremark(Context ctx,String remark){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putString("remark", remark);
        edit.commit();
    }
    
    
    public static String getremark(Context ctx){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        String value=sp.getString("remark", "");
        return value;
    }
    
    
    /**
     * The birthday is kept as an unparsed string, so its format is whatever the caller passed in.
     */
    public static void setbirthday(Context ctx,String birthday){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putString("birthday", birthday);
        edit.commit();
    }
    
    
    public static String getbirthday(Context ctx){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        String value=sp.getString("birthday", "");
        return value;
    }
    
    
    /**
     * Login name under "userLoginname"; separate from "userName" below, so the two can differ.
     */
    public static void setuserLoginname(Context ctx,String userLoginname){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putString("userLoginname", userLoginname);
        edit.commit();
    }
    
    
    public static String getuserLoginname(Context ctx){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        String value=sp.getString("userLoginname", "");
        return value;
    }
    
    
    /**
     * Display name under "userName"; written only when the caller calls this setter.
     */
    public static void setuserName(Context ctx,String userName){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putString("userName", userName);
        edit.commit();
    }
    
    
    public static String getuserName(Context ctx){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        String value=sp.getString("userName", "");
        return value;
    }
    
    
    /**
     * Mobile number stored as text, which keeps any leading zeros or plus sign a numeric type
     * would drop.
     */
    public static void setuserMobile(Context ctx,String userMobile){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putString("userMobile", userMobile);
        edit.commit();
    }
    
    
    public static String getuserMobile(Context ctx){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        String value=sp.getString("userMobile", "");
        return value;
    }
    
    
    /**
     * Written as the plain String given, under "userPassword", in the same file as every other
     * field.
     */
    public static void setuserPassword(Context ctx,String userPassword){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putString("userPassword", userPassword);
        edit.commit();
    }
    
    
    public static String getuserPassword(Context ctx){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        String value=sp.getString("userPassword", "");
        return value;
    }
    
    
    /**
     * Sex code stored as text; no set of allowed values is enforced here.
     */
    public static void setuserSex(Context ctx,String userSex){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putString("userSex", userSex);
        edit.commit();
    }
    
    
    public static String getuserSex(Context ctx){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        String value=sp.getString("userSex", "");
        return value;
    }
    
    
    /**
     * Stores the certificate type code; its readable name lives under the separate key
     * "userCerttypeName".
     */
    public static void setuserCerttype(Context ctx,String userCerttype){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putString("userCerttype", userCerttype);
        edit.commit();
    }
    
    
    public static String getuserCerttype(Context ctx){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        String value=sp.getString("userCerttype", "");
        return value;
    }
    
    
    /**
     * Certificate number stored as text under "userCertno", exactly as passed.
     */
    public static void setuserCertno(Context ctx,String userCertno){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putString("userCertno", userCertno);
        edit.commit();
    }
    
    
    public static String getuserCertno(Context ctx){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        String value=sp.getString("userCertno", "");
        return value;
    }
    
    
    /**
     * Address string under "userAddress"; overwritten whole on each call.
     */
    public static void setuserAddress(Context ctx,String userAddress){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putString("userAddress", userAddress);
        edit.commit();
    }
    
    
    public static String getuserAddress(Context ctx){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        String value=sp.getString("userAddress", "");
        return value;
    }
    
    
    /**
     * Postal text under "userPost", kept as given with no check.
     */
    public static void setuserPost(Context ctx,String userPost){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putString("userPost", userPost);
        edit.commit();
    }
    
    
    public static String getuserPost(Context ctx){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        String value=sp.getString("userPost", "");
        return value;
    }
    
    
    /**
     * Mail address under "userMail"; no syntax check is applied before storing.
     */
    public static void setuserMail(Context ctx,String userMail){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putString("userMail", userMail);
        edit.commit();
    }
    
    
    public static String getuserMail(Context ctx){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        String value=sp.getString("userMail", "");
        return value;
    }
    
    
    /**
     * Creation date kept as a string, so the stored format matches whatever the caller supplied.
     */
    public static void setcreateDate(Context ctx,String createDate){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putString("createDate", createDate);
        edit.commit();
    }
    
    
    public static String getcreateDate(Context ctx){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        String value=sp.getString("createDate", "");
        return value;
    }
    
    
    /**
     * Status code as text under "status"; the key name is generic, so any new key added to this
     * file must not reuse it.
     */
    public static void setstatus(Context ctx,String status){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putString("status", status);
        edit.commit();
    }
    
    
    public static String getstatus(Context ctx){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        String value=sp.getString("status", "");
        return value;
    }
    
    
    /**
     * Type code under "userType"; the matching display text is stored separately under
     * "userTypeName".
     */
    public static void setuserType(Context ctx,String userType){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putString("userType", userType);
        edit.commit();
    }
    
    
    public static String getuserType(Context ctx){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        String value=sp.getString("userType", "");
        return value;
    }
    
    
    /**
     * Money is held as a String, so no decimal value is rounded or changed by storage, e.g.
     * "10.50" comes back as "10.50".
     */
    public static void setcustMoney(Context ctx,String custMoney){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putString("custMoney", custMoney);
        edit.commit();
    }
    
    
    public static String getcustMoney(Context ctx){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        String value=sp.getString("custMoney", "");
        return value;
    }
    
    
    /**
     * Customer id under "custId"; distinct from "userId", and the two are never synced here.
     */
    public static void setcustId(Context ctx,String custId){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putString("custId", custId);
        edit.commit();
    }
    
    
    public static String getcustId(Context ctx){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        String value=sp.getString("custId", "");
        return value;
    }
    
    
    /**
     * Card number kept as text, preserving leading zeros.
     */
    public static void setcardNo(Context ctx,String cardNo){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putString("cardNo", cardNo);
        edit.commit();
    }
    
    
    public static String getcardNo(Context ctx){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        String value=sp.getString("cardNo", "");
        return value;
    }
    
    
    /**
     * The one int-typed key; it must always be written with putInt, because reading it with getInt
     * after a string write would throw.
     */
    public static void setdistance(Context ctx,int distance){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putInt("distance", distance);
        edit.commit();
    }
    
    
    /**
     * Returns 0 before any setdistance call, the same as a stored distance of zero.
     */
    public static int getdistance(Context ctx){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        int value=sp.getInt("distance", 0);
        return value;
    }
    
    
    /**
     * Login flag under "loginstatus"; nothing in this class clears the profile keys when it turns
     * false.
     */
    public static void setloginstatus(Context ctx,boolean loginstatus){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putBoolean("loginstatus", loginstatus);
        edit.commit();
    }
    
    
    /**
     * Defaults to false, so a fresh install reads as logged out.
     */
    public static boolean getloginstatus(Context ctx){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        boolean value=sp.getBoolean("loginstatus", false);
        return value;
    }
    
    
    /**
     * Readable label paired with the "userType" code; the two are written by separate calls and
     * can drift apart.
     */
    public static void setuserTypeName(Context ctx,String userTypeName){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putString("userTypeName", userTypeName);
        edit.commit();
    }
    
    
    public static String getuserTypeName(Context ctx){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        String value=sp.getString("userTypeName", "");
        return value;
    }
    
    
    /**
     * Label for the vehicle type; its code is stored by setvehicleType under its own key.
     */
    public static void setvehicleTypeName(Context ctx,String vehicleTypeName){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putString("vehicleTypeName", vehicleTypeName);
        edit.commit();
    }
    
    
    public static String getvehicleTypeName(Context ctx){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        String value=sp.getString("vehicleTypeName", "");
        return value;
    }
    
    
    /**
     * Type code under "vehicleType", stored independently of its label above.
     */
    public static void setvehicleType(Context ctx,String vehicleType){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putString("vehicleType", vehicleType);
        edit.commit();
    }
    
    
    public static String getvehicleType(Context ctx){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        String value=sp.getString("vehicleType", "");
        return value;
    }
    
    
    /**
     * Readable name for the certificate type code kept under "userCerttype".
     */
    public static void setuserCerttypeName(Context ctx,String userCerttypeName){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putString("userCerttypeName", userCerttypeName);
        edit.commit();
    }
    
    
    public static String getuserCerttypeName(Context ctx){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        String value=sp.getString("userCerttypeName", "");
        return value;
    }
    
    
    /**
     * The key is "Longitude" with a capital L while the parameter is lowercase; keys are
     * case-sensitive, so any other reader must use this exact spelling.
     */
    public static void setLongitude(Context ctx,String longitude){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putString("Longitude", longitude);
        edit.commit();
    }
    
    
    /**
     * Coordinates are stored as text, so the caller parses them, e.g. "116.40" to a double, and ""
     * when unset.
     */
    public static String getLongitude(Context ctx){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        String value=sp.getString("Longitude", "");
        return value;
    }
    
    
    /**
     * Same capitalised-key rule: "Latitude", not "latitude".
     */
    public static void setLatitude(Context ctx,String latitude){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putString("Latitude", latitude);
        edit.commit();
    }
    
    
    /**
     * "" before the first location is saved; parsing it as a double throws NumberFormatException.
     */
    public static String getLatitude(Context ctx){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        String value=sp.getString("Latitude", "");
        return value;
    }
    
    
    /**
     * City name under "LocationCity", again with a capitalised key.
     */
    public static void setLocationCity(Context ctx,String locationCity){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putString("LocationCity", locationCity);
        edit.commit();
    }
    
    
    public static String getLocationCity(Context ctx){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        String value=sp.getString("LocationCity", "");
        return value;
    }
    
    
    /**
     * Head image reference under "userHeadImg", stored as the given string.
     */
    public static void setuserHeadImg(Context ctx,String userHeadImg){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putString("userHeadImg", userHeadImg);
        edit.commit();
    }
    
    
    public static String getuserHeadImg(Context ctx){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        String value=sp.getString("userHeadImg", "");
        return value;
    }
    
    
    /**
     * Flag under "showguild"; only a stored false changes what the getter returns.
     */
    public static void setshowguild(Context ctx,boolean showguild){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putBoolean("showguild", showguild);
        edit.commit();
    }
    
    
    public static boolean getshowguild(Context ctx){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        // Defaults to true, so a fresh install reads as "show"; after setshowguild(ctx, false) it
        // returns false.
        boolean value=sp.getBoolean("showguild", true);
        return value;
    }
    
    
    /**
     * The method name says "Guideye" but the key is all lowercase "showguideye"; readers elsewhere
     * must use the key, not the method name.
     */
    public static void setshowGuideye(Context ctx,boolean showguideye){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putBoolean("showguideye", showguideye);
        edit.commit();
    }
    
    
    public static boolean getshowGuideye(Context ctx){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        // Also defaults to true, unlike the other flags in this file, which default to false.
        boolean value=sp.getBoolean("showguideye", true);
        return value;
    }
    
    
    /**
     * Area code under "userAreaCode"; the matching name is written separately by setuserAreaName.
     */
    public static void setuserAreaCode(Context ctx,String userAreaCode){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putString("userAreaCode", userAreaCode);
        edit.commit();
    }
    
    
    public static String getuserAreaCode(Context ctx){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        String value=sp.getString("userAreaCode", "");
        return value;
    }
    
    
    /**
     * Area name under "userAreaName"; nothing here keeps it consistent with the code.
     */
    public static void setuserAreaName(Context ctx,String userAreaName){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putString("userAreaName", userAreaName);
        edit.commit();
    }
    
    
    public static String getuserAreaName(Context ctx){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        String value=sp.getString("userAreaName", "");
        return value;
    }
    
    
    /**
     * Flag under "rememberuser"; writing it changes no other key.
     */
    public static void setrememberuser(Context ctx,boolean rememberuser){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putBoolean("rememberuser", rememberuser);
        edit.commit();
    }
    
    
    /**
     * False until set, so a fresh install reads as not remembering the user.
     */
    public static boolean getrememberuser(Context ctx){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        boolean value=sp.getBoolean("rememberuser", false);
        return value;
    }
    
    
    /**
     * The getter comes before its setter here; the order in the file has no effect, and until
     * setrecomCode runs this returns "".
     */
    public static String getrecomCode(Context ctx){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        String value=sp.getString("recomCode", "");
        return value;
    }
    
    /**
     * Writes "recomCode" with the same commit-and-ignore-result pattern as the other setters.
     */
    public static void setrecomCode(Context ctx,String recomCode){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putString("recomCode", recomCode);
        edit.commit();
    }
    
    
    
    /**
     * Coupon count stored as text, e.g. "3"; the caller parses it if it needs a number.
     */
    public static void setcouponNum(Context ctx,String couponNum){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putString("couponNum", couponNum);
        edit.commit();
    }
    
    
    /**
     * "" when never set; parsing that as an integer throws NumberFormatException.
     */
    public static String getcouponNum(Context ctx){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        String value=sp.getString("couponNum", "");
        return value;
    }
    
    
    /**
     * Coin count under "coinCount", kept as a String like the other counts.
     */
    public static void setcoinCount(Context ctx,String coinCount){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sp.edit();
        edit.putString("coinCount", coinCount);
        edit.commit();
    }
    
    
    /**
     * Returns the last stored text unchanged, or "" if no count was ever written.
     */
    public static String getcoinCount(Context ctx){
        SharedPreferences sp= ctx.getSharedPreferences("app",Context.MODE_PRIVATE);
        String value=sp.getString("coinCount", "");
        return value;
    }
    
    

}
