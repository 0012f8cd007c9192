/*
 * Robolectric tests that drive the personal center's screens (collections, invitations, contacts,
 * the points ranking and settings) through TestKit helpers, which start activities, type, click,
 * read each list row as one string of its texts separated by '|', and return the last toast.
 * Server state is prepared or changed by direct TestKit.post calls to PersonalCenter actions, so a
 * test can change data behind a screen's back and then check that a refresh or load more shows it.
 * Tests whose checks depend on per-user data make their own user first, and settle() follows each
 * pull action before the list is read. The nested ContentProvider gives the contacts screen one
 * fixed contact row.
 */
package com.fenrevio.school.activity;

import static com.fenrevio.school.TestKit.back;
import static com.fenrevio.school.TestKit.click;
import static com.fenrevio.school.TestKit.clickRow;
import static com.fenrevio.school.TestKit.next;
import static com.fenrevio.school.TestKit.rowTexts;
import static com.fenrevio.school.TestKit.settle;
import static com.fenrevio.school.TestKit.start;
import static com.fenrevio.school.TestKit.text;
import static com.fenrevio.school.TestKit.toast;
import static com.fenrevio.school.TestKit.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListView;

import com.fenrevio.school.R;
import com.fenrevio.school.TestKit;
import com.fenrevio.school.dispose.Preference;
import com.fenrevio.school.login.ChangePasswordActivity;
import com.fenrevio.school.myjobAndCompany.activity.CompanyInfoActivity;
import com.fenrevio.school.view.pullableview.PullToRefreshLayout;

import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The personal center's own screens. */
@RunWith(RobolectricTestRunner.class)
public class PersonalJobsTest {

    /** A new user of the test's own who has collected these companies. */
    private static String userCollecting(String... companies) {
        // TestKit.newUser returns a phone number, not an id, so the new user's id is read back
        // from the preferences it leaves filled.
        TestKit.newUser();
        String uid = Preference.getPreference(RuntimeEnvironment.getApplication()).getUserId();
        // Collections are posted straight to the server in the order given, before any screen
        // opens, so the list screen's first load already holds them; with no arguments the user
        // has none.
        for (String company : companies) {
            TestKit.post("PersonalCenter", "user_collection", "user_id", uid, "company_id", company);
        }
        return uid;
    }

    /** A collected company opens; uncollecting it there drops its row on return, elsewhere on a refresh. */
    @Test
    public void collectedCompanyTogglesAndLeavesTheListWhenUncollected() {
        // Company 3 is collected before company 2. The refresh below ends with 0 rows after
        // company 3 is uncollected, so the row opened here is company 2: the later collection is
        // listed first.
        String uid = userCollecting("3", "2");
        EnshrineActivity enshrine = start(EnshrineActivity.class);
        ListView list = (ListView) enshrine.findViewById(R.id.listview_enshrine);
        assertTrue(rowTexts(list).get(0).startsWith("陕西优品餐饮管理有限公司|"));
        clickRow(list, 0);
        CompanyInfoActivity company = (CompanyInfoActivity) next(enshrine);
        assertEquals("陕西优品餐饮管理有限公司", text(company, R.id.company_name));
        // Each tap flips the collection state on the server, so three taps starting from collected
        // end uncollected, with the toasts alternating cancel, collect, cancel.
        click(company, R.id.enshrine);
        assertEquals("取消收藏成功", toast());
        click(company, R.id.enshrine);
        assertEquals("收藏成功", toast());
        click(company, R.id.enshrine);
        assertEquals("取消收藏成功", toast());
        click(company, R.id.back);
        assertTrue(company.isFinishing());
        // On return the uncollected company's row is already gone, 2 rows less 1, with no refresh
        // needed.
        back(enshrine, company);
        assertEquals(1, list.getAdapter().getCount());
        // The remaining company is uncollected on the server only, so the list still shows it
        // until a refresh reloads 0 rows; the server's own list must then hold no company_id at
        // all.
        TestKit.post("PersonalCenter", "cancel_coll_enter", "user_id", uid, "company_id", "3");
        enshrine.onRefresh((PullToRefreshLayout) enshrine.findViewById(R.id.pull_enshrine_layout));
        settle();
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(TestKit.post("PersonalCenter", "user_collection_list", "user_id", uid).contains("company_id"));
    }

