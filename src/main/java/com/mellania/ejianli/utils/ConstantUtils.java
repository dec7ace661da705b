/*
 * Fixes the server root once, when the class is first loaded, and builds every endpoint string
 * from it by concatenation. host() picks the optional system property, trimmed and without
 * trailing slashes, or else the built-in default. Callers add their own suffix to a field and pass
 * the result on, as YanshouProjectListActivity does with getAcceptances plus "/" and an id.
 */
package com.mellania.ejianli.utils;

/**
 * 平台接口地址常量.
 * <p>
 * base_url_host: the system property {@code ejianli.api} when it is set (e.g. the API stand-in,
 * {@code http://127.0.0.1:PORT/app/api}), else the first address Login lists. It ends in "/api":
 * ScheduleTaskDetailActivity cuts those four characters off to reach the web pages beside the API.
 * <p>
 * Every endpoint is base_url_host + "/" + its field name; the ones whose callers append an id
 * directly (getCities + pro_id ...) end in "/". All are public static non-final Strings that start
 * with base_url_host, so Util.decompileClassFieldVale(new ConstantUtils(), oldHost, newHost) can
 * switch them to another server by reflection when the user picks one in Login.
 */
public class ConstantUtils {

    /** 默认服务器: Login 列出的第一个地址 (外网正式) */
    private static final String DEFAULT_HOST = "http://www.server.example/app/api";

    /** 服务器地址 */
    public static String base_url_host = host();

    /**
     * A property that is present and not blank after trimming wins; otherwise DEFAULT_HOST is
     * used. Example: "  base/api//  " trims to "base/api//", the loop then drops both slashes, and
     * the result is "base/api", so login becomes "base/api/login" without a doubled slash.
     */
    private static String host() {
        // Read only once, while the class initializes. Setting the property after any field here
        // has been used changes nothing, because every endpoint is already concatenated.
        String api = System.getProperty("ejianli.api");
        // A value made only of spaces counts as unset and falls back to the default.
        if (api == null || api.trim().isEmpty()) {
            return DEFAULT_HOST;
        }
        api = api.trim();
        // This loops rather than cutting one character, so any number of trailing slashes is
        // removed. A value made only of slashes ends up as the empty string, and each endpoint
        // then begins with "/".
        while (api.endsWith("/")) {
            api = api.substring(0, api.length() - 1);
        }
        return api;
    }

    /**
     * 瑞金马上办 (another app, opened by NewOtherPager when installed): package and launcher
     * activity. The code names no value; these are placeholders, so Util.isAvilible finds no such
     * app and NewOtherPager offers the download address (rujinUploadUrl) instead.
     */
    public static String rujinPackage = "com.example.rujin";
    /**
     * Neither package field is built from base_url_host, so both keep their values whichever
     * server is chosen.
     */
    public static String rujinActivity = "com.example.rujin.MainActivity";

