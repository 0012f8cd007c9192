/*
 * Static lookups that turn numeric or text codes from job, payment and profile data into drawable
 * resource ids and display strings. The methods are independent and keep no state. The integer
 * switches fall back to a fixed result when a code is outside the cases they handle. getJobTime
 * and getBankHead call methods on their String argument, so they need a non-null input.
 */
package com.fenrevio.school.dispose;

import com.fenrevio.school.R;

public class ClassifyDispose {
    /**
     * Maps job type codes 1 to 17 to the drawables type1 to type17. Every other value, including
     * 0, negatives and 18 or more, reaches default and gets type18, so getJobType(20) returns
     * R.mipmap.type18.
     */
    public static int getJobType(int type) {
        int backInt = 0;
        switch (type) {
            case 1:
                backInt = R.mipmap.type1;
                break;
            case 2:
                backInt = R.mipmap.type2;
                break;
            case 3:
                backInt = R.mipmap.type3;
                break;
            case 4:
                backInt = R.mipmap.type4;
                break;
            case 5:
                backInt = R.mipmap.type5;
                break;
            case 6:
                backInt = R.mipmap.type6;
                break;
            case 7:
                backInt = R.mipmap.type7;
                break;
            case 8:
                backInt = R.mipmap.type8;
                break;
            case 9:
                backInt = R.mipmap.type9;
                break;
            case 10:
                backInt = R.mipmap.type10;
                break;
            case 11:
                backInt = R.mipmap.type11;
                break;
            case 12:
                backInt = R.mipmap.type12;
                break;
            case 13:
                backInt = R.mipmap.type13;
                break;
            case 14:
                backInt = R.mipmap.type14;
                break;
            case 15:
                backInt = R.mipmap.type15;
                break;
            case 16:
                backInt = R.mipmap.type16;
                break;
            case 17:
                backInt = R.mipmap.type17;
                break;
            default:
                backInt = R.mipmap.type18;
                break;
        }
        return backInt;
    }

    public static String getAreaName(int work_area) {
        String areaName = "";
        return areaName;
    }

    /**
     * Returns the unit word for a pay period: 1 hour, 2 day, 3 week, 4 month. The variable starts
     * as the hour word and the switch has no default, so any other code, such as 0 or 9, also
     * yields the hour word.
     */
    public static String getTimeName(int statePeriod) {
        String timeName = "小时";
        switch (statePeriod) {
            case 1:
                timeName = "小时";
                break;
            case 2:
                timeName = "天";
                break;
            case 3:
                timeName = "周";
                break;
            case 4:
                timeName = "月";
                break;
        }
        return timeName;

    }

    /**
     * replaceAll treats its first argument as a regular expression, but a lone hyphen matches only
     * itself. Every hyphen in each input therefore becomes a dot, and the hyphen that joins the
     * two parts is the only one left in the result. A null argument throws NullPointerException.
     */
    public static String getJobTime(String timeStart, String timeStop) {
        return timeStart.replaceAll("-", ".") + "-" + timeStop.replaceAll("-", ".");
    }

    /**
     * 0 means no restriction, 1 male and 2 female. Any other code keeps the initial no-restriction
     * text because the switch has no default.
     */
    public static String getSexLimit(int sex) {
        String sexxx = "不限";
        switch (sex) {
            case 0:
                sexxx = "不限";
                break;
            case 1:
                sexxx = "男";
                break;
            case 2:
                sexxx = "女";
                break;
        }
        return sexxx;
    }

    /**
     * Only 0 gives the "no" text; every other value, negatives included, gives "yes".
     */
    public static String getYesOrNo(int yn) {
        return yn == 0 ? "否" :"是";
    }

    /**
     * Compares bankName with exact equals against each known name in turn and returns the logo of
     * the first match, or bank_other if none matches. The test is case- and whitespace-sensitive,
     * so a name with a trailing space falls through to bank_other. Because equals is called on the
     * argument, a null name throws NullPointerException instead of returning bank_other.
     */
    public static int getBankHead(String bankName){
        return (bankName.equals("中国工商银行"))?R.mipmap.bank_gongshang:
                (bankName.equals("北京银行"))?R.mipmap.bank_beijing:
                        (bankName.equals("广发银行"))?R.mipmap.bank_guangfa:
                                (bankName.equals("农村信用合作社"))?R.mipmap.bank_hezuoshe:
                                        (bankName.equals("华夏银行"))?R.mipmap.bank_huaxia:
                                                (bankName.equals("上海浦东发展银行"))?R.mipmap.bank_pudong:
                                                        (bankName.equals("深圳发展银行"))?R.mipmap.bank_fazhan_shenzhen:
                                                                (bankName.equals("盛京银行"))?R.mipmap.bank_shengjing:
                                                                        (bankName.equals("兴业银行"))?R.mipmap.bank_xingye:
                                                                                (bankName.equals("招商银行"))?R.mipmap.bank_zhaoshang:
                                                                                        (bankName.equals("中国建设银行"))?R.mipmap.bank_jianshe:
                                                                                                (bankName.equals("中国民生银行"))?R.mipmap.bank_mingsheng:
                                                                                                        (bankName.equals("中国农业发展银行"))?R.mipmap.bank_fazhan_nongye:
                                                                                                                (bankName.equals("中国农业银行"))?R.mipmap.bank_nongye:
                                                                                                                        (bankName.equals("中国银行"))?R.mipmap.bank_china:
                                                                                                                                (bankName.equals("中信发展银行"))?R.mipmap.bank_fazhan_zhongxin:R.mipmap.bank_other;
    }
}
