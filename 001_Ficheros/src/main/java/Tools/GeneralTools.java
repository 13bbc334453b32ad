package Tools;

// imports of group A (constants, window and table helpers, text, number and date rules, settings)
import java.sql.Connection;


// imports of group B (load* and the reads that fill combos and lists)


// imports of group C (transactions, writes and the database checks)


/**
 * The shared helpers every screen calls: constants and icons, window and table helpers, the text,
 * number and date rules, the database reads that fill combos and lists, and the transactions and
 * writes that several screens share.
 */
public class GeneralTools {

    // ---- group A: constants, window and table helpers, text, number and date rules, settings


    // ---- group B: load* and the reads that fill combos and lists


    // ---- group C: transactions, writes and the database checks


}
