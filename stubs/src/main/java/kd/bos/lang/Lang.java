// Stand-in for the platform's Lang: the session's "language" (default zh_CN).
package kd.bos.lang;

import java.util.Locale;

import kd.bos.context.RequestContext;
import kd.bos.session.SessionManager;

public class Lang {

    private final Locale locale;

    private Lang(Locale locale) {
        this.locale = locale;
    }

    public static Lang get() {
        String language = SessionManager.getSessionValue(RequestContext.get().getGlobalSessionId(), "language");
        String[] parts = (language == null ? "zh_CN" : language).split("_", 2);
        return new Lang(new Locale(parts[0], parts.length > 1 ? parts[1] : ""));
    }

    public Locale getLocale() {
        return locale;
    }
}
