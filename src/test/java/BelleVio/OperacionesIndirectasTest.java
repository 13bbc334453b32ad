/*
 * sql runs seed statements, nuevo walks from the menu through the production orders screen and the
 * indirect operations list to a new document, and cargar feeds a prepared CSV to a load window and
 * polls the result. OperacionesDirectasCargaCSVTest reuses sql and cargar. Each test seeds its own
 * rows, drives the dialogs and checks the database through Inventario.valor.
 */
package BelleVio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Farmacias.FrameMain;
import Farmacias.Sesion;

import ObnoNor.ordenProduccionAdministrador;

import SortTable.SortableTableModel;

import Tools.TestSupport;

import calendar2.gnu.gui.datepicker.JPanelDatePicker;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Produccion > Ordenes de Producción por Etapas > Operaciones Indirectas: its documents, their activities and their CSV load. */
class OperacionesIndirectasTest {

    @AfterEach
    void cerrar() throws Exception {
        Sesion.cerrarTodo();
        TestSupport.messages();
    }

    /**
     * Runs each statement in turn on one statement object; the first failure throws and the rest
     * are not run.
     */
    static void sql(String... sentencias) throws Exception {
        try (Connection c = TestSupport.connection(); Statement st = c.createStatement()) {
            for (String s : sentencias) {
                st.executeUpdate(s);
            }
        }
    }

    /** A new document of indirect operations, opened with Nuevo. */
    private static operacionesIndirectasNuevo nuevo() throws Exception {
        FrameMain f = Sesion.ingresar("admin", "admin", 0);
        Sesion.menu(f, "Ordenes de Producción por Etapas");
        ordenProduccionAdministrador p = Sesion.ventana(ordenProduccionAdministrador.class, 10);
        // jButton12 on the production orders screen opens the indirect operations list, and
        // jButton4 there opens a new document.
        Sesion.edt(() -> Sesion.click(p, "jButton12"));
        OperacionesIndirectasAdministrador a = Sesion.ventana(OperacionesIndirectasAdministrador.class, 10);
        Sesion.edt(() -> Sesion.click(a, "jButton4"));
        return Sesion.ventana(operacionesIndirectasNuevo.class, 10);
    }

    /**
     * Loads the file's rows through the CSV window: a short row, a blank line and an unknown employee
     * are only logged, and the good row after them, the last, is loaded. The value of the query once it
     * shows that row's end (17:30), or after 10 seconds.
     */
    static String cargar(JDialog carga, String consulta) throws Exception {
        // Employee E-R3D carries ID_VENDEDOR admin, and operator user 9301 is admin, active. So a
        // CSV row for E-R3D is stored with ID_EMPLEADO admin, as both CSV tests expect.
        sql("REPLACE INTO per_empleados_admon (ID_EMPLEADO, NOMBRE_EMPLEADO, ID_VENDEDOR) VALUES ('E-R3D', 'ADMINISTRADOR', 'admin')",
                "DELETE FROM pro_operarios_usuarios WHERE ID_OPERARIO_USUARIO = 9301",
                "INSERT INTO pro_operarios_usuarios (ID_OPERARIO_USUARIO, ID_USUARIO, ESTADO, ACTIVO) VALUES (9301, 'admin', 'A', 'A')");
        File f = File.createTempFile("horas", ".csv");
        f.deleteOnExit();
        // After the header come a two-field row, a blank line, a row for unknown employee E-NADIE
        // (07:00–09:00) and a full row ending at 17:30. All are separated by ';', the separator
        // typed into txtSeparador.
        Files.writeString(f.toPath(), "codigo;empleado;fecha_inicio;hora_inicio;minuto_inicio;fecha_fin;hora_fin;minuto_fin\n"
                + "R3D;E-R3D\n\nR3D;E-NADIE;06/05/2024;07;00;06/05/2024;09;00\nR3D;E-R3D;06/05/2024;08;00;06/05/2024;17;30\n");
        Sesion.edt(() -> {
            // The window reads its private field file, which its own chooser would fill; setting
            // it directly skips the chooser.
            java.lang.reflect.Field archivo = carga.getClass().getDeclaredField("file");
            archivo.setAccessible(true);
            archivo.set(carga, f);
            ((JTextField) Sesion.campo(carga, "archivo")).setText(f.getName());
            ((JTextField) Sesion.campo(carga, "txtSeparador")).setText(";");
            Sesion.click(carga, "jButton2");
        });
        String valor = null;
        // Polls up to 100 times at 100 ms, about 10 seconds, stopping once the value shows 17:30.
        // A null or partial value is returned as it stands so the caller's assertion shows it.
        for (int i = 0; i < 100 && (valor == null || !valor.contains("17:30")); i++) {
            Thread.sleep(100);
            valor = Inventario.valor(consulta);
        }
        return valor;
    }

