package Tools;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class convertirTablasMinusculasTest {

    /**
     * A Java source rewritten for the table PRODUCTOS: the table and its aliases become lower case, the
     * names that only hold it (ListaProductos) or end in a capital before a dot (rowSM) stay.
     */
    @Test
    void soloLaTablaYSusAliasPasanAMinusculas() throws Exception {
        File f = File.createTempFile("Lista", ".java");
        f.deleteOnExit();
        Files.writeString(f.toPath(), "ListaProductos lp = new ListaProductos();\n"
                + "String sql = \"select A.ID from PRODUCTOS A\";\n"
                + "rowSM.addListSelectionListener(null);\n");
        // Its constructor runs the whole job over fixed folders and database: the method alone is called.
        convertirTablasMinusculas c = (convertirTablasMinusculas) sun.reflect.ReflectionFactory.getReflectionFactory()
                .newConstructorForSerialization(convertirTablasMinusculas.class, Object.class.getDeclaredConstructor()).newInstance();
        c.replaceSelected(f, new ArrayList<>(Arrays.asList("PRODUCTOS")));
        assertEquals("ListaProductos lp = new ListaProductos();\n"
                + "String sql = \"select a.ID from productos a\";\n"
                + "rowSM.addListSelectionListener(null);\n", Files.readString(f.toPath()));
    }

    /** Only a letter the file makes a table's alias is lowercased before a dot: labels such as N.I.T. keep their case. */
    @Test
    void soloLasLetrasDeAliasPasanAMinusculasAntesDelPunto() throws Exception {
        File f = File.createTempFile("Ingresar", ".java");
        f.deleteOnExit();
        Files.writeString(f.toPath(), "etiqueta(\"N.I.T.:\");\n"
                + "String sql = \"select A.ID, B.NOMBRE from PRODUCTOS A, PRODUCTOS_FAMILIAS B\";\n"
                + "Ap.GetMessage(\"EMPRESA S.A. DE C.V.\");\n");
        convertirTablasMinusculas c = (convertirTablasMinusculas) sun.reflect.ReflectionFactory.getReflectionFactory()
                .newConstructorForSerialization(convertirTablasMinusculas.class, Object.class.getDeclaredConstructor()).newInstance();
        c.replaceSelected(f, new ArrayList<>(Arrays.asList("PRODUCTOS", "PRODUCTOS_FAMILIAS")));
        assertEquals("etiqueta(\"N.I.T.:\");\n"
                + "String sql = \"select a.ID, b.NOMBRE from productos a, productos_familias b\";\n"
                + "Ap.GetMessage(\"EMPRESA S.A. DE C.V.\");\n", Files.readString(f.toPath()));
    }
}