    // ------------------------------------------------------------------ 接口
    public static String IHandelEducations = base_url_host + "/IHandelEducations";
    public static String OpenTheInquiryBid = base_url_host + "/OpenTheInquiryBid";
    public static String PutInquiryTime = base_url_host + "/PutInquiryTime";
    public static String acceptanceAdd = base_url_host + "/acceptanceAdd";
    public static String acceptanceApproval = base_url_host + "/acceptanceApproval";
    public static String accpetSignDisclosure = base_url_host + "/accpetSignDisclosure";
    public static String accpetSignEducation = base_url_host + "/accpetSignEducation";
    public static String add1688SonLogin = base_url_host + "/add1688SonLogin";
    public static String addActualMeasureMembers = base_url_host + "/addActualMeasureMembers";
    public static String addAnnouncement = base_url_host + "/addAnnouncement";
    public static String addComAccGroupMember = base_url_host + "/addComAccGroupMember";
    public static String addCranePreWarning = base_url_host + "/addCranePreWarning";
    public static String addCustomInspectTask = base_url_host + "/addCustomInspectTask";
    public static String addDesignManager = base_url_host + "/addDesignManager";
    public static String addDisclosure = base_url_host + "/addDisclosure";
    public static String addEnhazards = base_url_host + "/addEnhazards";
    public static String addEquipment = base_url_host + "/addEquipment";
    public static String addExtraNoticeV2 = base_url_host + "/addExtraNoticeV2";
    public static String addHighlight = base_url_host + "/addHighlight";
    public static String addHouseDeliveryTeamUsers = base_url_host + "/addHouseDeliveryTeamUsers";
    public static String addInquirySituationContent = base_url_host + "/addInquirySituationContent";
    public static String addInquirySituationTitle = base_url_host + "/addInquirySituationTitle";
    public static String addJtRectification = base_url_host + "/addJtRectification";
    public static String addMatManApply = base_url_host + "/addMatManApply";
    public static String addMatManDistribution = base_url_host + "/addMatManDistribution";
    public static String addMatManMyhouseTransfer = base_url_host + "/addMatManMyhouseTransfer";
    public static String addMatManReturn = base_url_host + "/addMatManReturn";
    public static String addMobileError = base_url_host + "/addMobileError";
    public static String addPathV2 = base_url_host + "/addPathV2";
    public static String addPaths = base_url_host + "/addPaths";
    public static String addPatrolPlan = base_url_host + "/addPatrolPlan";
    public static String addQHPatrolThirdReply = base_url_host + "/addQHPatrolThirdReply";
    public static String addRecord = base_url_host + "/addRecord";
    public static String addSccCheck = base_url_host + "/addSccCheck";
    public static String addSmForeignTask = base_url_host + "/addSmForeignTask";
    public static String addSmGroupMember = base_url_host + "/addSmGroupMember";
    public static String addSmTaskOfNode = base_url_host + "/addSmTaskOfNode";
    public static String addSpeWorkUser = base_url_host + "/addSpeWorkUser";
    public static String addTaskShare = base_url_host + "/addTaskShare";
    public static String addTenAnnUnit = base_url_host + "/addTenAnnUnit";
    public static String addTenderingSituationContent = base_url_host + "/addTenderingSituationContent";
    public static String addTenderingSituationTitle = base_url_host + "/addTenderingSituationTitle";
    public static String auditDisclosure = base_url_host + "/auditDisclosure";
    public static String auditEducation = base_url_host + "/auditEducation";
    public static String auditorBid = base_url_host + "/auditorBid";
    public static String auditorInquiryBid = base_url_host + "/auditorInquiryBid";
    public static String auditorQuestion = base_url_host + "/auditorQuestion";
    /**
     * The path copies the field name character for character, so this one sends a lowercase i and
     * is a different route from auditorQuestion.
     */
    public static String auditorinquiryQuestion = base_url_host + "/auditorinquiryQuestion";
    public static String backlogCount = base_url_host + "/backlogCount";
    public static String bidAddData = base_url_host + "/bidAddData";
    public static String bindYtUserAuth = base_url_host + "/bindYtUserAuth";
    public static String bjMimeSign = base_url_host + "/bjMimeSign";
    public static String cancelAnnouncement = base_url_host + "/cancelAnnouncement";
    public static String closePatrolPlan = base_url_host + "/closePatrolPlan";
    public static String confirmActualMeasureTask = base_url_host + "/confirmActualMeasureTask";
    public static String confirmExtraNoticeAndSign = base_url_host + "/confirmExtraNoticeAndSign";
    public static String confirmHouseDeliveryTask = base_url_host + "/confirmHouseDeliveryTask";
    public static String confirmProcess = base_url_host + "/confirmProcess";
    public static String contractAdd = base_url_host + "/contractAdd";
    public static String cranePreWarningExistByDate = base_url_host + "/cranePreWarningExistByDate";
    public static String createTenderEntryFeeOrder = base_url_host + "/createTenderEntryFeeOrder";
    public static String dangerousMemberAdd = base_url_host + "/dangerousMemberAdd";
    public static String delInquirySituationTitleAll = base_url_host + "/delInquirySituationTitleAll";
    public static String delTenderingSituationTitleAll = base_url_host + "/delTenderingSituationTitleAll";
    public static String deletePatrolThird = base_url_host + "/deletePatrolThird";
    public static String deleteProcessRoomImg = base_url_host + "/deleteProcessRoomImg";
    public static String deleteSmFileHistory = base_url_host + "/deleteSmFileHistory";
    public static String deleteSmFileNode = base_url_host + "/deleteSmFileNode";
    public static String education = base_url_host + "/education";
    public static String educationAdd = base_url_host + "/educationAdd";
    public static String educationBacklogCount = base_url_host + "/educationBacklogCount";
    public static String educationReceiveUserQualified = base_url_host + "/educationReceiveUserQualified";
    public static String educationUserSignEducation = base_url_host + "/educationUserSignEducation";
    /**
     * educations and education are separate fields one letter apart, each with its own path;
     * picking the wrong one calls the other route.
     */
    public static String educations = base_url_host + "/educations";
    public static String endContract = base_url_host + "/endContract";
    public static String endInquiry = base_url_host + "/endInquiry";
    public static String environmentStandardSave = base_url_host + "/environmentStandardSave";
    public static String environmentTaskSave = base_url_host + "/environmentTaskSave";
    public static String executeHouseDeliveryTask = base_url_host + "/executeHouseDeliveryTask";
    public static String findPatrolThirdTasks = base_url_host + "/findPatrolThirdTasks";
    public static String findUnits = base_url_host + "/findUnits";
    public static String finishTaskShare = base_url_host + "/finishTaskShare";
    public static String forgotPassword = base_url_host + "/forgotPassword";
    public static String forgotPasswordbyLoginid = base_url_host + "/forgotPasswordbyLoginid";
    public static String getAcceptDislosures = base_url_host + "/getAcceptDislosures";
    public static String getAcceptanceDetail = base_url_host + "/getAcceptanceDetail";
    public static String getActualMeasureAuthorization = base_url_host + "/getActualMeasureAuthorization";
    public static String getActualMeasureCanJoinUnitsUsers = base_url_host + "/getActualMeasureCanJoinUnitsUsers";
    public static String getAllPackageUnits = base_url_host + "/getAllPackageUnits";
    public static String getAnnouncement = base_url_host + "/getAnnouncement";
    public static String getBIMMimes = base_url_host + "/getBIMMimes";
    public static String getBLOfSceneTaskLists = base_url_host + "/getBLOfSceneTaskLists";
    public static String getBLPatrolThirdTaskList = base_url_host + "/getBLPatrolThirdTaskList";
    public static String getBLRecheckTaskDetails = base_url_host + "/getBLRecheckTaskDetails";
    public static String getBLRecheckTaskLists = base_url_host + "/getBLRecheckTaskLists";
    public static String getBLTaskCount = base_url_host + "/getBLTaskCount";
    public static String getBjMimeSigns = base_url_host + "/getBjMimeSigns";
    public static String getCanAddInspectTemplates = base_url_host + "/getCanAddInspectTemplates";
    public static String getCanInspectionTasks = base_url_host + "/getCanInspectionTasks";
    /** callers append the id directly */
    public static String getCities = base_url_host + "/getCities/";
    public static String getConstructionPlans = base_url_host + "/getConstructionPlans";
    public static String getContractClause = base_url_host + "/getContractClause";
    public static String getCranePreWarningDetails = base_url_host + "/getCranePreWarningDetails";
    public static String getCranePreWarningList = base_url_host + "/getCranePreWarningList";
    public static String getDangerousMemberUser = base_url_host + "/getDangerousMemberUser";
    public static String getDangerousProjectUnitUsers = base_url_host + "/getDangerousProjectUnitUsers";
    public static String getDenerateDocuments = base_url_host + "/getDenerateDocuments";
    public static String getDigDataMimesById = base_url_host + "/getDigDataMimesById";
    public static String getDigTemplateLists = base_url_host + "/getDigTemplateLists";
    public static String getDisclosure = base_url_host + "/getDisclosure";
    public static String getDisclosureCanBeAcceptUsers = base_url_host + "/getDisclosureCanBeAcceptUsers";
    public static String getDisclosureItemPre = base_url_host + "/getDisclosureItemPre";
    public static String getDisclosureItems = base_url_host + "/getDisclosureItems";
    public static String getDisclosures = base_url_host + "/getDisclosures";
    /** callers append the id directly */
    public static String getDistricts = base_url_host + "/getDistricts/";
    public static String getDocGuiCustom = base_url_host + "/getDocGuiCustom";
    public static String getDocGuiReference = base_url_host + "/getDocGuiReference";
    public static String getDocGuide = base_url_host + "/getDocGuide";
    public static String getEducationReceiveUsers = base_url_host + "/getEducationReceiveUsers";
    public static String getEducationUsers = base_url_host + "/getEducationUsers";
    public static String getEnhazardsLists = base_url_host + "/getEnhazardsLists";
    public static String getEnhazardsManageDetails = base_url_host + "/getEnhazardsManageDetails";
    public static String getEnhazardsManageLists = base_url_host + "/getEnhazardsManageLists";
    public static String getEnhazardsRecently = base_url_host + "/getEnhazardsRecently";
    public static String getEnvironmentDay = base_url_host + "/getEnvironmentDay";
    public static String getEnvironmentMonth = base_url_host + "/getEnvironmentMonth";
    public static String getEnvironmentStandard = base_url_host + "/getEnvironmentStandard";
    public static String getEnvironmentTask = base_url_host + "/getEnvironmentTask";
    public static String getEquipment = base_url_host + "/getEquipment";
    public static String getEquipmentsOfUnit = base_url_host + "/getEquipmentsOfUnit";
    public static String getExtraNoticeDetailV2 = base_url_host + "/getExtraNoticeDetailV2";
    public static String getExtraNoticeRecordsV2 = base_url_host + "/getExtraNoticeRecordsV2";
    public static String getFriends = base_url_host + "/getFriends";
    public static String getHighlights = base_url_host + "/getHighlights";
    public static String getHouseDeliveryCanJoinUsers = base_url_host + "/getHouseDeliveryCanJoinUsers";
    /** callers append the id directly */
    public static String getHouseDeliveryMemberTask = base_url_host + "/getHouseDeliveryMemberTask/";
    /** callers append the id directly */
    public static String getHouseDeliveryTaskById = base_url_host + "/getHouseDeliveryTaskById/";
    public static String getHtBacklogCount = base_url_host + "/getHtBacklogCount";
    public static String getHtBaseInfoDetails = base_url_host + "/getHtBaseInfoDetails";
    public static String getHtBaseInfoList = base_url_host + "/getHtBaseInfoList";
    public static String getHtSettlementDetails = base_url_host + "/getHtSettlementDetails";
    public static String getHtStatisticReport = base_url_host + "/getHtStatisticReport";
    public static String getHtUserAuthority = base_url_host + "/getHtUserAuthority";
    public static String getHtWarrantyDetails = base_url_host + "/getHtWarrantyDetails";
    public static String getIHandelDisclosures = base_url_host + "/getIHandelDisclosures";
    public static String getInquiry = base_url_host + "/getInquiry";
    public static String getInquiryQuestion = base_url_host + "/getInquiryQuestion";
    public static String getInquiryQuestions = base_url_host + "/getInquiryQuestions";
    public static String getInquirySignUps = base_url_host + "/getInquirySignUps";
    public static String getInquirys = base_url_host + "/getInquirys";
    public static String getJlhlBacklogCount = base_url_host + "/getJlhlBacklogCount";
    public static String getJtPatrolDetails = base_url_host + "/getJtPatrolDetails";
    public static String getJtPatrolLists = base_url_host + "/getJtPatrolLists";
    public static String getKaoQinDepts = base_url_host + "/getKaoQinDepts";
    public static String getKaoQinMembers = base_url_host + "/getKaoQinMembers";
    public static String getKaoQinSetting = base_url_host + "/getKaoQinSetting";
    public static String getLabourServicesUsers = base_url_host + "/getLabourServicesUsers";
    public static String getLatestAnnouncements = base_url_host + "/getLatestAnnouncements";
    public static String getMatManApplyDetails = base_url_host + "/getMatManApplyDetails";
    public static String getMatManApplyList = base_url_host + "/getMatManApplyList";
    public static String getMatManApplyMaterial = base_url_host + "/getMatManApplyMaterial";
    public static String getMatManAuthority = base_url_host + "/getMatManAuthority";
    public static String getMatManDistributionDetails = base_url_host + "/getMatManDistributionDetails";
    public static String getMatManDistributionList = base_url_host + "/getMatManDistributionList";
    public static String getMatManMaterial = base_url_host + "/getMatManMaterial";
    public static String getMatManMaterialDistribution = base_url_host + "/getMatManMaterialDistribution";
    public static String getMatManMyhouseList = base_url_host + "/getMatManMyhouseList";
    public static String getMatManMyhouseMaterialDetails = base_url_host + "/getMatManMyhouseMaterialDetails";
    public static String getMatManMyhouseTransfer = base_url_host + "/getMatManMyhouseTransfer";
    public static String getMatManOrderDetails = base_url_host + "/getMatManOrderDetails";
    public static String getMatManPurpose = base_url_host + "/getMatManPurpose";
    public static String getMatManRecordByUser = base_url_host + "/getMatManRecordByUser";
    public static String getMatManReturnDetails = base_url_host + "/getMatManReturnDetails";
    public static String getMatManReturnDistribution = base_url_host + "/getMatManReturnDistribution";
    public static String getMatManWarehouseMaterial = base_url_host + "/getMatManWarehouseMaterial";
    public static String getMatManWarehouseMaterialDetails = base_url_host + "/getMatManWarehouseMaterialDetails";
    public static String getMatManWarehouseVariationList = base_url_host + "/getMatManWarehouseVariationList";
    public static String getMyConstrctionUnits = base_url_host + "/getMyConstrctionUnits";
    public static String getNotTenderTeamUsers = base_url_host + "/getNotTenderTeamUsers";
    public static String getNoticeRecords = base_url_host + "/getNoticeRecords";
    public static String getOpenProjectGroup = base_url_host + "/getOpenProjectGroup";
    public static String getPartyAuth = base_url_host + "/getPartyAuth";
    public static String getPathDataByMonth = base_url_host + "/getPathDataByMonth";
    public static String getPaths = base_url_host + "/getPaths";
    public static String getPatrolCheckCount = base_url_host + "/getPatrolCheckCount";
    public static String getPatrolCheckScore = base_url_host + "/getPatrolCheckScore";
    public static String getPatrolChecks = base_url_host + "/getPatrolChecks";
    public static String getPatrolItems = base_url_host + "/getPatrolItems";
    public static String getPatrolPlan = base_url_host + "/getPatrolPlan";
    public static String getPatrolPlanGroups = base_url_host + "/getPatrolPlanGroups";
    public static String getPatrolPlanPatrolThirdLists = base_url_host + "/getPatrolPlanPatrolThirdLists";
    public static String getPatrolPlanProjects = base_url_host + "/getPatrolPlanProjects";
    public static String getPatrolPlans = base_url_host + "/getPatrolPlans";
    public static String getPatrolStatisticForGroup = base_url_host + "/getPatrolStatisticForGroup";
    public static String getPatrolThemes = base_url_host + "/getPatrolThemes";
    public static String getPatrolThirdDetail = base_url_host + "/getPatrolThirdDetail";
    public static String getPatrolThirdDutyUsers = base_url_host + "/getPatrolThirdDutyUsers";
    public static String getPatrolThirdListCount = base_url_host + "/getPatrolThirdListCount";
    public static String getPatrolThirdLists = base_url_host + "/getPatrolThirdLists";
    public static String getPatrolTypes = base_url_host + "/getPatrolTypes";
    public static String getPgBacklogCount = base_url_host + "/getPgBacklogCount";
    public static String getPhoneDocumentsV2 = base_url_host + "/getPhoneDocumentsV2";
    public static String getProcessRoom = base_url_host + "/getProcessRoom";
    /** callers append the id directly */
    public static String getProcessRoomById = base_url_host + "/getProcessRoomById/";
    public static String getProcessStudyFiles = base_url_host + "/getProcessStudyFiles";
    public static String getProjectGroupMemberByUnits = base_url_host + "/getProjectGroupMemberByUnits";
    public static String getProjectScore = base_url_host + "/getProjectScore";
    public static String getProjects = base_url_host + "/getProjects";
    public static String getProjectsGroupBy = base_url_host + "/getProjectsGroupBy";
    public static String getProvinces = base_url_host + "/getProvinces";
    public static String getQHPatrolStatistics = base_url_host + "/getQHPatrolStatistics";
    public static String getQHPatrolThirdDetail = base_url_host + "/getQHPatrolThirdDetail";
    public static String getQHPatrolThirdDutyUsers = base_url_host + "/getQHPatrolThirdDutyUsers";
    public static String getQHPatrolThirdItems = base_url_host + "/getQHPatrolThirdItems";
    public static String getQHPatrolThirdLists = base_url_host + "/getQHPatrolThirdLists";
    public static String getQHPatrolThirdThemes = base_url_host + "/getQHPatrolThirdThemes";
    public static String getQHPatrolThirdTypes = base_url_host + "/getQHPatrolThirdTypes";
    public static String getQualityDailyInspectionDetail = base_url_host + "/getQualityDailyInspectionDetail";
    public static String getQuestion = base_url_host + "/getQuestion";
    public static String getQuestionBacklogs = base_url_host + "/getQuestionBacklogs";
    /**
     * getQuestion and getQuestions, like the other singular and plural pairs here, are distinct
     * routes.
     */
    public static String getQuestions = base_url_host + "/getQuestions";
    public static String getRanqiProjects = base_url_host + "/getRanqiProjects";
    public static String getReceiveUserDetails = base_url_host + "/getReceiveUserDetails";
    public static String getReceiveUserFailEducations = base_url_host + "/getReceiveUserFailEducations";
    public static String getRewordWallet = base_url_host + "/getRewordWallet";
    public static String getRoomProcesses = base_url_host + "/getRoomProcesses";
    public static String getSafetyAccBacklogCount = base_url_host + "/getSafetyAccBacklogCount";
    public static String getSafetyManagementCount = base_url_host + "/getSafetyManagementCount";
    public static String getSccDetails = base_url_host + "/getSccDetails";
    public static String getSceneTasks = base_url_host + "/getSceneTasks";
    public static String getSignContract = base_url_host + "/getSignContract";
    public static String getSmAnalyzeItem = base_url_host + "/getSmAnalyzeItem";
    public static String getSmAssignUser = base_url_host + "/getSmAssignUser";
    public static String getSmDelayTask = base_url_host + "/getSmDelayTask";
    public static String getSmFile = base_url_host + "/getSmFile";
    public static String getSmForeignTask = base_url_host + "/getSmForeignTask";
    public static String getSmGroupMemberAuthority = base_url_host + "/getSmGroupMemberAuthority";
    public static String getSmGroupMemberList = base_url_host + "/getSmGroupMemberList";
    public static String getSmNonGroupMemberList = base_url_host + "/getSmNonGroupMemberList";
    public static String getSmartAlarms = base_url_host + "/getSmartAlarms";
    public static String getSmartDevices = base_url_host + "/getSmartDevices";
    public static String getSmartNotTeamUsers = base_url_host + "/getSmartNotTeamUsers";
    public static String getSmartTeamRetrievals = base_url_host + "/getSmartTeamRetrievals";
    public static String getSmartTeamUser = base_url_host + "/getSmartTeamUser";
    public static String getSmartTeamUsers = base_url_host + "/getSmartTeamUsers";
    public static String getSmartTeams = base_url_host + "/getSmartTeams";
    public static String getSpeWorkDetails = base_url_host + "/getSpeWorkDetails";
    public static String getSpeWorkUsersOfUnit = base_url_host + "/getSpeWorkUsersOfUnit";
    public static String getStDisLists = base_url_host + "/getStDisLists";
    public static String getStDisOfProject = base_url_host + "/getStDisOfProject";
    public static String getStPerOfProject = base_url_host + "/getStPerOfProject";
    public static String getStPerOfProjectGroup = base_url_host + "/getStPerOfProjectGroup";
    public static String getStTaskInfoDetails = base_url_host + "/getStTaskInfoDetails";
    public static String getStUserActiveLists = base_url_host + "/getStUserActiveLists";
    public static String getStatisticsMobileHtml = base_url_host + "/getStatisticsMobileHtml";
    public static String getTemplates = base_url_host + "/getTemplates";
    public static String getTenAnnDetails = base_url_host + "/getTenAnnDetails";
    public static String getTenAnnReceivedUnit = base_url_host + "/getTenAnnReceivedUnit";
    public static String getTenderTeamUser = base_url_host + "/getTenderTeamUser";
    public static String getTenderTeamUsers = base_url_host + "/getTenderTeamUsers";
    public static String getTendering = base_url_host + "/getTendering";
    public static String getTenderingPublicitys = base_url_host + "/getTenderingPublicitys";
    public static String getTenderings = base_url_host + "/getTenderings";
    public static String getThreeLevelEducation = base_url_host + "/getThreeLevelEducation";
    public static String getThreeLevelEducationContent = base_url_host + "/getThreeLevelEducationContent";
    public static String getThreeLevelEducations = base_url_host + "/getThreeLevelEducations";
    public static String getTime = base_url_host + "/getTime";
    public static String getTipsTasks = base_url_host + "/getTipsTasks";
    public static String getTopCodes = base_url_host + "/getTopCodes";
    public static String getUnit1688login = base_url_host + "/getUnit1688login";
    public static String getUnit1688logins = base_url_host + "/getUnit1688logins";
    public static String getUnitByProjectGroup = base_url_host + "/getUnitByProjectGroup";
    public static String getUnitpayList = base_url_host + "/getUnitpayList";
    public static String getUnitpayManager = base_url_host + "/getUnitpayManager";
    public static String getUnitpayMimes = base_url_host + "/getUnitpayMimes";
    public static String getUnitpayRecordDetails = base_url_host + "/getUnitpayRecordDetails";
    public static String getUnitpayRecordList = base_url_host + "/getUnitpayRecordList";
    public static String getUnitpayRecordListByUser = base_url_host + "/getUnitpayRecordListByUser";
    public static String getUnitsOfProjectGroup = base_url_host + "/getUnitsOfProjectGroup";
    public static String getUser1688loginSon = base_url_host + "/getUser1688loginSon";
    public static String getUserLogUsers = base_url_host + "/getUserLogUsers";
    public static String getUserSignature = base_url_host + "/getUserSignature";
    public static String getUserSpeciaty = base_url_host + "/getUserSpeciaty";
    public static String getUsersOfProjectGroup = base_url_host + "/getUsersOfProjectGroup";
    public static String getUsersOfProjectGroupByUnit = base_url_host + "/getUsersOfProjectGroupByUnit";
    public static String getUsersOfProjectGroupByUnitV2 = base_url_host + "/getUsersOfProjectGroupByUnitV2";
    /**
     * The V2 fields are separate paths beside their plain counterparts, not aliases; moving a
     * caller from one to the other changes the route it calls.
     */
    public static String getUsersOfProjectGroupV2 = base_url_host + "/getUsersOfProjectGroupV2";
    public static String getWorkOrderAuth = base_url_host + "/getWorkOrderAuth";
    public static String getYtProjectAuth = base_url_host + "/getYtProjectAuth";
    public static String getYtUserAuth = base_url_host + "/getYtUserAuth";
    public static String getZLJCLists = base_url_host + "/getZLJCLists";
    public static String getappraiseBatch = base_url_host + "/getappraiseBatch";
    /**
     * This differs from getUsersOfProjectGroupByUnit in case and wording, and the path keeps the
     * lowercase u as written. Nothing ties a field name to its string, so renaming one does not
     * rename the other.
     */
    public static String getusersOfProjectGroupUnit = base_url_host + "/getusersOfProjectGroupUnit";
    public static String inProjectUrl = base_url_host + "/inProjectUrl";
    public static String init = base_url_host + "/init";
    public static String inquiryAdd = base_url_host + "/inquiryAdd";
    public static String inquiryBidAdd = base_url_host + "/inquiryBidAdd";
    public static String inquiryQuestionBatchOperation = base_url_host + "/inquiryQuestionBatchOperation";
    public static String inquirySignUp = base_url_host + "/inquirySignUp";
    /**
     * Because the value is fixed at class initialization, assigning base_url_host later leaves
     * this and every other endpoint on the old root; only rewriting each field moves it.
     */
    public static String login = base_url_host + "/login";
    public static String noticeDirectiveDetail = base_url_host + "/noticeDirectiveDetail";
    public static String noticeDirectiveList = base_url_host + "/noticeDirectiveList";
    public static String noticeDirectiveMyList = base_url_host + "/noticeDirectiveMyList";
    public static String noticeSign = base_url_host + "/noticeSign";
    public static String openTheBid = base_url_host + "/openTheBid";
    public static String outputExtraNoticeV2 = base_url_host + "/outputExtraNoticeV2";
    public static String partyInfoType = base_url_host + "/partyInfoType";
    public static String putInquiryQuestionClose = base_url_host + "/putInquiryQuestionClose";
    public static String putQuestionClose = base_url_host + "/putQuestionClose";
    public static String putTenderingTime = base_url_host + "/putTenderingTime";
    public static String questionBatchOperation = base_url_host + "/questionBatchOperation";
    public static String receiveHandel = base_url_host + "/receiveHandel";
    public static String receivedMatManDistribution = base_url_host + "/receivedMatManDistribution";
    public static String receivedMatManReturn = base_url_host + "/receivedMatManReturn";
    public static String recheckExtraNoticeV2 = base_url_host + "/recheckExtraNoticeV2";
    public static String record = base_url_host + "/record";
    /**
     * record and records are distinct routes one letter apart.
     */
    public static String records = base_url_host + "/records";
    public static String recoverSmFileDelHistory = base_url_host + "/recoverSmFileDelHistory";
    public static String rejectPatrolThird = base_url_host + "/rejectPatrolThird";
    public static String rejectQHPatrolThird = base_url_host + "/rejectQHPatrolThird";
    public static String repealTenAnn = base_url_host + "/repealTenAnn";
    public static String replyExtraNoticeV2 = base_url_host + "/replyExtraNoticeV2";
    public static String replyNoticeV2 = base_url_host + "/replyNoticeV2";
    /**
     * Unlike the two package fields, this one is built from base_url_host and so follows a server
     * switch.
     */
    public static String rujinUploadUrl = base_url_host + "/rujinUploadUrl";
    public static String saveSccRectification = base_url_host + "/saveSccRectification";
    public static String saveTemplate = base_url_host + "/saveTemplate";
    public static String searchDigDataLists = base_url_host + "/searchDigDataLists";
    public static String searchEnhazardsForm = base_url_host + "/searchEnhazardsForm";
    public static String searchHazardsForm = base_url_host + "/searchHazardsForm";
    public static String searchInquiryQuestions = base_url_host + "/searchInquiryQuestions";
    public static String securityOfficerSignDisclosure = base_url_host + "/securityOfficerSignDisclosure";
    public static String securityOfficerSignEducation = base_url_host + "/securityOfficerSignEducation";
    public static String sendProcessNotice = base_url_host + "/sendProcessNotice";
    public static String setDisclosuresecurityOfficer = base_url_host + "/setDisclosuresecurityOfficer";
    public static String setTenAnnReceivedUnit = base_url_host + "/setTenAnnReceivedUnit";
    public static String setUpUnit1688login = base_url_host + "/setUpUnit1688login";
    public static String setkaoQinDepts = base_url_host + "/setkaoQinDepts";
    public static String shareHt = base_url_host + "/shareHt";
    public static String signContract = base_url_host + "/signContract";
    public static String signTemplate = base_url_host + "/signTemplate";
    public static String smartTeamAdd = base_url_host + "/smartTeamAdd";
    public static String smartTeamDel = base_url_host + "/smartTeamDel";
    public static String smartTeamUserAdd = base_url_host + "/smartTeamUserAdd";
    public static String smartTeamUserDel = base_url_host + "/smartTeamUserDel";
    public static String startEducationSign = base_url_host + "/startEducationSign";
    public static String stop = base_url_host + "/stop";
    public static String submissionBid = base_url_host + "/submissionBid";
    public static String submissionInquiryBid = base_url_host + "/submissionInquiryBid";
    public static String submitInquiryQuestion = base_url_host + "/submitInquiryQuestion";
    public static String submitQuestion = base_url_host + "/submitQuestion";
    public static String sweepCodeGetSmartTeamUser = base_url_host + "/sweepCodeGetSmartTeamUser";
    public static String teamLeaderPut = base_url_host + "/teamLeaderPut";
    public static String templateInitInfo = base_url_host + "/templateInitInfo";
    public static String templateSigns = base_url_host + "/templateSigns";
    public static String tenderTeamUserAdd = base_url_host + "/tenderTeamUserAdd";
    public static String tenderTeamUserDel = base_url_host + "/tenderTeamUserDel";
    public static String threeLevelEducationComplete = base_url_host + "/threeLevelEducationComplete";
    public static String threeLevelEducationReceiveUserSign = base_url_host + "/threeLevelEducationReceiveUserSign";
    public static String threeLevelEducationStartSign = base_url_host + "/threeLevelEducationStartSign";
    public static String unbindYtUserAuth = base_url_host + "/unbindYtUserAuth";
    public static String updateAnnouncement = base_url_host + "/updateAnnouncement";
    public static String updateAttendanceDetailComment = base_url_host + "/updateAttendanceDetailComment";
    public static String updateBLRecheckTask = base_url_host + "/updateBLRecheckTask";
    public static String updateCodeUnits = base_url_host + "/updateCodeUnits";
    public static String updateDisclosure = base_url_host + "/updateDisclosure";
    public static String updateEducation = base_url_host + "/updateEducation";
    public static String updateEquipmentValidityPeriod = base_url_host + "/updateEquipmentValidityPeriod";
    public static String updateHilight = base_url_host + "/updateHilight";
    public static String updateKaoQinSetting = base_url_host + "/updateKaoQinSetting";
    public static String updateMatManApplyReceiver = base_url_host + "/updateMatManApplyReceiver";
    public static String updateMatManApplyStatus = base_url_host + "/updateMatManApplyStatus";
    public static String updateMatManMyhouseTransfer = base_url_host + "/updateMatManMyhouseTransfer";
    public static String updateNoticeDirective = base_url_host + "/updateNoticeDirective";
    public static String updatePatrolPlan = base_url_host + "/updatePatrolPlan";
    public static String updateProjectGroupInfo = base_url_host + "/updateProjectGroupInfo";
    public static String updateSmDelaySetting = base_url_host + "/updateSmDelaySetting";
    public static String updateSmFileNodePer = base_url_host + "/updateSmFileNodePer";
    public static String updateSmGroupAuthority = base_url_host + "/updateSmGroupAuthority";
    public static String updateSmNodeOrder = base_url_host + "/updateSmNodeOrder";
    public static String updateSpeWorkUserInfo = base_url_host + "/updateSpeWorkUserInfo";
    public static String updateUnitpayManager = base_url_host + "/updateUnitpayManager";
    public static String updateUserJPushId = base_url_host + "/updateUserJPushId";
    public static String uploadActualMeasureTaskImg = base_url_host + "/uploadActualMeasureTaskImg";
    public static String uploadEducationFiles = base_url_host + "/uploadEducationFiles";
    /**
     * With the root "base/api" this is "base/api/uploadProcessRoomImg", the last name in the
     * sorted group.
     */
    public static String uploadProcessRoomImg = base_url_host + "/uploadProcessRoomImg";
    /** 通用通知列表 (NoticeFragment / ProceedNotifitionList / InformListActivity) */
    public static String getExtraNoticesV2 = base_url_host + "/getExtraNoticesV2";
    /** 监理通知列表 (ZongjianNoticefragment) */
    public static String getNotices = base_url_host + "/getNotices";
    /** 新建监理通知 (ZongjianInformNewActivity) */
    public static String addNotice = base_url_host + "/addNotice";
    /** 通告列表 (KinTaiStatusAnnounceFragment / KinTaiAnnounceSearchActivity) */
    public static String getAnnouncements = base_url_host + "/getAnnouncements";
    /** 考勤记录查询 (DoorEmployeesActivity) */
    public static String getAttendanceDetails = base_url_host + "/getAttendanceDetails";
    /** 计划列表 (ScheduleTaskListFragment) */
    public static String getSmFileList = base_url_host + "/getSmFileList";
    /** 计划节点详情 (NodeDetailActivity, GetSmFileNode) */
    public static String getSmFileNode = base_url_host + "/getSmFileNode";
    /** 添加计划节点 (AddNoteActivity) */
    public static String addSmFileNode = base_url_host + "/addSmFileNode";
    /** 添加计划 (AddSchedulePlanActivity) */
    public static String addSmFile = base_url_host + "/addSmFile";
    /** 计划任务列表 (ScheduleMyTaskMainActivity) */
    public static String getSmMyTask = base_url_host + "/getSmMyTask";
    /** 安全管理各类资料的文件列表 (FileViewMainActivity) */
    public static String getSafeManageFiles = base_url_host + "/getSafeManageFiles";
    /** 安全日常检查列表 (SafetyEnvironmentalMainActivity) */
    public static String getSafetyEnvironmentInspections = base_url_host + "/getSafetyEnvironmentInspections";
    /** 安全日常检查详情 (SafetyEnvironmentalDetailActivity) */
    public static String getSafetyEnvironmentInspectionDetails = base_url_host + "/getSafetyEnvironmentInspectionDetails";
    /** 保存一条安全巡查记录 (AddPatrolRecordAty / AlterPatrolRecordActivity) */
    public static String addSccQuestion = base_url_host + "/addSccQuestion";
    /** 安全巡查发送整改 (SendRectificationActivity) */
    public static String sendSccRectification = base_url_host + "/sendSccRectification";
    /** 安全检查列表 (检查验收各页 / SafetyAcceptanceActivity) */
    public static String getSccLists = base_url_host + "/getSccLists";
    /** 危大工程任务列表 (DangerousProjectActivity / DangerousSignTaskFragment) */
    public static String getDangerousTasks = base_url_host + "/getDangerousTasks";
    /** 危大工程任务详情 (DangerousTaskDetailActivity) */
    public static String getDangerousTaskDetails = base_url_host + "/getDangerousTaskDetails";
    /** 危大工程成员, 后接 /项目组id (DangerousSettingActivity) */
    public static String getDangerousMembers = base_url_host + "/getDangerousMembers";
    /** 安全危险源清单 (SafeHazardActivity) */
    public static String getHazardsManageLists = base_url_host + "/getHazardsManageLists";
    /** 安全危险源识别详情 (SafeHazardDetailActivity) */
    public static String getHazardsManageDetails = base_url_host + "/getHazardsManageDetails";
    /** 竣工验收任务详情 (TaskDetailsActivity) */
    public static String getComAccTaskDetail = base_url_host + "/getComAccTaskDetail";
    /** 分户验收任务详情 (MyAssignTaskDetailsActivity) */
    public static String getIndividualAcceptanceTaskDetail = base_url_host + "/getIndividualAcceptanceTaskDetail";
    /** 实测实量任务详情 (MeasureTaskDetailsActivity) */
    public static String getActualMeasureTaskDetails = base_url_host + "/getActualMeasureTaskDetails";
    /** 分户验收统计报表 (HouseAcceptanceReportActivity) */
    public static String getHouseAcceptanceReport = base_url_host + "/getHouseAcceptanceReport";
    /** 竣工验收统计报表 (FinalReportViewActivity) */
    public static String getComAccReport = base_url_host + "/getComAccReport";
    /** 实测实量统计报表 (MeasureFilteStatisticalFormActivity) */
    public static String getActualMeasureReport = base_url_host + "/getActualMeasureReport";
    /** 建委归档: 一个模板下的归档资料, 分页 (ArchiveListActivity) */
    public static String getDigDataLists = base_url_host + "/getDigDataLists";
    /** 建委归档: 可以上报建委的资料, 分页 (CanReportBjMimesActivity) */
    public static String getCanReportBjMimes = base_url_host + "/getCanReportBjMimes";
    /** 工程公告列表, 分页 (EngineeringAnnounceActivity) */
    public static String getTenAnns = base_url_host + "/getTenAnns";
    /** 公开招标 新建 / 保存草稿 / 发布 (AddBiddingActivity) */
    public static String tenderingAdd = base_url_host + "/tenderingAdd";
    /** 单位的人员, 选审核人 (AuditorActivity / SimpleAuditorActivity) */
    public static String getUsersOfUnit = base_url_host + "/getUsersOfUnit";
    /** 公开招标答疑问题搜索 (ReplyAnswerSearchActivity) */
    public static String searchQuestions = base_url_host + "/searchQuestions";
    /** 招标 / 询价搜索, 分页 (SimpleSearchBiddingListActivity) */
    public static String searchInquirys = base_url_host + "/searchInquirys";
    /** 询价的投标列表, 分页 (SimpleBiddingFragment) */
    public static String getInquiryBids = base_url_host + "/getInquiryBids";
    /** 合同的工程计价列表 (DetailThreeFragment) */
    public static String getHtValuationList = base_url_host + "/getHtValuationList";
    /** 合同的结算列表 (DetailFourFragment) */
    public static String getHtSettlementList = base_url_host + "/getHtSettlementList";
    /** 合同的保修列表 (DetailFiveFragment) */
    public static String getHtWarrantyList = base_url_host + "/getHtWarrantyList";
    /** 合同的付款列表 (DetailSixFragment) */
    public static String getHtPaymentList = base_url_host + "/getHtPaymentList";
    /** 合同分享: 本单位的人员 (ChoseSharePeopleActivity) */
    public static String getHtUserOfUnit = base_url_host + "/getHtUserOfUnit";
    /** 项目组的验收记录 (YanshouProjectListActivity; 回答是 YanShouListBean) */
    public static String getAcceptances = base_url_host + "/getAcceptances";
}
