// Bank stand-in (see BankServer): account details, mini statement and term deposit closure.
package stub.bank;

final class AccountOps {

    static void register(BankServer server) {
    }
}
