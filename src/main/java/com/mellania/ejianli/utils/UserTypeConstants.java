/*
 * Holds the integer codes that describe users in three groups: a user's level, the type of company
 * they belong to, and the role or permission group they hold within that company type. The class
 * has no methods, so the codes only take effect where other code compares stored numbers against
 * these fields. The fields are static but not final, so reassigning one anywhere changes the value
 * every reader sees. Because they are not compile-time constants, they also cannot serve as switch
 * case labels.
 */
package com.mellania.ejianli.utils;

/**
 * For most role groups, the hundreds digit of a role code equals its company-type code. For
 * example, 805 divided by 100 gives 8, which is DEVELOPER_PROJECT_COMPANY, and the contractor
 * roles 201 to 207 pair with CONSTRUCTION_CONTRACTOR, which is 2. The supervision roles JL_XMZJ
 * and JL_JLGCS break this pattern, with the values 1 and 2. Those values also match LEVEL_JINGLI,
 * LEVEL_ZONGJIAN, DEVELOPER_GROUP_COMPANY and CONSTRUCTION_CONTRACTOR, so a bare number cannot
 * tell which group it belongs to, and comparisons must know which group they are testing.
 * Declaration order does not follow numeric order: 205 is declared before 203, and 304 comes last.
 * Only the assigned values matter. The company types 17 and 18 have no role codes in this class.
 */
public class UserTypeConstants {

    // 层级:总部
    public static int LEVEL_DEVELOPER_COMPANY = 10;
    // 层级:经理
    public static int LEVEL_JINGLI = 1;
    // 层级:总监
    public static int LEVEL_ZONGJIAN = 2;
    // 层级:工程师
    public static int LEVEL_GONGCHENGSHI = 3;
    //资料员
    public static int LEVEL_ZILIAOYUAN = 4;

    ///////////////////////////////////////////////////////////////
    // 公司类型
    // 集团公司
    public static int DEVELOPER_GROUP_COMPANY = 1;

    // 施工总承包单位
    public static int CONSTRUCTION_CONTRACTOR = 2;
    // 施工分包单位
    public static int CONSTRUCTION_SUBCONTRACT = 3;
    // 监理单位
    public static int SUPERVISION_COMPANY = 4;
    // 质量监督站
    public static int QUALITY_SUPERVISION_STATION = 5;
    // 设计单位
    public static int DESIGN_INSTITUTE = 6;
    // 城市公司
    public static int DEVELOPER_CITY_COMPANY = 7;
    // 项目公司
    public static int DEVELOPER_PROJECT_COMPANY = 8;
    // 地质勘探单位
    public static int GEOLOGICAL_PROSPECTING_INSTITUTE = 9;
    //工程事业部
    public static int CONSTRUCTION_DEPARTMENT = 17;
    // 供应商
    public static int GONGYINGSHANG = 18;

