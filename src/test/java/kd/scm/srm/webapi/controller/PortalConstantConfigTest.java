/*
 * Tests the portal header-and-footer endpoint of SrmPortalGetConstantController and the matching
 * SrmGetPortalConstantConfigApi against the loaded data. Each test reloads the data and starts the
 * session in zh_CN. The cases cover the full reply for the enabled scheme and the 001 failure once
 * the scheme's status changes. They also cover falling back to the session language when none is
 * given, the portallink parameter that cuts scheme and host from URLs, and the built-in register
 * entries and tab icon used when the scheme has none.
 */
package kd.scm.srm.webapi.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.DataStore;
import kd.bos.entity.api.ApiResult;
import kd.bos.lang.Lang;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.session.SessionManager;
import kd.scm.srm.webapi.api.SrmGetPortalConstantConfigApi;
import kd.scm.srm.webapi.service.impl.portal.SrmAbstractPortalService;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

class PortalConstantConfigTest {

    @BeforeEach
    void load() {
        DataStore.load("src/test/resources/portal-test.json");
        SessionManager.editSessionValue("session", "language", "zh_CN");
    }

    /**
     * Renders each language as "number=def", so a single list comparison checks both the order of
     * the languages and which one is marked default.
     */
    private static List<String> defaults(JSONArray languages) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < languages.size(); i++) {
            result.add(languages.getJSONObject(i).getString("number") + "=" + languages.getJSONObject(i).getBoolean("def"));
        }
        return result;
    }

    @Test
    void getPortalConstantConfigBuildsTheTopAndBottomOfTheEnabledScheme() {
        CustomApiResult<JSONObject> result = new SrmPortalGetConstantController().getPortalConstantConfig("en_US");

        assertTrue(result.getStatus());
        // The en_US argument becomes the thread's locale and replaces the zh_CN session language
        // set in load.
        assertEquals("en_US", Lang.get().getLocale().toString());
        JSONObject data = result.getData();
        // A set comparison, so the reply must hold exactly these seven top-level keys and no
        // others.
        assertEquals(Set.of("fitmobile", "version", "topmenuItem", "themeconfig", "constant", "language", "bottombox"), data.keySet());
        assertTrue(data.getBoolean("fitmobile"));
        assertEquals("2", data.getString("version"));
        JSONObject top = data.getJSONObject("topmenuItem");
        JSONObject entry = top.getJSONArray("regisentry").getJSONObject(0);
        assertEquals("http://localhost:8080/expert.html", entry.getString("pcurl"));
        assertEquals("http://localhost:8080/srm/portal/img/expert.png", entry.getString("icon"));
        // Unlike the main-page reply, this help URL carries version=v3, and its notice ids still
        // end with a comma.
        assertEquals("http://localhost:8080/index.html?formId=srm_srmhelp_query_reg&version=v3&userid=guest&noticeId=9001,9004,", top.getString("registhelpurl"));
        assertEquals("http://localhost:8080/index.html?formId=adm_register&userId=guest&agree=true", top.getString("registurl"));
        assertEquals("Login", top.getString("loginbarname"));
        JSONObject theme = data.getJSONObject("themeconfig");
        assertEquals("#222", theme.getString("theme"));
        assertEquals("http://localhost:8080/attachment/download.do?path=tab.png", theme.getString("icon"));
        // The requested language carries def=true; zh_CN stays first in the list but is not the
        // default.
        assertEquals(Arrays.asList("zh_CN=false", "en_US=true"), defaults(data.getJSONArray("language")));
        JSONObject bottom = data.getJSONObject("bottombox");
        assertEquals(Set.of("enterprise", "about", "link", "contactInfoshow", "bottomconfig", "help"), bottom.keySet());
        assertEquals("How to quote", bottom.getJSONArray("help").getJSONObject(0).getString("name"));
        assertEquals("http://localhost:8080/srm/portal/img/logo_bottom.png", bottom.getJSONObject("bottomconfig").getString("bottomlogo"));

        // The API reads the same request from a parameter map, and asking for zh_CN here moves the
        // default flag to zh_CN.
        ApiResult api = new SrmGetPortalConstantConfigApi().getPortalConstant(Map.of("language", "zh_CN"));
        assertTrue(api.getSuccess());
        assertEquals(Arrays.asList("zh_CN=true", "en_US=false"), defaults(((JSONObject) api.getData()).getJSONArray("language")));
    }

    @Test
    void withoutAnEnabledAuditedSchemeItFailsWith001() {
        // Status B on the first scheme row is enough to leave no enabled, audited scheme to read.
        DataStore.rows("srm_portal_compconfig").get(0).put("status", "B");

        CustomApiResult<JSONObject> result = new SrmPortalGetConstantController().getPortalConstantConfig("en_US");

        assertFalse(result.getStatus());
        assertEquals("001", result.getErrorCode());
        // Only part of the message is checked: it must contain the scheme-configuration wording.
        assertTrue(result.getMessage().contains("门户方案配置"));
    }

    @Test
    void withoutALanguageTheSessionLanguageIsTheDefault() {
        // The session switches to en_US after load, so with a null argument the default language
        // can only come from the session.
        SessionManager.editSessionValue("session", "language", "en_US");

        JSONObject data = new SrmPortalGetConstantController().getPortalConstantConfig(null).getData();

        assertEquals(Arrays.asList("zh_CN=false", "en_US=true"), defaults(data.getJSONArray("language")));
    }

    @Test
    void portalLinkKeepsOnlyThePath() {
        // With portallink unset, the URL comes back whole.
        assertEquals("http://h:8080/index.html?formId=x", SrmAbstractPortalService.getPortalPathUrl("http://h:8080/index.html?formId=x"));

        // params is the store's live map, so this write turns on path-only links for the calls
        // that follow.
        DataStore.map("params").put("portallink", "true");
        assertEquals("/index.html?formId=x", SrmAbstractPortalService.getPortalPathUrl("http://h:8080/index.html?formId=x"));
        assertEquals("/a/b.png", SrmAbstractPortalService.getPortalPathUrl("https://h/a/b.png"));
        // Text without a scheme has no host to cut and comes back unchanged.
        assertEquals("h/a.png", SrmAbstractPortalService.getPortalPathUrl("h/a.png"));
    }

    @Test
    void withoutEntriesOrTabImageTheDefaultsAreUsed() {
        // Emptying the first top-info row's entries and clearing mc removes both the configured
        // register entries and the tab image.
        DataStore.rows("srm_portal_comptopinfo").get(0).put("entryentity", Collections.emptyList());
        DataStore.map("mc").clear();

        JSONObject data = new SrmPortalGetConstantController().getPortalConstantConfig("zh_CN").getData();

        JSONArray entries = data.getJSONObject("topmenuItem").getJSONArray("regisentry");
        assertEquals(3, entries.size());
        // Three built-in entries replace the configured ones: register with type 2, progress
        // through adm_login with type 3, and the login page with type 5.
        assertEquals("Register|http://localhost:8080/index.html?formId=adm_register&userId=guest|2", line(entries.getJSONObject(0)));
        assertEquals("Progress|http://localhost:8080/index.html?formId=adm_login&userId=guest|3", line(entries.getJSONObject(1)));
        assertEquals("Login|http://localhost:8080/login.html|5", line(entries.getJSONObject(2)));
        assertEquals("http://localhost:8080/srm/portal/img/enter_login.png", entries.getJSONObject(2).getString("icon"));
        // Without a tab image, the icon falls back to logo_icon.ico under the portal image path.
        assertEquals("http://localhost:8080/srm/portal/img/logo_icon.ico", data.getJSONObject("themeconfig").getString("icon"));
    }

    /**
     * Joins name, pcurl and entrytype with bars so one assertion checks a whole entry.
     */
    private static String line(JSONObject entry) {
        return entry.getString("name") + "|" + entry.getString("pcurl") + "|" + entry.getString("entrytype");
    }
}
