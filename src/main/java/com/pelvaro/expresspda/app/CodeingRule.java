/*
 * Classifies scanned codes by their length and by regular expressions built from downloaded
 * bill-rule rows. init reads the rule rows through BillRuleEntityDao and turns each group into one
 * pattern string with queryRuleByType. Each pattern is kept in a static field. codeingRule and
 * pacakgeRule then test a code against those fields and return one of the int constants. The
 * fields are process-wide state and stay null until init runs. codeingRule calls init itself while
 * any of its three patterns is empty, but pacakgeRule does not, so it gives ERROR_CODE for every
 * code until init has run.
 */
package com.pelvaro.expresspda.app;

import android.widget.TextView;

import com.pelvaro.expresspda.db.dao.BillRuleEntityDao;
import com.pelvaro.expresspda.entity.BillRuleEntity;
import com.pelvaro.expresspda.utils.StringUtils;
import com.pelvaro.expresspda.utils.ToastTools;

import java.util.List;

public class CodeingRule {

    /**
     * Only init fills these fields. A query that finds no rows leaves the earlier value in place,
     * which is null on the first run, and both classifiers skip any pattern that is null or empty.
     */
    private static String ewbno_b_rule;
    private static String pacakge_rule;
    private static String ewbno_rule;
    private static String pacakge_yellow_l;
    private static String pacakge_yellow_m;
    private static String pacakge_yellow_s;
    private static String pacakge_green_l;
    private static String pacakge_green_m;
    private static String pacakge_green_s;
    private static String pacakge_red_l;
    private static String pacakge_red_m;
    private static String pacakge_red_s;

    /**
     * Runs twelve queries, one per field: three by ewbTypeName and nine by remark, one for each
     * package colour and size. Only a missing waybill or package rule shows a toast. An exception
     * from a query or from queryRuleByType propagates and leaves the later fields untouched.
     */
    public static void init() throws Exception {

        List<BillRuleEntity> entitys = BillRuleEntityDao.query("ewbTypeName like '主单'");
        if (entitys != null && entitys.size() > 0) {
            ewbno_rule = queryRuleByType(entitys);
        } else {
            ToastTools.show(App.mContext, "运单规则未匹配，请先下载运单规则！");
        }

        entitys = BillRuleEntityDao.query("ewbTypeName like '回单'");
        if (entitys != null && entitys.size() > 0) {
            ewbno_b_rule = queryRuleByType(entitys);
        }

        entitys = BillRuleEntityDao.query("ewbTypeName like '袋号'");
        if (entitys != null && entitys.size() > 0) {
            pacakge_rule = queryRuleByType(entitys);
        } else {
            ToastTools.show(App.mContext, "集包规则未匹配，请先下载集包规则！");
        }

        entitys = BillRuleEntityDao.query("remark = '黄包大'");
        if (entitys != null && entitys.size() > 0) {
            pacakge_yellow_l = queryRuleByType(entitys);
        }
        entitys = BillRuleEntityDao.query("remark = '黄包中'");
        if (entitys != null && entitys.size() > 0) {
            pacakge_yellow_m = queryRuleByType(entitys);
        }
        entitys = BillRuleEntityDao.query("remark = '黄包小'");
        if (entitys != null && entitys.size() > 0) {
            pacakge_yellow_s = queryRuleByType(entitys);
        }
        entitys = BillRuleEntityDao.query("remark = '绿包大'");
        if (entitys != null && entitys.size() > 0) {
            pacakge_green_l = queryRuleByType(entitys);
        }
        entitys = BillRuleEntityDao.query("remark = '绿包中'");
        if (entitys != null && entitys.size() > 0) {
            pacakge_green_m = queryRuleByType(entitys);
        }
        entitys = BillRuleEntityDao.query("remark = '绿包小'");
        if (entitys != null && entitys.size() > 0) {
            pacakge_green_s = queryRuleByType(entitys);
        }
        entitys = BillRuleEntityDao.query("remark = '红包大'");
        if (entitys != null && entitys.size() > 0) {
            pacakge_red_l = queryRuleByType(entitys);
        }
        entitys = BillRuleEntityDao.query("remark = '红包中'");
        if (entitys != null && entitys.size() > 0) {
            pacakge_red_m = queryRuleByType(entitys);
        }
        entitys = BillRuleEntityDao.query("remark = '红包小'");
        if (entitys != null && entitys.size() > 0) {
            pacakge_red_s = queryRuleByType(entitys);
        }

    }


    /**
     * 验证回单
     */
    public static final int EWBNO_B = 4;
    public static final int EWBNO_N = 3;
    /**
     * 货号（运单）
     */
    public static final int EWBNO = 7;
    public static final int EWBNO_E = 5;
    /**
     * 集包码
     */
    public static final int COLLECTION_CODE = 6;
    /**
     * Returned by codeingRule for an 11-character code that matches none of the three patterns.
     */
    public static final int CAR = 0;
    /**
     * 网点
     */
    public static final int SITE = 8;
    /**
     * Returned for codes shorter than 7 characters and for longer codes that match nothing, except
     * the 11-character case. pacakgeRule also returns it for a null code or no match.
     */
    public static final int ERROR_CODE = -1;

    /**
     * 网点 人
     */
    public static final int SITE_DOT = 1;

    /**
     * 网点 配送中心
     */
    public static final int SITE_DISTRIBUTION = 2;