    /** A new document keeps the date and comments typed in it: none from the last document, none lost on a change of order. */
    @Test
    void unDocumentoNuevoGuardaSuFechaYSusComentarios() throws Exception {
        // A previous document at the next free id, dated 2001-02-03 with its own comments, lets
        // the test see whether the new one took that document's fields.
        sql("INSERT INTO far_operaciones (ID_OPERACION, FECHA_OPERACION, ID_SUCURSAL, ID_TIPO_OPERACION, NUM_DOCUMENTO, ESTADO, COMENTARIOS) "
                + "SELECT IFNULL(MAX(ID_OPERACION), 0) + 1, '2001-02-03', 1, 403, 'R3D-ANT', 'A', 'DOCUMENTO ANTERIOR' FROM far_operaciones");
        operacionesIndirectasNuevo o = nuevo();
        Sesion.edt(() -> {
            ((JTextArea) Sesion.campo(o, "comentarios")).setText("TURNO DE NOCHE");
            ((JComboBox<?>) Sesion.campo(o, "jComboBox1")).setSelectedIndex(1);
            Sesion.click(o, "jButton6");
        });
        // The id shown in the dialog's idOperacion field picks the saved row.
        String id = Sesion.campo(o, "idOperacion");
        // FECHA_OPERACION = HOY gives 1 when the stored date is today at -06:00, so the expected
        // value is "TURNO DE NOCHE 1".
        assertEquals("TURNO DE NOCHE 1", Inventario.valor("SELECT CONCAT(COMENTARIOS, ' ', FECHA_OPERACION = " + Inventario.HOY
                + ") FROM far_operaciones WHERE ID_OPERACION = " + id));
    }

    /** Editar on the first row of the list sorted by code, oldest first, sets that activity's hours within one day. */
    @Test
    void lasHorasDeUnMismoDiaSeGuardanEnLaActividadElegida() throws Exception {
        sql("REPLACE INTO far_tipo_operacion_indirecta (ID_OPERACION_INDIRECTAS, CODIGO_OPERACION, DESCRIPCION, ESTADO) "
                + "VALUES (9301, 'R3D', 'LIMPIEZA R3D', 'A')");
        operacionesIndirectasNuevo o = nuevo();
        String id = Sesion.campo(o, "idOperacion");
        // Two hour rows with the same start and no end are seeded, so exactly one of them may
        // change.
        sql("INSERT INTO pro_horas_indirectas (ID_OPERACION, ID_OPERACION_INDIRECTAS, ID_EMPLEADO, FECHA_HORA_INICIO) VALUES "
                + "(" + id + ", 9301, 'admin', '2024-05-06 07:00:00'), (" + id + ", 9301, 'admin', '2024-05-06 07:00:00')");
        JTable tabla = Sesion.campo(o, "jTable1");
        Sesion.edt(() -> {
            ((JComboBox<?>) Sesion.campo(o, "jComboBox1")).setSelectedIndex(1);
            ((SortableTableModel) tabla.getModel()).sortByColumn(0, true);
            tabla.setRowSelectionInterval(0, 0);
            Sesion.click(o, "jButton1");
        });
        ProduccionHorasIndirectasNuevo2 h = Sesion.ventana(ProduccionHorasIndirectasNuevo2.class, 10);
        // 8:00 with index 0 and 5:30 with index 1 of the am/pm lists must come out as 08:00:00 and
        // 17:30:00, as the assertion below checks.
        Sesion.edt(() -> {
            ((JPanelDatePicker) Sesion.campo(h, "fechaInicio")).setText("2024/05/06");
            ((JPanelDatePicker) Sesion.campo(h, "fechaFin")).setText("2024/05/06");
            ((JComboBox<?>) Sesion.campo(h, "hInicio")).setSelectedItem("8");
            ((JComboBox<?>) Sesion.campo(h, "mInicio")).setSelectedItem("00");
            ((JComboBox<?>) Sesion.campo(h, "ampmInicio")).setSelectedIndex(0);
            ((JComboBox<?>) Sesion.campo(h, "hFin")).setSelectedItem("5");
            ((JComboBox<?>) Sesion.campo(h, "mFin")).setSelectedItem("30");
            ((JComboBox<?>) Sesion.campo(h, "ampmFin")).setSelectedIndex(1);
            Sesion.click(h, "jButton1");
        });
        // Ordered by ID_HORA_HOMBRE, the first seeded row carries the new hours and the second
        // keeps 07:00:00 with its end still empty, shown as 'null'.
        assertEquals("08:00:00 17:30:00, 07:00:00 null", Inventario.valor("SELECT GROUP_CONCAT(CONCAT_WS(' ', TIME(FECHA_HORA_INICIO), "
                + "IFNULL(TIME(FECHA_HORA_FIN), 'null')) ORDER BY ID_HORA_HOMBRE SEPARATOR ', ') FROM pro_horas_indirectas WHERE ID_OPERACION = " + id));
    }

    /** Cargar CSV of a new document loads the file's good rows into it. */
    @Test
    void laCargaCSVSigueTrasUnaFilaIncompleta() throws Exception {
        sql("REPLACE INTO far_tipo_operacion_indirecta (ID_OPERACION_INDIRECTAS, CODIGO_OPERACION, DESCRIPCION, ESTADO) "
                + "VALUES (9301, 'R3D', 'LIMPIEZA R3D', 'A')");
        operacionesIndirectasNuevo o = nuevo();
        String id = Sesion.campo(o, "idOperacion");
        Sesion.despues(() -> Sesion.click(o, "btnCargarExcel"));
        OperacionesIndirectasCargaCSV carga = Sesion.ventana(OperacionesIndirectasCargaCSV.class, 10);
        // Only the last CSV row is stored: employee E-R3D as admin, with 06/05/2024 read day
        // first. The unknown employee's 07:00–09:00 row is absent.
        assertEquals("admin 2024-05-06 08:00:00 2024-05-06 17:30:00", cargar(carga, "SELECT GROUP_CONCAT(CONCAT_WS(' ', ID_EMPLEADO, "
                + "FECHA_HORA_INICIO, FECHA_HORA_FIN)) FROM pro_horas_indirectas WHERE ID_OPERACION = " + id + " HAVING COUNT(*) > 0"));
    }
}
