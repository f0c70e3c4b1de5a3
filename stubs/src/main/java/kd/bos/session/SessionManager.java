// Stand-in for the platform's SessionManager: session values held in memory.
package kd.bos.session;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SessionManager {

    private static final Map<String, String> VALUES = new ConcurrentHashMap<>();

    public static void editSessionValue(String sessionId, String key, String value) {
        VALUES.put(sessionId + "/" + key, value);
    }

    public static String getSessionValue(String sessionId, String key) {
        return VALUES.get(sessionId + "/" + key);
    }
}
