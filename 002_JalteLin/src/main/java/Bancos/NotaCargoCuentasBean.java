package Bancos;

/**
 * One line of a debit note's accounting entry; the same line as a cheque's.
 */
public class NotaCargoCuentasBean extends ChequeVoucherBean {
}
