/*
 * Checks that MainPageApi.getMainPageConfig builds the whole portal home-page configuration from
 * the loaded data and returns it as JSON text. Each run reloads the data and sets the session
 * language to en_US, so a zh_CN locale after the call can only come from the request's language
 * parameter. The assertions then walk each section of the parsed reply: logo, carousel, category
 * images, notice lists, contact and footer data, top menu with its registration links, languages,
 * constants and tab icon.
 */
package kd.scm.srm.webapi.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.DataStore;
import kd.bos.entity.api.ApiResult;
import kd.bos.lang.Lang;
import kd.bos.session.SessionManager;

import net.sf.json.JSONObject;

class MainPageApiTest {

    @BeforeEach
    void load() {
        // DataStore.load replaces the whole in-memory store, so edits made by one test never reach
        // the next.
        DataStore.load("src/test/resources/portal-test.json");
        SessionManager.editSessionValue("session", "language", "en_US");
    }

    @Test
    void getMainPageConfigAnswersEverySectionAsJsonText() {
        Map<String, Object> params = new HashMap<>();
        // The parameter asks for zh_CN while the session holds en_US, so the locale check below
        // shows which one wins.
        params.put("language", "zh_CN");
        ApiResult result = new MainPageApi().getMainPageConfig(params);

        assertTrue(result.getSuccess());
        assertEquals("zh_CN", Lang.get().getLocale().toString());
        // The reply is parsed with fromObject, which means getData holds JSON text rather than a
        // ready JSONObject.
        JSONObject config = JSONObject.fromObject(result.getData());
        // A stored attachment path comes back as a download link on the server base.
        assertEquals("http://localhost:8080/attachment/download.do?path=logo.png", config.getJSONObject("logo").getString("imgUrl"));
        assertEquals(4, config.getJSONObject("srmSwiper").getJSONArray("swiperSlide").size());
        JSONObject images = config.getJSONObject("catItemImg");
        // Exactly these six image keys are expected; a set comparison fails on any extra or
        // missing key, so info6 must be absent.
        assertEquals(Set.of("info1", "info2", "info3", "info4", "info5", "info7"), images.keySet());
        assertEquals("green", images.getJSONObject("info7").getString("theme"));
        assertEquals(3, config.getJSONObject("categoryInfoShow").getJSONArray("categoryInfo1").size());
        assertEquals(5, config.getJSONObject("resultShow").getJSONArray("info").size());
        assertEquals(3, config.getJSONObject("sysShow").getJSONArray("info").size());
        assertEquals("555-0100", config.getJSONObject("contactInfoShow").getString("phone"));
        JSONObject bottom = config.getJSONObject("bottombox");
        assertEquals("About us", bottom.getJSONObject("enterprise").getString("introduce"));
        assertEquals("How to quote", bottom.getJSONArray("help").getJSONObject(0).getString("name"));
        assertEquals(1, bottom.getJSONArray("help").size());
        assertEquals("http://www.example.org", bottom.getJSONArray("link").getJSONObject(0).getString("url"));
        assertEquals("https://about.example", bottom.getJSONArray("about").getJSONObject(0).getString("url"));
        JSONObject register = config.getJSONArray("topMenuItem").getJSONObject(0);
        // Each notice id in the help link is followed by a comma, so ids 9001 and 9004 give
        // "9001,9004," with a trailing comma.
        assertEquals("http://localhost:8080/index.html?formId=srm_srmhelp_query_reg&userid=guest&noticeId=9001,9004,", register.getString("registhelpurl"));
        assertEquals("http://localhost:8080/index.html?formId=adm_register&agree=true", register.getString("registurl"));
        assertEquals(3, config.getJSONArray("topMenuItem").size());
        // The second language entry is en_US, which fixes the order of the language list as well
        // as its content.
        assertEquals("en_US", config.getJSONArray("language").getJSONObject(1).getString("number"));
        assertEquals("标题", config.getJSONObject("constant").getString("title"));
        assertEquals("http://localhost:8080/attachment/download.do?path=tab.png", config.getJSONObject("icon").getString("icon"));
    }
}
