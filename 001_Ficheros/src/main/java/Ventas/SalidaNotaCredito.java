// SCAFFOLD: signatures only, so that the parts that use this class compile while it is written; replaced by the real class before anything lands.
package Ventas;

import javax.swing.JFrame;

public class SalidaNotaCredito extends JFrame {
    public void addBeanNotaCredito(beanNotaCredito bean) {
    }
}
