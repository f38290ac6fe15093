// Bank stand-in (see BankServer): operations for payees, transfers and statements.
package stub.bank;

final class TransferOps {

    static void register(BankServer server) {
    }
}
