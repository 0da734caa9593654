package com.pelvaro.expresspda.common;

import com.alibaba.fastjson.JSONObject;
import com.pelvaro.expresspda.app.AppData;
import com.pelvaro.expresspda.db.dao.UserEntityDao;
import com.pelvaro.expresspda.entity.AbnormalsignEntity;
import com.pelvaro.expresspda.entity.AttendanceOriginalEntity;
import com.pelvaro.expresspda.entity.BasicVehicleCodeEntity;
import com.pelvaro.expresspda.entity.CityEntity;
import com.pelvaro.expresspda.entity.ContrastWithSplitPack;
import com.pelvaro.expresspda.entity.CountyEntity;
import com.pelvaro.expresspda.entity.G7SendCarVO;
import com.pelvaro.expresspda.entity.LeaveStockEntity;
import com.pelvaro.expresspda.entity.LoadTruckEntity;
import com.pelvaro.expresspda.entity.PackageEntity;
import com.pelvaro.expresspda.entity.PackagePrintEntity;
import com.pelvaro.expresspda.entity.PdaArrivePackage;
import com.pelvaro.expresspda.entity.ProblemEwbEntity;
import com.pelvaro.expresspda.entity.Province;
import com.pelvaro.expresspda.entity.QuestionEntity;
import com.pelvaro.expresspda.entity.ResultBean;
import com.pelvaro.expresspda.entity.SentEwbNoEntity;
import com.pelvaro.expresspda.entity.SiteArrearsQueryEntity;
import com.pelvaro.expresspda.entity.SiteEntity;
import com.pelvaro.expresspda.entity.SlipMainEntity;
import com.pelvaro.expresspda.entity.SplitPackEntity;
import com.pelvaro.expresspda.entity.UnLoadCarEntity;
import com.pelvaro.expresspda.entity.UnLoadDifferEntity;
import com.pelvaro.expresspda.entity.UserEntity;
import com.pelvaro.expresspda.entity.WeighEntity;
import com.pelvaro.expresspda.utils.PdaDataUtils;

import java.util.ArrayList;
import java.util.List;

/** Api.java
 * <p/>
 * 接口请求类
 */
public class Api {

    /**
     * PDA用户登录
     *
     * @param siteCode     站点编码
     * @param employeeCode 用户code
     * @param password     密码
     * @param httpListener 请求回调
     * @throws Exception 异常
     */
    public static void pdaLoginServiceImpl(String siteCode, String employeeCode, String password, HttpListener httpListener) throws Exception {
        // The server expects its own field names, so employeeCode goes out as "employeeNo" and
        // password as "pdaPwd".
        JSONObject jo = new JSONObject();
        jo.put("siteCode", siteCode);
        jo.put("employeeNo", employeeCode);
        jo.put("pdaPwd", password);

        // Every call in this class posts through VolleyUntil.postJsonRequest with the endpoint
        // name from Constants, and the reply reaches the given httpListener.
        VolleyUntil.postJsonRequest(Constants.PdaLoginServiceImpl, jo.toJSONString(), httpListener);
    }

    /**
     * 快件预包裹 扫描入站
     *
     * @param packageEntities 快件列表
     * @param httpListener    请求回调
     * @throws Exception 异常
     */
    public static void packageCollectionService(List<PackageEntity> packageEntities, HttpListener httpListener) throws Exception {
        // The list is posted as a bare JSON array, so an empty list sends "[]" rather than
        // skipping the request.
        VolleyUntil.postJsonRequest(Constants.PackageCollectionService, JSONObject.toJSONString(packageEntities), httpListener);
    }

    /**
     * 查询快件是否存在
     *
     * @param packageCode  快件号
     * @param httpListener 请求回调
     * @throws Exception 异常
     */
    public static void packageQueryServiceImpl(String packageCode, HttpListener httpListener) throws Exception {
        JSONObject jo = new JSONObject();
        jo.put("packageCode", packageCode);

        VolleyUntil.postJsonRequest(Constants.PackageQueryServiceImpl, JSONObject.toJSONString(jo), httpListener);
    }

