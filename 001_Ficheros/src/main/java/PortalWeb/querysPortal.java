/*
 * Builds, but does not run, ordered lists of SQL statements that copy product and category changes
 * into the xfederated_ tables, each wrapped in a beanCatalogos with optional image bytes. Ids and
 * prices go through numero, so only a plain decimal literal is spliced into the SQL, and
 * descriptions have backslashes and single quotes escaped before being placed inside quoted
 * literals. In each list only the first statement carries the image. Inserts add the parent row
 * first, and the category delete removes the child rows first.
 */
package PortalWeb;

import Tools.beanCatalogos;

import java.math.BigDecimal;
import java.util.ArrayList;

public class querysPortal {
	
	/**
	 * Trims the text, parses it as a BigDecimal, and toPlainString drops any exponent: " 1.5E2 "
	 * becomes "150" and "007" becomes "7". Non-numeric text throws NumberFormatException and null
	 * throws NullPointerException, before any statement is built.
	 */
	private static String numero(String valor){
		return new BigDecimal(valor.trim()).toPlainString();
	}
	
	
	public static ArrayList<beanCatalogos> getProductosListNuevo(String idProducto,String descripcion,String idFamilia,String precioVenta,String descuento,byte[]imagen){
		// Yields three statements, or four when descuento is positive: the product row, one
		// description row for each language id 1 to 4, the category link and a special price.
		ArrayList<beanCatalogos> listPortal = new ArrayList<beanCatalogos>();
		
		String sqlPortal		   ="";
		
		//escapar comillas simples dentro del literal SQL
		if(descripcion != null) descripcion = descripcion.replace("\\", "\\\\").replace("'", "''");
		
		// Normalising here also validates the input: a bad id, price or family throws before
		// anything is added, so the caller gets either a full list or an exception.
		idProducto = numero(idProducto);
		precioVenta = numero(precioVenta);
		idFamilia = numero(idFamilia);
		
		// The image path comes from the id, so id 42 gives 'products/42.jpg'. Quantity, weight,
		// tax class and manufacturer are fixed at 0, and status at 1.
		sqlPortal					= "insert into xfederated_products(products_id,products_quantity,products_model,products_image,products_price,products_date_added,products_last_modified,products_date_available,products_weight,products_status,products_tax_class_id,manufacturers_id)"+
									  "values("+idProducto+",0,'','products/"+idProducto+".jpg',"+precioVenta+",CURRENT_TIMESTAMP,null,CURRENT_TIMESTAMP,0,1,0,0)";
		listPortal.add(new beanCatalogos(sqlPortal, imagen));
		
		sqlPortal					= "insert into xfederated_products_description(products_id,language_id,products_name,products_description,products_url)"+
									  "values ("+idProducto+",1,'"+descripcion+"','',''),"+
									  "("+idProducto+",2,'"+descripcion+"','',''),"
									  +"("+idProducto+",3,'"+descripcion+"','',''),"
									  +"("+idProducto+",4,'"+descripcion+"','','')";
		listPortal.add(new beanCatalogos(sqlPortal, null));
		
		sqlPortal					= "insert into xfederated_products_to_categories(products_id,categories_id)values ("+idProducto+","+idFamilia+")";					
		listPortal.add(new beanCatalogos(sqlPortal, null));
		
		// descuento is a percentage with commas removed before parsing, and zero or less adds no
		// special. Example: price 200 and descuento "15" give 200 - 200*0.15 = 170.0 as the
		// special price.
		if(Double.parseDouble(descuento.replaceAll(",", ""))>0){
			sqlPortal					= "insert into xfederated_specials(products_id,specials_new_products_price,specials_date_added)"+
										  "values("+idProducto+","+(Double.parseDouble(precioVenta.replaceAll(",", ""))-(Double.parseDouble(precioVenta.replaceAll(",", "")))*(Double.parseDouble(descuento.replaceAll(",", ""))/100d))+",CURRENT_TIMESTAMP)";
			listPortal.add(new beanCatalogos(sqlPortal, null));	
		}
		
		
		return listPortal;		
								  
	}
	
