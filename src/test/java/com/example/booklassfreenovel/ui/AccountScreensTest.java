/*
 * Exercises the account screens under Robolectric against the shared database. Each test starts a
 * screen, types into its fields and taps its button. It then checks the toast, the rows written,
 * and whether the screen finished or restarted the app. setUp resets the customer, points and
 * friend tables to two known customers before every test, so each test can rely on their ids,
 * passwords and balances. Refusals decided before any query are read at once; results that follow
 * a query are awaited with waitToast, because the screens post them from background threads.
 */
package com.example.booklassfreenovel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.booklassfreenovel.R;
import com.example.booklassfreenovel.TestDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The account screens against the local database, started with the extras the Me tab gives them. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * Row r1 is customer 10000001 with password 1234 and bookmoney 120; r2 is 20000002 with
     * password 5678 and bookmoney 50.
     */
    @Before
    public void setUp() throws Exception {
        TestDb.clear("bao_customer", "bao_pointsrecord", "bao_customerlinkfocus");
        TestDb.exec("INSERT INTO bao_customer (id, customerID, password, phonenumber, bookmoney) VALUES "
                + "('r1', '10000001', '1234', '10000001', '120'), ('r2', '20000002', '5678', '20000002', '50')");
    }

    /**
     * Puts the same value under both extras, so a test passes a row id (r1) or a customerID
     * depending on which one the screen looks up.
     */
    private static <T extends Activity> T start(Class<T> cls, String extra) {
        return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)
                .putExtra("id_CurrentCustomer", extra).putExtra("id_CurrentCustomerPhonenumber", extra)).setup().get();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void waitToast(String part) throws Exception {
        // String.valueOf turns a missing toast into "null" instead of throwing, so polling simply
        // continues.
        TestDb.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(part));
    }

    /**
     * A successful account change reopens the splash and kills the process, which ShadowProcess
     * records.
     */
    private static void assertRestarted(Activity a) {
        assertEquals(SplashActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    private static String localUser() {
        return new MyDB(RuntimeEnvironment.getApplication()).getAllData_LocalUser().get(0).getName();
    }

    @Test
    public void registerSavesTheShownNumberAndRestarts() throws Exception {
        MainActivityRegister a = Robolectric.buildActivity(MainActivityRegister.class).setup().get();
        // The suggested number is filled in asynchronously; once it has eight digits it has
        // arrived.
        TestDb.waitFor(() -> text(a, R.id.edittext_myPhone).length() == 8);
        String number = text(a, R.id.edittext_myPhone);
        // the new user chooses the password
        assertEquals("", text(a, R.id.edittext_password));
        assertTrue(a.findViewById(R.id.edittext_password).isEnabled());
        // The suggested number must not already exist as a phonenumber.
        assertFalse(a.isRepeat_byID("SELECT phonenumber FROM bao_customer WHERE phonenumber='" + number + "'", number));
        click(a, R.id.textView_Register_Login);
        // The empty-password check runs before any database work, so the toast is present without
        // waiting.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("密码不能为空"));

        type(a, R.id.edittext_password, "mima42");
        click(a, R.id.textView_Register_Login);
        waitToast("保存成功");
        // the log-in page finds the number by customerID with this password
        assertEquals("mima42", TestDb.one("SELECT password FROM bao_customer WHERE customerID=? AND phonenumber=?", number, number));
        assertEquals(number, localUser());
        assertRestarted(a);
    }

    @Test
    public void logInStoresTheUserAndRestartsOrRefuses() throws Exception {
        MainActivity_userlogin a = Robolectric.buildActivity(MainActivity_userlogin.class).setup().get();
        assertTrue(a.isRepeat_byID("SELECT customerID FROM bao_customer WHERE customerID='10000001'", "10000001"));
        assertFalse(a.isRepeat_byID("SELECT customerID FROM bao_customer WHERE customerID='99999999'", "99999999"));
        type(a, R.id.edittext_LoginmyPhone, "10000001");
        click(a, R.id.textView_UserLogin_Ok);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("密码不能为空"));

        type(a, R.id.edittext_Loginpassword, "9999");
        click(a, R.id.textView_UserLogin_Ok);
        waitToast("用户编号或密码不正确");
        // A wrong password clears both fields; the concatenation is empty only if each field is.
        assertEquals("", text(a, R.id.edittext_LoginmyPhone) + text(a, R.id.edittext_Loginpassword));

        type(a, R.id.edittext_LoginmyPhone, "10000001");
        type(a, R.id.edittext_Loginpassword, "1234");
        click(a, R.id.textView_UserLogin_Ok);
        // Success shows as the screen finishing; only then is the local user checked.
        TestDb.waitFor(a::isFinishing);
        assertEquals("10000001", localUser());
        assertRestarted(a);
    }

    @Test
    public void localUserIsFoundOnlyWithItsPassword() {
        MyDB mydb = new MyDB(RuntimeEnvironment.getApplication());
        mydb.onUpgradeNew();
        mydb.add("10000001", "1234", "甲");
        // find returns the stored name for a matching password and null for any other.
        assertEquals("甲", mydb.find("10000001", "1234"));
        assertNull(mydb.find("10000001", "9999"));
    }

    @Test
    public void settingsSavePenNameAndPassword() throws Exception {
        MainActivity_Persionalsetting a = start(MainActivity_Persionalsetting.class, "r1");
        type(a, R.id.edittext_setting_name, "笔名甲");
        type(a, R.id.edittext_setting_password, "1234");
        click(a, R.id.textpersional_agreeok);
        // A four-character password is refused here, while the five-character one below is
        // accepted.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("密码不能太短"));

        type(a, R.id.edittext_setting_password, "abcde");
        click(a, R.id.textpersional_agreeok);
        waitToast("修改成功");
        // One query checks both columns, since the screen saves the pen name and the password
        // together on row r1.
        assertEquals("笔名甲abcde", TestDb.one("SELECT CONCAT(authornickname, password) FROM bao_customer WHERE id='r1'"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void penNameIsSaved() throws Exception {
        MainActivityPersionaleditname a = start(MainActivityPersionaleditname.class, "10000001");
        click(a, R.id.text_Persionaleditname_agreeok);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("笔名不能为空"));

        type(a, R.id.text_Persionaleditname_name, "笔名乙");
        click(a, R.id.text_Persionaleditname_agreeok);
        waitToast("修改成功");
        assertEquals("笔名乙", TestDb.one("SELECT authornickname FROM bao_customer WHERE customerID='10000001'"));
    }

    @Test
    public void passwordChangesOnlyWithTheRightOldOne() throws Exception {
        MainActivityPersionalpassword a = start(MainActivityPersionalpassword.class, "10000001");
        type(a, R.id.text_Persionaleditpassword_before, "0000");
        click(a, R.id.text_Persionaleditpassword_agreeok);
        // With an old password typed but no new one, the empty-new message wins, so that check
        // runs before the old password is compared.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("新的密码不能为空"));

        type(a, R.id.text_Persionaleditpassword_new, "abcdef");
        click(a, R.id.text_Persionaleditpassword_agreeok);
        waitToast("原始密码错误");
        // A wrong old password clears the old-password field.
        assertEquals("", text(a, R.id.text_Persionaleditpassword_before));

        type(a, R.id.text_Persionaleditpassword_before, "1234");
        click(a, R.id.text_Persionaleditpassword_agreeok);
        waitToast("修改成功");
        assertEquals("abcdef", TestDb.one("SELECT password FROM bao_customer WHERE customerID='10000001'"));
    }

    @Test
    public void feeWithdrawalLeaves50() throws Exception {
        MainActivityPersionalgetbookmoney low = start(MainActivityPersionalgetbookmoney.class, "20000002");
        // Customer 20000002 holds 50, so the button is disabled and labelled as a low balance.
        TestDb.waitFor(() -> text(low, R.id.mainActivityPersionalgetbookmoney_agreeOk).contains("余额不足"));
        assertFalse(low.findViewById(R.id.mainActivityPersionalgetbookmoney_agreeOk).isEnabled());

        MainActivityPersionalgetbookmoney a = start(MainActivityPersionalgetbookmoney.class, "10000001");
        TestDb.waitFor(() -> a.findViewById(R.id.mainActivityPersionalgetbookmoney_agreeOk).isEnabled());
        // Customer 10000001 holds 120, so 120 − 50 = 70 can be drawn; afterwards the balance is
        // back to 50, with a matching "-70" points record.
        assertTrue(text(a, R.id.mainActivityPersionalgetbookmoney_Canget).endsWith("70"));
        click(a, R.id.mainActivityPersionalgetbookmoney_agreeOk);
        TestDb.waitFor(() -> "50".equals(TestDb.one("SELECT bookmoney FROM bao_customer WHERE customerID='10000001'")));
        assertEquals("-70", TestDb.one("SELECT point FROM bao_pointsrecord WHERE customerID='10000001' AND content='用户提取稿费'"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void friendIsAddedOnce() throws Exception {
        MainActivityAddUser a = start(MainActivityAddUser.class, "10000001");
        type(a, R.id.edittext_friendPhone, "20000002");
        type(a, R.id.edittext_friendName, "老友");
        click(a, R.id.textView_AddUser_OK);
        waitToast("添加亲友成功");
        // focusID stores the friend's row id r2, not the customerID that was typed, and status
        // starts at 0.
        assertEquals("10000001 r2 老友 0", TestDb.one(
                "SELECT CONCAT_WS(' ', customerID, focusID, name, status) FROM bao_customerlinkfocus"));
        assertTrue(a.isFinishing());

        MainActivityAddUser again = start(MainActivityAddUser.class, "10000001");
        type(again, R.id.edittext_friendPhone, "20000002");
        type(again, R.id.edittext_friendName, "老友");
        click(again, R.id.textView_AddUser_OK);
        waitToast("不能重复添加");
        // The second attempt adds no row.
        assertEquals("1", TestDb.one("SELECT COUNT(*) FROM bao_customerlinkfocus"));
    }

    @Test
    public void ownUnknownOrUnnamedFriendIsRefused() throws Exception {
        MainActivityAddUser a = start(MainActivityAddUser.class, "10000001");
        type(a, R.id.edittext_friendPhone, "10000001");
        click(a, R.id.textView_AddUser_OK);
        // The self check fires even with the name empty, so it runs before the name check.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("不能添加自己"));

        type(a, R.id.edittext_friendPhone, "20000002");
        click(a, R.id.textView_AddUser_OK);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("备注昵称不能为空"));

        type(a, R.id.edittext_friendPhone, "99999999");
        type(a, R.id.edittext_friendName, "路人");
        click(a, R.id.textView_AddUser_OK);
        // An unknown number is refused only after a lookup, hence the wait, and nothing is
        // inserted.
        waitToast("此用户编号不存在");
        assertEquals("0", TestDb.one("SELECT COUNT(*) FROM bao_customerlinkfocus"));
    }
}
