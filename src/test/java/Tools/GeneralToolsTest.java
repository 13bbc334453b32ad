/*
 * Exercises GeneralTools' static helpers for formatting, parsing, validating amounts and dates,
 * and writing amounts in words. Every test works without a database except the one that asks the
 * database clock for dates.
 */
package Tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

import org.junit.jupiter.api.Test;

/**
 * The text, number and date rules of GeneralTools that the screens show and parse
 * amounts and dates with.
 */
public class GeneralToolsTest {

    @Test
    void amountsAreFormattedAndReadBackAsTheScreensExpect() {
        assertEquals("12.35", GeneralTools.FormatValue("#.##", 12.345));
        // With "#" digits, trailing zeros are dropped, so 12.0 prints as "12".
        assertEquals("12", GeneralTools.FormatValue("#.##", 12.0));
        assertEquals("0.33333", GeneralTools.FormatValue("#.#####", 1.0 / 3));
        assertEquals("1,250.50", GeneralTools.FormatValue("#,###.00", 1250.5));
        // A formatted amount parses back, with or without its thousands commas.
        assertEquals(1250.5, GeneralTools.stringToDouble(GeneralTools.FormatValue("#,###.00", 1250.5)));
        assertEquals(1250.5, GeneralTools.stringToDouble(" 1,250.50"));
        // 2.675 * 100 in double is 267.4999…, so the expected 2.68 means round does not simply
        // multiply and use Math.round, which would give 2.67.
        assertEquals(2.68, GeneralTools.round(2.675, 2));
        assertEquals(0.0, GeneralTools.round(0.004, 2));
    }

    @Test
    void onlyAmountsPassTheCurrencyChecks() {
        assertTrue(GeneralTools.IsCurrency("1,250.50"));
        assertTrue(GeneralTools.IsCurrency("-3.5"));
        assertTrue(GeneralTools.IsCurrency(".5"));
        // A comma must group exactly three digits, and a dot needs digits after it.
        assertFalse(GeneralTools.IsCurrency("12,34"));
        assertFalse(GeneralTools.IsCurrency("1."));
        assertFalse(GeneralTools.IsCurrency(""));
        assertFalse(GeneralTools.IsCurrency("abc"));
        assertTrue(GeneralTools.isCurrencyByJava("1,250.50"));
        assertFalse(GeneralTools.isCurrencyByJava("12a"));
        // Digits only; a decimal point fails.
        assertTrue(GeneralTools.IsNumber("22334455"));
        assertFalse(GeneralTools.IsNumber("2.5"));
    }

    @Test
    void datesAreConvertedAndCheckedInTheirPattern() {
        assertEquals("2024/01/31", GeneralTools.ConvertirFecha("31/01/2024", "dd/MM/yyyy", "yyyy/MM/dd"));
        // Input that does not fit the source pattern gives an empty string instead of an
        // exception.
        assertEquals("", GeneralTools.ConvertirFecha("2024/01/31", "dd/MM/yyyy", "yyyy/MM/dd"));
        assertTrue(GeneralTools.esFechaValida("29/02/2024", "dd/MM/yyyy"));
        // 2023 is not a leap year, so the check is strict about day ranges.
        assertFalse(GeneralTools.esFechaValida("29/02/2023", "dd/MM/yyyy"));
        // Single-digit day and month do not pass the two-digit "dd/MM" pattern.
        assertFalse(GeneralTools.esFechaValida("1/2/2024", "dd/MM/yyyy"));
        assertFalse(GeneralTools.esFechaValida("2024/02/01", "dd/MM/yyyy"));
    }

    @Test
    void theDatabaseClockGivesDatesThePickersRead() throws Exception {
        try (Connection conn = TestSupport.connection()) {
            DateTimeFormatter formato = DateTimeFormatter.ofPattern("yyyy/MM/dd");
            LocalDate hoy = LocalDate.parse(GeneralTools.ObtenerFecha(0, conn), formato);
            // Allows one day either way, since the database clock and the JVM may straddle
            // midnight or differ in time zone.
            assertTrue(Math.abs(ChronoUnit.DAYS.between(LocalDate.now(), hoy)) <= 1);
            assertEquals(hoy.minusDays(5), LocalDate.parse(GeneralTools.ObtenerFecha(-5, conn), formato));
            // Skips the 10-character yyyy/MM/dd date and expects HH:mm:ss after it.
            assertTrue(GeneralTools.ObtenerFechaHora(0, conn).substring(10).trim().matches("\\d\\d:\\d\\d:\\d\\d"));
            // The last day of the given date's month; 2024 is a leap year, so the 29th.
            assertEquals("2024/02/29", GeneralTools.ObtenerFechaUltimoMes("2024/02/10", conn));
            assertEquals("2024/02/01", GeneralTools.ObtenerFecha2("2024/01/31", 1, conn));
            // The first date minus the second: 20 - 1 = 19 days.
            assertEquals(19, GeneralTools.obtenerDiasDiferencia("2024/01/20", "2024/01/01", conn));
        }
    }

    @Test
    void amountsAreWrittenInWordsAsOnCheques() {
        // Cents are written as NN/100, and thousands as "UN MIL".
        assertEquals("UN MIL DOSCIENTOS TREINTA Y CUATRO 50/100", GeneralTools.ConvertirNumerosATexto("1234.5"));
        assertEquals("CERO 00/100", GeneralTools.ConvertirNumerosATexto("0"));
        assertEquals("CIENTO TRECE 00/100", GeneralTools.ConvertirNumerosATexto("113.00000"));
        // "VEINTIUN" before MIL and "CIEN" for an exact hundred, against "CIENTO TRECE" above.
        assertEquals("VEINTIUN MIL CIEN 00/100", GeneralTools.ConvertirNumerosATexto("21100"));
        assertEquals("DOS MILLONES QUINIENTOS MIL UNO 99/100", GeneralTools.ConvertirNumerosATexto("2500001.99"));
    }
}