	/**
	 * Yields four or five statements: update the product, update its names, update its category
	 * link, then delete any special and insert a new one only for a positive discount.
	 */
	public static ArrayList<beanCatalogos> getProductosListActualizar(String idProducto,String descripcion,String idFamilia,String precioVenta,String descuento,String estado,byte[]imagen){
		ArrayList<beanCatalogos> listPortal = new ArrayList<beanCatalogos>();
		
		String sqlPortal		   ="";
		
		//escapar comillas simples dentro del literal SQL
		if(descripcion != null) descripcion = descripcion.replace("\\", "\\\\").replace("'", "''");
		
		idProducto = numero(idProducto);
		precioVenta = numero(precioVenta);
		idFamilia = numero(idFamilia);
		
		sqlPortal					= "update xfederated_products set products_price = "+precioVenta+", "+
										"products_last_modified = CURRENT_TIMESTAMP, " +
										"products_status = "+(estado.substring(0, 1).equals("A")?"1":"0")+" " +
										"where products_id = "+idProducto;
		listPortal.add(new beanCatalogos(sqlPortal, imagen));
		
		// The where clause has no language filter, so every description row of the product gets
		// the same name.
		sqlPortal					= "update xfederated_products_description set "+
										"products_name = '"+descripcion+"', "+
										"products_description = '', "+
										"products_url = '' "+
										"where products_id = "+idProducto;
		listPortal.add(new beanCatalogos(sqlPortal, null));
		
		sqlPortal					= "update xfederated_products_to_categories set categories_id = "+idFamilia+" where products_id = "+idProducto;					
		listPortal.add(new beanCatalogos(sqlPortal, null));
		
		// The delete comes before the conditional insert, so a discount changed from 10 to 0
		// leaves no special row for the product.
		sqlPortal					= "delete from xfederated_specials where products_id = "+idProducto;
		listPortal.add(new beanCatalogos(sqlPortal, null));	
		
		if(Double.parseDouble(descuento.replaceAll(",", ""))>0){
			sqlPortal					= "insert into xfederated_specials(products_id,specials_new_products_price,specials_date_added)"+
										  "values("+idProducto+","+(Double.parseDouble(precioVenta.replaceAll(",", ""))-(Double.parseDouble(precioVenta.replaceAll(",", "")))*(Double.parseDouble(descuento.replaceAll(",", ""))/100d))+",CURRENT_TIMESTAMP)";
			listPortal.add(new beanCatalogos(sqlPortal, null));	
		}
		
		return listPortal;		
								  
	}
	
	
	public static ArrayList<beanCatalogos> getFamiliasListNuevo(String idFamilia,String parent,String descripcion,byte[]imagen){
		ArrayList<beanCatalogos> listPortal = new ArrayList<beanCatalogos>();
		
		String sqlPortal		   ="";
		
		// The characters are taken before escaping. sort_order below is the code of the first raw
		// character, so 'Bebidas' gives 66. An empty description throws
		// ArrayIndexOutOfBoundsException and a null one throws NullPointerException here.
		char[] charArray=descripcion.toCharArray();
		
		//escapar comillas simples dentro del literal SQL
		if(descripcion != null) descripcion = descripcion.replace("\\", "\\\\").replace("'", "''");
		
		idFamilia = numero(idFamilia);
		parent = numero(parent);
		
		// The image path follows the id as for products, so id 7 gives 'categories/7.jpg'.
		sqlPortal					= "insert into xfederated_categories(categories_id,categories_image,parent_id,sort_order,date_added,last_modified)"+
									"values("+idFamilia+",'categories/"+idFamilia+".jpg',"+parent+","+(int)charArray[0]+",CURRENT_TIMESTAMP,null)";
		listPortal.add(new beanCatalogos(sqlPortal, imagen));
		
		// Inserts the same name for language ids 1 to 4.
		sqlPortal					= "insert into xfederated_categories_description(categories_id,language_id,categories_name)"+
									  "values ("+idFamilia+",1,'"+descripcion+"'),"+
									  "("+idFamilia+",2,'"+descripcion+"'),"+
									  "("+idFamilia+",3,'"+descripcion+"'),"+
									  "("+idFamilia+",4,'"+descripcion+"')";
		listPortal.add(new beanCatalogos(sqlPortal, null));
		
		return listPortal;		
								  
	}
	
	public static ArrayList<beanCatalogos> getFamiliasListActualizar(String idFamilia,String parent,String descripcion,byte[]imagen){
		ArrayList<beanCatalogos> listPortal = new ArrayList<beanCatalogos>();
		
		String sqlPortal		   ="";
		
		// sort_order is recomputed from the new first character, so renaming a category can change
		// its position in that order.
		char[] charArray=descripcion.toCharArray();
		
		//escapar comillas simples dentro del literal SQL
		if(descripcion != null) descripcion = descripcion.replace("\\", "\\\\").replace("'", "''");
		
		idFamilia = numero(idFamilia);
		parent = numero(parent);
		
		sqlPortal					= "update xfederated_categories " +
									"set parent_id = "+parent+", " +
									"sort_order = "+(int)charArray[0]+", " +
									"last_modified = CURRENT_TIMESTAMP " +
									"where categories_id = "+idFamilia;
		listPortal.add(new beanCatalogos(sqlPortal, imagen));
		
		// There is no language filter, so every description row of the category gets the same
		// name.
		sqlPortal					= "update xfederated_categories_description set categories_name = '"+descripcion+"' where categories_id = "+idFamilia;
		listPortal.add(new beanCatalogos(sqlPortal, null));
		
		return listPortal;		
								  
	}
	
	public static ArrayList<beanCatalogos> getFamiliasListEliminar(String idFamilia){
		ArrayList<beanCatalogos> listPortal = new ArrayList<beanCatalogos>();
		
		String sqlPortal		   ="";
				
		idFamilia = numero(idFamilia);
		
		// Description rows are removed before the category row, the reverse of the insert order.
		sqlPortal					= "delete from xfederated_categories_description where categories_id = "+idFamilia;
		listPortal.add(new beanCatalogos(sqlPortal, null));
		
		sqlPortal					= "delete from xfederated_categories where categories_id = "+idFamilia;
		listPortal.add(new beanCatalogos(sqlPortal, null));
		
		return listPortal;		
								  
	}

}
