// Stand-in for the platform's InteServiceHelper: the login languages of the data file's "languages".
package kd.bos.servicehelper.inte;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import host.DataStore;
import kd.bos.dc.api.model.Account;
import kd.bos.login.model.Language;

public class InteServiceHelper {

    public static List<Language> getAllLanguageForLogin(Account account) {
        List<Language> languages = new ArrayList<>();
        for (Map<String, Object> language : DataStore.list("languages")) {
            languages.add(new Language(String.valueOf(language.get("number")), String.valueOf(language.get("name"))));
        }
        return languages;
    }
}
