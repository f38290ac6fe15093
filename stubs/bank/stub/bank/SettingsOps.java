// Bank stand-in (see BankServer): operations for PIN changes, notifications and the what's new page.
package stub.bank;

final class SettingsOps {

    static void register(BankServer server) {
    }
}
