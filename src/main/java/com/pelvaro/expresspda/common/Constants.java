/*
 * Holds the shared string constants of the app. Most of them are endpoint names that Api passes as
 * the url argument to VolleyUntil.postJsonRequest. The download-unit names are also compared with
 * equals in Api.downLoad to choose which local table supplies the downloadTime sent to the server.
 * The rest are fixed texts: a session-expired message, the submit and revoke submit types, and
 * three project-type labels. Unlike the others, UploadFileService is not final, so code may
 * reassign it at runtime.
 */
package com.pelvaro.expresspda.common;

/**
 * Constants.java
 * 一些公共参数常量
 */
public class Constants {

    // 接口路径
    /**
     * pda用户登录
     */
    public static final String PdaLoginServiceImpl = "pdaLoginServiceImpl";

    /**
     * 快件预包裹 扫描入站
     */
    public static final String PackageCollectionService = "packageCollectionService";
    /**
     * 查询快件是否存在
     */
    public static final String PackageQueryServiceImpl = "packageQueryServiceImpl";
    /**
     * 快件预包裹 扫描入站 (装车)
     */
    public static final String TargetSiteServiceImpl = "targetSiteServiceImpl";
    /**
     * 扫描上传快件称重记录
     */
    public static final String WeightScanService = "weightScanService";


    /**
     * 下载部分接口
     */
    public static final String SiteListService = "siteListService";
    /**
     * 单元【 userListService 】
     */
    public static final String UserListService = "userListService";
    /**
     * 单元【 questionListService 】
     */
    public static final String QuestionListService = "questionListService";
    /**
     * 单元【 abnormalSignService 】
     */
    public static final String AbnormalSignService = "abnormalSignService";
    /**
     * 单元【 billRuleService 】
     */
    public static final String BillRuleService = "billRuleService";
    /**
     * 单元【 provinceListService 】
     */
    public static final String ProvinceListService = "provinceListService";
    /**
     * 单元【 cityListService 】
     */
    public static final String CityListService = "cityListService";
    /**
     * 单元【 countyListService 】
     */
    public static final String CountyListService = "countyListService";

    /**
     * 单元【 slipTypeService 】
     */
    public static final String SlipTypeService = "slipTypeService";
    /**
     * 单元【 basicVehicleCodeListImpl 】
     */
    public static final String BasicVehicleCodeListImpl="basicVehicleCodeListImpl";
    /**
     * 提货扫描查询可拆包的包裹号
     */
    public static final String ArrivePackageScanServiceImpl = "arrivePackageScanServiceImpl";

    /**
     * 扫描定时达数据快件单号
     */
    public static final String ArrivePackageScanDataServiceImpl = "arrivePackageScanDataServiceImpl";

    /**
     * 合包拆包上传入站
     */
    public static final String UnpackScanServiceImpl = "unpackScanServiceImpl";

    /**
     * 卸车扫描
     */
    public static final String UnloadTruckService = "unloadTruckService";

    /**
     * 扫描合包条码列表查询拆分信息
     */
    public static final String UnpackListService = "unpackListService";

    /**
     * 卸车记录扫描合包条码列表查询
     */
    public static final String UnloadPackageListService = "unloadPackageListService";

    /**
     * 快件滞留接口
     */
    public static final String ProblemEwbScanService = "problemEwbScanService";

    /**
     * 申请库存上传
     */
    public static final String LeaveStockService = "leaveStockService";

    /**
     * 申请面单号
     */
    public static final String SentEwbNoImpl = "sentEwbNoImpl";

    /**
     * 装车扫描
     */
    public static final String LoadTruckService = "loadTruckService";


    /**
     * 面单打印
     */
    public static final String PackagePrintService = "packagePrintService";

    /**
     * 上传拆包记录信息
     */
    public static final String UnpackCompareService = "unpackCompareService";

    /**
     * 卸车差异上传
     */
    public static final String UnloadCompareService = "unloadCompareService";

    /**
     * 大网格查询接口
     */
    public static final String LargeGridQueryService = "largeGridQueryService";

    /**
     * 站点欠费信息
     */
    public static final String SiteArrearsQueryService = "siteArrearsQueryService";

    /**
     * 版本更新接口
     */
    public static final String VersionUpdateService = "versionUpdateService";

    /**
     * 上传发放快递单
     */
    public static final String IssueEwbServiceImpl = "issueEwbServiceImpl";

    /**
     * 包裹上一站
     */
    public static final String PackagePreviousStationServiceImpl = "packagePreviousStationServiceImpl";

    /**
     * 发车接口
     */
    public static final String DepartVehicleServiceImpl = "departVehicleServiceImpl";

    /**
     * 扫描上传
     */
    public static final String PackagePrintScanServiceImpl = "packagePrintScanServiceImpl";

    /**
     * 查询考勤原始记录
     */
    public static final String AttendanceOriginalQuery = "attendanceOriginalQuery";

    /**
     * 添加考勤原始记录
     */
    public static final String AttendanceOriginalScan = "attendanceOriginalScan";


    /**
     * 文件上传
     */
    public static String UploadFileService = "uploadFileService";

    /**
     * 判断是否为票据无价证券
     */
    public static final String SlipTypeScanService = "slipTypeScanService";

    /**
     * 判断是否为责任制公司
     */
    public static final String DutySiteService = "dutySiteService";

    /**
     * 用户会话过期,请重新登录
     */
    public static final String FAILURE_REASON1 = "用户会话过期,请重新登录";

    /**
     * 提交类型：提交
     */
    public static final String SUBMIT_TYPE_SUBMIT = "submit";

    /**
     * 提交类型：撤销
     */
    public static final String SUBMIT_TYPE_REVOKE = "revoke";

    /**
     * 项目类型
     */
    public static final String PROJECTTYPE1 = "定时达";
    /**
     * The second project-type label, under the same 项目类型 heading as PROJECTTYPE1. It is a literal
     * mixed-language string, so any comparison against it must match it exactly, including case.
     */
    public static final String PROJECTTYPE2 = "MiNi小包";

    /**
     * The third project-type label, also compared only as an exact literal string.
     */
    public static final String PROJECTTYPE3 = "标准快运";

}
