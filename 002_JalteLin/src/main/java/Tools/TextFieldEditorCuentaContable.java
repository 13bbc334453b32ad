package Tools;

/**
 * Cell editor for an accounting account code (Configuraciones.Gca): the single-line
 * Tools.TextFieldEditor, whose field already carries the account hint; the table's setValueAt
 * checks the account.
 */
public class TextFieldEditorCuentaContable extends TextFieldEditor {
}
