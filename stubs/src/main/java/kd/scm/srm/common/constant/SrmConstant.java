// Stand-in for the platform's SrmConstant: the portal's default images, relative to the domain.
package kd.scm.srm.common.constant;

public class SrmConstant {

    public static final String SYS_KINGDEE_LOG_ICON = "/srm/portal/img/logo_icon.ico";
    public static final String SYS_KINGDEE_LOG_BOT_PNG = "/srm/portal/img/logo_bottom.png";
    public static final String SYS_PORTAL_EXPERT_PNG = "/srm/portal/img/expert.png";
    public static final String SYS_PORTAL_SUPPLIER_PNG = "/srm/portal/img/supplier.png";
    public static final String SYS_PORTAL_ENTER_QUERY_PNG = "/srm/portal/img/enter_query.png";
    public static final String SYS_PORTAL_ENTER_LOGIN_PNG = "/srm/portal/img/enter_login.png";
    public static final String SYS_PORTAL_LEFTSTAND_BACK_PNG = "/srm/portal/img/leftstand_back.png";
    public static final String SYS_PORTAL_RIGHTSTAND_BACK_PNG = "/srm/portal/img/rightstand_back.png";
    public static final String SYS_PORTAL_SWIPERS1_PNG = "/srm/portal/img/swipers1.png";
    public static final String SYS_PORTAL_SWIPERS2_PNG = "/srm/portal/img/swipers2.png";
    public static final String SYS_PORTAL_SWIPERS3_PNG = "/srm/portal/img/swipers3.png";
    public static final String SYS_PORTAL_SWIPERS4_PNG = "/srm/portal/img/swipers4.png";
    public static final String SYS_PORTAL_TODO1_PNG = "/srm/portal/img/todo1.png";
    public static final String SYS_PORTAL_TODO2_PNG = "/srm/portal/img/todo2.png";
    public static final String SYS_PORTAL_TODO3_PNG = "/srm/portal/img/todo3.png";
    public static final String SYS_PORTAL_TODO4_PNG = "/srm/portal/img/todo4.png";
    public static final String SYS_PORTAL_TODO5_PNG = "/srm/portal/img/todo5.png";
}