    /**
     * 封车--目的站点/合包总件列表
     *
     * @param ewbNo        快件号
     * @param packBarCode  合包条码
     * @param scanCenterId 扫描网点
     * @param httpListener 请求回调
     * @throws Exception 异常
     */
    public static void targetSiteServiceImpl(String ewbNo, String packBarCode, int scanCenterId, HttpListener httpListener) throws Exception {
        JSONObject jo = new JSONObject();
        jo.put("ewbNo", ewbNo);
        jo.put("packBarCode", packBarCode);
        jo.put("scanCenterId", scanCenterId);
        // routeName is always sent as 1, including through the single-argument overload below.
        jo.put("routeName", 1);
        VolleyUntil.postJsonRequest(Constants.TargetSiteServiceImpl, JSONObject.toJSONString(jo), httpListener);
    }

    /**
     * 快件预包裹 扫描入站 (装车)
     *
     * @param ewbNo        快件号
     * @param httpListener 请求回调
     * @throws Exception 异常
     */
    public static void targetSiteServiceImpl(String ewbNo, HttpListener httpListener) throws Exception {
        // Without a barcode or scan centre, the request sends an empty packBarCode and
        // scanCenterId 0.
        targetSiteServiceImpl(ewbNo, "", 0, httpListener);
    }

    /**
     * 扫描上传快件称重记录
     *
     * @param weighEntityList 称重重量
     * @param httpListener    请求回调
     * @throws Exception 异常
     */
    public static void weightScanService(List<WeighEntity> weighEntityList, HttpListener httpListener) throws Exception {
        VolleyUntil.postJsonRequest(Constants.WeightScanService, JSONObject.toJSONString(weighEntityList), httpListener);
    }

    /**
     * 提货扫描查询可拆包的包裹号
     *
     * @param siteCode     站点编码
     * @param httpListener 请求回调
     * @throws Exception 异常
     */
    public static void arrivePackageScanServiceImpl(String siteCode, HttpListener httpListener) throws Exception {
        JSONObject jo = new JSONObject();
        jo.put("siteCode", siteCode);
        VolleyUntil.postJsonRequest(Constants.ArrivePackageScanServiceImpl, JSONObject.toJSONString(jo), httpListener);
    }

    /**
     * 扫描定时达数据快件单号
     *
     * @param ewbEntityList 列表
     * @param httpListener  请求回调
     * @throws Exception 异常
     */
    public static void arrivePackageScanDataServiceImpl(List<PdaArrivePackage> ewbEntityList, HttpListener httpListener) throws Exception {
        VolleyUntil.postJsonRequest(Constants.ArrivePackageScanDataServiceImpl, JSONObject.toJSONString(ewbEntityList), httpListener);
    }

    /**
     * 合包拆包上传入站
     *
     * @param splitPacks   列表
     * @param httpListener 请求回调
     * @throws Exception 异常
     */
    public static void unpackScanServiceImpl(List<SplitPackEntity> splitPacks, HttpListener httpListener) throws Exception {
        VolleyUntil.postJsonRequest(Constants.UnpackScanServiceImpl, JSONObject.toJSONString(splitPacks), httpListener);
    }

    /**
     * 卸车扫描
     *
     * @param unloadCar    卸车信息
     * @param httpListener 请求回调
     * @throws Exception 异常
     */
    public static void unloadTruckService(UnLoadCarEntity unloadCar, HttpListener httpListener) throws Exception {
        VolleyUntil.postJsonRequest(Constants.UnloadTruckService, JSONObject.toJSONString(unloadCar), httpListener);
    }

    /**
     * 扫描合包条码列表查询拆分信息
     *
     * @param packBarCode  条码
     * @param httpListener 请求回调
     * @throws Exception 异常
     */
    public static void unpackListService(String packBarCode, HttpListener httpListener) throws Exception {
        JSONObject jo = new JSONObject();
        jo.put("packBarCode", packBarCode);
        // This needs a site set in AppData; a null site throws NullPointerException before any
        // request is sent.
        jo.put("splitSiteId", AppData.getAppData().getSite().getSiteId());
        VolleyUntil.postJsonRequest(Constants.UnpackListService, JSONObject.toJSONString(jo), httpListener);
    }

