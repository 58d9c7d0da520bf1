package server;

/**
 * Stand-in backend endpoints: accounts (sign in, register, the user's data).
 */
class AccountApi {

    static void register(HealthServer server) {
    }
}
