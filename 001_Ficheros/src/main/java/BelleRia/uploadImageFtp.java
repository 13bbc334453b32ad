/*
 * Static helpers that upload or delete one file on an FTP server through an FTPClient the caller
 * has already connected and logged in. Before acting, each switches the client to passive mode and
 * binary transfer. Each reports failure as false, and exceptions are also shown through
 * FrameMain.Ap.
 */
package BelleRia;

import Farmacias.FrameMain;

import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class uploadImageFtp {

    public uploadImageFtp() {
        
        
        try {
            InputStream inputStream = new FileInputStream ("C:\\Users\\usuario\\Downloads\\logo_tienda_basic.jpg");
            String nombre = "logo_tienda_basic";
            inputStream.close();
        } catch (Exception e) {
        e.printStackTrace();
        }
    }

    public static boolean uploadImage(FTPClient con, String carpeta, String idProducto, InputStream is, String extension) {
        try {
            System.out.println("Subiendo imagen.. "+ carpeta+idProducto+"."+extension);
            con.enterLocalPassiveMode();
            con.setFileType(FTP.BINARY_FILE_TYPE);
            // The remote path is simple concatenation with no separator added. Folder "img/", id
            // "15" and extension "jpg" give "img/15.jpg", so carpeta must end with its own
            // separator. Nothing here closes is.
            if (!con.storeFile(carpeta+idProducto+"."+extension,is)) {
                return false;
            }
            return true;
        } catch (Exception e) {
              FrameMain.Ap.GetMessage(e.toString(), 1, "");
              return false;
        }
    }
    
    public static boolean deleteFtpImage(FTPClient con, String carpeta, String idProducto, String extension) {
        try {
            System.out.println("Subiendo imagen.. "+ carpeta+idProducto+"."+extension);
            con.enterLocalPassiveMode();
            con.setFileType(FTP.BINARY_FILE_TYPE);
            if (!con.deleteFile(carpeta+idProducto+"."+extension)) {
                return false;
            }
            return true;
        } catch (Exception e) {
              FrameMain.Ap.GetMessage(e.toString(), 1, "");
              return false;
        }
    }

    public static void main(String[] args) {
        new uploadImageFtp();
    } 
}
