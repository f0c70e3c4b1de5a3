// Stand-in for the platform's SystemParamServiceHelper: the data file's "params" for every app and org.
package kd.bos.servicehelper.parameter;

import java.util.LinkedHashMap;
import java.util.Map;

import host.DataStore;
import kd.bos.entity.param.AppParam;

public class SystemParamServiceHelper {

    public static Map<String, Object> loadAppParameterFromCache(AppParam appParam) {
        return new LinkedHashMap<>(DataStore.map("params"));
    }
}
