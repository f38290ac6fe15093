// Bank stand-in (see BankServer): the dashboards' operations: account list, balance, payees list, logout, deregistration and biometric login.
package stub.bank;

final class DashboardOps {

    static void register(BankServer server) {
    }
}
