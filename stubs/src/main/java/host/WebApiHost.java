// Stand-in for the platform's web host: serves the plug-in's web APIs, OpenAPI controller and help form on localhost.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.api.ApiResult;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Control;
import kd.bos.form.control.Html;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiGetMapping;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scm.srm.webapi.controller.SrmPortalGetConstantController;
import kd.scm.srm.webapi.util.SrmNoticeQueryPlugin;

public class WebApiHost {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final String API_PACKAGE = "kd.scm.srm.webapi.api.";
    private static final List<Class<?>> CONTROLLERS = Arrays.asList(SrmPortalGetConstantController.class);

    public static void main(String[] args) throws IOException {
        DataStore.load(System.getProperty("srm.data", "stubs/data/portal.json"));
        int port = Integer.parseInt(System.getProperty("srm.port", "8080"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/webapi/", exchange -> answer(exchange, () -> webApi(exchange)));
        server.createContext("/openapi/srm/", exchange -> answer(exchange, () -> openApi(exchange)));
        server.createContext("/form/srm_srmhelp", exchange -> answer(exchange, () -> helpForm(exchange)));
        server.start();
        System.out.println("WebApiHost listening on http://127.0.0.1:" + port);
    }

    private interface Call {
        Object run() throws Exception;
    }

    private static void answer(HttpExchange exchange, Call call) throws IOException {
        int status = 200;
        Object body;
        try {
            body = call.run();
        } catch (IllegalArgumentException | NoSuchMethodException | ClassNotFoundException e) {
            status = 404;
            body = Map.of("error", String.valueOf(e.getMessage()));
        } catch (Exception e) {
            status = 500;
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            body = Map.of("error", String.valueOf(cause));
        }
        byte[] bytes = MAPPER.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * GET|POST /webapi/Class[/method]: calls the method (default service) with the query
     * parameters or the POSTed JSON object.
     */
    @SuppressWarnings("unchecked")
    private static Object webApi(HttpExchange exchange) throws Exception {
        String[] path = exchange.getRequestURI().getPath().substring("/webapi/".length()).split("/");
        Class<?> type = Class.forName(API_PACKAGE + path[0]);
        Method method = type.getMethod(path.length > 1 ? path[1] : "service", Map.class);
        Map<String, Object> params = new HashMap<>(query(exchange));
        if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            try (InputStream in = exchange.getRequestBody()) {
                byte[] body = in.readAllBytes();
                if (body.length > 0) {
                    params = MAPPER.readValue(body, HashMap.class);
                }
            }
        }
        ApiResult result = (ApiResult) method.invoke(type.getDeclaredConstructor().newInstance(), params);
        if (result == null) {
            return null;
        }
        return envelope("success", result.getSuccess(), result.getErrorCode(), result.getMessage(), result.getData());
    }

    /**
     * GET /openapi/srm/mapping: the @ApiGetMapping method of the "srm" controller, each
     * @ApiParam bound from the query.
     */
    private static Object openApi(HttpExchange exchange) throws Exception {
        String mapping = exchange.getRequestURI().getPath().substring("/openapi/srm/".length());
        Map<String, String> query = query(exchange);
        for (Class<?> type : CONTROLLERS) {
            if (!"srm".equals(type.getAnnotation(ApiController.class).value())) {
                continue;
            }
            for (Method method : type.getMethods()) {
                ApiGetMapping get = method.getAnnotation(ApiGetMapping.class);
                if (get == null || !get.value().equals(mapping)) {
                    continue;
                }
                Parameter[] parameters = method.getParameters();
                Object[] args = new Object[parameters.length];
                for (int i = 0; i < parameters.length; i++) {
                    String text = query.get(parameters[i].getAnnotation(ApiParam.class).value());
                    Class<?> kind = parameters[i].getType();
                    if (text == null) {
                        args[i] = null;
                    } else if (kind == Integer.class) {
                        args[i] = Integer.valueOf(text);
                    } else if (kind == List.class) {
                        args[i] = new ArrayList<>(Arrays.asList(text.split(",")));
                    } else {
                        args[i] = text;
                    }
                }
                CustomApiResult<?> result = (CustomApiResult<?>) method.invoke(type.getDeclaredConstructor().newInstance(), args);
                return envelope("status", result.getStatus(), result.getErrorCode(), result.getMessage(), result.getData());
            }
        }
        throw new IllegalArgumentException("no mapping " + mapping);
    }

    /**
     * GET /form/srm_srmhelp: opens the help form with the query as custom parameters, bound to the
     * srm_srmhelp row pkId when given, and fires afterBindData on SrmNoticeQueryPlugin.
     */
    private static Object helpForm(HttpExchange exchange) {
        return openHelpForm(query(exchange));
    }

    /**
     * Opens the help form as the platform does and answers its model values ("model"), the Html
     * control's content ("htmlap") and the attachment panel's list ("attachmentpanel").
     */
    public static Map<String, Object> openHelpForm(Map<String, String> query) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.getCustomParams().putAll(query);
        DynamicObject record = null;
        if (query.containsKey("pkId")) {
            record = BusinessDataServiceHelper.loadSingle(SrmNoticeQueryPlugin.formId, "id", new QFilter[]{new QFilter("id", "=", query.get("pkId"))});
        }
        if (record == null) {
            record = BusinessDataServiceHelper.newDynamicObject(SrmNoticeQueryPlugin.formId);
        }
        Html html = new Html();
        AttachmentPanel attachmentPanel = new AttachmentPanel();
        Map<String, Control> controls = new HashMap<>();
        controls.put("htmlap", html);
        controls.put("attachmentpanel", attachmentPanel);
        SrmNoticeQueryPlugin plugin = new SrmNoticeQueryPlugin();
        plugin.setView(new IFormView(showParameter, new IDataModel(record), controls));
        plugin.afterBindData(new EventObject(plugin));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("model", record.values());
        answer.put("htmlap", html.getConent());
        answer.put("attachmentpanel", attachmentPanel.getAttachments());
        return answer;
    }

    /**
     * A result as JSON: its flag under the given name, errorCode, message and data.
     */
    private static ObjectNode envelope(String flag, boolean ok, String errorCode, String message, Object data) throws IOException {
        ObjectNode node = MAPPER.createObjectNode();
        node.put(flag, ok);
        node.put("errorCode", errorCode);
        node.put("message", message);
        node.set("data", data instanceof net.sf.json.JSON ? MAPPER.readTree(data.toString()) : MAPPER.valueToTree(data));
        return node;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (!pair.isEmpty()) {
                    String[] kv = pair.split("=", 2);
                    params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
            }
        }
        return params;
    }
}