    /** Load more asks for the next page, so no company shows twice. */
    @Test
    public void collectionsLoadMoreRepeatsNoCompany() {
        // Four collections all fit the first page, so load more must ask for a later page and add
        // nothing; a set of row texts as large as the row list proves no row came twice.
        userCollecting("1", "2", "3", "4");
        EnshrineActivity enshrine = start(EnshrineActivity.class);
        ListView list = (ListView) enshrine.findViewById(R.id.listview_enshrine);
        assertEquals(4, list.getAdapter().getCount());
        enshrine.onLoadMore((PullToRefreshLayout) enshrine.findViewById(R.id.pull_enshrine_layout));
        settle();
        List<String> rows = rowTexts(list);
        assertEquals(rows.toString(), 4, rows.size());
        assertEquals(4, new HashSet<>(rows).size());
        assertEquals("没有更多的数据了", toast());
    }

    /** A bad number is refused, a registered friend reported, a new one invited. */
    @Test
    public void inviteFriendByPhone() {
        TestKit.newUser();
        InviteActivity invite = start(InviteActivity.class);
        // Seven digits fail the phone check before anything is sent; TestKit.TEL is an already
        // registered number, and newTel gives one no user has, whose invite also finishes the
        // screen.
        type(invite, R.id.edit_invite, "1380000");
        click(invite, R.id.button_invite);
        assertEquals("请输入正确的手机号", toast());
        type(invite, R.id.edit_invite, TestKit.TEL);
        click(invite, R.id.button_invite);
        assertEquals("您的好友已注册", toast());
        type(invite, R.id.edit_invite, TestKit.newTel());
        click(invite, R.id.button_invite);
        assertEquals("邀请好友成功", toast());
        assertTrue(invite.isFinishing());
    }

    /** A contact's number fills the invite field. */
    @Test
    public void contactsNumberFillsTheInviteField() {
        // READ_CONTACTS is granted and the contacts authority is bound to OneContact before the
        // invite screen starts, so the contacts screen's query reaches OneContact.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(OneContact.class, ContactsContract.AUTHORITY);
        InviteActivity invite = start(InviteActivity.class);
        click(invite, R.id.get_phone);
        ContactsActivity contacts = (ContactsActivity) next(invite);
        ListView list = (ListView) contacts.findViewById(R.id.listView_contacts);
        // The list shows the number as stored, "+86 139-1234-5678"; the invite field receives it
        // as 13912345678, with the country code, spaces and dashes removed.
        assertEquals("王芳|+86 139-1234-5678|", rowTexts(list).get(0));
        clickRow(list, 0);
        back(invite, contacts);
        assertEquals("13912345678", text(invite, R.id.edit_invite));
    }

    /** Stands in for the phone's contacts provider in the test above: one contact. */
    public static class OneContact extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection so every column asked for exists; adding by
            // column name skips columns outside the projection and leaves other columns null, and
            // the same single row comes back for every uri, selection and order.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.newRow().add(Phone.DISPLAY_NAME, "王芳").add(Phone.NUMBER, "+86 139-1234-5678");
            return cursor;
        }

        /**
         * Type and the write methods report nothing: a null type and uri, and zero rows changed.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The ranking lists 19 users by falling score; check-in only says so. */
    @Test
    public void pointsRankingListsNineteenUsers() {
        // Rows read as rank|name|score| from the server's fixed ranking data, 1705 at rank 1 down
        // to 1381 at rank 19.
        ScoreActivity score = start(ScoreActivity.class);
        List<String> rows = rowTexts((ListView) score.findViewById(R.id.listview_score));
        assertEquals(19, rows.size());
        assertEquals("1|天地逍遥|1705|", rows.get(0));
        assertEquals("19|天地逍遥|1381|", rows.get(18));
        click(score, R.id.button_signin);
        assertEquals("你已签到", toast());
    }

    /** Settings open change password and about, which shows the version. */
    @Test
    public void settingsOpenChangePasswordAndAbout() {
        SetActivity set = start(SetActivity.class);
        click(set, R.id.button_changepassword);
        // Change password is checked only by the class of the next started intent, without
        // building that screen; about is built with next() so its title and version views can be
        // read.
        assertEquals(ChangePasswordActivity.class.getName(),
                shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        click(set, R.id.button_about);
        Activity about = next(set);
        assertEquals("关于塔外", text(about, R.id.text_title));
        assertEquals("1.0.1", text(about, R.id.version));
    }
}
