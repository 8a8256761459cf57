/* Stand-in backend (see BackendServer): the endpoints of one area of the app, with their in-memory state. */
package server;

class SportRoutes {

    static void register(BackendServer s) {
    }
}
