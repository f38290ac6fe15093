// Bank stand-in (see BankServer): operations for login and forgotten PINs.
package stub.bank;

final class LoginOps {

    static void register(BankServer server) {
    }
}