    /**
     * 卸车记录扫描合包条码列表查询
     *
     * @param carCode      车牌号
     * @param packBarCode  条码
     * @param httpListener 请求回调
     * @throws Exception 异常
     */
    public static void unloadPackageListService(String carCode, String packBarCode, HttpListener httpListener) throws Exception {
        JSONObject jo = new JSONObject();
        // The server names this field "carNum"; the unload site always comes from the current
        // AppData site.
        jo.put("carNum", carCode);
        jo.put("unloadSiteId", AppData.getAppData().getSite().getSiteId());
        jo.put("packBarCode", packBarCode);
        VolleyUntil.postJsonRequest(Constants.UnloadPackageListService, JSONObject.toJSONString(jo), httpListener);
    }

    /**
     * 快件滞留扫描
     *
     * @param problemEwbEntities 快件列表
     * @param httpListener       请求回调
     * @throws Exception 异常
     */
    public static void problemEwbScanService(List<ProblemEwbEntity> problemEwbEntities, HttpListener httpListener) throws Exception {
        VolleyUntil.postJsonRequest(Constants.ProblemEwbScanService, JSONObject.toJSONString(problemEwbEntities), httpListener);
    }

    /**
     * 申请库存上传
     *
     * @param leaveStockEntityList 库存列表
     * @param httpListener         请求回调
     * @throws Exception 异常
     */
    public static void leaveStockService(List<LeaveStockEntity> leaveStockEntityList, HttpListener httpListener) throws Exception {
        VolleyUntil.postJsonRequest(Constants.LeaveStockService, JSONObject.toJSONString(leaveStockEntityList), httpListener);
    }


    /**
     * 申请面单  上传ewb
     *
     * @param sentEwbNoEntityList 快件信息列表
     * @param httpListener        请求回调
     * @throws Exception 异常
     */
    public static void sentEwbNoImpl(List<SentEwbNoEntity> sentEwbNoEntityList, HttpListener httpListener) throws Exception {
        VolleyUntil.postJsonRequest(Constants.SentEwbNoImpl, JSONObject.toJSONString(sentEwbNoEntityList), httpListener);
    }

    /**
     * 装车扫描
     *
     * @param loadTruckEntity 装车
     * @param httpListener    请求回调
     * @throws Exception 异常
     */
    public static void loadTruckService(LoadTruckEntity loadTruckEntity, HttpListener httpListener) throws Exception {
        VolleyUntil.postJsonRequest(Constants.LoadTruckService, JSONObject.toJSONString(loadTruckEntity), httpListener);
    }

    /**
     * 面单打印
     *
     * @param packagePrintEntityList 打印信息列表
     * @param httpListener           请求回调
     * @throws Exception 异常
     */
    public static void packagePrintService(List<PackagePrintEntity> packagePrintEntityList, HttpListener httpListener) throws Exception {
        VolleyUntil.postJsonRequest(Constants.PackagePrintService, JSONObject.toJSONString(packagePrintEntityList), httpListener);
    }

    /**
     * 请求异常类别
     *
     * @param httpListener 请求回调
     * @throws Exception 异常
     */
    public static void abnormalSignService(HttpListener httpListener) throws Exception {
        // These list lookups post an empty string body. billRuleService posts null instead, and
        // the two are not interchangeable without checking VolleyUntil.
        VolleyUntil.postJsonRequest(Constants.AbnormalSignService, "", httpListener);
    }

    /**
     * 请求问题件类别
     *
     * @param httpListener 请求回调
     * @throws Exception 异常
     */
    public static void questionListService(HttpListener httpListener) throws Exception {
        VolleyUntil.postJsonRequest(Constants.QuestionListService, "", httpListener);
    }

