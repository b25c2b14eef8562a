/*
 * Shows a category browser with three reading-type labels, rows of category and tag labels, and a
 * search box. onCreateView inflates the layout, reads the current customer id from the local
 * database, attaches a LocationCheckedListener to every label and to the search button, and then
 * highlights one reading type. change_readType keeps the highlighted label's text in
 * bookType_readtype_Text, and each click handler later reads it from there. Tapping a category or
 * tag, or searching with non-empty input, starts MainActivityBooklist with four extras: the
 * customer id, the tapped view's text, the reading type and the search string.
 */
package com.example.booklassfreenovel.ui.notifications;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.example.booklassfreenovel.R;
import com.example.booklassfreenovel.ui.MyDB;
import com.example.booklassfreenovel.ui.pages.MainActivityBooklist;

public class NotificationsFragment extends Fragment {
    /**
     * Every one of these labels is bound in onCreateView and gets its own listener instance. The
     * click handler tells them apart only by view id, so a label added to the layout does nothing
     * until its id also appears in the switch in LocationCheckedListener.
     */
    TextView bookType_readtype1, bookType_readtype2, bookType_readtype3,
            bookType_typeHot_1, bookType_typeHot_2, bookType_typeHot_3, bookType_typeHot_4,
            bookType_typeHot_5, bookType_typeHot_6, bookType_typeHot_7, bookType_typeHot_8,
            bookType_Tips_1, bookType_Tips_2, bookType_Tips_3, bookType_Tips_4, bookType_Tips_5,
            bookType_Tips_6, bookType_Tips_7, bookType_Tips_8, bookType_Tips_9, bookType_Tips_10,
            bookType_Tips_11, bookType_Tips_12, bookType_Tips_13, bookType_Tips_14, bookType_Tips_15,
            bookType_Tips_16, bookType_Tips_17, bookType_Tips_18, bookType_Tips_19, bookType_Tips_20, bookType_Tips_21,
            textView_notify_Search;
    EditText edittext_notify_input;

    /**变量 (Start)*/
    private MyDB mydb;

    /**
     * id_CurrentCustomer is set once per onCreateView, and every click is ignored while it is null
     * or empty. bookType_readtype_Text is written only by change_readType and is sent as the
     * booklist_Readtype extra.
     */
    private String id_CurrentCustomer,    //用户ID
            bookType_readtype_Text;  //阅读类型
    private Handler handler;
    private boolean this_Page_To_Flash = true;  //首次进入此页面的时候

    /**
     * Holds the most recently inflated root, and each onCreateView overwrites it.
     */
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself, and attaching it here too would add it twice.
        view = inflater.inflate(R.layout.fragment_notifications, container, false);
        // The database helper is built from the host activity, so the fragment must be attached
        // when the view is created.
        mydb = new MyDB(getActivity());
        // Takes the first row of the local user table as the current customer. An empty table
        // makes get(0) throw.
        id_CurrentCustomer = mydb.getAllData_LocalUser().get(0).getName();

        // The input is read only when the search label is clicked, not while the user types.
        this.edittext_notify_input = view.findViewById(R.id.edittext_notify_input);
        this.textView_notify_Search = view.findViewById(R.id.textView_notify_Search);
        // The listener has no fields of its own and reads everything from the fragment, so every
        // instance behaves the same and dispatches only on the clicked view's id.
        this.textView_notify_Search.setOnClickListener(new LocationCheckedListener());

        // All three reading-type labels must be bound before the change_readType call below,
        // because that method recolors all of them.
        this.bookType_readtype1 = view.findViewById(R.id.bookType_readtype1);
        this.bookType_readtype1.setOnClickListener(new LocationCheckedListener());
        this.bookType_readtype2 = view.findViewById(R.id.bookType_readtype2);
        this.bookType_readtype2.setOnClickListener(new LocationCheckedListener());
        this.bookType_readtype3 = view.findViewById(R.id.bookType_readtype3);
        this.bookType_readtype3.setOnClickListener(new LocationCheckedListener());

