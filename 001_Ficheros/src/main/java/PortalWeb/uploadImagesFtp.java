/*
 * Uploads a JPEG over FTP into a server folder, naming the remote file after the given id plus
 * ".jpg". main runs the constructor, which opens one fixed local file and uploads it to the
 * products folder.
 */
package PortalWeb;

import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class uploadImagesFtp {
	private InputStream instream;

	public uploadImagesFtp(){
		try{
			
			InputStream instream = new FileInputStream("C:\\Users\\usuario\\Desktop\\integral_bimbo_2.jpg");
			String carpeta 			= "products/";
			String idProducto 		= "integral_bimbo_22222" ;
			
			uploadImage("products",idProducto,instream);
			instream.close();
				
		}catch(Exception e){
			
			e.printStackTrace();
			
		}
		
	}
	
	public static void uploadImage(String carpeta,String idProducto,InputStream is){
		FTPClient con 			= null;
		try{	
		con = new FTPClient();
		con.connect("ftp.imagenes.example");
		
		if (con.login("FTP_USER_PLACEHOLDER", "FTP_PASSWORD_PLACEHOLDER")) {
			// Passive mode and binary type are set after login and before storeFile; binary mode
			// sends the image bytes unchanged.
			con.enterLocalPassiveMode();	
			con.setFileType(FTP.BINARY_FILE_TYPE);
			if (!con.storeFile(carpeta+"/"+idProducto+".jpg",is)) {
				System.err.println("Upload failed for "+carpeta+"/"+idProducto+".jpg: "+con.getReplyString());
			}
			
			
		}
		con.logout();
		con.disconnect();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// Runs when an exception skipped the normal logout and disconnect, so the connection
			// still gets closed.
			if (con != null && con.isConnected()) {
				try{
					con.disconnect();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	

	public static void main(String[] args) {
		new uploadImagesFtp();
	}

}
