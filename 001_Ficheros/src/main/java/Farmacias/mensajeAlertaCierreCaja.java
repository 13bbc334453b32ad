/*
 * Background thread that asks the database for its current hour and minute every 30 seconds and
 * shows a cash-close reminder at 23:50. A static helper sets the session time zone on a given
 * connection, which changes the time that CURRENT_TIMESTAMP reports to that session.
 */
package Farmacias;

import Tools.ApplicationMessages;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class mensajeAlertaCierreCaja extends Thread {
	private Connection conn;
	private boolean setTime = true;
	private static ApplicationMessages Ap = new ApplicationMessages();
	public mensajeAlertaCierreCaja (Connection conn){
		this.conn = conn;
	}
	
	public void run(){
		try {
			while (true){
				Thread.sleep(30000);
				// Both start at 0 on each pass, so a failed query leaves 00:00 and no alert is
				// shown.
				int hour = 0;
				int minute = 0;
				String sql = "SELECT TIME_FORMAT(CURRENT_TIMESTAMP,'%H') hora,"
						+"TIME_FORMAT(CURRENT_TIMESTAMP,'%i') minutos";
				Statement stmt = null;
				try{
					stmt = this.conn.createStatement();
					ResultSet rs = stmt.executeQuery(sql);
					while (rs.next()){
						hour = rs.getInt("hora");
						minute = rs.getInt("minutos");
					}
				}catch (Exception e ){
					e.printStackTrace();
				}
				finally{
					if(stmt != null){
						try{
							stmt.close();
						}
						catch(Exception e){
							e.printStackTrace();
						}
					}
				}
				
				// Minute 50 lasts 60 seconds and the polls are 30 seconds apart plus query time,
				// so this can match on two consecutive passes.
				if (hour == 23 && minute == 50){
					Ap.GetMessage("Son las 11:50 PM debe hacer el cierre de caja antes de las 12:00 AM. para evitar inconvenientes al facturar. ", 
							1,"Alerta");
				}
			}	
		}catch(InterruptedException e){
			e.printStackTrace();
		}
	}
	public static void setTimeZone(Connection conn) {
		String sql = "SET session time_zone = '-6:00'";
		PreparedStatement stmt = null;
		
		try{
			stmt = conn.prepareStatement(sql);
			stmt.executeUpdate();
			
		}catch (Exception e ){
			e.printStackTrace();
		}
		finally{
			if(stmt != null){
				try{
					stmt.close();
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		
	}
}
