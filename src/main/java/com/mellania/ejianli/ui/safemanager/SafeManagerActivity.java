/*
 * Shows a grid of safety-management tiles and opens the matching screen when a tile is tapped.
 * onCreate runs fetchIntent, bindView, setListener and initData in that order. initData fills
 * managerList, the one piece of state shared by the inner adapter, which draws it, and by click(),
 * which reads it by grid position. The unit checks in Util decide which tiles are listed and,
 * together with the stored unit_type, which activity some tiles open. The tile's NineInfo.id, not
 * its position, picks the target screen, so reordering the list changes only the layout.
 */
package com.mellania.ejianli.ui.safemanager;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.NineInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.dailymanager.StatusBarUtil;
import com.mellania.ejianli.ui.jintai.SpecialEquipmentMainActivity;
import com.mellania.ejianli.ui.jintai.SpecialEquipmentTwoMainActivity;
import com.mellania.ejianli.ui.jintai.SpecialPersonnelMainActivity;
import com.mellania.ejianli.ui.jintai.SpecialPersonnelTwoMainActivity;
import com.mellania.ejianli.ui.jintai.fileview.FileViewMainActivity;
import com.mellania.ejianli.ui.jintai.safety.SafetyEnvironmentalMainActivity;
import com.mellania.ejianli.ui.qualitymanager.QualityInspectionActivity;
import com.mellania.ejianli.ui.qualitymanager.QualityJLSGInspectionActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Tiles are built on the fly from NineInfo objects, with no data loaded from elsewhere; the back
 * icon is the only other control handled.
 */
public class SafeManagerActivity extends BaseActivity {


