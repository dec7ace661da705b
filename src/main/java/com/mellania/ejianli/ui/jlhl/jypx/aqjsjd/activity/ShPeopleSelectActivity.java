/*
 * Lists project-group users so the user can choose a single reviewer, and returns the choice as a
 * JDpeopleBean under "shry". net fetches the users of the stored project group and unit for levels
 * 1 to 4. It pre-checks the user whose id matches the incoming user_id_sh, removes the logged-in
 * user, and then shows the list. checked holds the index of the one checked row. The adapter's
 * checkbox listener keeps only that row's isChecked true, and the right title button returns that
 * row.
 */
package com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.UsersOfProjectGroupInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.entity.JDpeopleBean;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.CircleImageView;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.BitmapUtils;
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

public class ShPeopleSelectActivity extends BaseActivity {

	private XListView xlv;
	private List<UsersOfProjectGroupInfo.UsersEntity> datas = new ArrayList<UsersOfProjectGroupInfo.UsersEntity>();
	private int user_id_sh=-1;
	/**
	 * Index into datas of the checked row, or -1 when none is checked; it must be shifted whenever
	 * rows are removed from datas.
	 */
	private int checked = -1;// 选中的项（即上一个被选中的项),注意中间变量的使用
	/**
	 * A recycled row still carries its previous listener when setChecked runs. While this flag is
	 * true, that listener ignores the change instead of treating the redraw as a user tap.
	 */
	private boolean checked_set = true;// 是否是程序需要设置checkbox时的状态。
    private String title_name="";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setViewTitleAndLoad(R.layout.activity_xlv);
        // Defaults to -1 when the caller passes no reviewer, so nothing is pre-checked.
        user_id_sh=getIntent().getIntExtra("user_id_sh",-1);
        title_name=getIntent().getStringExtra("title_name");

		setBaseTitle(title_name);
		bindViews();
		setListener();
		net();
        setRight1Text("确定");
	}

	private void net() {
		String url = ConstantUtils.getUsersOfProjectGroupV2;
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", "" + SpUtils.getInstance(context).getString("token", ""));
		params.addQueryStringParameter("project_group_id", "" + SpUtils.getInstance(context).getString("project_group_id", ""));
		params.addQueryStringParameter("level", "1,2,3,4");
		params.addQueryStringParameter("unit_ids", "" + SpUtils.getInstance(context).getString("unit_id", ""));
		HttpUtils httpUtils = new HttpUtils();
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				loadNonet();
				Log.i("getUsersOfProjectGroupF", arg0.toString());
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.i("getUsersOfProjectGroupS", arg0.result.toString());
				try {
					JSONObject json = new JSONObject(arg0.result);
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					if (str.equals("200")) {
						loadSuccess();
						UsersOfProjectGroupInfo usersOfProjectGroupInfo = JsonUtils.ToGson(msg, UsersOfProjectGroupInfo.class);
						// An empty or missing user list shows the no-data state instead of a list.
						if (usersOfProjectGroupInfo.users != null && usersOfProjectGroupInfo.users.size() > 0) {
							datas.clear();
							datas.addAll(usersOfProjectGroupInfo.users);
                            if (user_id_sh!=-1){
                                for (int i=0;i<datas.size();i++){
                                    // The server id is text, so the int is turned into a string
                                    // before comparing; for example 42 becomes "42".
                                    if (datas.get(i).user_id.equals(user_id_sh+"")){
                                        checked=i;
                                        datas.get(i).isChecked=true;
                                    }
                                }
                            }

                            // Runs after the pre-check, so deleteMine has to keep checked pointing
                            // at the same user.
                            deleteMine();
							xlv.setAdapter(new AddSHPeopleAdapter());

                        }else{
                            loadNoData();

                        }
					} else {
						loadNonet();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	private void setListener() {
		xlv.setPullLoadEnable(false);
		xlv.setPullRefreshEnable(false);
	}

	private void bindViews() {
		xlv = (XListView) findViewById(R.id.xlv);

	}


	@Override
	public void onRight1Click() {
		super.onRight1Click();
		// The button does nothing but warn until a row is checked.
		if (checked==-1){
            ToastUtils.centermsg(context,"请选择审核人员");
        }else{
            Intent intent=new Intent();
            // The user id is stored as text in the list, so it is parsed back to int for
            // JDpeopleBean.
            int use_id = Integer.parseInt(datas.get(checked).user_id);
            JDpeopleBean jDpeopleBean = new JDpeopleBean(use_id, datas.get(checked).name, datas.get(checked).user_pic);
            intent.putExtra("shry",jDpeopleBean);
            setResult(RESULT_OK,intent);
            finish();
        }
	}
    //去除自己的的信息
    private void deleteMine(){
        // Removes the row whose id equals the logged-in user_id. A removal below checked shifts it
        // down by one; for example, with checked 3 and index 1 removed, checked becomes 2.
        // Removing the checked row itself clears the selection to -1.
        String user_id = SpUtils.getInstance(context).getString("user_id", "");
        for (int i = 0; i < datas.size(); i++) {
            if (user_id.equals(datas.get(i).user_id + "")) {
                datas.remove(i);
                if (i < checked) {
                    checked--;
                } else if (i == checked) {
                    checked = -1;
                }
            }
        }
    }
    /**
     * 审核人员列表
     */
    class AddSHPeopleAdapter extends MyBaseAdapter {

        @Override
        public View getContenView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = View.inflate(context, R.layout.add_meet_people, null);
                holder = new ViewHolder();
                holder.iv_icon = (CircleImageView) view.findViewById(R.id.iv_icon_friends_addresslist);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name_friends_addresslist);
                holder.tv_type = (TextView) view.findViewById(R.id.tv_type_friends_addresslist);
                holder.cb_isadd = (CheckBox) view.findViewById(R.id.cb_isadd);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
           // Turned on before setChecked below, so that programmatic update is ignored by the
           // listener.
           checked_set = true;
            holder.tv_name.setText(datas.get(i).name);
            BitmapUtils bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
            bitmapUtils.display(holder.iv_icon, datas.get(i).user_pic);
            holder.tv_type.setText(datas.get(i).unit_name);
            holder.cb_isadd.setChecked(datas.get(i).isChecked);
            holder.cb_isadd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only user taps reach this branch, because checked_set is false once the row
                    // has finished drawing.
                    if (!checked_set){
                        // 设置新位置的状态，
                        // 选择新的,取消旧的
                        if (isChecked) {
                            // Checking a new row unchecks the previous one in the data, and
                            // notifyDataSetChanged redraws it; this keeps at most one row checked.
                            datas.get(i).isChecked = true;
                            if (checked != -1) {
                                datas.get(checked).isChecked = false;
                            }
                            checked = i;

                        } else {
                            datas.get(i).isChecked = false;
                            // Unchecking the current row leaves no reviewer selected, so
                            // onRight1Click will warn again.
                            checked = -1;
                        }
                        notifyDataSetChanged();
                    }

                }
            });
            // From here on, checkbox changes on this row come from the user.
            checked_set = false;// 加载完成
            return view;
        }

        @Override
        public int getNum() {
            return datas.size();
        }

        class ViewHolder {
            public CircleImageView iv_icon;
            public TextView tv_name;
            public TextView tv_type;
            public CheckBox cb_isadd;
        }

    }
}
