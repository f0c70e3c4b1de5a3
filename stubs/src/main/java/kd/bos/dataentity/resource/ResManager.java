// Stand-in for the platform's ResManager: gives the text itself, arguments filled in when given.
package kd.bos.dataentity.resource;

import java.text.MessageFormat;

public class ResManager {

    public static String loadKDString(String text, String key, String app, Object... args) {
        return args.length == 0 ? text : MessageFormat.format(text, args);
    }

    public static String loadResFormat(String text, String key, String app, Object... args) {
        return loadKDString(text, key, app, args);
    }
}
