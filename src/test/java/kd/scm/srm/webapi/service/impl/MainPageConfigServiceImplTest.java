/*
 * Tests the section builders of MainPageConfigServiceImpl one at a time against the loaded data,
 * which is reloaded before each test. The cases cover how carousel image sources are resolved and
 * which component-configuration row is read. They also cover which status number each notice gets
 * in the category and result lists, and which notices the system list keeps. The statuses helper
 * reduces a notice list to id and status pairs, so each check is one list comparison.
 */
package kd.scm.srm.webapi.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.DataStore;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

class MainPageConfigServiceImplTest {

    @BeforeEach
    void load() {
        DataStore.load("src/test/resources/portal-test.json");
    }

    /**
     * "noticeId:num" of each entry, "-" where no status is set.
     */
    private static List<String> statuses(JSONArray notices) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < notices.size(); i++) {
            JSONObject notice = notices.getJSONObject(i);
            result.add(notice.getString("noticeId") + ":" + (notice.has("status") ? notice.getJSONObject("status").getString("num") : "-"));
        }
        return result;
    }

    @Test
    void picturesResolvePresetThenRelativeThenDownloadLinks() {
        JSONArray slides = new MainPageConfigServiceImpl().confSrmSwiper().getJSONArray("swiperSlide");

        List<String> sources = new ArrayList<>();
        for (int i = 0; i < slides.size(); i++) {
            sources.add(slides.getJSONObject(i).getString("imgSrc"));
        }
        // The four slides show the kinds of source in order: a preset image under the main-page
        // image path, then a relative attachment path turned into a download link, then two full
        // URLs passed through unchanged.
        assertEquals(Arrays.asList(
                "http://localhost:8080/kingdee/pur/srmmainpage/img/s1.png",
                "http://localhost:8080/attachment/download.do?path=carousel/s2.png",
                "http://files.example/preview.do?id=3",
                "https://cdn.example/s4.png"), sources);
    }

    @Test
    void onlyTheConfigOwningTheFirstEntryIsRead() {
        // Enabling the second config row changes nothing, because the logo still comes from the
        // row that owns the first entry.
        DataStore.rows("srm_compconfig").get(1).put("enable", "1");

        assertEquals("http://localhost:8080/attachment/download.do?path=logo.png", new MainPageConfigServiceImpl().confLogoJo().getString("imgUrl"));

        // After srm_compconfig is cleared, the builders return objects without their keys, or an
        // empty image map, rather than failing.
        DataStore.rows("srm_compconfig").clear();
        MainPageConfigServiceImpl service = new MainPageConfigServiceImpl();
        assertFalse(service.confLogoJo().has("imgUrl"));
        assertFalse(service.confSrmSwiper().has("swiperSlide"));
        assertEquals(0, service.confCatItemImg().size());
    }

    @Test
    void centresMapTheSourceBillStatusOrFallBackToNotice() {
        JSONArray categories = new MainPageConfigServiceImpl().confCatItem().getJSONArray("categoryInfo1");

        // Each category lists its notices with the status number mapped from the source bill, or
        // from the notice itself when the source gives none; the first category holds only 8001
        // with status 7.
        assertEquals(Arrays.asList("8001:7"), statuses(categories.getJSONObject(0).getJSONArray("info")));
        assertEquals(Arrays.asList("1001:10", "1002:15", "1003:14"), statuses(categories.getJSONObject(1).getJSONArray("info")));
        assertEquals(Arrays.asList("1004:17", "1005:21"), statuses(categories.getJSONObject(2).getJSONArray("info")));
    }

    @Test
    void resultStatusesBelongToTheirOwnNotice() {
        JSONArray results = new MainPageConfigServiceImpl().resultShow().getJSONArray("info");

        // Notices 7004 and 1012 have no status and print as "-"; each of the others carries a
        // number from its own notice.
        assertEquals(Arrays.asList("7003:9", "7004:-", "1011:14", "1012:-", "1013:12"), statuses(results));
    }

    @Test
    void systemNoticesKeepLiveAuditedPublicNoticesOfTheFiveTypes() {
        JSONArray notices = new MainPageConfigServiceImpl().sysShow().getJSONArray("info");

        // Only three notices pass, each with status 15, and their type names show three of the
        // accepted types.
        assertEquals(Arrays.asList("1006:15", "1007:15", "1014:15"), statuses(notices));
        assertEquals("系统公告", notices.getJSONObject(0).getString("type"));
        assertEquals("招募公告", notices.getJSONObject(1).getString("type"));
        assertEquals("中标公告", notices.getJSONObject(2).getString("type"));
    }
}
