/*
 * Runs the form where a writer creates or edits a novel's details (title, pen name, reader type,
 * tags, introduction, cover image), and where an admin approves or rejects a work. onCreate wires
 * every view to one shared click listener, whose switch sends each tap to a validation, dialog or
 * state-change method. Each database step runs on its own new thread through OperateSQLUnite
 * connections. Worker threads leave their results in shared fields such as the book_* strings and
 * bookID_works_temp. They then post a numbered Message, and the handler built in onCreate applies
 * that result to the views on the main thread. A logged-in user whose id contains "admin" sees the
 * review buttons; everyone else sees the writer's publishing flow.
 */
package com.example.booklassfreenovel.ui.writer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.example.booklassfreenovel.R;
import com.example.booklassfreenovel.ui.AddorReduceScoreClass;
import com.example.booklassfreenovel.ui.OperateSQLUnite;
import com.example.booklassfreenovel.ui.RoundImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class MainActivityWorks extends AppCompatActivity {
    /**
     * Identity passed in by the caller. Any id containing the substring "admin" switches the
     * screen into review mode, both for the labels set in onCreate and for the branches in the
     * click listener. It must be non-null before onCreate reaches the action bar, because indexOf
     * is called on it there.
     */
    private String id_CurrentCustomer;
    /**
     * bookID_works is the key of the book being shown, and the empty string means a work not yet
     * saved. bookID_works_temp is written by the save threads and copied into bookID_works only
     * when message 1 reaches the main thread.
     */
    private String bookID_works, bookID_works_temp;
    /**
     * Created lazily on first use, either by the offline handler branch or by the save and review
     * threads, and then reused for later score changes.
     */
    AddorReduceScoreClass addorReduceScore;
    TextView
            textview_works_addsections,
            text_view_works_readertype,
            textview_works_offline,
            textview_works_online,
            textview_works_apply_over,
            text_view_works_booktype_text
            ;
    /**
     * Content URI of the most recently picked cover image. It is set in onActivityResult and read
     * only there.
     */
    Uri uri;
    RoundImageView image_works_bookimage ;
    EditText edittext_works_bookname,
            edittext_works_bookwriter,
            editTextTextMultiLine_works_bookinformation
            ;
    /**
     * Holds the tag text being built in the bottom panel from chip taps. It is disabled in
     * onCreate, so chips are the only way its contents change.
     */
    EditText editTextTextMultiLine_Works_text;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_works);
        bookID_works = "";
        final Intent intent = this.getIntent();

        // The caller supplies both extras. idItemSelected is expected to be the empty string for a
        // new work, because initBookinformation_data and the save path compare it with ""
        // directly.
        id_CurrentCustomer = intent.getStringExtra("id_CurrentCustomer");
        bookID_works = intent.getStringExtra("idItemSelected");
        // Starts empty. It only gains a value when a save succeeds, and message 1 then promotes it
        // into bookID_works.
        bookID_works_temp= "";
        image_works_bookimage = findViewById(R.id.image_works_bookimage);
        // The cover image acts as a picker for writers, while for admins the same tap clears any
        // pending image (see the listener).
        image_works_bookimage.setOnClickListener(new LocationCheckedListener()) ;
        textview_works_addsections = findViewById(R.id.textview_works_addsections);
        textview_works_addsections.setOnClickListener(new LocationCheckedListener());
        text_view_works_readertype = findViewById(R.id.text_view_works_readertype);
        text_view_works_readertype.setOnClickListener(new LocationCheckedListener());
        // The three reader-type options only write fixed text into text_view_works_readertype. The
        // save methods later read that text and store it in column type2.
        TextView textview_works_boyandgirl = findViewById(R.id.textview_works_boyandgirl);
        textview_works_boyandgirl.setOnClickListener(new LocationCheckedListener());
        TextView textview_works_boy = findViewById(R.id.textview_works_boy);
        textview_works_boy.setOnClickListener(new LocationCheckedListener());
        TextView textview_works_girl = findViewById(R.id.textview_works_girl);
        textview_works_girl.setOnClickListener(new LocationCheckedListener());

        // Its meaning depends on the role: an admin's reject action, or a writer's "mark finished"
        // action. onCreate relabels it for admins.
        textview_works_apply_over = findViewById(R.id.textview_works_apply_over);
        textview_works_apply_over.setOnClickListener(new LocationCheckedListener());
        textview_works_online = findViewById(R.id.textview_works_online);
        textview_works_online.setOnClickListener(new LocationCheckedListener());
        textview_works_offline = findViewById(R.id.textview_works_offline);
        textview_works_offline.setOnClickListener(new LocationCheckedListener());


        edittext_works_bookname = findViewById(R.id.edittext_works_bookname);
        edittext_works_bookname.setOnClickListener(new LocationCheckedListener());

        edittext_works_bookwriter = findViewById(R.id.edittext_works_bookwriter);
        edittext_works_bookwriter.setOnClickListener(new LocationCheckedListener());

        editTextTextMultiLine_works_bookinformation = findViewById(R.id.editTextTextMultiLine_works_bookinformation);
        editTextTextMultiLine_works_bookinformation.setOnClickListener(new LocationCheckedListener());


        // Both the label and the tag text open the bottom tag panel through
        // frameLayout_Works_bottom_AddEdit.
        TextView text_view_works_booktype = findViewById(R.id.text_view_works_booktype);
        text_view_works_booktype.setOnClickListener(new LocationCheckedListener());
        text_view_works_booktype_text = findViewById(R.id.text_view_works_booktype_text);
        text_view_works_booktype_text.setOnClickListener(new LocationCheckedListener());


        // 查找到保存按钮，并设置监听
        textView_works_save = findViewById(R.id.textView_works_save);
        // 设置监听
        textView_works_save.setOnClickListener(new LocationCheckedListener());



        editTextTextMultiLine_Works_text = findViewById(R.id.editTextTextMultiLine_Works_text);
        // Editing is switched off so the tag string is built only from chip taps, which keeps
        // duplicates out through the listener's contains check.
        editTextTextMultiLine_Works_text.setEnabled(false);

        textView_Works_CloseTips = findViewById(R.id.textView_Works_CloseTips);
        // 设置监听
        textView_Works_CloseTips.setOnClickListener(new LocationCheckedListener());

        textView_Works_SaveTips = findViewById(R.id.textView_Works_SaveTips);
        // 设置监听
        textView_Works_SaveTips.setOnClickListener(new LocationCheckedListener());

        // The eight "hot" chips and the twenty-one tip chips below share one listener case. Each
        // tap appends the chip's own text to the tag buffer.
        bookType_Works_typeHot_1 =  findViewById(R.id.bookType_Works_typeHot_1);
        // 设置监听
        bookType_Works_typeHot_1.setOnClickListener(new LocationCheckedListener());

        bookType_Works_typeHot_2 =  findViewById(R.id.bookType_Works_typeHot_2);
        // 设置监听
        bookType_Works_typeHot_2.setOnClickListener(new LocationCheckedListener());

        bookType_Works_typeHot_3 =  findViewById(R.id.bookType_Works_typeHot_3);
        // 设置监听
        bookType_Works_typeHot_3.setOnClickListener(new LocationCheckedListener());

        bookType_Works_typeHot_4 =  findViewById(R.id.bookType_Works_typeHot_4);
        // 设置监听
        bookType_Works_typeHot_4.setOnClickListener(new LocationCheckedListener());

        bookType_Works_typeHot_5 =  findViewById(R.id.bookType_Works_typeHot_5);
        // 设置监听
        bookType_Works_typeHot_5.setOnClickListener(new LocationCheckedListener());

        bookType_Works_typeHot_6 =  findViewById(R.id.bookType_Works_typeHot_6);
        // 设置监听
        bookType_Works_typeHot_6.setOnClickListener(new LocationCheckedListener());

        bookType_Works_typeHot_7 =  findViewById(R.id.bookType_Works_typeHot_7);
        // 设置监听
        bookType_Works_typeHot_7.setOnClickListener(new LocationCheckedListener());

        bookType_Works_typeHot_8 =  findViewById(R.id.bookType_Works_typeHot_8);
        // 设置监听
        bookType_Works_typeHot_8.setOnClickListener(new LocationCheckedListener());

        // Tip chips behave exactly like the hot chips above. frameLayout_Works_bottom_AddEdit
        // resets all twenty-nine together.
        bookType_Works_Tips_1 =  findViewById(R.id.bookType_Works_Tips_1);
        // 设置监听
        bookType_Works_Tips_1.setOnClickListener(new LocationCheckedListener());

        bookType_Works_Tips_2 =  findViewById(R.id.bookType_Works_Tips_2);
        // 设置监听
        bookType_Works_Tips_2.setOnClickListener(new LocationCheckedListener());

        bookType_Works_Tips_3 =  findViewById(R.id.bookType_Works_Tips_3);
        // 设置监听
        bookType_Works_Tips_3.setOnClickListener(new LocationCheckedListener());

        bookType_Works_Tips_4 =  findViewById(R.id.bookType_Works_Tips_4);
        // 设置监听
        bookType_Works_Tips_4.setOnClickListener(new LocationCheckedListener());

        bookType_Works_Tips_5 =  findViewById(R.id.bookType_Works_Tips_5);
        // 设置监听
        bookType_Works_Tips_5.setOnClickListener(new LocationCheckedListener());

        bookType_Works_Tips_6 =  findViewById(R.id.bookType_Works_Tips_6);
        // 设置监听
        bookType_Works_Tips_6.setOnClickListener(new LocationCheckedListener());

        bookType_Works_Tips_7 =  findViewById(R.id.bookType_Works_Tips_7);
        // 设置监听
        bookType_Works_Tips_7.setOnClickListener(new LocationCheckedListener());

        bookType_Works_Tips_8 =  findViewById(R.id.bookType_Works_Tips_8);
        // 设置监听
        bookType_Works_Tips_8.setOnClickListener(new LocationCheckedListener());

        bookType_Works_Tips_9 =  findViewById(R.id.bookType_Works_Tips_9);
        // 设置监听
        bookType_Works_Tips_9.setOnClickListener(new LocationCheckedListener());

        bookType_Works_Tips_10 =  findViewById(R.id.bookType_Works_Tips_10);
        // 设置监听
        bookType_Works_Tips_10.setOnClickListener(new LocationCheckedListener());

        bookType_Works_Tips_11 =  findViewById(R.id.bookType_Works_Tips_11);
        // 设置监听
        bookType_Works_Tips_11.setOnClickListener(new LocationCheckedListener());

        bookType_Works_Tips_12 =  findViewById(R.id.bookType_Works_Tips_12);
        // 设置监听
        bookType_Works_Tips_12.setOnClickListener(new LocationCheckedListener());

        bookType_Works_Tips_13 =  findViewById(R.id.bookType_Works_Tips_13);
        // 设置监听
        bookType_Works_Tips_13.setOnClickListener(new LocationCheckedListener());

        bookType_Works_Tips_14 =  findViewById(R.id.bookType_Works_Tips_14);
        // 设置监听
        bookType_Works_Tips_14.setOnClickListener(new LocationCheckedListener());

        bookType_Works_Tips_15 =  findViewById(R.id.bookType_Works_Tips_15);
        // 设置监听
        bookType_Works_Tips_15.setOnClickListener(new LocationCheckedListener());

        bookType_Works_Tips_16 =  findViewById(R.id.bookType_Works_Tips_16);
        // 设置监听
        bookType_Works_Tips_16.setOnClickListener(new LocationCheckedListener());

        bookType_Works_Tips_17 =  findViewById(R.id.bookType_Works_Tips_17);
        // 设置监听
        bookType_Works_Tips_17.setOnClickListener(new LocationCheckedListener());

        bookType_Works_Tips_18 =  findViewById(R.id.bookType_Works_Tips_18);
        // 设置监听
        bookType_Works_Tips_18.setOnClickListener(new LocationCheckedListener());

        bookType_Works_Tips_19 =  findViewById(R.id.bookType_Works_Tips_19);
        // 设置监听
        bookType_Works_Tips_19.setOnClickListener(new LocationCheckedListener());

        bookType_Works_Tips_20 =  findViewById(R.id.bookType_Works_Tips_20);
        // 设置监听
        bookType_Works_Tips_20.setOnClickListener(new LocationCheckedListener());

        bookType_Works_Tips_21 =  findViewById(R.id.bookType_Works_Tips_21);
        // 设置监听
        bookType_Works_Tips_21.setOnClickListener(new LocationCheckedListener());





        frameLayout_Works_bottom = findViewById(R.id.frameLayout_Works_bottom);
        // The tag panel starts hidden. The boolean below mirrors its visibility, so a second tap
        // on the tag label does not reopen it and wipe the buffer.
        frameLayout_Works_bottom.setVisibility((View.GONE));
        frameLayout_Works_bottom_View = false;
        // Created before initBookinformation_data runs, because the load thread posts message 2 to
        // this field. The no-argument Handler binds to the main looper here, so handleMessage can
        // touch views. Message codes: 1 is save or approve success, 2 is book data loaded, 6 is
        // taken offline, 9 is review rejected.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Sent by ItemSelected_Pagesave_adminNO after status2 becomes '3' and the writer's
                // score is reduced. The screen reports the rejection and closes.
                if (msg.what == 9) { // adminNo
                    Toast.makeText(MainActivityWorks.this, getString(R.string.app_name_SmallName) + ": 作品审核不通过", Toast.LENGTH_SHORT).show();
                    finish();
                }
                // Sent after the offline update succeeds. The score change goes through
                // AddorReduceScoreClass for the current customer, with the reason text and amounts
                // passed as literal strings.
                if (msg.what == 6) { // offline
                    addorReduceScore = new AddorReduceScoreClass();
                    addorReduceScore.addorReduceScore(id_CurrentCustomer, "下架作品减少积分","1000000","2");
                }
                // Shared by the writer save paths and the admin approval path, so the role is
                // checked again here to choose between closing and staying on the form.
                if (msg.what == 1) {
                    // An admin has just approved, so the activity reports that and finishes
                    // instead of unlocking writer-only buttons.
                    if (id_CurrentCustomer.indexOf("admin") > -1 ) {
                        Toast.makeText(MainActivityWorks.this, getString(R.string.app_name_SmallName) + ": 作品审核通过", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(MainActivityWorks.this, getString(R.string.app_name_SmallName) + ": 作品信息保存成功", Toast.LENGTH_SHORT).show();
                        // The save button is locked after a successful save. Another save would
                        // need a new screen, so a second tap cannot insert the same new work
                        // twice.
                        textView_works_save.setEnabled(false);
                        textView_works_save.setBackgroundColor(Color.parseColor("#A3A8A4")); // 按钮置灰
                        // Promotes the id written by the worker thread. For a new work this turns
                        // the form into an edit of that saved row, which the add-sections check
                        // relies on.
                        bookID_works = bookID_works_temp;

                        // Reverses the disabling done in initBookinformation_data for an unsaved
                        // work, now that a bookID exists.
                        textview_works_addsections.setEnabled(true);// 按钮置为可用
                        textview_works_apply_over.setEnabled(true);// 按钮置为可用
                        textview_works_addsections.setBackgroundColor(Color.parseColor("#ffffff"));
                        textview_works_apply_over.setBackgroundColor(Color.parseColor("#ffffff"));
                    }

                }
                // Applies the fields read by initBookinformation_data. If the query found no row,
                // the fields keep their earlier values, which are null on a first load.
                if (msg.what == 2) {
                    edittext_works_bookname.setText(book_name);
                    edittext_works_bookwriter.setText(book_writer);
                    text_view_works_readertype.setText(book_type);   //    男女生
                    text_view_works_booktype_text.setText(book_tips);
                    editTextTextMultiLine_works_bookinformation.setText(book_Information);
                    // Only a stored value longer than ten characters counts as an image. Shorter
                    // or empty values leave the view's current picture untouched.
                    if(book_Image != null && !book_Image.equals("") && (book_Image.length() > 10) ) {
                        // 显示，加载图片
                        byte[] bytes = Base64.decode(book_Image, Base64.DEFAULT);
                        // BitmapFactory returns null for bytes it cannot decode, and in that case
                        // the view is given a null bitmap.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        image_works_bookimage.setImageBitmap(bitmap);
                    }
                }
            }
        };



        // get to get information
        initBookinformation_data();


        // The title tells the two roles apart: the admin sees their id followed by "review work",
        // and others see "publish work".
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        if (id_CurrentCustomer.indexOf("admin") > -1) {
            actionBar.setTitle(id_CurrentCustomer +"审核作品");
        } else {
            actionBar.setTitle("发表作品");
        }
        // An admin uses the same two buttons as a writer. Save becomes approve and apply-over
        // becomes reject, matching the listener's role branches.
        if (id_CurrentCustomer.indexOf("admin") > -1) {
            textView_works_save.setText("审核 YES");
            textview_works_apply_over.setText("审核 NO");
        }
    }




    /**
     * Assigned once in onCreate and used by every worker thread to hand results back to the main
     * thread.
     */
    private Handler handler;
    /**
     * Shared scratch state. It is filled either by the load query or from the form just before
     * validation, and then read by the save threads. book_tips maps to column type1 and book_type
     * to column type2. book_writer holds the pen name stored in writerRealID, and book_writerID
     * holds the owner id used for score changes.
     */
    String book_name, book_writer, book_type, book_tips, book_Information,book_writerID ;
    /**
     * Base64 text of the stored cover, as loaded from the image column. It is separate from
     * imageString, which holds a newly picked picture.
     */
    String book_Image = null;
    /**
     * Loads the current book into the shared fields and shows it through message 2. For an unsaved
     * work it instead locks the buttons that need a bookID.
     */
    private void initBookinformation_data() {
        // With no bookID there is nothing to load. Adding sections or finishing the work would
        // refer to a missing row, so both buttons stay disabled until message 1 re-enables them.
        if (bookID_works.equals("")) {
            textview_works_addsections.setEnabled(false);// 按钮置为不可用
            textview_works_apply_over.setEnabled(false);// 按钮置为不可用
            textview_works_addsections.setBackgroundColor(Color.parseColor("#A3A8A4")); // 按钮置灰
            textview_works_apply_over.setBackgroundColor(Color.parseColor("#A3A8A4")); // 按钮置灰
            return;
        }
        // The query runs off the main thread, because Android does not allow network or database
        // work on the UI thread. Results come back only through the handler.
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        Connection conn = OperateSQLUnite.getConn();  // 获取数据连接
                        // Column order matters: the indexes read below are 1 name, 2
                        // bookInformation, 3 type1, 4 type2, 5 writerRealID, 6 image, 7 writerID.
                        String sql =
                                "SELECT name, bookInformation, type1, type2, writerRealID,image,writerID from bao_book WHERE bookID=? ";
                        try {
                            // 获取语句对象
                            PreparedStatement statement = conn.prepareStatement(sql);
                            statement.setString(1, bookID_works);
                            // 获取结果集
                            ResultSet resultSet = statement.executeQuery();
                            // Only the first matching row is used. If no row matches, every field
                            // keeps its previous value while message 2 is still sent.
                            if (resultSet.next()){
                                book_name = resultSet.getString(1);
                                // Column 5, writerRealID, fills the pen-name field. Column 7,
                                // writerID, is kept apart in book_writerID for the admin's score
                                // changes.
                                book_writer = resultSet.getString(5);
                                book_type = resultSet.getString(4);
                                book_tips = resultSet.getString(3);
                                book_Information = resultSet.getString(2);
                                book_Image = resultSet.getString(6);
                                book_writerID = resultSet.getString(7);
                            }
                            // 关闭资源
                            statement.close();
                            conn.close();
                            // The message is posted only after both the statement and the
                            // connection are closed, and only if no SQLException happened.
                            Message message = new Message();
                            message.what = 2;
                            handler.sendMessage(message);
                        } catch (SQLException e) {
                            // On failure nothing is posted, so the form keeps showing whatever it
                            // already had.
                            e.printStackTrace();
                        }
                    }
                }
        ).start();

    }



    /**
     * Receives the picture chosen through the GET_CONTENT intent. It shrinks the picture, checks
     * its size and stages it as Base64 in imageString for the next save.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one the cover-image click passes to startActivityForResult. A
        // cancelled picker returns a code other than RESULT_OK and is ignored.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            uri = data.getData();//获得图片的uri
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Bitmap img = null;
            try {
                // An IOException leaves img null, which the check below turns into a "read failed"
                // toast.
                img = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);//显得到bitmap图片
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (img == null) { // 图片读不出时不压缩、不上传
                Toast.makeText(this, getString(R.string.app_name_SmallName) + ": 图片读取失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // compressImage returns a re-decoded bitmap. The check below measures this bitmap
            // re-encoded at quality 100, not the bytes produced inside compressImage.
            Bitmap new_img = compressImage(img);

            new_img.compress(Bitmap.CompressFormat.PNG, 100, baos);
            // Integer division rounds down. For example, 820,000 bytes gives 800 and passes, while
            // 900,000 bytes gives 878 and is rejected.
            int length_kb = baos.toByteArray().length / 1024;  //转为KB
            // A rejected picture leaves both imageString and the preview unchanged, so an earlier
            // accepted picture stays staged.
            if (length_kb > 800) {
                Toast.makeText(this, getString(R.string.app_name_SmallName) + ": ~~~ 上传的图片，必须小于50KB ~~~", Toast.LENGTH_SHORT).show();
            } else {
                // Saves only treat this as an image when it is longer than ten characters. An
                // accepted picture always encodes well past that, so a picked cover is always
                // written.
                imageString = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                image_works_bookimage.setImageBitmap(new_img);
            }


        }
    }
    /**
     * Holds a staged cover picture. It is cleared by the update and review threads and by an
     * admin's image tap, and read by every save path.
     */
    String imageString = "";
    /**
     * Re-encodes as PNG with a falling quality value until the bytes are at most 50 KB or the
     * floor is reached, then decodes those bytes back into a new Bitmap.
     */
    public static Bitmap compressImage(Bitmap image) {  //图片压缩
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        image.compress(Bitmap.CompressFormat.PNG, options, baos);
        // Quality steps 100, 90, ... 10, then 0, which is clamped to 5. That gives at most ten
        // re-encodes after the first, and the loop then stops whatever the size.
        while (baos.toByteArray().length / 1024 > 50) {
            baos.reset();
            options -= 10;
            // Keeps the value at least 5 and lets the check below end the loop, which would
            // otherwise never stop once the size stays above 50 KB.
            if (options < 5) {
                options = 5;
            }
            image.compress(Bitmap.CompressFormat.PNG, options, baos);
            if (options == 5) {
                break;
            }
        }
        // Returns a fresh bitmap built from the final bytes, so the caller never gets the input
        // bitmap back.
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, null);
    }



    // AlertDialog
    private void showAlert(Context context, String message) {
        // Convenience form with no dismiss callback. The add-sections check uses it to tell the
        // user to save first.
        showAlert(context, message, null);
    }

    /**
     * Shows a message with a single confirm button. Its listener is null, so pressing it only
     * dismisses the dialog, and the optional listener runs after dismissal.
     */
    private void showAlert(Context context, String message, DialogInterface.OnDismissListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.confirm, null)
                .setOnDismissListener(listener)
                .show();
    }

    TextView
            textView_Works_CloseTips,
            textView_Works_SaveTips,
            textView_works_save, // 保存
            bookType_Works_typeHot_1, bookType_Works_typeHot_2, bookType_Works_typeHot_3, bookType_Works_typeHot_4,
            bookType_Works_typeHot_5, bookType_Works_typeHot_6, bookType_Works_typeHot_7, bookType_Works_typeHot_8,
            bookType_Works_Tips_1, bookType_Works_Tips_2, bookType_Works_Tips_3, bookType_Works_Tips_4,
            bookType_Works_Tips_5, bookType_Works_Tips_6, bookType_Works_Tips_7, bookType_Works_Tips_8,
            bookType_Works_Tips_9, bookType_Works_Tips_10, bookType_Works_Tips_11, bookType_Works_Tips_12,
            bookType_Works_Tips_13, bookType_Works_Tips_14, bookType_Works_Tips_15, bookType_Works_Tips_16,
            bookType_Works_Tips_17, bookType_Works_Tips_18, bookType_Works_Tips_19, bookType_Works_Tips_20,
            bookType_Works_Tips_21
            ;

    /**
     * Bottom tag panel. It is hidden at start and shown by frameLayout_Works_bottom_AddEdit.
     */
    LinearLayout frameLayout_Works_bottom;
    /**
     * True while the panel is open. The tag-label case checks it so the panel's reset is not
     * repeated.
     */
    boolean frameLayout_Works_bottom_View = false;

    /**
     * Opens the tag panel fresh: it empties the tag buffer and paints all twenty-nine chips with
     * one shared colour, undoing the highlight earlier chip taps applied.
     */
    public void frameLayout_Works_bottom_AddEdit(String idItemSelected) {

        frameLayout_Works_bottom.setVisibility((View.VISIBLE));
        frameLayout_Works_bottom_View = true;
        // Starting from an empty buffer means tags picked in an earlier visit are not carried
        // over. The saved tag text stays in text_view_works_booktype_text until the panel is saved
        // again.
        editTextTextMultiLine_Works_text.setText("");
        bookType_Works_typeHot_1.setBackgroundColor(Color.parseColor("#E89FBA"));
        bookType_Works_typeHot_2.setBackgroundColor(Color.parseColor("#E89FBA"));
        bookType_Works_typeHot_3.setBackgroundColor(Color.parseColor("#E89FBA"));
        bookType_Works_typeHot_4.setBackgroundColor(Color.parseColor("#E89FBA"));
        bookType_Works_typeHot_5.setBackgroundColor(Color.parseColor("#E89FBA"));
        bookType_Works_typeHot_6.setBackgroundColor(Color.parseColor("#E89FBA"));
        bookType_Works_typeHot_7.setBackgroundColor(Color.parseColor("#E89FBA"));
        bookType_Works_typeHot_8.setBackgroundColor(Color.parseColor("#E89FBA"));
        bookType_Works_Tips_1.setBackgroundColor(Color.parseColor("#E89FBA"));
        bookType_Works_Tips_2.setBackgroundColor(Color.parseColor("#E89FBA"));
        bookType_Works_Tips_3.setBackgroundColor(Color.parseColor("#E89FBA"));
        bookType_Works_Tips_4.setBackgroundColor(Color.parseColor("#E89FBA"));
        bookType_Works_Tips_5.setBackgroundColor(Color.parseColor("#E89FBA"));
        bookType_Works_Tips_6.setBackgroundColor(Color.parseColor("#E89FBA"));
        bookType_Works_Tips_7.setBackgroundColor(Color.parseColor("#E89FBA"));
        bookType_Works_Tips_8.setBackgroundColor(Color.parseColor("#E89FBA"));
        bookType_Works_Tips_9.setBackgroundColor(Color.parseColor("#E89FBA"));
        bookType_Works_Tips_10.setBackgroundColor(Color.parseColor("#E89FBA"));
        bookType_Works_Tips_11.setBackgroundColor(Color.parseColor("#E89FBA"));
        bookType_Works_Tips_12.setBackgroundColor(Color.parseColor("#E89FBA"));
        bookType_Works_Tips_13.setBackgroundColor(Color.parseColor("#E89FBA"));
        bookType_Works_Tips_14.setBackgroundColor(Color.parseColor("#E89FBA"));
        bookType_Works_Tips_15.setBackgroundColor(Color.parseColor("#E89FBA"));
        bookType_Works_Tips_16.setBackgroundColor(Color.parseColor("#E89FBA"));
        bookType_Works_Tips_17.setBackgroundColor(Color.parseColor("#E89FBA"));
        bookType_Works_Tips_18.setBackgroundColor(Color.parseColor("#E89FBA"));
        bookType_Works_Tips_19.setBackgroundColor(Color.parseColor("#E89FBA"));
        bookType_Works_Tips_20.setBackgroundColor(Color.parseColor("#E89FBA"));
        bookType_Works_Tips_21.setBackgroundColor(Color.parseColor("#E89FBA"));
    }




    /**
     * Asks for confirmation, then sets status2 to '0' for the given book. An empty id returns
     * before any dialog is shown.
     */
    public void ItemSelected_Online(String idItemSelected) {  // 上架
        if(idItemSelected.length() <= 0) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("上架作品");
        builder.setMessage("确定要上架该作品吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Marks the activity result as changed when the user confirms, before the update
                // has run, so the calling screen refreshes whatever the outcome.
                setResult(RESULT_OK);
                new Thread(
                        new Runnable() {
                            @Override
                            public void run() {
                                Connection conn = OperateSQLUnite.getConn();  // 获取数据连接
                                // The status value is a fixed literal, and only the bookID goes
                                // through a bound parameter.
                                String sql_message_type = "0";
                                String sql =
                                        "UPDATE bao_book SET status2 = '"+sql_message_type+"' WHERE bookID=?";
                                try {
                                    // 获取语句对象
                                    PreparedStatement statement = conn.prepareStatement(sql);
                                    statement.setString(1, idItemSelected);
                                    // 执行sql 语句
                                    statement.executeUpdate();
                                    // 关闭资源
                                    statement.close();
                                    conn.close();
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                ).start();
                // Shown right after the thread starts. It does not wait for the update's outcome.
                Toast.makeText(MainActivityWorks.this, getString(R.string.app_name_SmallName) + ": 操作成功", Toast.LENGTH_SHORT).show();
            }
        });
        // Declining only closes the dialog, and neither the result nor the row is changed.
        builder.setNegativeButton("再想想", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }




    /**
     * Confirmed offline sets status2 to '2'. After the update, message 6 lets the handler apply
     * the score change on the main thread.
     */
    public void ItemSelected_Offline(String idItemSelected) { // 下架
        if(idItemSelected.length() <= 0) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("下架作品");
        builder.setMessage("确定要下架该作品吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(RESULT_OK);
                new Thread(
                        new Runnable() {
                            @Override
                            public void run() {
                                Connection conn = OperateSQLUnite.getConn();  // 获取数据连接
                                String sql_message_type = "2";
                                String sql =
                                        "UPDATE bao_book SET status2 = '"+sql_message_type+"' WHERE bookID=?";
                                try {
                                    // 获取语句对象
                                    PreparedStatement statement = conn.prepareStatement(sql);
                                    statement.setString(1, idItemSelected);
                                    // 执行sql 语句
                                    statement.executeUpdate();
                                    // 关闭资源
                                    statement.close();
                                    conn.close();
                                    // Sent only when the update finished without an SQLException,
                                    // so no score change follows a failed update.
                                    Message message = new Message();
                                    message.what = 6; // offline
                                    handler.sendMessage(message);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                ).start();

                // Like the online case, this toast appears once the thread has started and does
                // not reflect the update's result.
                Toast.makeText(MainActivityWorks.this, getString(R.string.app_name_SmallName) + ": 操作成功", Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton("再想想", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();



    }


    /**
     * Marks a work as finished by setting status1 to '2'. Writers reach it from the apply-over
     * button.
     */
    public void ItemSelected_Overline(String idItemSelected) { // 完结
        if(idItemSelected.length() <= 0) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("完结作品");
        builder.setMessage("确定要全部完成该作品吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(RESULT_OK);
                new Thread(
                        new Runnable() {
                            @Override
                            public void run() {
                                Connection conn = OperateSQLUnite.getConn();  // 获取数据连接
                                // This writes status1, while online and offline write status2, so
                                // a finished work keeps its separate shelf status.
                                String sql_message_type = "2";
                                String sql =
                                        "UPDATE bao_book SET status1 = '"+sql_message_type+"' WHERE bookID=?";
                                try {
                                    // 获取语句对象
                                    PreparedStatement statement = conn.prepareStatement(sql);
                                    statement.setString(1, idItemSelected);
                                    // 执行sql 语句
                                    statement.executeUpdate();
                                    // 关闭资源
                                    statement.close();
                                    conn.close();
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                ).start();
                Toast.makeText(MainActivityWorks.this, getString(R.string.app_name_SmallName) + ": 操作成功", Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton("再想想", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();

    }

    /**
     * Admin rejection runs at once, with no confirmation dialog. It sets status2 to '3', reduces
     * the author's score and then closes through message 9.
     */
    public void ItemSelected_Pagesave_adminNO(String idItemSelected) { //  处理审核作品
        // 保存到服务器
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        Connection conn = OperateSQLUnite.getConn();  // 获取数据连接

                        String sql;
                        sql = "update bao_book SET status2='3'  WHERE bookID=? ";
                        // Drops any staged picture so a later save in this activity cannot upload
                        // it.
                        imageString = "";
                        try {
                            // 获取语句对象
                            PreparedStatement statement = conn.prepareStatement(sql);
                            statement.setString(1, idItemSelected);
                            // 执行sql 语句
                            statement.executeUpdate();
                            // 关闭资源
                            statement.close();
                            conn.close();

                            // The field may still be null if the offline branch never ran, so it
                            // is created here on the worker thread when needed.
                            if(addorReduceScore == null) {
                                addorReduceScore = new AddorReduceScoreClass();
                            }
                            // Uses book_writerID, which only the load query fills. An admin must
                            // therefore open an existing, loaded book for this score change to
                            // reach the right author.
                            addorReduceScore.addorReduceScore(book_writerID, "审核失败作品减少积分","300000", "2");
                            Message message = new Message();
                            // The handler shows the rejection toast and finishes the activity.
                            message.what = 9; // adminno
                            handler.sendMessage(message);

                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
        ).start();
    }

    /**
     * Admin approval: it reads the form back into the shared fields, validates it with the same
     * rules as a writer's edit, then sets status2 to '0' along with the edited fields and credits
     * the author.
     */
    public void ItemSelected_Pagesave_admin(String idItemSelected) {
        //判断各区域是否为空，小说类型
        book_name = edittext_works_bookname.getText().toString();
        book_writer = edittext_works_bookwriter.getText().toString();
        book_type = text_view_works_readertype.getText().toString();
        book_tips = text_view_works_booktype_text.getText().toString();
        book_Information = editTextTextMultiLine_works_bookinformation.getText().toString();
        // Every failed check shows one toast and returns, so only the first problem found is
        // reported.
        if(book_name == null || book_name.equals("")) {
            Toast.makeText(this, getString(R.string.app_name_SmallName) + ":作品名称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if(book_name.length() < 2) {
            Toast.makeText(this, getString(R.string.app_name_SmallName) + ":作品名称字数太少", Toast.LENGTH_SHORT).show();
            return;
        }
        // Length counts UTF-16 chars, so 33 characters fail. The message speaks of 16 Chinese
        // characters, while the check itself is purely about characters.
        if(book_name.length() > 32) {
            Toast.makeText(this, getString(R.string.app_name_SmallName) + ":作品名称字数太长，必须少于16个汉字", Toast.LENGTH_SHORT).show();
            return;
        }
        if(book_writer == null || book_writer.equals("")) {
            Toast.makeText(this, getString(R.string.app_name_SmallName) + ":作品作者不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if(book_writer.length() < 2) {
            Toast.makeText(this, getString(R.string.app_name_SmallName) + ":作品作者字数太少", Toast.LENGTH_SHORT).show();
            return;
        }
        if(book_writer.length() > 32) {
            Toast.makeText(this, getString(R.string.app_name_SmallName) + ":作品作者字数太长，必须少于16个汉字", Toast.LENGTH_SHORT).show();
            return;
        }
        if(book_type == null || book_type.equals("")) {
            Toast.makeText(this, getString(R.string.app_name_SmallName) + ":读者类型不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if(book_tips == null || book_tips.equals("")) {
            Toast.makeText(this, getString(R.string.app_name_SmallName) + ":作品标签不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if(book_Information == null || book_Information.equals("")) {
            Toast.makeText(this, getString(R.string.app_name_SmallName) + ":作品简介不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // This path and the writer-edit path need at least 20 characters of introduction, while a
        // new work needs only 10. A 15-character introduction therefore passes on create but fails
        // here.
        if(book_Information.length() < 20) {
            Toast.makeText(this, getString(R.string.app_name_SmallName) + ":作品简介字数太少，必须10个汉字以上", Toast.LENGTH_SHORT).show();
            return;
        }
        if(book_Information.length() > 600) {
            Toast.makeText(this, getString(R.string.app_name_SmallName) + ":作品作者字数太长，必须少于300个汉字", Toast.LENGTH_SHORT).show();
            return;
        }
        // 保存到服务器
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        Connection conn = OperateSQLUnite.getConn();  // 获取数据连接
                        String editdatetime = OperateSQLUnite.get_CurrentDateTime(); // 获取当前时间

                        String sql;
                        // Captures the staged picture into a local before clearing the field. The
                        // same value then picks the SQL text and the parameter count.
                        String image = imageString;
                        // Any value longer than ten characters adds the image column. Otherwise
                        // the stored image column is left as it is.
                        if(image.length() > 10) {
                            sql = "update bao_book SET status2='0', name=? ,bookInformation=?, type1=?,type2=? ,editdatetime=?, writerRealID=?,image=?   WHERE bookID=? ";
                        } else {
                            sql = "update bao_book SET status2='0',name=? ,bookInformation=?, type1=?,type2=? ,editdatetime=?, writerRealID=?   WHERE bookID=? ";
                        }
                        // Cleared as soon as it has been read, so a picture is written at most
                        // once.
                        imageString = "";
                        try {
                            // 获取语句对象
                            PreparedStatement statement = conn.prepareStatement(sql);
                            statement.setString(1, book_name);
                            statement.setString(2, book_Information);
                            statement.setString(3, book_tips);
                            statement.setString(4, book_type);
                            statement.setString(5, editdatetime);
                            statement.setString(6, book_writer);
                            // The placeholder positions move with the image. With an image, it
                            // takes position 7 and bookID takes 8; without one, bookID takes 7.
                            int index = 7;
                            if(image.length() > 10) {
                                statement.setString(index++, image);
                            }
                            statement.setString(index, idItemSelected);
                            // 执行sql 语句
                            statement.executeUpdate();
                            // 关闭资源
                            statement.close();
                            conn.close();

                            if(addorReduceScore == null) {
                                addorReduceScore = new AddorReduceScoreClass();
                            }
                            // The author recorded in writerID is credited, not the admin using the
                            // screen.
                            addorReduceScore.addorReduceScore(book_writerID, "审核通过作品增加积分","60000", "1");
                            Message message = new Message();
                            // For an admin, message 1 means approved, so the handler finishes the
                            // activity.
                            message.what = 1;
                            handler.sendMessage(message);

                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
        ).start();
    }


    /**
     * Writer save. An empty idItemSelected inserts a new book row with a fresh id; any other value
     * updates that row. Both paths validate the form and ask for confirmation before a worker
     * thread writes.
     */
    public void ItemSelected_Pagesave(String idItemSelected) {

        // bookID_works is passed in, so this is empty until a first save succeeds and message 1
        // copies bookID_works_temp across.
        if(idItemSelected.equals("")) {
            //判断各区域是否为空，小说类型
            book_name = edittext_works_bookname.getText().toString();
            book_writer = edittext_works_bookwriter.getText().toString();
            book_type = text_view_works_readertype.getText().toString();
            book_tips = text_view_works_booktype_text.getText().toString();
            book_Information = editTextTextMultiLine_works_bookinformation.getText().toString();
            // The rules are the same as the edit path except that the introduction minimum here is
            // 10 characters instead of 20.
            if(book_name == null || book_name.equals("")) {
                Toast.makeText(this, getString(R.string.app_name_SmallName) + ":作品名称不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if(book_name.length() < 2) {
                Toast.makeText(this, getString(R.string.app_name_SmallName) + ":作品名称字数太少", Toast.LENGTH_SHORT).show();
                return;
            }
            if(book_name.length() > 32) {
                Toast.makeText(this, getString(R.string.app_name_SmallName) + ":作品名称字数太长，必须少于16个汉字", Toast.LENGTH_SHORT).show();
                return;
            }
            if(book_writer == null || book_writer.equals("")) {
                Toast.makeText(this, getString(R.string.app_name_SmallName) + ":作品作者不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if(book_writer.length() < 2) {
                Toast.makeText(this, getString(R.string.app_name_SmallName) + ":作品作者字数太少", Toast.LENGTH_SHORT).show();
                return;
            }
            if(book_writer.length() > 32) {
                Toast.makeText(this, getString(R.string.app_name_SmallName) + ":作品作者字数太长，必须少于16个汉字", Toast.LENGTH_SHORT).show();
                return;
            }
            if(book_type == null || book_type.equals("")) {
                Toast.makeText(this, getString(R.string.app_name_SmallName) + ":读者类型不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if(book_tips == null || book_tips.equals("")) {
                Toast.makeText(this, getString(R.string.app_name_SmallName) + ":作品标签不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if(book_Information == null || book_Information.equals("")) {
                Toast.makeText(this, getString(R.string.app_name_SmallName) + ":作品简介不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if(book_Information.length() < 10) {
                Toast.makeText(this, getString(R.string.app_name_SmallName) + ":作品简介字数太少，必须10个汉字以上", Toast.LENGTH_SHORT).show();
                return;
            }
            if(book_Information.length() > 600) {
                Toast.makeText(this, getString(R.string.app_name_SmallName) + ":作品简介字数太长，必须少于300个汉字", Toast.LENGTH_SHORT).show();
                return;
            }
            // The form is only checked before the dialog. What gets saved are the shared fields as
            // they are when the worker thread reads them.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("保存作品");
            builder.setMessage("确定要保存该作品吗？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setResult(RESULT_OK);
                    // 保存
                    new Thread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    Connection conn = OperateSQLUnite.getConn();  // 获取数据连接
                                    // The new key comes from OperateSQLUnite. It is stored in
                                    // bookID_works_temp only after the insert succeeds.
                                    String bookID = OperateSQLUnite.get_CurrentId(); // 获取新ID
                                    // One timestamp fills both createdatetime and editdatetime, so
                                    // a new row starts with them equal.
                                    String createdatetime = OperateSQLUnite.get_CurrentDateTime(); // 获取当前时间
                                    String sql;
                                    try {
                                        // The same ten-character threshold as the update paths
                                        // decides whether the image column is included. This
                                        // branch reads imageString directly and does not clear it.
                                        if(imageString.length() > 10) {
                                            sql = "insert into bao_book (bookID, name, bookInformation, type1, type2, createdatetime, editdatetime, writerID, writerRealID, image,status2) values(?,?,?,?,?,?,?,?,?,?,?)";
                                            // 获取语句对象
                                            PreparedStatement statement = conn.prepareStatement(sql);
                                            statement.setString(1,bookID );
                                            statement.setString(2, book_name);
                                            statement.setString(3, book_Information);
                                            statement.setString(4, book_tips);
                                            statement.setString(5, book_type);
                                            statement.setString(6, createdatetime);
                                            statement.setString(7, createdatetime);
                                            // writerID is the logged-in customer, and that is the
                                            // id the admin review later reads back into
                                            // book_writerID. writerRealID holds the typed pen
                                            // name.
                                            statement.setString(8, id_CurrentCustomer);
                                            statement.setString(9, book_writer);
                                            statement.setString(10, imageString);
                                            // New works start with status2 '1'. Admin approval
                                            // later sets it to '0' and rejection to '3'.
                                            statement.setString(11, "1");
                                            // 执行sql 语句
                                            statement.executeUpdate();
                                            // 关闭资源
                                            statement.close();
                                        } else {
                                            sql = "insert into bao_book (bookID, name, bookInformation, type1, type2, createdatetime, editdatetime, writerID, writerRealID,status2) values(?,?,?,?,?,?,?,?,?,?)";
                                            // 获取语句对象
                                            PreparedStatement statement = conn.prepareStatement(sql);
                                            statement.setString(1, bookID);
                                            statement.setString(2, book_name);
                                            statement.setString(3, book_Information);
                                            statement.setString(4, book_tips);
                                            statement.setString(5, book_type);
                                            statement.setString(6, createdatetime);
                                            statement.setString(7, createdatetime);
                                            statement.setString(8, id_CurrentCustomer);
                                            statement.setString(9, book_writer);
                                            statement.setString(10, "1");

                                            // 执行sql 语句
                                            statement.executeUpdate();
                                            // 关闭资源
                                            statement.close();

                                        }
                                        conn.close();
                                        // Written from the worker thread and applied to
                                        // bookID_works by the handler. Setting it before the
                                        // message is sent keeps the order right.
                                        bookID_works_temp = bookID ;
                                        Message message = new Message();
                                        message.what = 1;
                                        handler.sendMessage(message);

                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                    ).start();
                }
            });
            builder.setNegativeButton("再想想", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();



        } else {
            //判断各区域是否为空，小说类型
            book_name = edittext_works_bookname.getText().toString();
            // Editing an existing book runs the same field checks, with the stricter 20-character
            // introduction minimum, before the confirmation dialog.
            book_writer = edittext_works_bookwriter.getText().toString();
            book_type = text_view_works_readertype.getText().toString();
            book_tips = text_view_works_booktype_text.getText().toString();
            book_Information = editTextTextMultiLine_works_bookinformation.getText().toString();
            if(book_name == null || book_name.equals("")) {
                Toast.makeText(this, getString(R.string.app_name_SmallName) + ":作品名称不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if(book_name.length() < 2) {
                Toast.makeText(this, getString(R.string.app_name_SmallName) + ":作品名称字数太少", Toast.LENGTH_SHORT).show();
                return;
            }
            if(book_name.length() > 32) {
                Toast.makeText(this, getString(R.string.app_name_SmallName) + ":作品名称字数太长，必须少于16个汉字", Toast.LENGTH_SHORT).show();
                return;
            }
            if(book_writer == null || book_writer.equals("")) {
                Toast.makeText(this, getString(R.string.app_name_SmallName) + ":作品作者不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if(book_writer.length() < 2) {
                Toast.makeText(this, getString(R.string.app_name_SmallName) + ":作品作者字数太少", Toast.LENGTH_SHORT).show();
                return;
            }
            if(book_writer.length() > 32) {
                Toast.makeText(this, getString(R.string.app_name_SmallName) + ":作品作者字数太长，必须少于16个汉字", Toast.LENGTH_SHORT).show();
                return;
            }
            if(book_type == null || book_type.equals("")) {
                Toast.makeText(this, getString(R.string.app_name_SmallName) + ":读者类型不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if(book_tips == null || book_tips.equals("")) {
                Toast.makeText(this, getString(R.string.app_name_SmallName) + ":作品标签不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if(book_Information == null || book_Information.equals("")) {
                Toast.makeText(this, getString(R.string.app_name_SmallName) + ":作品简介不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if(book_Information.length() < 20) {
                Toast.makeText(this, getString(R.string.app_name_SmallName) + ":作品简介字数太少，必须10个汉字以上", Toast.LENGTH_SHORT).show();
                return;
            }
            if(book_Information.length() > 600) {
                Toast.makeText(this, getString(R.string.app_name_SmallName) + ":作品作者字数太长，必须少于300个汉字", Toast.LENGTH_SHORT).show();
                return;
            }
            // Confirming runs the update on a worker thread. Cancelling leaves everything,
            // including the staged picture, untouched.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("保存作品");
            builder.setMessage("确定要保存该作品吗？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setResult(RESULT_OK);
                    // 保存到服务器
                    new Thread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    Connection conn = OperateSQLUnite.getConn();  // 获取数据连接
                                    String editdatetime = OperateSQLUnite.get_CurrentDateTime(); // 获取当前时间
                                    String sql;
                                    // The staged picture is read once into a local, as in the
                                    // admin path, so clearing the field below cannot change the
                                    // statement mid-build.
                                    String image = imageString;
                                    if(image.length() > 10) {
                                        // An edit sets status2 back to '1' whatever it was before,
                                        // so the edited work returns to the state the admin review
                                        // looks for.
                                        sql = "update bao_book SET status2='1', name=? ,bookInformation=?, type1=?,type2=? ,editdatetime=?, writerRealID=?,image=?   WHERE bookID=? ";
                                    } else {
                                        sql = "update bao_book SET status2='1',name=? ,bookInformation=?, type1=?,type2=? ,editdatetime=?, writerRealID=?   WHERE bookID=? ";
                                    }
                                    imageString = "";
                                    try {
                                        // 获取语句对象
                                        PreparedStatement statement = conn.prepareStatement(sql);
                                        statement.setString(1, book_name);
                                        statement.setString(2, book_Information);
                                        statement.setString(3, book_tips);
                                        statement.setString(4, book_type);
                                        statement.setString(5, editdatetime);
                                        statement.setString(6, book_writer);
                                        int index = 7;
                                        if(image.length() > 10) {
                                            statement.setString(index++, image);
                                        }
                                        statement.setString(index, idItemSelected);
                                        // 执行sql 语句
                                        statement.executeUpdate();
                                        // 关闭资源
                                        statement.close();
                                        conn.close();

                                        if(addorReduceScore == null) {
                                            addorReduceScore = new AddorReduceScoreClass();
                                        }
                                        // Editing charges the logged-in customer, who on this path
                                        // is the writer, through the same score helper.
                                        addorReduceScore.addorReduceScore(id_CurrentCustomer, "修改作品减少积分","300000", "2");
                                        // Setting the same id again keeps the handler's copy into
                                        // bookID_works harmless for an edit.
                                        bookID_works_temp = idItemSelected;
                                        Message message = new Message();
                                        message.what = 1;
                                        handler.sendMessage(message);
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                    ).start();
                }
            });
            builder.setNegativeButton("再想想", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();




        }
    }

    /**
     * Performs the same confirmation and status1 = '2' update as ItemSelected_Overline, with the
     * same titles and messages.
     */
    public void ItemSelected_Apply_advices(String idItemSelected) {
        if(idItemSelected.length() <= 0) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("完结作品");
        builder.setMessage("确定要全部完成该作品吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(RESULT_OK);
                new Thread(
                        new Runnable() {
                            @Override
                            public void run() {
                                Connection conn = OperateSQLUnite.getConn();  // 获取数据连接
                                // Like the finish action, this writes '2' into status1 for the
                                // given bookID.
                                String sql_message_type = "2";
                                String sql =
                                        "UPDATE bao_book SET status1 = '"+sql_message_type+"' WHERE bookID=?";
                                try {
                                    // 获取语句对象
                                    PreparedStatement statement = conn.prepareStatement(sql);
                                    statement.setString(1, idItemSelected);
                                    // 执行sql 语句
                                    statement.executeUpdate();
                                    // 关闭资源
                                    statement.close();
                                    conn.close();
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                ).start();
                Toast.makeText(MainActivityWorks.this, getString(R.string.app_name_SmallName) + ": 操作成功", Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton("再想想", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();

    }


    /**
     * The up arrow enabled in onCreate closes this screen. Other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }



    // 单击事件的实现
    class LocationCheckedListener implements View.OnClickListener {
        /**
         * Single dispatcher for every clickable view, keyed by view id. All branches read the role
         * and bookID_works at the moment of the click.
         */
        public void onClick(View v) {
            // Without an identity nothing responds, which also guards the indexOf calls below
            // against null.
            if (id_CurrentCustomer == null || id_CurrentCustomer.equals("")) {
                return;
            }
            final Intent intent = new Intent();
            switch (v.getId()) {
                // Opening the sections screen needs a non-empty title and a saved bookID. The
                // title is passed along as the screen's heading text.
                case R.id.textview_works_addsections :
                    if(edittext_works_bookname.getText().toString() == null) return;
                    if(edittext_works_bookname.getText().toString().length() < 1) {
                        Toast.makeText(MainActivityWorks.this, getString(R.string.app_name_SmallName) + ":作品名称不正确", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(bookID_works == null) return;
                    // For an unsaved work the user is told to save first. The button is also
                    // disabled until message 1 arrives.
                    if(bookID_works.equals("")) {
                        showAlert(MainActivityWorks.this, "请先保存本页面作品信息，创建作品，再添加章节");
                        return;
                    }
                    // Passes the customer id, book id and title as extras under the keys
                    // MainActivityBooksections reads.
                    intent.setClass(MainActivityWorks.this, MainActivityBooksections.class);
                    intent.putExtra("id_CurrentCustomer", id_CurrentCustomer);
                    intent.putExtra("bookID_works", bookID_works);
                    intent.putExtra("bookID_TitleName", edittext_works_bookname.getText().toString());
                    startActivity(intent);
                    break;

                // Writers get a system content picker for images. Its result comes back in
                // onActivityResult with request code 0.
                case R.id.image_works_bookimage: // 发表 ，审核处理
                    if(id_CurrentCustomer.indexOf("admin") > -1) { // 审核
                        // An admin cannot attach a new cover. Clearing any staged value makes the
                        // approval update keep the stored image column.
                        imageString = "";
                    } else {
                        Intent intent_use = new Intent("android.intent.action.GET_CONTENT");
                        intent_use.addCategory("android.intent.category.OPENABLE");
                        intent_use.setType("image/*");
                        startActivityForResult(intent_use, 0);
                    }
                break;
                case R.id.text_view_works_booktype:
                case R.id.text_view_works_booktype_text:
                    // Reopening while the panel is already visible is ignored, because the reset
                    // in frameLayout_Works_bottom_AddEdit would erase tags picked so far.
                    if(frameLayout_Works_bottom_View) {
                        return;
                    }
                    frameLayout_Works_bottom_AddEdit("");
                    break;
                case R.id.textview_works_apply_over: // 发表 ，审核处理

                    // The same button rejects for admins and marks the work finished for writers.
                    // Both take bookID_works, and for writers an empty id returns without a
                    // dialog.
                    if(id_CurrentCustomer.indexOf("admin") > -1) { // 审核
                        ItemSelected_Pagesave_adminNO(bookID_works);
                    } else {
                        // 全部完成
                        ItemSelected_Overline(bookID_works);
                    }

                    break;
                // Online and offline both act on bookID_works. Each method returns early when it
                // is empty, so an unsaved work shows no dialog.
                case R.id.textview_works_online: // 上架
                    ItemSelected_Online(bookID_works);
                    break;
                case R.id.textview_works_offline: // 下架
                    ItemSelected_Offline(bookID_works);
                    break;
                case R.id.textview_works_boyandgirl:
                    text_view_works_readertype.setText("男生+女生");
                    break;
                case R.id.textview_works_boy:
                    text_view_works_readertype.setText("男生");
                    break;
                case R.id.textview_works_girl:
                    text_view_works_readertype.setText("女生");
                    break;

                // Closing the panel discards the buffer's effect, because only SaveTips copies it
                // into the tag label.
                case R.id.textView_Works_CloseTips:
                    frameLayout_Works_bottom.setVisibility((View.GONE));
                    frameLayout_Works_bottom_View = false;
                    break;

                // The buffer length must be 6 to 30 characters. For example, two two-character
                // chips build " ab cd", which is 6 characters and exactly meets the minimum, while
                // one such chip gives 3 and is rejected.
                case R.id.textView_Works_SaveTips:
                    String tipsString = editTextTextMultiLine_Works_text.getText().toString();
                    if(tipsString == null) {
                        Toast.makeText(MainActivityWorks.this, getString(R.string.app_name_SmallName) + ":作品标签不能少于2个", Toast.LENGTH_SHORT).show();
                        return;
                    }else if (tipsString.length() < 6) {
                        Toast.makeText(MainActivityWorks.this, getString(R.string.app_name_SmallName) + ":作品标签不能少于2个", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (tipsString.length() > 30) {
                        Toast.makeText(MainActivityWorks.this, getString(R.string.app_name_SmallName) + ":作品标签不能大于4个", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Only a valid buffer replaces the tag label. The panel then closes and its
                    // flag is reset so it can be reopened.
                    text_view_works_booktype_text.setText(tipsString);
                    frameLayout_Works_bottom.setVisibility((View.GONE));
                    frameLayout_Works_bottom_View = false;
                    break;
                // All chip ids fall through to one handler that appends the tapped chip's own
                // label to the buffer.
                case R.id.bookType_Works_typeHot_1 :
                case R.id.bookType_Works_typeHot_2 :
                case R.id.bookType_Works_typeHot_3 :
                case R.id.bookType_Works_typeHot_4 :
                case R.id.bookType_Works_typeHot_5 :
                case R.id.bookType_Works_typeHot_6 :
                case R.id.bookType_Works_typeHot_7 :
                case R.id.bookType_Works_typeHot_8 :
                case R.id.bookType_Works_Tips_1 :
                case R.id.bookType_Works_Tips_2 :
                case R.id.bookType_Works_Tips_3 :
                case R.id.bookType_Works_Tips_4 :
                case R.id.bookType_Works_Tips_5 :
                case R.id.bookType_Works_Tips_6 :
                case R.id.bookType_Works_Tips_7 :
                case R.id.bookType_Works_Tips_8 :
                case R.id.bookType_Works_Tips_9 :
                case R.id.bookType_Works_Tips_10 :
                case R.id.bookType_Works_Tips_11 :
                case R.id.bookType_Works_Tips_12 :
                case R.id.bookType_Works_Tips_13 :
                case R.id.bookType_Works_Tips_14 :
                case R.id.bookType_Works_Tips_15 :
                case R.id.bookType_Works_Tips_16 :
                case R.id.bookType_Works_Tips_17 :
                case R.id.bookType_Works_Tips_18 :
                case R.id.bookType_Works_Tips_19 :
                case R.id.bookType_Works_Tips_20 :
                case R.id.bookType_Works_Tips_21 :
                    String  tipstext_temp = editTextTextMultiLine_Works_text.getText().toString();
                    if(tipstext_temp == null) {return;}
                    TextView tVT = (TextView) v;
                    // The check is a plain substring search. A chip whose text already appears
                    // inside the buffer, even as part of a longer tag, is not appended again.
                    if(tipstext_temp.indexOf(tVT.getText().toString()) <= -1) {
                        // Every added tag is preceded by a space, so the buffer starts with a
                        // space and that space counts toward the 6-to-30 length check.
                        tipstext_temp = tipstext_temp + " " + tVT.getText().toString();
                        editTextTextMultiLine_Works_text.setText(tipstext_temp);
                    }
                    // The chip is highlighted even when its text was already present. Only
                    // reopening the panel restores the shared colour.
                    tVT.setBackgroundColor(Color.parseColor("#6C80F3"));

                    break;



                // Save approves for admins and stores the form for writers. Both pass
                // bookID_works, which decides between insert and update on the writer path.
                case R.id.textView_works_save: // 保存
                    // 判断是否为管理员，用来审核作品
                    if(id_CurrentCustomer.indexOf("admin") > -1) { // 审核作品，保存作品数据
                        ItemSelected_Pagesave_admin(bookID_works);
                    } else { // 保存作品数据
                        ItemSelected_Pagesave(bookID_works);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
