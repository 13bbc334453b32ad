/*
 * Window that shows a PDF passed in as bytes, using the ICEpdf viewer inside a single tab. The
 * constructor lays out the tab pane with a placeholder tab, wraps the bytes in a stream, builds
 * the viewer and swaps it in for the placeholder, then centers the window. It never makes the
 * window visible, so the caller has to. Errors while building the viewer are shown as a message;
 * other errors during construction are only printed.
 */
package Tools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.icepdf.ri.common.MyAnnotationCallback;
import org.icepdf.ri.common.SwingController;
import org.icepdf.ri.common.SwingViewBuilder;
import org.icepdf.ri.util.PropertiesManager;

public class visorDocumentosDTE extends JFrame {
    private JTabbedPane jTabbedPane3 = new JTabbedPane();
    private ApplicationMessages Ap = new ApplicationMessages();
    private GeneralTools Gt = new GeneralTools();
    
    InputStream is = null;
    
    /**
     * A null array makes the ByteArrayInputStream constructor throw. The catch then prints the
     * trace, and the window keeps its empty placeholder tab and is not centered.
     */
    public visorDocumentosDTE(byte[] is) {
        try {
            jbInit();
            this.is = new ByteArrayInputStream(is);
            if(this.is != null){
                visor();
            }
            else{
                Ap.GetMessage("Error al generar el documento",1, "Error de sistema");
            }
			Gt.centerFrame(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // Null layout: the 780x555 tab pane sits at fixed coordinates inside the 800x600 frame,
        // and visor later removes the placeholder tab.
        getContentPane().setLayout(null);
        setSize(new Dimension(800, 600));
        setTitle("Expediente Electronico");
        jTabbedPane3.setBounds(new Rectangle(10, 5, 780, 555));
        jTabbedPane3.setFont(new Font("Tahoma", Font.PLAIN, 13));
        getContentPane().add(jTabbedPane3, null);
        jTabbedPane3.addTab("Visualizador", new JPanel());
    }
    private void visor(){
        try{
            
            // Build a SwingController to control MVC of document.
            SwingController controller = new SwingController();
            
            // Viewer settings start from the JVM system properties and the ICEpdf message bundle.
            // The flags below hide the annotation and tool toolbars and the status bar.
            PropertiesManager properties =
                    new PropertiesManager(System.getProperties(),
                    ResourceBundle.getBundle("org.icepdf.ri.resources.MessageBundle"));
            properties.setBoolean("application.toolbar.show.annotation", false);
            properties.setBoolean("org.icepdf.core.views.page.text.highlightColor", false);
            properties.setBoolean("application.toolbar.show.tool", false);
            
            
            properties.setBoolean("application.statusbar.show.viewmode", false);
            properties.setBoolean("application.statusbar", false);
            

            
            SwingViewBuilder factory = new SwingViewBuilder(controller,properties);
            // add interactive mouse link annotation support via callback
            controller.getDocumentViewController().setAnnotationCallback(
                    new MyAnnotationCallback(controller.getDocumentViewController()));
            // Use the factory to build a JPanel that is pre-configured
            //with a complete, active Viewer UI.
            JPanel viewerComponentPanel = factory.buildViewerPanel();
           
            // Removing the placeholder leaves the viewer panel as the only tab, at index 0.
            if(jTabbedPane3.getTabCount() > 0){
                jTabbedPane3.removeTabAt(0);
            }
            jTabbedPane3.addTab("documentoEmitidoDTE",viewerComponentPanel);
            // The document is read from the stream made in the constructor, after the viewer panel
            // is already in its tab.
            controller.openDocument(is,"","");
            controller.setPageViewMode(
                    2,
                    true);
            
        }
        catch(Exception e1){
            Ap.GetMessage("Eror de visualizacion: "+e1.toString(),1, "");
        }
    }
}
