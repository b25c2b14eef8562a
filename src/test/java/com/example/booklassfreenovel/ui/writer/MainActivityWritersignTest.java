/*
 * Tests the author sign-up form for customer 1000000001. setUp seeds a description, payout account
 * and phone, opens the form and waits until they are loaded into its fields. Tests apply changes
 * through a confirm dialog. They then check the stored row and a close with RESULT_OK, or the
 * failure and refusal paths.
 */
package com.example.booklassfreenovel.ui.writer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.example.booklassfreenovel.R;
import com.example.booklassfreenovel.TestDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityWritersignTest {
    MainActivityWritersign a;

    @Before
    public void setUp() throws Exception {
        TestDb.clear("bao_customer");
        TestDb.exec("INSERT INTO bao_customer (id, customerID, authordescribe, authorzhifubaoID, telephone)"
                + " VALUES ('c1', '1000000001', '旧简介', 'old@pay', '13800000000')");
        a = Robolectric.buildActivity(MainActivityWritersign.class,
                new Intent().putExtra("id_CurrentCustomer", "1000000001")).setup().get();
        // The fields fill after setup returns, so the test waits on one of them before reading the
        // others.
        TestDb.waitFor(() -> field(R.id.edittext_Writersign_6).getText().toString().equals("old@pay"));
        assertEquals("旧简介", field(R.id.edittext_Writersign_5).getText().toString());
        assertEquals("13800000000", field(R.id.edittext_Writersign_8).getText().toString());
    }

    private EditText field(int id) {
        return a.findViewById(id);
    }

    @Test
    public void savesNewSignInfo() throws Exception {
        field(R.id.edittext_Writersign_5).setText("新简介");
        field(R.id.edittext_Writersign_6).setText("new@pay");
        field(R.id.edittext_Writersign_8).setText("13900000000");
        a.findViewById(R.id.edittext_Writersign_apply).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A successful update finishes the screen with RESULT_OK, so its caller can tell that the
        // sign-up went through.
        TestDb.waitFor(() -> a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("new@pay", TestDb.one("SELECT authorzhifubaoID FROM bao_customer"
                + " WHERE customerID='1000000001' AND authordescribe='新简介' AND telephone='13900000000'"));
    }

    @Test
    public void failedSubmitIsShownAndNotReportedAsDone() throws Exception {
        // Six copies of the 12-character "13900000000 " give 72 characters. On the failed save the
        // screen must show a failure toast, stay open and keep RESULT_CANCELED.
        field(R.id.edittext_Writersign_8).setText("13900000000 ".repeat(6)); // 长过 telephone 列，服务器拒绝
        a.findViewById(R.id.edittext_Writersign_apply).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestDb.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("失败"));
        assertFalse(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    @Test
    public void emptyAlipayAccountIsRefused() throws Exception {
        field(R.id.edittext_Writersign_6).setText("");
        a.findViewById(R.id.edittext_Writersign_apply).performClick();
        // An empty payout account is caught before the confirm dialog, so no dialog is ever shown.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("支付宝ID 填写错误"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