    /**
     * 集包码 黄包大
     */
    public static final int COLLECTION_CODE_Y_L = 9;

    /**
     * 集包码 黄包中
     */
    public static final int COLLECTION_CODE_Y_M = 10;

    /**
     * 集包码 黄包小
     */
    public static final int COLLECTION_CODE_Y_S = 11;


    /**
     * 集包码 绿包大
     */
    public static final int COLLECTION_CODE_G_L = 12;

    /**
     * 集包码 绿包中
     */
    public static final int COLLECTION_CODE_G_M = 13;

    /**
     * 集包码 绿包小
     */
    public static final int COLLECTION_CODE_G_S = 14;

    /**
     * 集包码 红包大
     */
    public static final int COLLECTION_CODE_R_L = 15;

    /**
     * 集包码 红包中
     */
    public static final int COLLECTION_CODE_R_M = 16;

    /**
     * 集包码 红包小
     */
    public static final int COLLECTION_CODE_R_S = 17;


    /**
     * 正则规则
     */
    public static int codeingRule(String code) {

        // While the receipt rule stays empty, this test stays true and init reruns all its queries
        // on every call. A failure is only printed, and classification goes on with whatever
        // patterns are set.
        if (StringUtils.isEmpty(pacakge_rule) || StringUtils.isEmpty(ewbno_rule) || StringUtils.isEmpty(ewbno_b_rule)) {
            try {
                init();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // A null code throws here. Codes of 7 to 9 characters return SITE before any pattern is
        // tried, so the patterns only decide codes of 10 or more characters.
        if (code.length() < 7) {
            return ERROR_CODE;
        }
        //网点
        if (code.length() == 7 || code.length() == 8 || code.length() == 9) {
            return SITE;
        }

        // Tried in the order waybill, receipt, package, and the first full match wins. Example: a
        // 12-character code that matches none of them gives ERROR_CODE, while an 11-character one
        // gives CAR.
        if (!StringUtils.isEmpty(ewbno_rule) && code.matches(ewbno_rule)) {
            return EWBNO;
        } else if (!StringUtils.isEmpty(ewbno_b_rule) && code.matches(ewbno_b_rule)) {
            return EWBNO_B;
        } else if (!StringUtils.isEmpty(pacakge_rule) && code.matches(pacakge_rule)) {
            return COLLECTION_CODE;
        } else if (code.length() == 11) {
            return CAR;
        } else {
            return ERROR_CODE;
        }
    }


    /**
     * Tests green, then red, then yellow, each from large to small, and returns the constant of
     * the first pattern that matches the whole code. Where two patterns overlap, the earlier one
     * in this order wins.
     */
    public static int pacakgeRule(String code) {
        int result = ERROR_CODE;

        if (code != null) {

            if (!StringUtils.isEmpty(pacakge_green_l) && code.matches(pacakge_green_l)) {
                result = COLLECTION_CODE_G_L;
            } else if (!StringUtils.isEmpty(pacakge_green_m) && code.matches(pacakge_green_m)) {
                result = COLLECTION_CODE_G_M;
            } else if (!StringUtils.isEmpty(pacakge_green_s) && code.matches(pacakge_green_s)) {
                result = COLLECTION_CODE_G_S;
            } else if (!StringUtils.isEmpty(pacakge_red_l) && code.matches(pacakge_red_l)) {
                result = COLLECTION_CODE_R_L;
            } else if (!StringUtils.isEmpty(pacakge_red_m) && code.matches(pacakge_red_m)) {
                result = COLLECTION_CODE_R_M;
            } else if (!StringUtils.isEmpty(pacakge_red_s) && code.matches(pacakge_red_s)) {
                result = COLLECTION_CODE_R_S;
            } else if (!StringUtils.isEmpty(pacakge_yellow_l) && code.matches(pacakge_yellow_l)) {
                result = COLLECTION_CODE_Y_L;
            } else if (!StringUtils.isEmpty(pacakge_yellow_m) && code.matches(pacakge_yellow_m)) {
                result = COLLECTION_CODE_Y_M;
            } else if (!StringUtils.isEmpty(pacakge_yellow_s) && code.matches(pacakge_yellow_s)) {
                result = COLLECTION_CODE_Y_S;
            }

        }
        return result;
    }

    /**
     * 正则验证
     */

    public static boolean checkCodeing(int type, String code) {
        // True only when codeingRule's class equals type, so a check for SITE passes for any code
        // of 7 to 9 characters.
        int result = codeingRule(code);
        return type == result;

    }

    public static boolean checkCodeing(int type, TextView et) {
        // An empty field gives ERROR_CODE from codeingRule, so only a check against ERROR_CODE
        // passes.
        String code = et.getText().toString();
        return checkCodeing(type, code);
    }

    /**
     * Each rule value loses its first two and last two characters, the pieces are joined with
     * "||", and the trailing "||" is deleted. Example: "ab123cd" and "xy45zw" give "123||45". An
     * empty list gives "". A value shorter than four characters makes substring throw.
     */
    public static String queryRuleByType(List<BillRuleEntity> list) throws Exception {
        StringBuffer mbillRule = new StringBuffer();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {

                String temp = list.get(i).getEwbRuleValue();
                temp = temp.substring(2, temp.length() - 2);
                temp += "||";
                mbillRule.append(temp);
            }
            mbillRule.delete(mbillRule.lastIndexOf("||"), mbillRule.length());
        }
        return mbillRule.toString();
    }
}
