// Bank stand-in (see BankServer): operations for registration and activation.
package stub.bank;

final class RegistrationOps {

    static void register(BankServer server) {
    }
}
