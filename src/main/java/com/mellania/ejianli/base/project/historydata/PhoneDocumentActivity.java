/*
 * Shows a project group's construction documents as tabbed pages, one page per top-level category.
 * onCreate reads the launch extras, binds the pager and tabs, then fetches the categories under
 * parent_type from the same documents endpoint the directory list uses. Here the msg field itself
 * is parsed into GetPhoneDocuments. Each category gets a PhoneDocumentFragment built with its
 * template id, the project ids and the picking flag. The inner adapter serves those fragments and
 * uses the category names as tab titles; an empty list or non-200 reply shows the no-data state.
 */
package com.mellania.ejianli.base.project.historydata;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mellania.R;
import com.mellania.ejianli.bean.GetPhoneDocuments;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：施工资料
 */

public class PhoneDocumentActivity extends BaseActivity {
    private ViewPager vp_phone_document;
    private TabLayout tl_titles;
    private GetPhoneDocuments getPhoneDocuments;
    /**
     * documents and fragments keep the same order and size: fragment i is built from
     * documents.get(i). The adapter takes pages from fragments and titles from documents at the
     * same index.
     */
    private List<GetPhoneDocuments.DocumentInfo> documents = new ArrayList<>();
    private ArrayList<PhoneDocumentFragment> fragments = new ArrayList<>();
    /**
     * Copied into every page's arguments; it defaults to false when the extra is missing.
     */
    private boolean isFromGuidang = false;
    private String type;
    private String name;
    private String project_id;
    private String project_group_id;

    /**
     * fetchIntent must run before getData, because the request reads type and project_group_id.
     * bindView must run before the reply arrives, because the callback configures the pager and
     * tabs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_phone_document);
        setBaseTitle("施工资料");
        fetchIntent();
        bindView();
        getData();
    }

    private void getData() {
        loadStart();
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("parent_type", type);
        params.addQueryStringParameter("project_group_id", project_group_id);
        // Sends an authenticated asynchronous GET; the token read above is null when none has been
        // saved.
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getPhoneDocumentsV2, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        UtilLog.e("tag", s.toString());
                        loadNonet();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        UtilLog.e("tag", responseInfo.result.toString());
                        // loadSuccess runs before the body is checked, so the no-data paths below
                        // replace that state. A JSON error after this point leaves the screen in
                        // the success state.
                        loadSuccess();
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (errcode.equals("200")) {
                                // Only the msg field is mapped here, so msg must hold a JSON
                                // object with a documents array; the errcode check above guards
                                // this call.
                                getPhoneDocuments = JsonUtils.ToGson(msg, GetPhoneDocuments.class);
                                if (getPhoneDocuments.documents != null && getPhoneDocuments.documents.size() > 0) {
                                    documents = getPhoneDocuments.documents;
                                    // Builds one fragment per category, each with its own argument
                                    // bundle, appended in category order.
                                    for (int i = 0; i < documents.size(); i++) {
                                        PhoneDocumentFragment fragment = new PhoneDocumentFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("template_type_id", documents.get(i).template_type_id);
                                        bundle.putString("project_id", project_id);
                                        bundle.putString("project_group_id", project_group_id);
                                        bundle.putBoolean("isFromGuidang",isFromGuidang);
                                        fragment.setArguments(bundle);
                                        fragments.add(fragment);
                                    }
                                    PhoneDocumentAdapter phoneDocumentAdapter = new PhoneDocumentAdapter(getSupportFragmentManager());
                                    vp_phone_document.setAdapter(phoneDocumentAdapter);
                                    tl_titles.setupWithViewPager(vp_phone_document);
                                    // Tab mode depends on the category count. More than 4 (for
                                    // example 6) gives scrolling tabs. Exactly 1 hides the tabs
                                    // and shows the category's name as the screen title. Between 2
                                    // and 4, the tabs are fixed and visible.
                                    if (documents.size() > 4) {
                                        tl_titles.setTabMode(TabLayout.MODE_SCROLLABLE);
                                        tl_titles.setVisibility(View.VISIBLE);
                                    } else {
                                        if (documents.size() == 1) {
                                            tl_titles.setTabMode(TabLayout.MODE_FIXED);
                                            tl_titles.setVisibility(View.GONE);
                                            setBaseTitle(documents.get(0).name);
                                        } else {
                                            tl_titles.setTabMode(TabLayout.MODE_FIXED);
                                            tl_titles.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    vp_phone_document.setCurrentItem(0);
                                } else {
                                    loadNoData();
                                }
                            } else {
                                // A non-200 reply is treated like an empty result, and the
                                // server's msg is not shown.
                                loadNoData();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    private void bindView() {
        vp_phone_document = (ViewPager) findViewById(R.id.vp_phone_document);
        tl_titles = (TabLayout) findViewById(R.id.tl_titles);
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        isFromGuidang = intent.getBooleanExtra("isFromGuidang", isFromGuidang);
        type = intent.getStringExtra("parent_type");
        name = intent.getStringExtra("name");
        project_id = intent.getStringExtra("project_id");
        project_group_id = intent.getStringExtra("project_group_id");
    }


    /**
     * An inner class, so it can read the activity's fragments and documents lists directly. Its
     * page count comes from fragments and its titles from documents at the same index.
     */
    class PhoneDocumentAdapter extends FragmentPagerAdapter {

        public PhoneDocumentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return documents.get(position).name;
        }
    }


}
