/*
 * Assembles a MainPageConfigDto by calling abstract hooks that subclasses implement for each page
 * section, then adds a tab icon taken from the tenant login configuration and logs the result.
 * getMainPageConfig is the template method. It optionally stores the language in the session,
 * calls each hook once in a fixed order, and copies each result into the DTO. Three hooks have
 * package access, so subclasses that implement them must sit in this package.
 */
package kd.scm.srm.webapi.service.impl;

import java.util.HashMap;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.logging.BizLog;
import kd.bos.login.model.Language;
import kd.bos.portal.util.LoginMCServiceUtil;
import kd.bos.session.SessionManager;
import kd.bos.url.UrlService;
import kd.scm.srm.common.constant.SrmConstant;
import kd.scm.srm.webapi.dto.MainPageConfigDto;
import kd.scm.srm.webapi.service.IMainPageConfigService;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public abstract class AbstractMainPageConfigService implements IMainPageConfigService {

    /**
     * 填充模板信息
     * 1. 各栏目配置信息
     *
     * @param number 语言编码，非空时写入会话
     * @return
     */
    @Override
    public MainPageConfigDto getMainPageConfig(String number) {
        // The constructor pre-fills topMenuItem from its built-in template, but the setTopMenuItem
        // call below replaces it with the hook's result, even when that result is null.
        MainPageConfigDto mainPageConfigDto = new MainPageConfigDto();
        // The language is written before any section hook runs; a null or blank number leaves the
        // session language unchanged.
        if (StringUtils.isNotBlank(number)) {
            SessionManager.editSessionValue(RequestContext.get().getGlobalSessionId(), "language", number);
        }

        // 1. 轮播区域
        JSONObject srmSwiperJo = confSrmSwiper();
        // 2. 顶部菜单区域，包含注册，登陆等操作
        JSONArray topMenuItemJa = confTopMenuItem();
        // 3. 品类商品
        JSONObject catInfoShowJo = confCatItem();
        // 4. 品类商品配图
        JSONObject catItemImgJo = confCatItemImg();
        // 5. 底部菜单栏
        JSONObject bottomboxJo = confBottombox();
        // 6. logo
        JSONObject logoJo = confLogoJo();

        // The icon falls back to the default system icon in three cases: the tenant config read
        // throws, it returns empty, or the tab image's real path is empty.
        JSONObject icoObject = new JSONObject();
        String value = "";
        try {
            // Returns the tenant login settings as a JSON string of a string map, from which only
            // the tabimg file id is used.
            value = LoginMCServiceUtil.getMcData("_tenant_login_config_values_");
        } catch (Exception e) {
            icoObject.put("icon", UrlService.getDomainContextUrl() + SrmConstant.SYS_KINGDEE_LOG_ICON);
        }
        // After a failed read, value is still the empty string, so the else branch below writes
        // the same default icon again, overwriting the one put in the catch.
        if (StringUtils.isNotEmpty(value)) {
            HashMap<String, String> resultMap = (HashMap<String, String>) SerializationUtils.fromJsonString(value, HashMap.class);
            String fileId = resultMap.get("tabimg");
            FileService imageFileService = FileServiceFactory.getImageFileService();
            String realPath = imageFileService.getRealPath(fileId);
            // Only a non-empty path is turned into a full image URL; an empty one is kept so the
            // check below falls back to the default icon.
            realPath = StringUtils.isEmpty(realPath) ? realPath : UrlService.getImageFullUrl(realPath);
            if (StringUtils.isEmpty(realPath)) {
                icoObject.put("icon", UrlService.getDomainContextUrl() + SrmConstant.SYS_KINGDEE_LOG_ICON);

            } else {
                icoObject.put("icon", realPath);
            }
        } else {
            icoObject.put("icon", UrlService.getDomainContextUrl() + SrmConstant.SYS_KINGDEE_LOG_ICON);
        }

        // 供货方展示
        JSONObject resultShow = resultShow();

        // 入驻按钮，快速入驻 激活账号,登录中台
        JSONObject sysShow = sysShow();

        JSONObject contactInfoShow = contactInfoShow();

        // 设置属性
        mainPageConfigDto.setLogo(logoJo);
        mainPageConfigDto.setTopMenuItem(topMenuItemJa);
        mainPageConfigDto.setCatItemImg(catItemImgJo);
        mainPageConfigDto.setBottombox(bottomboxJo);
        mainPageConfigDto.setSrmSwiper(srmSwiperJo);
        mainPageConfigDto.setCategoryInfoShow(catInfoShowJo);
        mainPageConfigDto.setResultShow(resultShow);
        mainPageConfigDto.setSysShow(sysShow);
        mainPageConfigDto.setContactInfoShow(contactInfoShow);

        // JSONArray.fromObject turns each Language bean into a JSON object built from its bean
        // properties.
        List<Language> languageList = getLanguage();

        // language
        mainPageConfigDto.setLanguage(JSONArray.fromObject(languageList));
        // constant
        JSONObject constant = confConstant();
        mainPageConfigDto.setConstant(constant);
        // icon
        mainPageConfigDto.setIcon(icoObject);
        // Logs the whole DTO through toString, including every section the hooks returned.
        BizLog.log("getMainPageConfig result:" + mainPageConfigDto.toString());
        return mainPageConfigDto;
    }

    /**
     * 配置静态常量
     *
     * @return
     */
    protected abstract JSONObject confConstant();

    /**
     * 获取语言
     *
     * @return
     */
    protected abstract List<Language> getLanguage();

    /**
     * 配置联系我们信息
     *
     * @return
     */
    protected abstract JSONObject contactInfoShow();

    /**
     * 配置入驻按钮，快速入驻 激活账号,登录中台
     *
     * @return
     */
    protected abstract JSONObject sysShow();

    /**
     * 配置供应方展示 品质保证
     *
     * @return
     */
    protected abstract JSONObject resultShow();

    /**
     * 配置商品品类
     *
     * @return
     */
    protected abstract JSONObject confCatItem();

    /**
     * 商品配图信息
     *
     * @return
     */
    protected abstract JSONObject confCatItemImg();

    /**
     * 中台的logo
     *
     * @return
     */
    protected abstract JSONObject confLogoJo();

    /**
     * 顶部菜单
     *
     * @return
     */
    abstract JSONArray confTopMenuItem();

    /**
     * 轮播素材
     *
     * @return
     */

    abstract JSONObject confSrmSwiper();

    /**
     * 底部菜单
     *
     * @return
     */
    abstract JSONObject confBottombox();

}
