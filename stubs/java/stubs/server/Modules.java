/*
 * Registers every module; ones passed to later modules are built first.
 */
package stubs.server;

/** The back-end modules of the stand-in server; each registers its own paths. */
final class Modules {

    private Modules() {
    }

    static void register(StandInServer server) throws java.io.IOException {
        StoreApi store = StoreApi.register(server);
        O2oApi o2o = O2oApi.register(server);
        O2oDebugApi.register(server, o2o);
        O2oPushApi.register(server, o2o);
        StoreOrdersApi orders = StoreOrdersApi.register(server, store);
        StoreCardsApi cards = StoreCardsApi.register(store, server, orders);
        StoreChatApi.register(server, store);
        StorePayApi pay = StorePayApi.register(store, server);
        StoreMainApi.register(server, store, pay, cards);
    }
}
