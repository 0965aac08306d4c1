/*
 * STAND-IN server's check path for push tokens (the app's API keeps them; no push service is
 * reached): GET /standin/o2o/push-tokens?account=A answers the device tokens the account's devices
 * uploaded (/app/init/collect-push-token, kept by O2oApi), as a JSON array.
 */
package stubs.server;

import com.alibaba.fastjson.JSON;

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