        this.bookType_typeHot_1 = view.findViewById(R.id.bookType_typeHot_1);
        this.bookType_typeHot_1.setOnClickListener(new LocationCheckedListener());
        this.bookType_typeHot_2 = view.findViewById(R.id.bookType_typeHot_2);
        this.bookType_typeHot_2.setOnClickListener(new LocationCheckedListener());
        this.bookType_typeHot_3 = view.findViewById(R.id.bookType_typeHot_3);
        this.bookType_typeHot_3.setOnClickListener(new LocationCheckedListener());
        this.bookType_typeHot_4 = view.findViewById(R.id.bookType_typeHot_4);
        this.bookType_typeHot_4.setOnClickListener(new LocationCheckedListener());
        this.bookType_typeHot_5 = view.findViewById(R.id.bookType_typeHot_5);
        this.bookType_typeHot_5.setOnClickListener(new LocationCheckedListener());
        this.bookType_typeHot_6 = view.findViewById(R.id.bookType_typeHot_6);
        this.bookType_typeHot_6.setOnClickListener(new LocationCheckedListener());
        this.bookType_typeHot_7 = view.findViewById(R.id.bookType_typeHot_7);
        this.bookType_typeHot_7.setOnClickListener(new LocationCheckedListener());
        this.bookType_typeHot_8 = view.findViewById(R.id.bookType_typeHot_8);
        this.bookType_typeHot_8.setOnClickListener(new LocationCheckedListener());

        this.bookType_Tips_1 = view.findViewById(R.id.bookType_Tips_1);
        this.bookType_Tips_1.setOnClickListener(new LocationCheckedListener());
        this.bookType_Tips_2 = view.findViewById(R.id.bookType_Tips_2);
        this.bookType_Tips_2.setOnClickListener(new LocationCheckedListener());
        this.bookType_Tips_3 = view.findViewById(R.id.bookType_Tips_3);
        this.bookType_Tips_3.setOnClickListener(new LocationCheckedListener());
        this.bookType_Tips_4 = view.findViewById(R.id.bookType_Tips_4);
        this.bookType_Tips_4.setOnClickListener(new LocationCheckedListener());
        this.bookType_Tips_5 = view.findViewById(R.id.bookType_Tips_5);
        this.bookType_Tips_5.setOnClickListener(new LocationCheckedListener());
        this.bookType_Tips_6 = view.findViewById(R.id.bookType_Tips_6);
        this.bookType_Tips_6.setOnClickListener(new LocationCheckedListener());
        this.bookType_Tips_7 = view.findViewById(R.id.bookType_Tips_7);
        this.bookType_Tips_7.setOnClickListener(new LocationCheckedListener());
        this.bookType_Tips_8 = view.findViewById(R.id.bookType_Tips_8);
        this.bookType_Tips_8.setOnClickListener(new LocationCheckedListener());
        this.bookType_Tips_9 = view.findViewById(R.id.bookType_Tips_9);
        this.bookType_Tips_9.setOnClickListener(new LocationCheckedListener());
        this.bookType_Tips_10 = view.findViewById(R.id.bookType_Tips_10);
        this.bookType_Tips_10.setOnClickListener(new LocationCheckedListener());
        this.bookType_Tips_11 = view.findViewById(R.id.bookType_Tips_11);
        this.bookType_Tips_11.setOnClickListener(new LocationCheckedListener());
        this.bookType_Tips_12 = view.findViewById(R.id.bookType_Tips_12);
        this.bookType_Tips_12.setOnClickListener(new LocationCheckedListener());
        this.bookType_Tips_13 = view.findViewById(R.id.bookType_Tips_13);
        this.bookType_Tips_13.setOnClickListener(new LocationCheckedListener());
        this.bookType_Tips_14 = view.findViewById(R.id.bookType_Tips_14);
        this.bookType_Tips_14.setOnClickListener(new LocationCheckedListener());
        this.bookType_Tips_15 = view.findViewById(R.id.bookType_Tips_15);
        this.bookType_Tips_15.setOnClickListener(new LocationCheckedListener());
        this.bookType_Tips_16 = view.findViewById(R.id.bookType_Tips_16);
        this.bookType_Tips_16.setOnClickListener(new LocationCheckedListener());
        this.bookType_Tips_17 = view.findViewById(R.id.bookType_Tips_17);
        this.bookType_Tips_17.setOnClickListener(new LocationCheckedListener());
        this.bookType_Tips_18 = view.findViewById(R.id.bookType_Tips_18);
        this.bookType_Tips_18.setOnClickListener(new LocationCheckedListener());
        this.bookType_Tips_19 = view.findViewById(R.id.bookType_Tips_19);
        this.bookType_Tips_19.setOnClickListener(new LocationCheckedListener());
        this.bookType_Tips_20 = view.findViewById(R.id.bookType_Tips_20);
        this.bookType_Tips_20.setOnClickListener(new LocationCheckedListener());
        this.bookType_Tips_21 = view.findViewById(R.id.bookType_Tips_21);
        this.bookType_Tips_21.setOnClickListener(new LocationCheckedListener());

