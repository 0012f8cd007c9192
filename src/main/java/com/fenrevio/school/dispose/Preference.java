/*
 * Keeps app settings and the signed-in user's profile in the app-private SharedPreferences file
 * named school, with one key for each setter/getter pair. Each setter writes its key and commits
 * before returning. Each getter reads the same key and returns a fixed default if the key was
 * never written. The handle lives in a static field set by the constructor, so getPreference must
 * run, or an instance must be built, before any accessor is used.
 */
package com.fenrevio.school.dispose;

import android.content.Context;
import android.content.SharedPreferences;

public class Preference {

    /**
     * Shared by every instance. Each constructor call replaces it, and all accessors read it
     * rather than any per-instance state.
     */
    private static SharedPreferences preference;
    private static Preference preference2;

    /**
     * Creates one instance lazily on the first call; later calls ignore their context and return
     * that instance.
     */
    public static Preference getPreference(Context context) {
        if (preference2 == null)
            preference2 = new Preference(context);
        return preference2;
    }

    /**
     * Public, so code can also build instances directly, and every construction overwrites the
     * static handle. MODE_PRIVATE limits the file to this app.
     */
    public Preference(Context context) {
        preference = context.getSharedPreferences("school", Context.MODE_PRIVATE);
    }

    /**
     * commit writes on the calling thread and blocks until done, and its boolean result is not
     * checked; every setter below follows the same pattern.
     */
    public void setFristOpen(boolean isFirstOpen) {
        SharedPreferences.Editor edit = preference.edit();
        edit.putBoolean("isFirstOpen", isFirstOpen);
        edit.commit();
    }

    /**
     * Defaults to true, so it reports a first open until setFristOpen(false) has been stored.
     */
    public boolean isFirstOpen() {
        return preference.getBoolean("isFirstOpen", true);
    }

    public void setIsLogin(boolean isLogin) {
        SharedPreferences.Editor edit = preference.edit();
        edit.putBoolean("isLogin", isLogin);
        edit.commit();
    }

    /**
     * Reports logged out until setIsLogin(true) has been stored.
     */
    public boolean isLogin() {
        return preference.getBoolean("isLogin", false);
    }

    public void setCity(String city) {
        SharedPreferences.Editor edit = preference.edit();
        edit.putString("city", city);
        edit.commit();
    }

    /**
     * Returns a fixed city name until setCity stores one.
     */
    public String getCity() {
        return preference.getString("city", "西安");
    }

    public void setVersion(String version) {
        SharedPreferences.Editor edit = preference.edit();
        edit.putString("version", version);
        edit.commit();

    }

    /**
     * Defaults to 1.0.0 when no version has been stored.
     */
    public String getVersion() {
        return preference.getString("version", "1.0.0");
    }

    public void setUserName(String user) {
        SharedPreferences.Editor edit = preference.edit();
        edit.putString("userName", user);
        edit.commit();
    }

    /**
     * Returns null, not an empty string, when nothing was stored. getUserId, getSignId,
     * getUserIcon and getUserHight behave the same way, while most other string getters here
     * default to an empty string or fixed text.
     */
    public String getUserName() {
        return preference.getString("userName", null);
    }

    /**
     * The user id is kept as a string, so a caller that needs a number must parse it, and must
     * first handle the null that getUserId returns when unset.
     */
    public void setUserId(String userId) {
        SharedPreferences.Editor edit = preference.edit();
        edit.putString("userId", userId);
        edit.commit();
    }

    public String getUserId() {
        return preference.getString("userId", null);
    }

    public void setSignId(String signId) {
        SharedPreferences.Editor edit = preference.edit();
        edit.putString("signId", signId);
        edit.commit();
    }

    public String getSignId() {
        return preference.getString("signId", null);
    }

    public void setUserAge(String userAge) {
        SharedPreferences.Editor edit = preference.edit();
        edit.putString("userAge", userAge);
        edit.commit();
    }

    public String getUserAge() {
        // Age and weight default to the numeric text "20" and "60", so parsing them as numbers
        // works even before they are set.
        return preference.getString("userAge", "20");
    }

