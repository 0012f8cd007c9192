/*
 * Collects string constants: one broadcast action name and the request and image URLs of a single
 * backend server. Each endpoint URL spells out the full server and path, then picks a module with
 * m= (register, PersonalCenter, Job or job) and an action with a=. None of them is built from
 * URL_BASE, so moving to another server means editing every URL line.
 */
package com.fenrevio.school.utils;

public class GlobalConstString {
    /**
     * The action is a plain string, and a broadcast only reaches a receiver registered for this
     * same constant.
     */
    public  static final String BROADCAST_ACTION="myjobaction";//广播Action

    

    /**
     * URL_BASE ends with &, so m= and a= pairs go straight after it; for example, URL_BASE +
     * "m=Job&a=type" gives the same text as URL_GET_JOB_STATE. The endpoint constants have no
     * trailing &, so extra query text appended to them needs its own leading &.
     */
    public static final String URL_BASE="http://203.0.113.10/index.php?g=Hpp&";
    /**
     * The three image bases each end in a slash and point at separate upload folders (head_url,
     * data/upload and ID). A relative file name must be joined to the base of the folder it was
     * stored in.
     */
    public static final String URL_BASE_IAMGE="http://203.0.113.10/Upload/head_url/";
    public static final String URL_BASE_AVDIAMGE="http://203.0.113.10/data/upload/";
    public static final String URL_BASE_IDIAMGE="http://203.0.113.10/Upload/ID/";
    /**
     * Resetting the login password uses the register module's forgetPass action.
     * URL_FORGET_PAY_PASSWORD below is a separate PersonalCenter action (forget_passwd), so the
     * two are not interchangeable.
     */
    public static final String URL_FIND_PASSWORD="http://203.0.113.10/index.php?g=Hpp&m=register&a=forgetPass";
    /**
     * The register-module URLs share one path and differ only in the a= action: send, addUser and
     * login, plus forgetPass above.
     */
    public static final String URL_GETCODE="http://203.0.113.10/index.php?g=Hpp&m=register&a=send";
    public static final String URL_REGISTER="http://203.0.113.10/index.php?g=Hpp&m=register&a=addUser";
    public static final String URL_LOGIN="http://203.0.113.10/index.php?g=Hpp&m=register&a=login";
    /**
     * URL_SUBMIT_ID further down is a different upload action, upload_ID, in the same
     * PersonalCenter module.
     */
    public static final String URL_SUBMITIMAGE="http://203.0.113.10/index.php?g=Hpp&m=PersonalCenter&a=upload";
    public static final String URL_SUBMITUSERINFO="http://203.0.113.10/index.php?g=Hpp&m=PersonalCenter&a=user_info";
    public static final String URL_GET_JOB_STATE="http://203.0.113.10/index.php?g=Hpp&m=Job&a=type";
    public static final String URL_GET_AREA="http://203.0.113.10/index.php?g=Hpp&m=Job&a=area";
    public static final String URL_GET_FIRST_LIST="http://203.0.113.10/index.php?g=Hpp&m=Job&a=jobList";
    public static final String URL_GET_USERJOB="http://203.0.113.10/index.php?g=Hpp&m=Job&a=userJob";
    /**
     * The sign and sign_out actions differ only by the _out suffix, so picking the wrong constant
     * of the pair calls the other action without any error.
     */
    public static final String URL_JOB_SIGN = "http://203.0.113.10/index.php?g=Hpp&m=Job&a=sign";//打卡
    public static final String URL_JOB_SIGN_OUT = "http://203.0.113.10/index.php?g=Hpp&m=Job&a=sign_out";//打卡
    public static final String URL_JOB_INFO="http://203.0.113.10/index.php?g=Hpp&m=Job&a=job_info";
    public static final String URL_BALANCE="http://203.0.113.10/index.php?g=Hpp&m=PersonalCenter&a=user_balance";//收入明细
    public static final String URL_GET_BALANCE="http://203.0.113.10/index.php?g=Hpp&m=PersonalCenter&a=user_money";//获取收入 余额
    public static final String URL_COMPANY_INFO="http://203.0.113.10/index.php?g=Hpp&m=Job&a=company_info";
    /**
     * The module varies among these lists: URL_GET_LIST_INCOMEWAIT and URL_GET_LIST_REVIEW use
     * Job, while the others here use PersonalCenter.
     */
    public static final String URL_GET_LIST_ENSHRINE="http://203.0.113.10/index.php?g=Hpp&m=PersonalCenter&a=user_collection_list";
    public static final String URL_GET_LIST_INCOME="http://203.0.113.10/index.php?g=Hpp&m=PersonalCenter&a=income_details";
    public static final String URL_GET_LIST_INCOMEWAIT="http://203.0.113.10/index.php?g=Hpp&m=Job&a=user_settlement";
    public static final String URL_GET_LIST_REVIEW="http://203.0.113.10/index.php?g=Hpp&m=Job&a=user_review_list";
    public static final String URL_GET_LIST_REVIEW_FORM_COMPANY="http://203.0.113.10/index.php?g=Hpp&m=PersonalCenter&a=company_comment";
    /**
     * Bank and Alipay accounts each get a parallel set of four PersonalCenter actions: list, add,
     * unbundling and set default.
     */
    public static final String URL_GET_LIST_BANK="http://203.0.113.10/index.php?g=Hpp&m=PersonalCenter&a=user_bank_list";
    public static final String URL_GET_LIST_ALIPAY="http://203.0.113.10/index.php?g=Hpp&m=PersonalCenter&a=alipay_list";
    public static final String URL_ADD_BANK="http://203.0.113.10/index.php?g=Hpp&m=PersonalCenter&a=add_bank";
    public static final String URL_ADD_ALIPAY="http://203.0.113.10/index.php?g=Hpp&m=PersonalCenter&a=add_alipay";
    public static final String URL_ENSHRINE="http://203.0.113.10/index.php?g=Hpp&m=PersonalCenter&a=user_collection";
    public static final String URL_DELETE_ENSHRINE="http://203.0.113.10/index.php?g=Hpp&m=PersonalCenter&a=cancel_coll_enter";
    public static final String URL_DELETE_BANK="http://203.0.113.10/index.php?g=Hpp&m=PersonalCenter&a=unbundling_bank";
    public static final String URL_DELETE_ALIPAY="http://203.0.113.10/index.php?g=Hpp&m=PersonalCenter&a=unbundling_alipay";
    public static final String URL_DEFAULT_NUMBER_BANK="http://203.0.113.10/index.php?g=Hpp&m=PersonalCenter&a=set_default_bank";
    public static final String URL_DEFAULT_NUMBER_ALIPAY="http://203.0.113.10/index.php?g=Hpp&m=PersonalCenter&a=set_default_alipay";
    public static final String URL_MYJOB_INFO="http://203.0.113.10/index.php?g=Hpp&m=Job&a=my_job_details";
    /**
     * Applying uses the Job module's userRegist action, while URL_USER_UPAPPLY uses
     * PersonalCenter's user_cancel_job, so this pair spans two modules.
     */
    public static final String URL_USER_APPLY="http://203.0.113.10/index.php?g=Hpp&m=Job&a=userRegist";
    public static final String URL_USER_UPAPPLY="http://203.0.113.10/index.php?g=Hpp&m=PersonalCenter&a=user_cancel_job";
    public static final String URL_DELETE_MY_JOB="http://203.0.113.10/index.php?g=Hpp&m=Job&a=del_user_work";
    public static final String URL_LIST_COMPANYJOB="http://203.0.113.10/index.php?g=Hpp&m=Job&a=company_more_job";
    public static final String URL_LIST_COMPANY_REVIEW="http://203.0.113.10/index.php?g=Hpp&m=job&a=company_more_review";
    public static final String URL_SET_MY_REVIEW="http://203.0.113.10/index.php?g=Hpp&m=Job&a=user_review";//用户点评
    public static final String URL_SET_MY_APPEAL="http://203.0.113.10/index.php?g=Hpp&m=Job&a=user_appeal";
    /**
     * The two system-message constants reach different modules: appeal_message in Job here, and
     * system_message_list in PersonalCenter on the next line.
     */
    public static final String URL_GET_SYSTEM_MESSAGE="http://203.0.113.10/index.php?g=Hpp&m=Job&a=appeal_message";
    public static final String URL_LIST_SYSTEM_MESSAGE="http://203.0.113.10/index.php?g=Hpp&m=PersonalCenter&a=system_message_list";
    public static final String URL_GET_JOB_MESSAGE="http://203.0.113.10/index.php?g=Hpp&m=PersonalCenter&a=system";
    /**
     * URL_CHANGE_PASSWORD, between the pay-password constants, targets change_passwd, which is
     * separate from the pay-password update_pay_pass action.
     */
    public static final String URL_SET_PAY_PASSWORD="http://203.0.113.10/index.php?g=Hpp&m=PersonalCenter&a=set_pay_pass";
    public static final String URL_CHANGE_PAY_PASSWORD="http://203.0.113.10/index.php?g=Hpp&m=PersonalCenter&a=update_pay_pass";
    public static final String URL_CHANGE_PASSWORD="http://203.0.113.10/index.php?g=Hpp&m=PersonalCenter&a=change_passwd";
    public static final String URL_FORGET_PAY_PASSWORD="http://203.0.113.10/index.php?g=Hpp&m=PersonalCenter&a=forget_passwd";
    public static final String URL_GET_POINT_LIST="http://203.0.113.10/index.php?g=Hpp&m=PersonalCenter&a=point_list";
    public static final String URL_SUBMIT_ID="http://203.0.113.10/index.php?g=Hpp&m=PersonalCenter&a=upload_ID";
    public static final String URL_AUTH_REALNAME="http://203.0.113.10/index.php?g=Hpp&m=PersonalCenter&a=user_auth";
    public static final String URL_SELECT_JOB="http://203.0.113.10/index.php?g=Hpp&m=PersonalCenter&a=user_visit";
    public static final String URL_GET_LIST_AD = "http://203.0.113.10/index.php?g=Hpp&m=Job&a=banner_list";//banner广告列表
    public static final String URL_LIST_MESSAGE_INVITE="http://203.0.113.10/index.php?g=Hpp&m=PersonalCenter&a=system_info";//系统消息列表
    public static final String URL_GET_SHIPPING_LIST="http://203.0.113.10/index.php?g=Hpp&m=Job&a=job_invite";

    public static final String URL_INVITE_FRIEND="http://203.0.113.10/index.php?g=Hpp&m=PersonalCenter&a=invitation";//邀请好友
    public static final String URL_NUMBER_OPEN="http://203.0.113.10/index.php?g=Hpp&m=PersonalCenter&a=countNumber";//开通单号查询
    public static final String URL_REMIND_COMPANY="http://203.0.113.10/index.php?g=Hpp&m=Job&a=user_remind";//进入确认提醒企业
    public static final String  URL_ATTENDANCE="http://203.0.113.10/index.php?g=Hpp&m=PersonalCenter&a=user_sign";//考勤
    public static final String  URL_BROWSE_NUMBER="http://203.0.113.10/index.php?g=Hpp&m=Job&a=browse_number";//浏览次数统计




}