    /**
     * 请求省份信息列表
     *
     * @param httpListener 请求回调
     * @throws Exception 异常
     */
    public static void provinceListService(HttpListener httpListener) throws Exception {
        VolleyUntil.postJsonRequest(Constants.ProvinceListService, "", httpListener);
    }

    /**
     * 请求市信息列表
     *
     * @param httpListener 请求回调
     * @throws Exception 异常
     */
    public static void cityListService(HttpListener httpListener) throws Exception {
        VolleyUntil.postJsonRequest(Constants.CityListService, "", httpListener);
    }

    /**
     * 上传拆包信息
     *
     * @param contrastWithSplitPacks 拆包信息
     * @param httpListener           请求回调
     * @throws Exception 异常
     */
    public static void unpackCompareService(ContrastWithSplitPack contrastWithSplitPacks, HttpListener httpListener) throws Exception {
        VolleyUntil.postJsonRequest(Constants.UnpackCompareService, JSONObject.toJSONString(contrastWithSplitPacks), httpListener);
    }

    /**
     * 请求区县信息列表
     *
     * @param httpListener 请求回调
     * @throws Exception 异常
     */
    public static void countyListService(HttpListener httpListener) throws Exception {
        VolleyUntil.postJsonRequest(Constants.CountyListService, "", httpListener);
    }

    /**
     * 大网格查询接口
     *
     * @param ewNo         合包条码
     * @param httpListener 请求回调
     * @throws Exception 异常
     */
    public static void largeGridQueryService(List<String> ewNo, HttpListener httpListener) throws Exception {
        // The codes are posted as a bare JSON array of strings with no wrapping object.
        VolleyUntil.postJsonRequest(Constants.LargeGridQueryService, JSONObject.toJSONString(ewNo), httpListener);
    }

    /**
     * 站点欠费信息
     *
     * @param siteArrearsQuery 站点信息
     * @param httpListener     请求回调
     * @throws Exception 异常
     */
    public static void siteArrearsQueryService(SiteArrearsQueryEntity siteArrearsQuery, HttpListener httpListener) throws Exception {
        VolleyUntil.postJsonRequest(Constants.SiteArrearsQueryService, JSONObject.toJSONString(siteArrearsQuery), httpListener);
    }

    /**
     * 版本更新接口
     *
     * @param httpListener 网络请求
     * @throws Exception 请求异常
     */
    public static void versionUpdateService(HttpListener httpListener) throws Exception {
        JSONObject jsonObject = new JSONObject();
        // appName is fixed, so only the version read from AppData varies between requests.
        jsonObject.put("appName", "centerPDA");
        jsonObject.put("version", AppData.getAppData().getAppVersionName());
        VolleyUntil.postJsonRequest(Constants.VersionUpdateService, jsonObject.toJSONString(), httpListener);
    }