    public void setUserIcon(String userIcon) {
        SharedPreferences.Editor edit = preference.edit();
        edit.putString("userIcon", userIcon);
        edit.commit();
    }

    public String getUserIcon() {
        return preference.getString("userIcon", null);
    }

    public void setUserWeight(String userWeight) {
        SharedPreferences.Editor edit = preference.edit();
        edit.putString("userWeight", userWeight);
        edit.commit();
    }

    public String getUserWeight() {
        return preference.getString("userWeight", "60");
    }

    /**
     * Stored with putInt, so this key must be read with getInt as in getUserSex; reading it with
     * getString would throw ClassCastException.
     */
    public void setUserSex(int userSex) {
        SharedPreferences.Editor edit = preference.edit();
        edit.putInt("userSex", userSex);
        edit.commit();
    }

    public int getUserSex() {
        // Defaults to 1 when no sex code has been stored.
        return preference.getInt("userSex", 1);
    }

    public void setUserHight(String userHight) {
        SharedPreferences.Editor edit = preference.edit();
        edit.putString("userHight", userHight);
        edit.commit();
    }

    public String getUserHight() {
        return preference.getString("userHight", null);
    }

    public void setUserTel(String userTel) {
        SharedPreferences.Editor edit = preference.edit();
        edit.putString("userTel", userTel);
        edit.commit();
    }

    public String getUserTel() {
        // Defaults to an empty string, unlike getUserHight just above, which can return null.
        return preference.getString("userTel", "");
    }

    public void setPassword(String password) {
        SharedPreferences.Editor edit = preference.edit();
        edit.putString("password", password);
        edit.commit();
    }

    public String getPassword() {
        return preference.getString("password", "");
    }


    public void setForntId(String forntId) {
        SharedPreferences.Editor edit = preference.edit();
        edit.putString("forntId", forntId);
        edit.commit();
    }

    public String getForntId() {
        return preference.getString("forntId", "");
    }


    public void setIdNumber(String idNumber) {
        SharedPreferences.Editor edit = preference.edit();
        edit.putString("idNumber", idNumber);
        edit.commit();
    }

    public String getIdNumber() {
        return preference.getString("idNumber", "");
    }


    public void setPoint(String point) {
        SharedPreferences.Editor edit = preference.edit();
        edit.putString("point", point);
        edit.commit();
    }

    public String getPoint() {
        return preference.getString("point", "");
    }


    public void setRegisterTime(String registerTime) {
        SharedPreferences.Editor edit = preference.edit();
        edit.putString("registerTime", registerTime);
        edit.commit();
    }

    public String getRegisterTime() {
        return preference.getString("registerTime", "");
    }

    public void setLoginTime(String loginTime) {
        SharedPreferences.Editor edit = preference.edit();
        edit.putString("loginTime", loginTime);
        edit.commit();
    }

    public String getLoginTime() {
        return preference.getString("loginTime", "");
    }


    public void setIntention(String intention) {
        SharedPreferences.Editor edit = preference.edit();
        edit.putString("intention", intention);
        edit.commit();
    }

    public String getIntention() {
        return preference.getString("intention", "");
    }


    public void setSchoolName(String schoolName) {
        SharedPreferences.Editor edit = preference.edit();
        edit.putString("schoolName", schoolName);
        edit.commit();
    }

    public String getSchoolName() {
        return preference.getString("schoolName", "");
    }

    public void setPayPassword(String payPassword) {
        SharedPreferences.Editor edit = preference.edit();
        edit.putString("payPassword", payPassword);
        edit.commit();
    }

    public String getPayPassword() {
        return preference.getString("payPassword", "");
    }

    public void setSubject(String subject) {
        SharedPreferences.Editor edit = preference.edit();
        edit.putString("subject", subject);
        edit.commit();
    }

    public String getSubject() {
        return preference.getString("subject", "");
    }


    public void setQQ(String QQ) {
        SharedPreferences.Editor edit = preference.edit();
        edit.putString("QQ", QQ);
        edit.commit();
    }