        // The flag is an instance field, so only the first view built by this fragment instance
        // selects readtype1. A later onCreateView on the same instance inflates fresh labels and
        // marks again the read type that bookType_readtype_Text keeps from the earlier choice.
        if (this_Page_To_Flash) {
            change_readType(bookType_readtype1);
            this_Page_To_Flash = false;
        } else {
            // Finds the label whose current text equals the kept reading-type text by checking
            // readtype2 first, then readtype3, and uses readtype1 when neither matches.
            change_readType(bookType_readtype_Text.equals(bookType_readtype2.getText().toString()) ? bookType_readtype2
                    : bookType_readtype_Text.equals(bookType_readtype3.getText().toString()) ? bookType_readtype3 : bookType_readtype1);
        }

        return view;
    }

    //选择 阅读类型
    public void change_readType(TextView view) {
        // Resets all three labels to the unselected blue first, so that exactly one label stays
        // red after the next line.
        this.bookType_readtype1.setTextColor(Color.parseColor("#138AF3"));
        this.bookType_readtype2.setTextColor(Color.parseColor("#138AF3"));
        this.bookType_readtype3.setTextColor(Color.parseColor("#138AF3"));

        view.setTextColor(Color.parseColor("#E53935"));
        // The value comes from the label's displayed text, so it changes with the layout strings
        // rather than with any id.
        this.bookType_readtype_Text = view.getText().toString();

        // Rewrites one label text into the form sent on. For example, tapping a label that reads
        // 男女生 stores 男生+女生, and that string travels as booklist_Readtype.
        if (this.bookType_readtype_Text.equals("男女生")) {
            this.bookType_readtype_Text = "男生+女生";
        }

    }

    /**按钮 监听 (Start)*/
    class LocationCheckedListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The whole switch, including the reading-type choice, runs only once a non-empty
            // customer id has been loaded.
            if (id_CurrentCustomer != null && !id_CurrentCustomer.equals("")) {

                String edittext_notify_inputText;
                // A fresh intent is built on each click, but only the launching branches fill it
                // in and start it.
                Intent intent = new Intent();
                // Dispatches on the clicked view's id, and an id not listed here falls through the
                // switch without doing anything.
                switch (view.getId()) {
                    case R.id.bookType_readtype1:  //阅读类型
                        // The cast holds because these ids were bound to TextView fields in
                        // onCreateView.
                        change_readType((TextView) view);
                        break;
                    case R.id.bookType_readtype2:  //阅读类型
                        change_readType((TextView) view);
                        break;
                    case R.id.bookType_readtype3:  //阅读类型
                        change_readType((TextView) view);
                        break;


                    case R.id.bookType_typeHot_1:
                    case R.id.bookType_typeHot_2:
                    case R.id.bookType_typeHot_3:
                    case R.id.bookType_typeHot_4:
                    case R.id.bookType_typeHot_5:
                    case R.id.bookType_typeHot_6:
                    case R.id.bookType_typeHot_7:
                    case R.id.bookType_typeHot_8:
                    case R.id.bookType_Tips_1:
                    case R.id.bookType_Tips_2:
                    case R.id.bookType_Tips_3:
                    case R.id.bookType_Tips_4:
                    case R.id.bookType_Tips_5:
                    case R.id.bookType_Tips_6:
                    case R.id.bookType_Tips_7:
                    case R.id.bookType_Tips_8:
                    case R.id.bookType_Tips_9:
                    case R.id.bookType_Tips_10:
                    case R.id.bookType_Tips_11:
                    case R.id.bookType_Tips_12:
                    case R.id.bookType_Tips_13:
                    case R.id.bookType_Tips_14:
                    case R.id.bookType_Tips_15:
                    case R.id.bookType_Tips_16:
                    case R.id.bookType_Tips_17:
                    case R.id.bookType_Tips_18:
                    case R.id.bookType_Tips_19:
                    case R.id.bookType_Tips_20:
                    case R.id.bookType_Tips_21:
                        // All 29 category and tag ids share this branch, and the tapped label's
                        // own text becomes the category that is searched. For example, tapping a
                        // tag label sends its visible word as booklist_Booktype.
                        intent.setClass(getActivity(), MainActivityBooklist.class);
                        intent.putExtra("id_CurrentCustomer", id_CurrentCustomer);  //传递  ID值
                        intent.putExtra("booklist_Booktype", ((TextView) view).getText().toString());  //传递  搜索：分类、标签
                        intent.putExtra("booklist_Readtype", bookType_readtype_Text);  //传递  阅读类型
                        // The empty string marks this as category browsing rather than a typed
                        // search, and the search branch below fills this same key with the user's
                        // input instead.
                        intent.putExtra("booklist_Search_allNet", "");  //传递  空
                        // The activity is started through the host activity, which is present
                        // while the fragment receives clicks.
                        getActivity().startActivity(intent);
                        break;


                    case R.id.textView_notify_Search:     //搜索 (网路搜索)
                        // The text is taken once, at the time of the click, and is passed on
                        // exactly as the user typed it.
                        edittext_notify_inputText = edittext_notify_input.getText().toString();

                        if (edittext_notify_inputText == null) {  //空
                            Toast.makeText(getActivity(), getString(R.string.app_name_SmallName) + ": 请输入 作品名称、作者、标签、或主角...", Toast.LENGTH_SHORT).show();
                        } else if (edittext_notify_inputText.equals("")) {
                            Toast.makeText(getActivity(), getString(R.string.app_name_SmallName) + ": 请输入 作品名称、作者、标签、或主角...", Toast.LENGTH_SHORT).show();
                        } else {
                            intent.setClass(getActivity(), MainActivityBooklist.class);
                            intent.putExtra("id_CurrentCustomer", id_CurrentCustomer);  //传递  ID值
                            // In this branch the clicked view is the search label itself, so
                            // booklist_Booktype carries that label's own text instead of a
                            // category.
                            intent.putExtra("booklist_Booktype", ((TextView) view).getText().toString());  //传递  搜索：分类、标签
                            intent.putExtra("booklist_Readtype", bookType_readtype_Text);  //传递  阅读类型
                            // The typed words go under booklist_Search_allNet, the key that the
                            // category branch leaves empty.
                            intent.putExtra("booklist_Search_allNet", edittext_notify_inputText);  //传递  作品名称、作者、标签、或主角
                            getActivity().startActivity(intent);
                        }

                        // A failed check shows the prompt toast and then breaks here without
                        // starting anything, so the user stays on this page and can type again.
                        break;
                }
            }
        }
    }
    /**按钮 监听 (END)*/

}
