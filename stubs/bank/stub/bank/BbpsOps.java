// Bank stand-in (see BankServer): operations for bill payments (BBPS).
package stub.bank;

final class BbpsOps {

    static void register(BankServer server) {
    }
}