    public String getQQ() {
        return preference.getString("QQ", "");
    }


    public void setStatus(String status) {
        SharedPreferences.Editor edit = preference.edit();
        edit.putString("status", status);
        edit.commit();
    }

    public String getStatus() {
        return preference.getString("status", "");
    }


    public void setFreeTime(String freeTime) {
        SharedPreferences.Editor edit = preference.edit();
        edit.putString("freeTime", freeTime);
        edit.commit();
    }

    public String getFreeTime() {
        // Before anything is stored, the default is a comma-separated run of six "-" entries with
        // a comma at each end, so callers get placeholder entries instead of an empty string.
        return preference.getString("freeTime", ",-,-,-,-,-,-,");
    }

    public void setBankNumber(String bankNumber) {
        SharedPreferences.Editor edit = preference.edit();
        edit.putString("bankNumber", bankNumber);
        edit.commit();
    }

    public String getBankNumber() {
        return preference.getString("bankNumber", "");
    }


    public void setBankName(String bankName) {
        SharedPreferences.Editor edit = preference.edit();
        edit.putString("bankName", bankName);
        edit.commit();
    }

    public String getBankName() {
        return preference.getString("bankName", "");
    }


    /**
     * This setter writes the separate key
     * "alipayNumberId". setBankNumberId likewise writes "bankNumberId", not "bankNumber".
     */
    public void setAlipayNumberId(String alipayNumberId) {
        SharedPreferences.Editor edit = preference.edit();
        edit.putString("alipayNumberId", alipayNumberId);
        edit.commit();
    }

    public String getAlipayNumberId() {
        return preference.getString("alipayNumberId", "");
    }

    public void setBankNumberId(String bankNumberId) {
        SharedPreferences.Editor edit = preference.edit();
        edit.putString("bankNumberId", bankNumberId);
        edit.commit();
    }

    public String getBankNumberId() {
        return preference.getString("bankNumberId", "");
    }


    public void setAlipayNumber(String alipayNumber) {
        SharedPreferences.Editor edit = preference.edit();
        edit.putString("alipayNumber", alipayNumber);
        edit.commit();
    }

    public String getAlipayNumber() {
        return preference.getString("alipayNumber", "");
    }


    public void setAddress(String address) {
        SharedPreferences.Editor edit = preference.edit();
        edit.putString("address", address);
        edit.commit();
    }

    public String getAddress() {
        return preference.getString("address", "");
    }


    public void setEmail(String email) {
        SharedPreferences.Editor edit = preference.edit();
        edit.putString("email", email);
        edit.commit();
    }

    public String getEmail() {
        return preference.getString("email", "");
    }

    public void setBalance(String balance) {
        SharedPreferences.Editor edit = preference.edit();
        edit.putString("balance", balance);
        edit.commit();
    }

    public String getBalance() {
        // Balance is a string that defaults to "0", so it can be parsed as a number even before a
        // value is stored.
        return preference.getString("balance", "0");
    }

    /**
     * Stored as an int like userSex, so it must be read with getInt; getAreaId returns 1 when
     * unset.
     */
    public void setAreaId(int  areaId) {
        SharedPreferences.Editor edit = preference.edit();
        edit.putInt("areaId", areaId);
        edit.commit();
    }

    public int getAreaId() {
        return preference.getInt("areaId", 1);
    }

    public void setDesc(String desc) {
        SharedPreferences.Editor edit = preference.edit();
        edit.putString("desc", desc);
        edit.commit();
    }

    public String getDesc() {
        // Defaults to the text "0" rather than an empty string.
        return preference.getString("desc", "0");
    }


    public void setBirthday(String birthday) {
        SharedPreferences.Editor edit = preference.edit();
        edit.putString("birthday", birthday);
        edit.commit();
    }

    public String getBirthday() {
        // Returns a fixed default date string when no birthday was stored, so callers always get a
        // non-null value.
        return preference.getString("birthday", "2015-11-1");
    }



}
