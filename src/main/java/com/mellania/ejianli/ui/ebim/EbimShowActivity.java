/*
 * Shows a screen by inflating activity_ebim_show; it sets the content view and holds no other
 * state or logic.
 */
package com.mellania.ejianli.ui.ebim;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.mellania.R;

public class EbimShowActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ebim_show);
    }
}
