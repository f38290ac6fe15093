// Bank stand-in (see BankServer): operations for cheque books, nominee, requests and complaints, and debit cards.
package stub.bank;

final class ServiceOps {

    static void register(BankServer server) {
    }
}
