package Farmacias;

import Tools.ApplicationMessages;

public class AlertaExistencias extends Thread{
    private java.sql.Connection conn=null;
    private String IdSucursal=null;
    private ApplicationMessages Ap=new ApplicationMessages();
    private String NombreSucursal="";
    public AlertaExistencias(java.sql.Connection conn,String IdSucursal,String NombreSucursal){
        this.conn=conn;
        this.IdSucursal=IdSucursal;
        this.NombreSucursal=NombreSucursal;
    }
    
    /**
     * This loops until interrupted: a 2 s pause, then 30 min (1,800,000 ms). An interrupt is printed
     * and ends the loop.
     */
    public void run(){
        while(true){
 
          try{
            this.sleep(2000);
          }
          catch(Exception e){
            System.out.println(e);
            return;
          }
          
          //Espera 30 minutos antes del siguiente ciclo
          try{
            this.sleep(1800000);
          }
          catch(Exception e){
            System.out.println(e);
            return;
          }
        }
    }
    
}
