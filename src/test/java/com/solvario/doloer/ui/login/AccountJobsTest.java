/*
 * Drives the login, registration and password-reset screens under Robolectric against the server
 * reached through TestSupport. Each test checks what the screens show (toasts, dialogs, list rows,
 * button states) and what ends up in SPUtil preferences and on the server. toRegister3 fills the
 * first registration screen (school search, phone, password, invite code) and returns the
 * RegisterActivity3 it starts, which several tests continue from. Replies arrive asynchronously
 * and are waited for with TestSupport.await, while checks done on the device are asserted right
 * after the click. started() drains the shadow's queue of started intents looking for one target
 * class.
 */
package com.solvario.doloer.ui.login;

import static com.solvario.doloer.TestSupport.await;
import static com.solvario.doloer.TestSupport.follow;
import static com.solvario.doloer.TestSupport.post;
import static com.solvario.doloer.TestSupport.server;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.core.util.SPUtil;
import com.core.util.StringUtil;
import com.google.gson.JsonObject;
import com.solvario.doloer.R;
import com.solvario.doloer.TestSupport;
import com.solvario.doloer.ui.main.MainActivity;
import com.solvario.doloer.ui.me.EditFeedbackActivity;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real JPEGs for the avatar upload
public class AccountJobsTest {
    /**
     * Phone number for the current test, set anew in setUp; the tests treat it as unregistered
     * until they register it, and server().lastSmsCode looks up codes sent to it.
     */
    private String phone;

    @Before
    public void setUp() {
        // Called before each test; the same server() is used later for lastSmsCode and baseUrl.
        server();
        phone = TestSupport.newPhone();
    }

