// Stand-in for the platform's BizLog: logs through java.util.logging.
package kd.bos.logging;

import java.util.logging.Logger;

public class BizLog {

    public static void log(String message) {
        Logger.getLogger(BizLog.class.getName()).info(message);
    }
}
