package Portal;

import Farmacias.FrameMain;

import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class uploadImageFtp {
    
    public uploadImageFtp(){
    
    try{
        InputStream is = new FileInputStream("C:\\Users\\usuario\\Downloads\\logo_ejemplo_basic.jpg");
        String s = "logo_ejemplo_basic";
        is.close();
        
    
        }catch(Exception e){
           e.printStackTrace(); 
        }
    
    
    }
    
    /**
     * Stores the stream as carpeta + idProducto + ".jpg", e.g. "view/products/" and "A1" give
     * "view/products/A1.jpg". Returns false when an exception is thrown or the server refuses the
     * file.
     */
    public static boolean uploadImage(FTPClient con, String carpeta,String idProducto, InputStream is){
        
        try{
            System.out.println("Subiendo imagen.. "+carpeta+idProducto+".jpg");
           // Passive mode and binary type are set before every upload. Binary keeps the image
           // bytes unchanged.
           con.enterLocalPassiveMode(); 
           con.setFileType(FTP.BINARY_FILE_TYPE);
           if (!con.storeFile(carpeta+idProducto+".jpg", is)) {
               return false;
           }
        }catch(Exception e){
            FrameMain.Ap.GetMessage(e.toString(),1,"");
          return false;    
           
        }
        return true;
    }
    
    public static void main(String args[]){
    
        new uploadImageFtp();
        
    
    }
    
}