    /**
     * 按单元下载基础数据，一次更新一个单元里面的信息
     * 单元：siteListService、userListService、questionListService、abnormalSignService、
     * billRuleService、provinceListService、cityListService、countyListService、basicVehicleCodeListImpl
     *
     * @param urlname      请求上传到的地址
     * @param httpListener 网络请求
     * @throws Exception 参数准备异常
     */
    public static void downLoad(String urlname, HttpListener httpListener) throws Exception {
        // This default is sent whenever no stored time applies: for BillRuleService, for any
        // urlname not listed below (such as SlipTypeService), and when no user or no local users
        // are found. A null urlname throws on equals.
        long downloadTime = 1000000000000L;
        if (urlname.equals(Constants.SiteListService)) {
            downloadTime = PdaDataUtils.getDownloadTime(SiteEntity.class);
        } else if (urlname.equals(Constants.UserListService)) {
            // With no logged-in user, the stored download time is ignored and the default is sent.
            if (AppData.getAppData().getUser() == null) {
                downloadTime = 1000000000000L;
            } else {
                // 看看是否有当前集合
                List<UserEntity> mlist = UserEntityDao.query(" siteId=" + AppData.getAppData().getUser().getEmployeeId());
                // An empty local result also falls back to the default, so the stored time is used
                // only when matching local rows exist.
                if (mlist.size() == 0) {
                    downloadTime = 1000000000000L;
                } else {
                    downloadTime = PdaDataUtils.getDownloadTime(UserEntity.class);
                }
            }
        } else if (urlname.equals(Constants.QuestionListService)) {
            downloadTime = PdaDataUtils.getDownloadTime(QuestionEntity.class);
        } else if (urlname.equals(Constants.AbnormalSignService)) {
            downloadTime = PdaDataUtils.getDownloadTime(AbnormalsignEntity.class);
        } else if (urlname.equals(Constants.BillRuleService)) {
            // 单号规则使用默认下载时间
        } else if (urlname.equals(Constants.ProvinceListService)) {
            downloadTime = PdaDataUtils.getDownloadTime(Province.class);
        } else if (urlname.equals(Constants.CityListService)) {
            downloadTime = PdaDataUtils.getDownloadTime(CityEntity.class);
        } else if (urlname.equals(Constants.CountyListService)) {
            downloadTime = PdaDataUtils.getDownloadTime(CountyEntity.class);
        } else if (urlname.equals(Constants.BasicVehicleCodeListImpl)) {
            downloadTime = PdaDataUtils.getDownloadTime(BasicVehicleCodeEntity.class);
        }

        JSONObject jsonObject = new JSONObject();
        // Without a site, siteCode and siteId are left out, but downloadTime is always sent.
        if (AppData.getAppData().getSite() != null) {
            jsonObject.put("siteCode", AppData.getAppData().getSite().getSiteCode());
            jsonObject.put("siteId", AppData.getAppData().getSite().getSiteId());
        }
        jsonObject.put("downloadTime", downloadTime);
        VolleyUntil.postJsonRequest(urlname, JSONObject.toJSONString(jsonObject), httpListener);
    }


    /**
     * 卸车差异上传
     *
     * @param entity       上传信息
     * @param httpListener 请求回调
     * @throws Exception 异常
     */
    public static void unloadCompareService(UnLoadDifferEntity entity, HttpListener httpListener) throws Exception {
        VolleyUntil.postJsonRequest(Constants.UnloadCompareService, JSONObject.toJSONString(entity), httpListener);
    }

    /**
     * 上传发放快递单
     *
     * @param bagCode      面单号
     * @param billType     类型
     * @param httpListener 请求回调
     * @throws Exception 异常
     */
    public static void IssueEwbServiceImpl(String bagCode, int billType, HttpListener httpListener) throws Exception {
        JSONObject mObject = new JSONObject();
        mObject.put("ewbNo", bagCode);
        // Like unpackListService, this throws NullPointerException when AppData has no site.
        mObject.put("siteId", AppData.getAppData().getSite().getSiteId());
        mObject.put("billType", billType);
        VolleyUntil.postJsonRequest(Constants.IssueEwbServiceImpl, mObject.toJSONString(), httpListener);
    }

    /**
     * 包裹上一站
     *
     * @param packCode     包裹号，原样作为请求内容
     * @param httpListener 请求回调
     * @throws Exception 异常
     */
    public static void packagePreviousStationServiceImpl(String packCode, HttpListener httpListener) throws Exception {
        // packCode is posted as the raw body, not wrapped in a JSON object or quoted.
        VolleyUntil.postJsonRequest(Constants.PackagePreviousStationServiceImpl, packCode, httpListener);
    }

    /**
     * 发车接口
     *
     * @param bean         发车内容
     * @param httpListener 请求回调
     * @throws Exception 异常
     */
    public static void departVehicleServiceImpl(G7SendCarVO bean, HttpListener httpListener) throws Exception {
        VolleyUntil.postJsonRequest(Constants.DepartVehicleServiceImpl, JSONObject.toJSONString(bean), httpListener);
    }

