/*
 * Robolectric tests of the account flows: the login screen with its login and register fragments,
 * the forgotten-password screen, and changing the password and logging out from settings. Each
 * flow types into fields, clicks, then checks the toast, the values stored in Preference and which
 * activity was started next. SMS codes come from TestKit.smsCode for the number in use, and a
 * wrong code is made by putting an x in front of the right one. Countdowns are run by idling the
 * main looper for a set Duration, and fresh numbers from newTel or newUser keep each registration
 * apart from the existing account TestKit.TEL.
 */
package com.fenrevio.school.login;

import static com.fenrevio.school.TestKit.click;
import static com.fenrevio.school.TestKit.next;
import static com.fenrevio.school.TestKit.start;
import static com.fenrevio.school.TestKit.toast;
import static com.fenrevio.school.TestKit.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dd.processbutton.iml.ActionProcessButton;
import com.fenrevio.school.R;
import com.fenrevio.school.TestKit;
import com.fenrevio.school.activity.MainActivity;
import com.fenrevio.school.activity.SetActivity;
import com.fenrevio.school.dispose.Preference;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Log in, register, reset and change the login password, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Preferences are fetched through an activity context; a short form for the many stored-value
     * checks below.
     */
    private static Preference pref(Activity activity) {
        return Preference.getPreference(activity);
    }

    /** Log in, after a bad phone number and a wrong password; back twice closes the screen. */
    @Test
    public void logIn() {
        LoginNewActivity login = start(LoginNewActivity.class);
        type(login, R.id.edit_logintel, "1380000");
        type(login, R.id.edit_loginpassword, TestKit.PASSWORD);
        // The seven-digit number fails the local check; a non-null animation on the phone field
        // shows the failure was also signalled on the field itself.
        login.findViewById(R.id.button_login).performClick();
        assertEquals("请输入正确的手机号码", toast());
        assertNotNull(login.findViewById(R.id.edit_logintel).getAnimation());
        type(login, R.id.edit_logintel, TestKit.TEL);
        type(login, R.id.edit_loginpassword, "654321");
        click(login, R.id.button_login);
        assertEquals("登录失败,请检查账号和密码", toast());
        // After a failed login the progress button is back at 0, so it can be pressed again.
        assertEquals(0, ((ActionProcessButton) login.findViewById(R.id.button_login)).getProgress());
        type(login, R.id.edit_loginpassword, TestKit.PASSWORD);
        click(login, R.id.button_login);
        assertEquals("登录成功", toast());
        assertTrue(pref(login).isLogin());
        // The existing TestKit.TEL account has user id 1.
        assertEquals("1", pref(login).getUserId());
        assertEquals(MainActivity.class, next(login).getClass());

        // A second login screen shows the back-twice rule: the first back only toasts and keeps
        // the activity, the second finishes this activity only.
        LoginNewActivity again = start(LoginNewActivity.class);
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次返回键退出程序", toast());
        assertFalse(again.isFinishing());
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing());
    }

    /**
     * Clicking register swaps the fragment in layout_replace; idling 1 s of looper time lets the
     * swap finish before the fragment is looked up.
     */
    private static RegisterFragment registerPage(LoginNewActivity login) {
        click(login, R.id.register);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return (RegisterFragment) login.getSupportFragmentManager().findFragmentById(R.id.layout_replace);
    }

    /** Register with the SMS code, which the server checks, after a wrong code; then logged in on the home screen. */
    @Test
    public void registerWithSmsCode() {
        String tel = TestKit.newTel();
        LoginNewActivity login = start(LoginNewActivity.class);
        registerPage(login);
        type(login, R.id.edit_registerTel, tel);
        click(login, R.id.button_getcode);
        assertEquals("验证码发送成功", toast());
        type(login, R.id.edit_registerPassword, "abc12345");
        // The code with an x in front is refused by the server; the fields keep their text, so
        // only the code is retyped for the second try.
        type(login, R.id.edit_registerCode, "x" + TestKit.smsCode(tel));
        click(login, R.id.button_register);
        assertEquals("注册失败", toast());
        type(login, R.id.edit_registerCode, TestKit.smsCode(tel));
        click(login, R.id.button_register);
        assertEquals("登录成功", toast());
        // A successful registration also logs in: the phone is stored, isLogin is set and the home
        // screen starts.
        assertEquals(tel, pref(login).getUserTel());
        assertTrue(pref(login).isLogin());
        assertEquals(MainActivity.class, next(login).getClass());
    }

    /** A phone number that is already registered is sent to log in; the code's countdown outlives the flip. */
    @Test
    public void registeredPhoneIsSentToLogIn() {
        LoginNewActivity login = start(LoginNewActivity.class);
        registerPage(login);
        // TEL is registered already, so the server refuses the registration and the screen stays
        // open; login_now then flips back to the login fragment.
        type(login, R.id.edit_registerTel, TestKit.TEL);
        click(login, R.id.button_getcode);
        type(login, R.id.edit_registerCode, TestKit.smsCode(TestKit.TEL));
        type(login, R.id.edit_registerPassword, "abc12345");
        click(login, R.id.button_register);
        assertEquals("已注册,请直接登录", toast());
        assertFalse(login.isFinishing());
        click(login, R.id.login_now);
        // Idling 61 s runs the countdown started above to its end after the flip, and the login
        // fragment must still be the one shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.layout_replace) instanceof LoginFragment);
    }

    /** The code's countdown stops with the screen that runs it, as on rotation. */
    @Test
    public void countdownStopsWithTheScreen() {
        ActivityController<LoginNewActivity> screen = Robolectric.buildActivity(LoginNewActivity.class).setup();
        LoginNewActivity login = screen.get();
        registerPage(login);
        type(login, R.id.edit_registerTel, TestKit.newTel());
        click(login, R.id.button_getcode);
        TextView code = (TextView) login.findViewById(R.id.button_getcode);
        // recreate destroys the activity and builds a new one; code still points at the old
        // screen's view, whose text must not change over 5 s of looper time.
        screen.recreate();
        String shown = code.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(shown, code.getText().toString());
    }

    /** Reset a forgotten login password by SMS (6..16 characters; the server checks the code), then log in with it. */
    @Test
    public void resetForgottenPassword() {
        // newUser returns the new user's phone number, which the forgotten-password form needs.
        String tel = TestKit.newUser();
        LoginNewActivity login = start(LoginNewActivity.class);
        click(login, R.id.forget_password);
        Activity forget = next(login);
        type(forget, R.id.edit_tel, tel);
        click(forget, R.id.button_code);
        assertEquals("验证码发送成功", toast());
        type(forget, R.id.edit_code, "x" + TestKit.smsCode(tel));
        // Five characters fail the 6..16 length rule before anything is sent; the next try has a
        // valid length but the wrong code, so it fails on the server instead.
        type(forget, R.id.edit_password, "abc12");
        type(forget, R.id.edit_password1, "abc12");
        click(forget, R.id.forget_submit);
        assertEquals("请设置6~16位数字、字母组合密码", toast());
        type(forget, R.id.edit_password, "abc12345");
        type(forget, R.id.edit_password1, "abc12345");
        click(forget, R.id.forget_submit);
        assertEquals("设置密码失败", toast());
        type(forget, R.id.edit_code, TestKit.smsCode(tel));
        click(forget, R.id.forget_submit);
        assertEquals("设置密码成功", toast());
        assertTrue(forget.isFinishing());
        // The new password is stored in preferences, and TestKit.login then logs in with it.
        assertEquals("abc12345", pref(forget).getPassword());
        TestKit.login(tel, "abc12345");
    }

    /** Change the login password (no length rule) from the settings, after an empty form and a wrong old one. */
    @Test
    public void changePassword() {
        String tel = TestKit.newUser();
        SetActivity set = start(SetActivity.class);
        click(set, R.id.button_changepassword);
        Activity change = next(set);
        click(change, R.id.submit);
        assertEquals("请填写全部信息", toast());
        type(change, R.id.oldpassword, "000000");
        // The five-character new password is accepted by this form, which has no length rule; only
        // the wrong old password is refused.
        type(change, R.id.newpassword, "abc12");
        type(change, R.id.newpassword1, "abc12");
        click(change, R.id.submit);
        assertEquals("旧密码错误，请重新输入\n若忘记旧密码，请选择忘记密码", toast());
        type(change, R.id.oldpassword, TestKit.PASSWORD);
        click(change, R.id.submit);
        assertEquals("修改密码成功", toast());
        assertTrue(change.isFinishing());
        assertEquals("abc12", pref(change).getPassword());
        // A direct login post with the new password gets status 1, showing the server itself holds
        // the change.
        assertTrue(TestKit.post("register", "login", "username", tel, "passwd", "abc12").contains("\"status\":1"));
    }

    /** Log out from the settings; the home screen closes and the login screen opens. */
    @Test
    public void logOut() {
        TestKit.loginSeeded();
        MainActivity main = start(MainActivity.class);
        // Home is started before settings so the test can check that logging out finishes it too.
        SetActivity set = start(SetActivity.class);
        click(set, R.id.button_exit);
        assertEquals("是否注销当前账号，重新登录", shadowOf(TestKit.dialog()).getMessage().toString());
        // Pressing the dialog's positive button logs out: the login screen starts, isLogin is
        // cleared and both open screens finish.
        TestKit.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(LoginNewActivity.class, next(set).getClass());
        assertFalse(pref(set).isLogin());
        assertTrue(set.isFinishing());
        assertTrue(main.isFinishing());
    }
}
