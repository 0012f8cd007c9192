/*
 * Tests the "me" page and the screens it opens: personal info, intentions, avatar and real-name
 * verification. The pick helper runs a sub-screen that a press started for result, lets the test
 * act on it, and hands its result back, so picked values show on the caller. The answer helper
 * stands in for the camera, gallery and crop apps by writing a small JPEG wherever asked and
 * returning RESULT_OK. Several checks query the server through TestKit.serverUser or download the
 * uploaded avatar, so they confirm stored data and not just the screen.
 */
package com.fenrevio.school.user;

import static com.fenrevio.school.TestKit.back;
import static com.fenrevio.school.TestKit.click;
import static com.fenrevio.school.TestKit.clickRow;
import static com.fenrevio.school.TestKit.dialog;
import static com.fenrevio.school.TestKit.next;
import static com.fenrevio.school.TestKit.serverUser;
import static com.fenrevio.school.TestKit.start;
import static com.fenrevio.school.TestKit.text;
import static com.fenrevio.school.TestKit.toast;
import static com.fenrevio.school.TestKit.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenrevio.school.R;
import com.fenrevio.school.TestKit;
import com.fenrevio.school.activity.MainActivity;
import com.fenrevio.school.activity.SetActivity;
import com.fenrevio.school.dispose.Preference;
import com.fenrevio.school.money.activity.MoneyActivity;
import com.fenrevio.school.user.activity.HeadImageActivity;
import com.fenrevio.school.user.activity.RealNameActivity;
import com.fenrevio.school.user.activity.SelectActivity;
import com.fenrevio.school.user.activity.UserInfoActivity;
import com.fenrevio.school.utils.GetPictureByThisUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The "me" page. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /** Opens the screen a press starts for result, acts on it, and hands its result back. */
    private static void pick(Activity from, int id, Consumer<Activity> act) {
        click(from, id);
        Activity sub = next(from);
        act.accept(sub);
        // The act must end by closing the sub-screen, for example with its confirm button;
        // otherwise no result is returned.
        assertTrue(sub.isFinishing());
        // back delivers the finished sub-screen's result to the caller.
        back(from, sub);
    }

    private static CheckBox box(Activity select, int row) {
        ListView list = (ListView) select.findViewById(R.id.list_select);
        // Inflates a fresh row from the adapter, so a click acts through the listener the adapter
        // attached and not through a row already on screen.
        return (CheckBox) list.getAdapter().getView(row, null, list).findViewById(R.id.checkbox_select);
    }

    /** Plays the camera, gallery or crop app the screen asked for: a picture where asked, RESULT_OK. */
    private static String answer(Activity from, Intent data) throws Exception {
        // Takes the intent the screen started last, which is the camera, gallery or crop request.
        Intent asked = shadowOf(from).getNextStartedActivity();
        Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (out != null) {
            // Writes an 8 by 8 RGB JPEG to the requested output path so the screen finds a real
            // file to crop or upload.
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
        }
        // data is null for the camera and crop and carries the picked image's URI for the gallery.
        shadowOf(from).receiveResult(asked, Activity.RESULT_OK, data);
        // Returns the action so that the caller can check which app was asked for.
        return asked.getAction();
    }

    /** The profile page shows the name, status and avatar, also after logging in again; its rows open their screens. */
    @Test
    public void profileSummary() throws Exception {
        TestKit.loginSeeded();
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb_fast);
        assertEquals("李明", text(main, R.id.three_name));
        ImageView state = (ImageView) main.findViewById(R.id.image_attestation);
        // The attestation icon comes from company_state1 for the seeded student's status.
        assertEquals(R.mipmap.company_state1, shadowOf(state.getDrawable()).getCreatedFromResId());
        // The two arrays are matched by index, so each view must stay at the same position as the
        // screen it opens.
        int[] rows = {R.id.user_info, R.id.image_head, R.id.image_attestation, R.id.button_money, R.id.button_set};
        Class<?>[] screens = {UserInfoActivity.class, HeadImageActivity.class, RealNameActivity.class,
                MoneyActivity.class, SetActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(main, rows[i]);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // The avatar loads in the background, so the test waits until the 64-pixel-wide picture is
        // shown.
        TestKit.await(() -> avatarWidth(main) == 64);
        TestKit.loginSeeded();
        MainActivity again = start(MainActivity.class);
        click(again, R.id.rb_fast);
        // Gives the background image load time to finish before settle runs the main looper's
        // pending work.
        Thread.sleep(1000);
        TestKit.settle();
        assertEquals(64, avatarWidth(again));
    }

    /** Width of the picture that the profile page's avatar shows. */
    private static int avatarWidth(MainActivity main) {
        // Reads the pixel width of the bitmap behind the avatar view.
        return ((BitmapDrawable) ((ImageView) main.findViewById(R.id.image_head)).getDrawable()).getBitmap().getWidth();
    }

    /** Edit personal info, picking area, free time and intention on their screens. */
    @Test
    public void editPersonalInfo() throws Exception {
        String tel = TestKit.newUser();
        UserInfoActivity info = start(UserInfoActivity.class);
        click(info, R.id.submit_userinfo);
        // The name is checked first; an empty form is refused with this toast.
        assertEquals("请输入您的姓名哦", toast());
        type(info, R.id.edit_name, "王芳");
        type(info, R.id.uesr_height, "165");
        type(info, R.id.button_school, "西北大学");
        type(info, R.id.button_major, "数学");
        // Area row 1 is shown as 西安市雁塔区 and stored as area id 2.
        pick(info, R.id.button_address_info, a -> clickRow((ListView) a.findViewById(R.id.listView_area), 1));
        assertEquals("西安市雁塔区", text(info, R.id.button_address_info));
        pick(info, R.id.button_freetime, a -> { click(a, R.id.week1); click(a, R.id.text_right); });
        // Intention row 2 is stored as ",3"; as in chooseIntentions, the stored id is the row
        // index plus one.
        pick(info, R.id.button_intention, a -> { box(a, 2).performClick(); click(a, R.id.text_right); });
        assertEquals("星期一 促销", text(info, R.id.button_freetime) + text(info, R.id.button_intention).trim());
        // An offline submit reports an error and must not leave the progress dialog open.
        TestKit.offline(() -> click(info, R.id.submit_userinfo));
        assertEquals("提交数据错误，请稍后重新提交", toast());
        assertFalse(info.mDialog.isShowing());
        click(info, R.id.submit_userinfo);
        assertEquals("修改信息成功", toast());
        assertTrue(info.isFinishing());
        // The local preferences take the new name and area id as soon as the submit succeeds.
        assertEquals("王芳 2", Preference.getPreference(info).getUserName() + " " + Preference.getPreference(info).getAreaId());
        JSONObject user = serverUser(tel);
        // Each field the form sends is read back from the server's user record.
        assertEquals("王芳 165 西北大学 2 ,1,2,3-,-,-,-,-,-, ,3", String.join(" ", user.getString("name"),
                user.getString("height"), user.getString("school_name"), user.getString("area_id"),
                user.getString("free_time"), user.getString("part_intention")));
    }

    /** At most four intentions; 完成 stores and returns the chosen ones. */
    @Test
    public void chooseIntentions() {
        SelectActivity select = start(SelectActivity.class);
        for (int row : new int[] {0, 2, 4, 6}) {
            // Checks rows 0, 2, 4 and 6, reaching the limit of four.
            box(select, row).performClick();
        }
        CheckBox fifth = box(select, 8);
        fifth.performClick();
        assertEquals("最多选择4个兼职意向", toast());
        // The fifth box is unchecked again after the toast, so the limit holds.
        assertFalse(fifth.isChecked());
        box(select, 2).performClick();
        // Unchecking rows 2 and 6 leaves rows 0 and 4, saved as ",1,5".
        box(select, 6).performClick();
        click(select, R.id.text_right);
        // Result code 2 comes with the chosen ids in the "intention" extra, and the same ids are
        // saved in the preferences.
        assertEquals(2, shadowOf(select).getResultCode());
        assertEquals(",1,5", shadowOf(select).getResultIntent().getStringExtra("intention"));
        assertEquals(",1,5", Preference.getPreference(select).getIntention());
    }

    /** A camera picture, cropped, is uploaded as multipart and served back as the new avatar. */
    @Test
    public void changeAvatar() throws Exception {
        TestKit.newUser();
        HeadImageActivity head = start(HeadImageActivity.class);
        click(head, R.id.account_head_icon_tag);
        // Item 0 of the source dialog picks the camera.
        shadowOf(dialog()).clickOnItem(0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, answer(head, null));
        // The camera result leads straight to a crop request, which answer also satisfies.
        assertEquals("com.android.camera.action.CROP", answer(head, null));
        click(head, R.id.tijiao);
        // The upload runs in the background, so the test waits until the screen closes itself.
        TestKit.await(head::isFinishing);
        assertEquals("修改头像成功", toast());
        assertEquals(1, shadowOf(head).getResultCode());
        String name = Preference.getPreference(head).getUserIcon();
        try (InputStream in = new URL("http://203.0.113.10/Upload/head_url/" + name).openStream()) {
            // The server's file under the stored icon name must match the local cropped file byte
            // for byte.
            assertArrayEquals(Files.readAllBytes(Paths.get(GetPictureByThisUtils.ACCOUNT_DIR)), in.readAllBytes());
        }
    }

    /** The avatar screen's back button closes it. */
    @Test
    public void avatarBackCloses() {
        HeadImageActivity head = start(HeadImageActivity.class);
        click(head, R.id.back);
        assertTrue(head.isFinishing());
    }

    /** Real-name verification, after an invalid ID number, with the ID photo from the gallery. */
    @Test
    public void verifyRealName() throws Exception {
        String tel = TestKit.newUser();
        RealNameActivity real = start(RealNameActivity.class);
        type(real, R.id.realname, "王芳");
        // This ID number is refused with the toast below, before any photo is needed.
        type(real, R.id.textid, "110105194912310021");
        click(real, R.id.submitid);
        assertEquals("请填写正确的身份证号\n我们会妥善保管", toast());
        click(real, R.id.iamge_userid);
        // Item 1 of the source dialog picks the gallery, which is answered with a content URI.
        shadowOf(dialog()).clickOnItem(1);
        assertEquals(Intent.ACTION_PICK, answer(real, new Intent().setData(Uri.parse("content://media/external/images/media/7"))));
        assertEquals("com.android.camera.action.CROP", answer(real, null));
        // The ID photo uploads in the background; submitting is tested only after its success
        // toast.
        TestKit.await(() -> "上传图片成功".equals(toast()));
        type(real, R.id.textid, "11010519491231002X");
        // The corrected number, ending in X, is accepted.
        click(real, R.id.submitid);
        assertEquals("认证资料提交成功，请耐心等待审核结果", toast());
        assertEquals(1, shadowOf(real).getResultCode());
        Preference pref = Preference.getPreference(real);
        assertEquals("正在认证", pref.getStatus());
        JSONObject user = serverUser(tel);
        // The server keeps the pending status, the ID number and the same photo id the preferences
        // store.
        assertEquals("正在认证 11010519491231002X " + pref.getForntId(), user.getString("status") + " "
                + user.getString("id_number") + " " + user.getString("fornt_id"));
    }
}
