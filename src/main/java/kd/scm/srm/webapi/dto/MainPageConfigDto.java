/*
 * Holds the JSON fragments that make up a portal home page, one section per field, each behind a
 * getter and setter. Both constructors fill only topMenuItem by parsing a template through init,
 * and every other field stays null until its setter is called. The no-argument constructor uses a
 * built-in template with two menu entries. toString prints every field in declaration order, and
 * the service logs the assembled result with it.
 */
package kd.scm.srm.webapi.dto;

import java.io.Serializable;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class MainPageConfigDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private JSONObject bottombox;
    private JSONArray topMenuItem;
    private JSONObject logo;
    private JSONObject srmSwiper;
    private JSONObject catItemImg;
    // 品类信息展示
    private JSONObject categoryInfoShow;
    private JSONObject sysShow;
    private JSONObject resultShow;
    private JSONObject contactInfoShow;
    /**
     * Holds a single "icon" key whose value is the resolved tab icon URL.
     */
    private JSONObject icon;
    /**
     * JSON form of the language list, one object per language bean.
     */
    private JSONArray language;
    private JSONObject constant;

    public JSONObject getContactInfoShow() {
        return contactInfoShow;
    }

    public void setContactInfoShow(JSONObject contactInfoShow) {
        this.contactInfoShow = contactInfoShow;
    }

    @Override
    public String toString() {
        return "MainPageConfigDto{" +
                "bottombox=" + bottombox +
                ", topMenuItem=" + topMenuItem +
                ", logo=" + logo +
                ", srmSwiper=" + srmSwiper +
                ", catItemImg=" + catItemImg +
                ", categoryInfoShow=" + categoryInfoShow +
                ", sysShow=" + sysShow +
                ", resultShow=" + resultShow +
                ", contactInfoShow=" + contactInfoShow +
                ", icon=" + icon +
                ", language=" + language +
                ", constant=" + constant +
                '}';
    }

    public JSONArray getLanguage() {
        return language;
    }

    public void setLanguage(JSONArray language) {
        this.language = language;
    }

    public JSONObject getConstant() {
        return constant;
    }

    public void setConstant(JSONObject constant) {
        this.constant = constant;
    }

    public JSONObject getSysShow() {
        return sysShow;
    }

    public void setSysShow(JSONObject sysShow) {
        this.sysShow = sysShow;
    }

    public JSONObject getResultShow() {
        return resultShow;
    }

    public void setResultShow(JSONObject resultShow) {
        this.resultShow = resultShow;
    }

    public JSONObject getCatItemImg() {
        return catItemImg;
    }

    public void setCatItemImg(JSONObject catItemImg) {
        this.catItemImg = catItemImg;
    }

    public JSONObject getBottombox() {
        return bottombox;
    }

    public void setBottombox(JSONObject bottombox) {
        this.bottombox = bottombox;
    }

    public JSONArray getTopMenuItem() {
        return topMenuItem;
    }

    public void setTopMenuItem(JSONArray topMenuItem) {
        this.topMenuItem = topMenuItem;
    }

    public JSONObject getLogo() {
        return logo;
    }

    public void setLogo(JSONObject logo) {
        this.logo = logo;
    }

    public JSONObject getSrmSwiper() {
        return srmSwiper;
    }

    public void setSrmSwiper(JSONObject srmSwiper) {
        this.srmSwiper = srmSwiper;
    }

    public JSONObject getCategoryInfoShow() {
        return categoryInfoShow;
    }

    public void setCategoryInfoShow(JSONObject categoryInfoShow) {
        this.categoryInfoShow = categoryInfoShow;
    }

    /**
     * Only the topMenuItem array of the template is read and any other keys are ignored, so the
     * template must carry that key as an array.
     */
    private void init(Object template) {
        // 从模板中读取顶部菜单
        JSONObject mainPageConfig = JSONObject.fromObject(template);
        topMenuItem = mainPageConfig.getJSONArray("topMenuItem");
    }


    /**
     * Built-in menu of two entries with keys 2 and 3, each giving an icon path, a display name and
     * a target URL.
     */
    public MainPageConfigDto() {
        // 1.初始化顶部几个操作
        String template = "{\"topMenuItem\":[{\"key\":2,\"icon\":\"img/resgister.svg\",\"name\":\"注册\",\"url\":\"https://portal.example/mainpage-ui/src\"},{\"key\":3,\"icon\":\"img/login.svg\",\"name\":\"登录\",\"url\":\"https://portal.example/mainpage-ui/src\"}]}";
        init(template);
    }

    /**
     * The template may be a JSON string or any object that JSONObject.fromObject accepts, such as
     * a map or bean.
     */
    public MainPageConfigDto(Object template) {
        init(template);
    }

    public static void main(String[] args) {

    }

    public JSONObject getIcon() {
        return icon;
    }

    public void setIcon(JSONObject icon) {
        this.icon = icon;
    }
}