    /////////////////////////////////////////
    // 集团权限分组
    // 董事长
    public static int GROUP_DONGSHIZHANG = 101;
    // 总经理
    public static int GROUP_ZONGJINGLI = 102;
    // 副总
    public static int GROUP_FUZONG = 103;
    // 工程管理负责人
    public static int GROUP_GCFUZEREN = 104;
    // 工程管理管理员
    public static int GROUP_GCGUANLIYUAN = 105;
    // 成本管理负责人
    public static int GROUP_CBFUZEREN = 106;
    // 成本管理管理员
    public static int GROUP_CBGUANLIYUAN = 107;
    // 商务管理负责人
    public static int GROUP_SJFUZEREN = 108;
    // 三级管理员
    public static int GROUP_SJGUANLIYUAN = 109;
    // 资料员
    public static int GROUP_ZILIAOYUAN = 110;
    //开发负责人
    public static int GROUP_KFFUZEREN =111;
    //开发专员
    public static int GROUP_KFZHUANYUAN =112;
    //成本专员
    public static int GROUP_CBZHUANYUAN =113;
    //商务专员
    public static int GROUP_SGZHUANYUAN =114;
    //工程专员
    public static int GROUP_GCZHUANYUAN =115;
    ////////////////////////////////////////////
    // 城市公司权限分组
    // 总经理
    public static int CITY_ZONGJINGLI = 701;
    // 副总
    public static int CITY_FUZONG = 702;
    // 工程总监
    public static int CITY_GCZONGJIAN = 703;
    // 成本总监
    public static int CITY_CBZONGJIAN = 704;
    // 商务总监
    public static int CITY_SJZONGJIAN = 705;
    // 工程管理人员
    public static int CITY_GCGUANLIRENYUAN = 706;
    // 成本管理人员
    public static int CITY_CBGUANLIRENYUAN = 707;
    // 商务管理人员
    public static int CITY_SJGUANLIRENYUAN = 708;
    // 资料员
    public static int CITY_ZILIAOYUAN = 709;
    //开发经理
    public static int CITY_KFJINGLI =710;
    //开发专员
    public static int CITY_KFZHUANYUAN =711;
    ////////////////////////////////////////////
    // 项目公司权限分组
    // 总经理
    public static int PROJECT_ZONGJINGLI = 801;
    // 副总
    public static int PROJECT_FUZONG = 802;
    // 项目总工
    public static int PROJECT_XMZONGGONG = 803;
    // 项目设计主管
    public static int PROJECT_XMSHEJIZHUGUAN = 804;
    // 项目前期主管
    public static int PROJECT_XMQIANQIZHUGUAN = 805;
    // 项目报建主管
    public static int PROJECT_XMSHIZHENGZHUGUAN = 806;
    // 工程部经理
    public static int PROJECT_GCBJINGLI = 807;
    // 工程部主管工程师
    public static int PROJECT_GCBZHUGUANGONGCHENGSHI = 808;
    // 预算经理
    public static int PROJECT_YUSUANJINGLI = 809;
    // 预算主管
    public static int PROJECT_YUSUANZHUGUAN = 810;
    // 合同主管
    public static int PROJECT_HETONGZHUGUAN = 811;
    // 工程师
    public static int PROJECT_GONGCHENGSHI = 812;
    // 营销员
    public static int PROJECT_YINGXIAOYUAN = 813;
    // 资料员
    public static int PROJECT_ZILIAOYUAN = 814;
    ////////////////////////////////////////////
    // 监理公司权限分组
    // 项目总管理
    public static int JL_XMZGLD = 403;//403
    // 项目总监
    public static int JL_XMZJ = 1;
    // 监理工程师
    public static int JL_JLGCS = 2;
    // 资料员
    public static int JL_ZLY = 404;
    /////////////////////////////////////////////
    // 建筑集团公司权限分组
    // 项目负责人
    public static int CONTRACTOR_ZHUGUANLINGDAO = 201;
    // 项目经理
    public static int CONTRACTOR_XMJINGLI = 202;

    // 商务经理
    public static int CONTRACTOR_SHANGWUJINGLI = 205;
    // 施工负责人
    public static int CONTRACTOR_XMZONGGONG = 203;

    // 生产经理
    public static int CONTRACTOR_SHENGCHANJINGLI = 204;

    // 结算主管
    public static int CONTRACTOR_ZHUGUANGONGCHENGSHI = 206;
    // 资料员
    public static int CONTRACTOR_ZILIAOYUAN = 207;
    /////////////////////////////////////////////////////////////
    // 质量监督站：
    // 总监
    public static int QUALITY_LINGDAO = 501;
    // 主管质监员
    public static int QUALITY_ZHUGUANZHIJIANYUAN = 502;
    // 资料员
    public static int QUALITY_ZILIAOYUAN = 503;
    /////////////////////////////////////////////////////////////
    // 设计院
    // 总工程师
    public static int DESIGN_LINGDAO = 601;
    // 项目经理
    public static int DESIGN_XMJINGLI = 602;
    // 主管工程师
    public static int DESIGN_ZHUGUANGONGCHENGSHI = 603;
    // 资料员
    public static int DESIGN_ZILIAOYUAN = 604;
    /////////////////////////////////////////////////////////////
    // 建筑分包
    // 总承包负责人
    public static int SUBCONTRACT_LINGDAO = 301;
    // 项目经理
    public static int SUBCONTRACT_JINGLI = 302;
    // 总工
    public static int SUBCONTRACT_ZONGGONG = 303;
    // 商务经理
    public static int SUBCONTRACT_SHANGWUJINGLI = 305;
    // 主管工程师
    public static int SUBCONTRACT_ZHUGUANGONGCHENGSHI = 306;
    // 资料员
    public static int SUBCONTRACT_ZILIAOYUAN = 307;
    // 生产负责人
    public static int SUBCONTRACT_SHENGCHANJINGLI=304;
}
