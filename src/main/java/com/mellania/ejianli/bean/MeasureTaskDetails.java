package com.mellania.ejianli.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 测量任务详情
 */
@SuppressWarnings("serial")
public class MeasureTaskDetails implements Serializable {

    public int id;
	public String actual_measure_task_id;//实测实量任务id
	public String project_name;//项目名称
	public String name;//分户验收工序名称
	/**
	 * These flags are ints. An absent value stays 0, which the comments give as 不合格 or 不需要.
	 */
	public int is_qualified;//是否合格（1 合格、0 不合格）
	public int need_rectification;//是否需要整改（1 需要、0 不需要）
	public int is_review;//是否需要复查（1 需要、0 不需要）	
	public String task_comment;//任务备注
	public String formula;//计算表达式（or null）
	public String extra_notice_id;//通知单id（or null）
	public String actual_measure_item_id;//实测实量项id
	public String actual_measure_custom_item_id;//实测实量自定义项id
	public int is_custom;//是否为自定义项(0不是 1是)
	public String design_value;//设计值
	public String expect_time;//期望完成时间
	public String project_id;//项目id
	public String leader;//项目负责人id
	public String leader_name;//项目负责人名称
	public String assigner;//任务指派人id
	public String assigner_name;//任务指派人名称
	public String assign_time;//任务指派时间
	public String review_task_id;//（复查任务id or null）
	public String rectification_task_id;//（整改任务id or null）
	public String unit;
	public int task_status;//任务状态
	
	/**
	 * Set to 0, which matches the int default, so the initializer changes nothing.
	 */
	public int executor_finish =  0;
	
	//是否为返检
	public String rectification_extra_notice_id;
	//排序规则
	public String assign_comment;
	//标记有空间范围的任务
	public int area_num;
	
	public String distribution_maps;
	
	public Mark mark;
	public Drawing drawing;
	
	/**
	 * 通知框列表 
	 */
	public List<MeasureArea> areas;
	
	/**
	 * 抽测值错误的最大值数值
	 */
	public int spot_num_bigger;
	/**
	 * A String like the other times in this class, not a number.
	 */
	public String update_time;//方规则的最后操作时间

	public List<Assistor> assistors;

	/**
	 * Inner class. Each assistor holds a reference to its task, and serializing one writes the
	 * task too.
	 */
	public class Assistor implements Serializable{
		public String actual_measure_task_id;
		public String assign_time;

		public String executor_comment;
		public int executor_finish;
		public int executor_start;
		public int executor_type;
		public String executor_update_time;
		public String executor_finish_time;
		public String executor_name;
		public String executor_user_id;
		public String actual_measure_user_id;
	}

	public class Mark implements Serializable{
		
		public String actual_measure_drawing_mark_id;
		public String actual_measure_drawing_id;
		public String comment;
		public int color;
		public float loc_x;
		public float loc_y;
		public int page;
		public int type;
	}
	
	public class Drawing implements Serializable{
		public String design_document_id;
		public String name;
		public String room_code;
		public String mime;
		public String room_comment;
		public int mime_type;
		
		public float page1_width;
		public float page1_height;
		public String page1_img;
		public String unit_name;
		public String floor_name;
		
	}
	
	/**
	 * 实测实量
	 */
	public String qualified_rate; //合格点百分比（or null）
	/**
	 * spot_num is an int and cannot hold null; an absent value reads as 0.
	 */
	public int spot_num;  //抽查点（or null）
	public String confirm_time; //（or null）
	public String reject_time; //（or null）
	public String reject_reason; //（or null）
	public String deviate_left; //（or null）
	public String deviate_right; //（or null）
	
	/**
	 * 整改任务
	 */
	public String executor_comment; //整改及复查备注
	public String finish_time; //（or null）
	public String comment; //（or null）
	public String code_name; //二维码名（or null）

	/**
	 * id is the only field with an accessor pair. Every other field is read and written directly.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
