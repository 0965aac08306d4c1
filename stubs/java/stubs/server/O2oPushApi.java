package stubs.server;

import com.alibaba.fastjson.JSON;

/**
 * Stand-in server, push tokens: GET /standin/o2o/push-tokens?account=A answers the device tokens the
 * account's devices uploaded (/app/init/collect-push-token, kept by O2oApi), as a JSON array.
 */
final class O2oPushApi {

    private O2oPushApi() {
    }

    static void register(StandInServer server, O2oApi api) {
        server.handle("/standin/o2o/push-tokens", ex -> {
            O2oApi.User user = api.users.get(StoreApi.query(ex.getRequestURI().getRawQuery()).get("account"));
            StandInServer.send(ex, user == null ? 404 : 200, "application/json; charset=utf-8",
                    user == null ? "[]" : JSON.toJSONString(user.pushTokens));
        });
    }
}