    /**
     * 扫描上传
     *
     * @param printScan    打印扫描信息
     * @param httpListener 扫描回调
     * @throws Exception 参数异常
     */
    public static void packagePrintScanServiceImpl(PackagePrintEntity printScan, HttpListener httpListener) throws Exception {
        // The endpoint takes an array, so the single entity is wrapped in a one-element list.
        List<PackagePrintEntity> printScans = new ArrayList<>();
        printScans.add(printScan);
        VolleyUntil.postJsonRequest(Constants.PackagePrintScanServiceImpl, JSONObject.toJSONString(printScans), httpListener);
    }

    /**
     * 单号规则下载
     *
     * @param httpListener 请求回调
     * @throws Exception 参数异常
     */
    public static void billRuleService(HttpListener httpListener) throws Exception {
        // The body is null here, unlike the empty-string body used by the other list downloads.
        VolleyUntil.postJsonRequest(Constants.BillRuleService, null, httpListener);
    }

    /**
     * 查询考勤原始记录
     *
     * @param siteId       站点id
     * @param httpListener 接口反馈
     * @param dataStr      时间
     * @throws Exception 系统异常
     */
    public static void attendanceOriginalQuery(int siteId, String dataStr, HttpListener httpListener) throws Exception {
        JSONObject jsonObject = new JSONObject();
        // siteId is widened to long. dataStr must be the date part only; for a date D, the range
        // sent is "D 00:00:00" to "D 23:59:59", which covers the whole day.
        jsonObject.put("punchCenterId", (long) siteId);
        jsonObject.put("startTime", dataStr + " 00:00:00");
        jsonObject.put("endTime", dataStr + " 23:59:59");
        VolleyUntil.postJsonRequest(Constants.AttendanceOriginalQuery, jsonObject.toJSONString(), httpListener);
    }

    /**
     * 添加考勤记录
     *
     * @param attendanceOriginalEntity 考勤记录
     * @param httpListener             接口回调
     * @throws Exception 系统异常
     */
    public static void attendanceOriginalScan(AttendanceOriginalEntity attendanceOriginalEntity, HttpListener httpListener) throws Exception {
        // The endpoint takes an array, so the single record is sent as a one-element list.
        List<AttendanceOriginalEntity> list = new ArrayList<>();
        list.add(attendanceOriginalEntity);
        VolleyUntil.postJsonRequest(Constants.AttendanceOriginalScan, JSONObject.toJSONString(list), httpListener);

    }

    /**
     * 单据(运单)为指定类型时上传
     *
     * @param entities     实体类
     * @param httpListener 请求回调类
     * @throws Exception 异常抛出
     */
    public static void slipTypeScanService(List<SlipMainEntity> entities, HttpListener httpListener) throws Exception {
        VolleyUntil.postJsonRequest(Constants.SlipTypeScanService, JSONObject.toJSONString(entities), httpListener);
    }

    /**
     * 判断是否为责任制公司
     *
     * @param ewbNo        快递单号
     * @param httpListener 请求回调类
     * @throws Exception 异常抛出
     */
    public static void dutySiteService(String ewbNo, HttpListener httpListener) throws Exception {
        JSONObject param = new JSONObject();
        param.put("ewbNo", ewbNo);
        VolleyUntil.postJsonRequest(Constants.DutySiteService, param.toJSONString(), httpListener);
    }

    /**
     * 文件上传
     *
     * @param fileName 文件名
     * @param file     文件数据
     * @return 返回
     * @throws Exception 异常抛出
     */
    public static ResultBean uploadFileService(String fileName, String file) throws Exception {
        JSONObject obj = new JSONObject();
        obj.put("imgName", fileName);
        obj.put("file", file);
        // Unlike every other call here, this uses postJsonRequestSync and returns the ResultBean
        // directly instead of reporting through a listener.
        return VolleyUntil.postJsonRequestSync(Constants.UploadFileService, obj.toString());
    }

    /**
     * 网络异常
     */
    public final static String NetWORK_ERROR = "网络连接异常，请检查网络！";
    /**
     * 服务异常
     */
    public final static String SERVICE_ERROR = "服务连接异常，请重试！";
}
