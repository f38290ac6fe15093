// Bank stand-in (see BankServer): operations for contact details, branches, FAQs and feedback.
package stub.bank;

final class InfoOps {

    static void register(BankServer server) {
    }
}