    /**
     * Sets text directly on a TextView (EditText included); text listeners fire as with typing,
     * which the school search relies on. A view of another type makes the cast throw
     * ClassCastException.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        // performClick runs the click listener without a touch event; an id not in the layout
        // gives a NullPointerException.
        a.findViewById(id).performClick();
    }

    /** Whether the activity asked for cls (skipping other starts). */
    private static boolean started(Activity a, Class<?> cls) {
        // Each getNextStartedActivity call removes the intent it returns, so intents up to and
        // including the first match are consumed, and with no match the whole queue is drained. A
        // repeated call for the same class is false unless a new start came in between. Implicit
        // intents without a component are skipped.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) return true;
        }
        // The queue is empty and the drained intents are not put back.
        return false;
    }

    /**
     * Fills RegisterActivity1 for the current phone. A search for 华东 must yield exactly two
     * schools, row 0 must read 华东理工大学, and clicking it must hide the list. The invite code typed
     * is the recom_code the server returns for recom/1001, so this registration is counted for
     * that entry.
     */
    private RegisterActivity3 toRegister3() {
        RegisterActivity1 r1 = Robolectric.buildActivity(RegisterActivity1.class).setup().get();
        type(r1, R.id.rigister_cet_school, "华东");
        ListView schools = r1.findViewById(R.id.school_listview);
        // The list fills after the search reply; waiting for the count of 2 also makes sure the
        // adapter exists before getView below.
        await(() -> schools.getAdapter() != null && schools.getAdapter().getCount() == 2);
        // Row 0 is built straight from the adapter rather than taken from the ListView's laid-out
        // children.
        View row = schools.getAdapter().getView(0, null, schools);
        assertEquals("华东理工大学", ((TextView) row.findViewById(R.id.register_school)).getText().toString());
        row.findViewById(R.id.register_school).performClick();
        assertEquals(View.GONE, schools.getVisibility());
        type(r1, R.id.register_cet_phonenum, phone);
        type(r1, R.id.register_cet_psw, "abc123");
        click(r1, R.id.register_invite);
        // post returns a JSON array; element 0 of the recom/1001 reply carries the recom_code.
        type(r1, R.id.recom_code, post("recom/1001").get(0).getAsJsonObject().get("recom_code").getAsString());
        click(r1, R.id.tv_next);
        // Returns the RegisterActivity3 that r1 started when tv_next was clicked.
        return follow(r1, RegisterActivity3.class);
    }

    @Test
    public void registerFromSchoolSearchToMain() {
        // Invite count before registering, read as a string; after registering it must be one
        // higher.
        String invited = post("recom/1001").get(0).getAsJsonObject().get("count_num").getAsString();
        RegisterActivity3 r3 = toRegister3();
        TextView getCode = r3.findViewById(R.id.register3_tv_getvericode);
        // Asking for a code shows 验证码已发送 and disables the button with a countdown text starting
        // with 等待.
        getCode.performClick();
        await(() -> ShadowToast.showedToast("验证码已发送"));
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().startsWith("等待"));
        // Advancing the main looper by 61 seconds of its clock is enough for the countdown to
        // finish, so the button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(getCode.isEnabled());

        // The avatar chooser must list camera (拍照) and gallery (从相册选择); item 1 picks the gallery,
        // which has to start ACTION_PICK for a result.
        click(r3, R.id.register_head);
        AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[] {"拍照", "从相册选择"}, shadowOf(pick).getItems());
        shadowOf(pick).clickOnItem(1);
        Intent gallery = shadowOf(r3).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(r3.getContentResolver()).registerOutputStream( // the media store keeps the photo as .../1
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), new ByteArrayOutputStream());
        // The gallery reply points at media/7; the screen must then start the camera crop action
        // for a result.
        shadowOf(r3).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(r3).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // Count snapshot, so the await below counts only toasts from the uploads after the crop
        // reply.
        int toasts = ShadowToast.shownToastCount();
        // The crop reply carries a 250x250 bitmap in the data extra, which the screen uploads.
        shadowOf(r3).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888)));
        await(() -> ShadowToast.shownToastCount() == toasts + 2); // small and big avatar uploaded

        ((RadioButton) ((RadioGroup) r3.findViewById(R.id.register_radiosex)).getChildAt(1)).setChecked(true);
        // Child 1 of register_radiosex, checked on the line above, is stored by the server as
        // cust_sex 20, asserted below; lastSmsCode gives the code the server sent to this phone.
        type(r3, R.id.register3_cet_validatecode, server().lastSmsCode(phone));
        click(r3, R.id.tv_next);
        // Registration answers asynchronously, so started() is polled until the MainActivity
        // intent appears.
        await(() -> started(r3, MainActivity.class));
        // cust_id and ry_token are read from the preferences the screen wrote; the token must be
        // rytoken- followed by the cust_id.
        String custId = (String) SPUtil.get(r3, "cust_id", "");
        assertEquals("rytoken-" + custId, SPUtil.get(r3, "ry_token", ""));
        // custinfo with see_cust equal to cust_id reads the new account's own profile.
        JsonObject me = post("custom/custinfo", "cust_id", custId, "see_cust", custId).get(0).getAsJsonObject();
        assertEquals("华东理工大学", me.get("school_nm").getAsString());
        assertEquals("20", me.get("cust_sex").getAsString());
        // The saved avatar must be a URL under the server's /img/ path, so the uploaded picture's
        // URL reached the profile.
        assertTrue(me.get("cust_icon").getAsString().startsWith(server().baseUrl() + "/img/"));
        // The invite count rose by exactly one.
        assertEquals(Integer.parseInt(invited) + 1, post("recom/1001").get(0).getAsJsonObject().get("count_num").getAsInt());
        // Logging in with StringUtil.md5 of abc123 returns one account row, so the password given
        // on RegisterActivity1 is what the server checks.
        assertEquals(1, post("custom/login", "phone_number", phone, "password", StringUtil.md5("abc123")).size());
    }

    @Test
    public void pendingBigAvatarFallsBackBeforeRegistering() throws Exception {
        RegisterActivity3 r3 = toRegister3();
        click(r3, R.id.register3_tv_getvericode);
        await(() -> ShadowToast.showedToast("验证码已发送"));
        // Sets the private field mAvatorUrl by reflection, so the screen holds a small avatar URL
        // while no big avatar has arrived.
        java.lang.reflect.Field small = RegisterActivity3.class.getDeclaredField("mAvatorUrl");
        small.setAccessible(true);
        small.set(r3, server().baseUrl() + "/img/placeholder.png"); // small avatar uploaded, big one still on its way
        type(r3, R.id.register3_cet_validatecode, server().lastSmsCode(phone));
        click(r3, R.id.tv_next);
        // Advances the main looper three seconds so any delayed step after the tv_next click gets
        // to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> started(r3, MainActivity.class));
        // With no big avatar, big_cust_icon in preferences equals the small avatar URL.
        assertEquals(small.get(r3), SPUtil.get(r3, "big_cust_icon", ""));
    }

    @Test
    public void registerRefusesTakenPhoneAndWrongCode() {
        RegisterActivity3 r3 = toRegister3();
        click(r3, R.id.register3_tv_getvericode);
        await(() -> ShadowToast.showedToast("验证码已发送"));
        // Prefixing 0 makes the code wrong. The refusal 验证码有误！ is asserted without awaiting, so
        // the check happens on the device during the click.
        type(r3, R.id.register3_cet_validatecode, "0" + server().lastSmsCode(phone));
        click(r3, R.id.tv_next);
        assertEquals("验证码有误！", ShadowToast.getTextOfLatestToast());
        assertFalse(started(r3, MainActivity.class));

        // Registers the phone through TestSupport so it is taken. A fresh RegisterActivity3 asking
        // for a code for it must then be refused with 该手机号码已经注册过了.
        TestSupport.register(phone, "taken");
        RegisterActivity3 again = Robolectric.buildActivity(RegisterActivity3.class).setup().get();
        click(again, R.id.register3_tv_getvericode);
        await(() -> ShadowToast.showedToast("该手机号码已经注册过了"));
    }

    @Test
    public void loginShowsServerRefusalThenStoresAccount() {
        // register returns the cust_id; the account's password is 123456, as the successful login
        // below shows.
        String custId = TestSupport.register(phone, "login");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_cet_username, phone);
        // 1234567 is wrong; the server's refusal 密码错误 comes with the reply, so the toast is
        // awaited.
        type(login, R.id.login_cet_password, "1234567");
        click(login, R.id.login_btn_login);
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(started(login, MainActivity.class));

        type(login, R.id.login_cet_password, "123456");
        click(login, R.id.login_btn_login);
        await(() -> started(login, MainActivity.class));
        assertEquals(custId, SPUtil.get(login, "cust_id", ""));
        assertEquals("rytoken-" + custId, SPUtil.get(login, "ry_token", ""));
        // After logging in, isFirstLogin is stored as false.
        assertEquals(false, SPUtil.get(login, "isFirstLogin", true));
    }

    @Test
    public void resetPasswordThenLoginWithIt() {
        String custId = TestSupport.register(phone, "reset");
        ResetPwdActivity1 r1 = Robolectric.buildActivity(ResetPwdActivity1.class).setup().get();
        type(r1, R.id.resetpwd1_cet_phonenum, phone);
        click(r1, R.id.resetpwd1_tv_getvericode);
        // Waits on the screen's mValidateCode field rather than a toast to know the code request
        // has been answered.
        await(() -> r1.mValidateCode != null);
        type(r1, R.id.resetpwd1_cet_validatecode, "0" + server().lastSmsCode(phone));
        click(r1, R.id.tv_next);
        assertEquals("", SPUtil.get(r1, "cust_id", "")); // nothing of the account is kept before the code matches
        type(r1, R.id.resetpwd1_cet_validatecode, server().lastSmsCode(phone));
        click(r1, R.id.tv_next);
        // With the right code, ResetPwdActivity2 starts and the account's cust_id and ry_token are
        // stored.
        ResetPwdActivity2 r2 = follow(r1, ResetPwdActivity2.class);
        assertEquals(custId, SPUtil.get(r1, "cust_id", ""));
        assertEquals("rytoken-" + custId, SPUtil.get(r1, "ry_token", ""));
        type(r2, R.id.resetpwd2_cet_psw1, "newpass1");
        type(r2, R.id.resetpwd2_cet_psw2, "newpass1");
        // Finishing the reset with matching passwords goes straight to MainActivity.
        click(r2, R.id.resetpwd2_tv_finishreset);
        await(() -> started(r2, MainActivity.class));

        // A new login with newpass1 succeeding shows the server took the new password.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_cet_username, phone);
        type(login, R.id.login_cet_password, "newpass1");
        click(login, R.id.login_btn_login);
        await(() -> started(login, MainActivity.class));
    }

    @Test
    public void emptyPhoneIsCaughtBeforeAnyRequest() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_cet_password, "123456");
        click(login, R.id.login_btn_login);
        // Asserted right after the click, so the empty phone is refused on the device.
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog()); // no request, so no progress dialog

        ResetPwdActivity1 reset = Robolectric.buildActivity(ResetPwdActivity1.class).setup().get();
        click(reset, R.id.resetpwd1_tv_getvericode);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // After idling, the code button still reads 获取验证码, so no countdown was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("获取验证码", ((TextView) reset.findViewById(R.id.resetpwd1_tv_getvericode)).getText().toString());

        RegisterActivity1 reg = Robolectric.buildActivity(RegisterActivity1.class).setup().get();
        click(reg, R.id.tv_prompt); // "feedback" prompt opens the feedback screen
        follow(reg, EditFeedbackActivity.class);
        type(reg, R.id.rigister_cet_school, "浙江");
        ListView schools = reg.findViewById(R.id.school_listview);
        // 浙江 matches exactly one school; picking it leaves the phone as the first field tv_next
        // still refuses.
        await(() -> schools.getAdapter() != null && schools.getAdapter().getCount() == 1);
        schools.getAdapter().getView(0, null, schools).findViewById(R.id.register_school).performClick();
        // Checks run in order: first the phone, then a password length of 6 to 16.
        click(reg, R.id.tv_next);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.register_cet_phonenum, phone);
        click(reg, R.id.tv_next); // no password
        assertEquals("密码长度在6-16之间", ShadowToast.getTextOfLatestToast());
        // Neither refusal queued a RegisterActivity3 start.
        assertFalse(started(reg, RegisterActivity3.class));
    }

    @Test
    public void schoolListAndPickFollowTheEditedText() {
        RegisterActivity1 r1 = Robolectric.buildActivity(RegisterActivity1.class).setup().get();
        ListView schools = r1.findViewById(R.id.school_listview);
        type(r1, R.id.rigister_cet_school, "华东");
        // getCount on the ListView reads its adapter, so this waits for the two 华东 matches.
        await(() -> schools.getCount() == 2);
        // A longer query empties the shown list at once, before its own search answers; the single
        // match then arrives.
        type(r1, R.id.rigister_cet_school, "华东师范");
        assertEquals(0, schools.getCount()); // the shown list is told its rows are gone
        await(() -> schools.getCount() == 1);
        schools.getAdapter().getView(0, null, schools).findViewById(R.id.register_school).performClick();
        await(() -> schools.getCount() == 1); // the picked name's own search
        type(r1, R.id.rigister_cet_school, "复旦大学"); // typed over the pick
        await(() -> r1.findViewById(R.id.tv_prompt).getVisibility() == View.VISIBLE); // no such school
        type(r1, R.id.register_cet_phonenum, phone);
        type(r1, R.id.register_cet_psw, "abc123");
        // A school name typed over the pick without choosing a row leaves no school chosen.
        // tv_next is then refused with 请选择学校 even though phone and password are valid.
        click(r1, R.id.tv_next);
        assertEquals("请选择学校", ShadowToast.getTextOfLatestToast());
        assertFalse(started(r1, RegisterActivity3.class));
    }

    @Test
    public void newPasswordMustMatchExactlyAndFitLogin() {
        ResetPwdActivity2 r2 = Robolectric.buildActivity(ResetPwdActivity2.class).setup().get();
        type(r2, R.id.resetpwd2_cet_psw1, "newpass1");
        // The passwords differ only in case, so the comparison is case-sensitive.
        type(r2, R.id.resetpwd2_cet_psw2, "NEWPASS1");
        click(r2, R.id.resetpwd2_tv_finishreset);
        assertEquals("请输入相同的密码", ShadowToast.getTextOfLatestToast());
        // Equal but only 3 characters, which fails the 6 to 16 length rule.
        type(r2, R.id.resetpwd2_cet_psw1, "abc");
        type(r2, R.id.resetpwd2_cet_psw2, "abc");
        click(r2, R.id.resetpwd2_tv_finishreset);
        assertEquals("密码长度在6-16之间", ShadowToast.getTextOfLatestToast());
        // No progress dialog, so neither refusal sent a request.
        assertNull(ShadowDialog.getLatestDialog());

        // RegisterActivity4 applies the same two rules to its own pair of password fields.
        RegisterActivity4 r4 = Robolectric.buildActivity(RegisterActivity4.class).setup().get();
        type(r4, R.id.register4_cet_psw1, "abc123");
        type(r4, R.id.register4_cet_psw2, "ABC123");
        click(r4, R.id.tv_next);
        assertEquals("请输入相同的密码", ShadowToast.getTextOfLatestToast());
        // psw2 is typed before psw1 here; the length toast shows the order of typing does not
        // matter.
        type(r4, R.id.register4_cet_psw2, "abc");
        type(r4, R.id.register4_cet_psw1, "abc");
        click(r4, R.id.tv_next);
        assertEquals("密码长度在6-16之间", ShadowToast.getTextOfLatestToast());
        // Runs posted tasks on the main looper first, so a start queued late would still be seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(started(r2, MainActivity.class) || started(r4, MainActivity.class));
    }

    @Test
    public void unreadablePhotoKeepsTheUserOnRegister() {
        RegisterActivity3 r3 = Robolectric.buildActivity(RegisterActivity3.class).setup().get();
        for (int item = 0; item < 2; item++) { // camera, then gallery
            click(r3, R.id.register_head);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
            Intent pick = shadowOf(r3).getNextStartedActivityForResult().intent;
            // Both replies point at media/404, for which nothing was registered with the content
            // resolver. Reading the picture fails with 获取图片失败 and no crop starts.
            shadowOf(r3).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/404")));
            assertEquals("获取图片失败", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(r3).getNextStartedActivityForResult()); // nothing to crop
        }
        // The screen stays open after both failures.
        assertFalse(r3.isFinishing());
    }
}
