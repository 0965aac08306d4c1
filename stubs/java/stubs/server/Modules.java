package stubs.server;

/** The back-end modules of the stand-in server; each registers its own paths. */
final class Modules {

    private Modules() {
    }

    static void register(StandInServer server) throws java.io.IOException {
        StoreApi store = StoreApi.register(server);
        StoreCardsApi.register(store, server);
        O2oApi.register(server);
    }
}
