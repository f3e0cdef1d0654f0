/*
 * Feeds a list view with Categoria rows that show only the name, and filters them by a
 * case-insensitive substring of that name. datos is the list on screen and tempArray is the full
 * list. Both start as the list passed to the constructor. A published filter result replaces only
 * datos, so getCount, getItem and getView then follow the matches while later filters still search
 * the full list.
 */
package com.brivobex.eventosmedicos.adaptadores;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.brivobex.eventosmedicos.R;
import com.brivobex.eventosmedicos.model.Categoria;

import java.util.ArrayList;
import java.util.List;

public class CategoriasAdapter extends ArrayAdapter implements Filterable {

	private Context context;
	private ArrayList<Categoria> datos;
	private ArrayList<Categoria> tempArray;
	/**
	 * The list is stored without copying, so datos and tempArray are the same object as the
	 * caller's list until the first filter result is published.
	 */
	public CategoriasAdapter(Context context, ArrayList datos) {
		
		super(context, R.layout.renglon_categorias, datos);
		this.context = context;
		this.datos = datos;
		this.tempArray = datos;
		
	}

	@Override
	public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
		android.view.LayoutInflater inflater = android.view.LayoutInflater.from(context);
		android.view.View item = inflater.inflate(R.layout.renglon_categorias, null);
		TextView nombre = item.findViewById(R.id.nombre_categoria);
		nombre.setText(datos.get(position).nombre);
		return (item);
		
	}

	@Override
	public int getCount() {
		// The count comes from datos, so after a filter it is the number of matches, for example 2
		// of 10.
		return datos.size();
	}

	@Override
	public Object getItem(int position) {
		return datos.get(position);
	}
	
	public Filter getFilter() {
        Filter filtros = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
            	
            	 FilterResults filterResults = new FilterResults();
                 List tempList=new ArrayList();

                 // A null datos becomes an empty list, but the matching below always reads
                 // tempArray.
                 if (datos == null) {
                	 datos = new ArrayList<Categoria>();
                 }
                 //constraint is the result from text you want to filter against. 
                 // si el constraint no es igual a null y es mayor a 0"
                 if (constraint != null && constraint.length() != 0)
                 {
                   
                     // Both sides are lowercased before the contains check, so the query "car"
                     // keeps a category named "Cardiología".
                     String constraintString = constraint.toString().toLowerCase();

                     //for each item in el arreglo original
                     for (int i =0; i<(tempArray.size());i++){
                         //hacemos el filter del arreglo con los datos originales que si contengan esta (concurrencia)
                    	 Categoria categoria = tempArray.get(i);
                         if(categoria.nombre.toLowerCase().contains(constraintString))
                         {
                             tempList.add(tempArray.get(i));
                         }
                     }

                     //following two lines is very important
                     //as publish result can only take FilterResults filterList
                     filterResults.count = tempList.size();
                     filterResults.values = tempList;
                 }
                 else
                 {
                     filterResults.count = tempArray.size();
                     // A null or empty query returns the full list object itself, so clearing the
                     // search brings back every row.
                     filterResults.values = tempArray;
                 }

                 return filterResults;
                                
            	
            }

             

            @Override
            protected void publishResults(CharSequence contraint, FilterResults results) {
            	
                // The cast holds because both branches above store an ArrayList. From here on the
                // adapter shows this list until the next filter.
                datos = (ArrayList<Categoria>) results.values;
                notifyDataSetChanged();   
                
            }
        };
		return filtros;
		
	}

	
}
