// Bank stand-in (see BankServer): operations for deposit products, rates and opening deposits.
package stub.bank;

final class DepositOps {

    static void register(BankServer server) {
    }
}
