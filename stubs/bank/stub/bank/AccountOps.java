// Bank stand-in (see BankServer): operations for accounts, balance, mini statement, details, TD closure, logout, deregistration and biometric login.
package stub.bank;

final class AccountOps {

    static void register(BankServer server) {
    }
}