    private ImageView iv_back;
    private GridView grid_view;
    /**
     * Filled once by initData and never changed afterwards; index i here is grid cell i, for both
     * the adapter and click().
     */
    private List<NineInfo> managerList = new ArrayList<>();
    private View view_top;
    /**
     * Stored unit type read from SpUtils, or an empty string if none is stored; only the values
     * "1" and "7" are tested, in cases 6 and 11.
     */
    private String unit_type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_safe_manager, R.id.rl_top, R.id.grid_view);
        // The status bar is made transparent only on API 21 and above; bindView shows view_top
        // under the same check, so the two stay paired.
        if (Build.VERSION.SDK_INT >= 21) {
            StatusBarUtil.setImgTransparent(this);
        }

        // bindView must run before setListener and initData, because both use iv_back and
        // grid_view; fetchIntent sets unit_type before any tap can reach click().
        fetchIntent();
        bindView();
        setListener();
        initData();
    }

    private void fetchIntent() {
        // Reads from SpUtils rather than from the Intent; with the "" default neither "1" nor "7"
        // matches, so the non-Two screens open.
        unit_type = SpUtils.getInstance(context).getString("unit_type", "");
    }

    private void bindView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        grid_view = (GridView) findViewById(R.id.grid_view);
        view_top = findViewById(R.id.view_top);
        if (Build.VERSION.SDK_INT >= 21) {
            view_top.setVisibility(View.VISIBLE);
        } else {
            view_top.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        // Back taps are sent to this activity's onClick override below.
        iv_back.setOnClickListener(this);
        grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                click(position);
            }
        });
    }

    /**
     * The position indexes managerList, and the case is chosen by the tile's id. Example: in the
     * short list, position 0 is "日常检查" with id 5, which opens SafetyEnvironmentalMainActivity; in
     * the full list, position 0 is id 1, which opens FileViewMainActivity with pagetype 7.
     */
    private void click(int position) {
        NineInfo nineInfo = managerList.get(position);
        switch (nineInfo.id) {
            case 1://组织机构管理
                // Many tiles share FileViewMainActivity and differ only in the int "pagetype"
                // extra (7, 8, 3, 9, 10, 6, 11, 12, 13), so each case must keep its own value.
                Intent zzjggl = new Intent(context, FileViewMainActivity.class);
                zzjggl.putExtra("pagetype", 7);
                startActivity(zzjggl);
                break;
            case 2://规章制度
                Intent gzzd = new Intent(context, FileViewMainActivity.class);
                gzzd.putExtra("pagetype", 8);
                startActivity(gzzd);
                break;
            case 3://安全教育培训
                Intent anjypx = new Intent(context, FileViewMainActivity.class);
                anjypx.putExtra("pagetype", 3);
                startActivity(anjypx);
                break;
            case 4://隐患排查
                // Units that are neither jianli nor shigongfang get QualityInspectionActivity, and
                // all others get QualityJLSGInspectionActivity; both receive "model" as the String
                // "3", while case 12 sends "1".
                if (!Util.isCurrentUnitIsJianli(context) && !Util.isCurrentUnitIsShigongfang(context)) {
                    Intent intent = new Intent(this, QualityInspectionActivity.class);
                    intent.putExtra("model", "3");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, QualityJLSGInspectionActivity.class);
                    intent.putExtra("model", "3");
                    startActivity(intent);
                }
                break;
            case 5://日常检查
                Intent aqhbjc = new Intent(context, SafetyEnvironmentalMainActivity.class);
                startActivity(aqhbjc);
                break;
            case 6://特种设备管理
                // unit_type "1" or "7" opens the Two variant; any other value, including an empty
                // one, opens SpecialEquipmentMainActivity. Case 11 follows the same rule for
                // personnel.
                if("1".equals(unit_type)||"7".equals(unit_type)) {
                    Intent specialEquipment = new Intent(context, SpecialEquipmentTwoMainActivity.class);
                    startActivity(specialEquipment);
                }else{
                    Intent specialEquipment = new Intent(context, SpecialEquipmentMainActivity.class);
                    startActivity(specialEquipment);
                }
                break;
            case 7://应急响应管理
                Intent yjxygl = new Intent(context, FileViewMainActivity.class);
                yjxygl.putExtra("pagetype", 9);
                startActivity(yjxygl);
                break;
            case 8: {//安全危险源管理
                Intent intent = new Intent(context, SafeHazardActivity.class);
                startActivity(intent);
                break;
            }
            case 9://环保管理
                Intent aqhbxx = new Intent(context, FileViewMainActivity.class);
                aqhbxx.putExtra("pagetype", 10);
                startActivity(aqhbxx);
                break;
            case 10://相关方管理
                Intent anxgf = new Intent(context, FileViewMainActivity.class);
                anxgf.putExtra("pagetype", 6);
                startActivity(anxgf);
                break;
            case 11://特种人员管理
                if("1".equals(unit_type)||"7".equals(unit_type)) {
                    Intent specialPersonnel = new Intent(context, SpecialPersonnelTwoMainActivity.class);
                    startActivity(specialPersonnel);
                }else{
                    Intent specialPersonnel = new Intent(context, SpecialPersonnelMainActivity.class);
                    startActivity(specialPersonnel);
                }
                break;
            case 12://巡查检查
                if (!Util.isCurrentUnitIsJianli(context) && !Util.isCurrentUnitIsShigongfang(context)) {
                    Intent intent = new Intent(this, QualityInspectionActivity.class);
                    intent.putExtra("model", "1");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, QualityJLSGInspectionActivity.class);
                    intent.putExtra("model", "1");
                    startActivity(intent);
                }
                break;
            case 13://安全防汛管理
                Intent anyxgl = new Intent(context, FileViewMainActivity.class);
                anyxgl.putExtra("pagetype", 11);
                startActivity(anyxgl);
                break;
            case 14://消防安全管理
                Intent aqxfgl = new Intent(context, FileViewMainActivity.class);
                aqxfgl.putExtra("pagetype", 12);
                startActivity(aqxfgl);
                break;
            case 15://其他安全管理
                Intent qtaqgl = new Intent(context, FileViewMainActivity.class);
                qtaqgl.putExtra("pagetype", 13);
                startActivity(qtaqgl);
                break;
            case 16://环境因素管理
                Intent mdy = new Intent(context, EnvironmentManageActivity.class);
                startActivity(mdy);
                break;
            // Ids with no case are ignored, so a tap on them does nothing.
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The base class's handling runs first, then the back icon closes this screen.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * All sixteen entries are built every time, but either all of them or only ids 5, 12 and 4 are
     * added. The order of the add calls sets the grid order, which differs from the id order.
     */
    private void initData() {

        NineInfo organization_manage = new NineInfo();
        organization_manage.name = "组织机构管理";
        organization_manage.id = 1;
        organization_manage.image = R.drawable.organization_manage;

        NineInfo rules_regulations = new NineInfo();
        rules_regulations.name = "规章制度";
        rules_regulations.id = 2;
        rules_regulations.image = R.drawable.rules_regulations;

        NineInfo safety_education = new NineInfo();
        safety_education.name = "安全教育培训";
        safety_education.id = 3;
        safety_education.image = R.drawable.safety_education;

        NineInfo trouble_investigation = new NineInfo();
        trouble_investigation.name = "隐患排查";
        trouble_investigation.id = 4;
        trouble_investigation.image = R.drawable.trouble_investigation;

        NineInfo safety_inspection = new NineInfo();
        safety_inspection.name = "日常检查";
        safety_inspection.id = 5;
        safety_inspection.image = R.drawable.safety_inspection;

        NineInfo special_equipment_manage = new NineInfo();
        special_equipment_manage.name = "特种设备管理";
        special_equipment_manage.id = 6;
        special_equipment_manage.image = R.drawable.special_equipment_manage;

        NineInfo emergency_response_manage = new NineInfo();
        emergency_response_manage.name = "应急响应管理";
        emergency_response_manage.id = 7;
        emergency_response_manage.image = R.drawable.emergency_response_manage;

        NineInfo safety_hazard = new NineInfo();
        safety_hazard.name = "安全危险源管理";
        safety_hazard.id = 8;
        safety_hazard.image = R.drawable.safety_hazard;

        NineInfo safe_message_manage = new NineInfo();
        safe_message_manage.name = "环保管理";
        safe_message_manage.id = 9;
        safe_message_manage.image = R.drawable.safe_message_manage;

        NineInfo related_party_manage = new NineInfo();
        related_party_manage.name = "相关方管理";
        related_party_manage.id = 10;
        related_party_manage.image = R.drawable.related_party_manage;

        NineInfo special_operator_manage = new NineInfo();
        special_operator_manage.name = "特种作业人员管理";
        special_operator_manage.id = 11;
        special_operator_manage.image = R.drawable.special_operator_manage;

        NineInfo safety_inspection_two = new NineInfo();
        safety_inspection_two.name = "巡查检查";
        safety_inspection_two.id = 12;
        safety_inspection_two.image = R.drawable.safe_inspection;

        NineInfo safe_flood_manage = new NineInfo();
        safe_flood_manage.name = "安全防汛管理";
        safe_flood_manage.id = 13;
        safe_flood_manage.image = R.drawable.safe_flood_manage;

        NineInfo fire_safe_manage = new NineInfo();
        fire_safe_manage.name = "消防安全管理";
        fire_safe_manage.id = 14;
        fire_safe_manage.image = R.drawable.fire_safe_manage;

        NineInfo other_safe_manage = new NineInfo();
        other_safe_manage.name = "其它";
        other_safe_manage.id = 15;
        other_safe_manage.image = R.drawable.other_safe_manage;

        NineInfo environment_manage = new NineInfo();
        environment_manage.name = "环境因素管理";
        environment_manage.id = 16;
        environment_manage.image = R.drawable.safe_environment;


        // If any of the jiafang, jianli or shigongfang checks is true, all sixteen tiles are shown
        // in this order; every other unit sees only the three inspection tiles below.
        if (Util.isCurrentUnitIsJiafang(context) || Util.isCurrentUnitIsJianli(context) || Util.isCurrentUnitIsShigongfang(context)) {
            managerList.add(organization_manage);
            managerList.add(rules_regulations);
            managerList.add(safe_message_manage);
            managerList.add(safety_hazard);
            managerList.add(environment_manage);
            managerList.add(safety_education);
            managerList.add(fire_safe_manage);
            managerList.add(safe_flood_manage);
            managerList.add(special_equipment_manage);
            managerList.add(special_operator_manage);
            managerList.add(related_party_manage);
            managerList.add(safety_inspection);
            managerList.add(safety_inspection_two);
            managerList.add(trouble_investigation);
            managerList.add(emergency_response_manage);
            managerList.add(other_safe_manage);

        } else {
            managerList.add(safety_inspection);
            managerList.add(safety_inspection_two);
            managerList.add(trouble_investigation);

        }

        // The adapter is attached only after managerList is complete, and the list is not modified
        // afterwards, so it never needs notifyDataSetChanged.
        GridViewItemAdapter gridViewItemAdapter = new GridViewItemAdapter();
        grid_view.setAdapter(gridViewItemAdapter);
    }


    /**
     * Reads managerList of the enclosing activity directly, so it always reflects that list
     * without holding a copy.
     */
    private class GridViewItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return managerList.size();
        }

        @Override
        public Object getItem(int position) {
            return managerList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the position, not NineInfo.id, and click() also works from the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A row is inflated and its holder stored as the tag only when no recycled view is
            // passed in; a recycled row reuses its tagged holder, so the findViewById lookups are
            // done once per row view.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_manager, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                viewHolder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Name and icon are set on every call, because a recycled row may still show another
            // tile's text and image.
            NineInfo nineInfo = managerList.get(position);
            viewHolder.tv_name.setText(nineInfo.name);
            viewHolder.iv_icon.setImageResource(nineInfo.image);

            return convertView;
        }

        /**
         * Caches the child views of one inflated item_manager row, which the adapter stores as
         * that row's tag.
         */
        class ViewHolder {

            public TextView tv_name;
            public ImageView iv_icon;
            public LinearLayout ll_item;
        }
    }
}
