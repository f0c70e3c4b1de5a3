// Stand-in for the platform's RequestContext: one fixed context for every request.
package kd.bos.context;

public class RequestContext {

    private static final RequestContext CONTEXT = new RequestContext();

    public static RequestContext get() {
        return CONTEXT;
    }

    public String getAccountId() {
        return "account";
    }

    public String getTenantId() {
        return "tenant";
    }

    public String getGlobalSessionId() {
        return "session";
    }
}
