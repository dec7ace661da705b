/*
 * Reads the phone's contacts with their numbers, sorted by display name. Tapping a row opens
 * PersonDetailByPhone with that row's number. rows (the text shown) and phones (the numbers) are
 * filled together, so a row's position is also its number's index. Contacts load at once if
 * READ_CONTACTS is already granted; otherwise the permission is requested, and
 * onRequestPermissionsResult either loads them or shows a no-permission message.
 */
package com.mellania.ejianli.addresslist;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机通讯录: 列出手机里的联系人和号码, 点一个按号码打开 PersonDetailByPhone (和添加朋友页输入号码一样).
 */
public class MailListActivity extends BaseActivity {

    /**
     * Request code that onRequestPermissionsResult checks to pick out this permission's result.
     */
    private static final int REQUEST_CONTACTS = 1;

    private ListView lv_list;
    private TextView tv_empty;
    private final List<String> rows = new ArrayList<String>();
    private final List<String> phones = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.start_list_screen);
        setBaseTitle("手机通讯录");
        lv_list = (ListView) findViewById(R.id.start_lv_list);
        tv_empty = (TextView) findViewById(R.id.start_tv_empty);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MailListActivity.this, PersonDetailByPhone.class);
                // phones has the same positions as rows, so this is the tapped row's number,
                // already stripped of spaces and dashes.
                intent.putExtra("otherUserId", phones.get(position));
                startActivity(intent);
            }
        });
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CONTACTS) {
            // An empty grantResults, which comes back when the request is interrupted, counts as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadContacts();
            } else {
                tv_empty.setText("没有读取通讯录的权限");
                tv_empty.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadContacts() {
        rows.clear();
        phones.clear();
        // The query returns one row per phone number, not per person, so a contact with two
        // numbers is listed twice, once for each number.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                // Removes whitespace and dashes, so "12 34-56" becomes "123456"; a null number
                // becomes an empty string.
                String phone = cursor.getString(1) == null ? "" : cursor.getString(1).replaceAll("[\\s-]", "");
                rows.add(name + "  " + phone);
                phones.add(phone);
            }
            cursor.close();
        }
        // A fresh adapter is bound to rows on each load, so a later load replaces what is shown.
        lv_list.setAdapter(new ArrayAdapter<String>(this, R.layout.start_item_text, R.id.start_tv_item, rows));
        tv_empty.setText("通讯录里没有联系人");
        // The empty text is always set, but it is shown only when no contacts were found.
        tv_empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
