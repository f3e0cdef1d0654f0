/*
 * Feeds a list view with Evento rows and filters them by a case-insensitive substring of the event
 * name. Each row shows a promotional image, a colour mark chosen by category, the preformatted
 * start date, the name, the description and the place. datos is the list on screen and tempArray
 * is the full list. Both start as the list passed in. A published filter result replaces only
 * datos, so getCount, getItem and getView follow the matches while each new filter still searches
 * the full list.
 */
package com.brivobex.eventosmedicos.adaptadores;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivobex.eventosmedicos.R;
import com.brivobex.eventosmedicos.model.Evento;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class EventosAdapter extends ArrayAdapter implements Filterable {

	private Context context;
	private ArrayList<Evento> datos;
	private ArrayList<Evento> tempArray;
	
	/**
	 * The list is kept by reference, so items the caller adds later appear once
	 * notifyDataSetChanged is called, as long as no filter has replaced datos.
	 */
	public EventosAdapter(Context context, ArrayList datos) {
		super(context, R.layout.eventos_renglon, datos);
		this.context = context;
		this.datos = datos;
		this.tempArray = datos;
	}

	@Override
	public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
		android.view.LayoutInflater inflater = android.view.LayoutInflater.from(context);
		android.view.View item = inflater.inflate(R.layout.eventos_renglon, null);
		ImageView imagenPromo = item.findViewById(R.id.imagen_promo);
		ImageView colorDeclasificacion = item.findViewById(R.id.clasificacion_color);
		TextView nombre = item.findViewById(R.id.nombre_evento);
		TextView descripcion = item.findViewById(R.id.descripcion_evento);
		TextView lugar = item.findViewById(R.id.lugar_evento);
		TextView fecha = item.findViewById(R.id.fecha_evento);

		// Picasso fetches the image asynchronously and sets it on the view when the image arrives.
		Picasso.get().load(datos.get(position).imagenPromocionalUrl).into(imagenPromo);
		// matches tests the whole string as a regular expression, so only an idCategoria of
		// exactly "1" gets colorPrimary. Values such as "10" or "2" get rojo.
		if (datos.get(position).idCategoria.matches("1")){
			colorDeclasificacion.setColorFilter(item.getResources().getColor(R.color.colorPrimary));
		}
		else {
			colorDeclasificacion.setColorFilter(item.getResources().getColor(R.color.rojo));
		}

		// fechaInicioStr arrives already formatted, for example "Mar 05 ".
		fecha.setText(datos.get(position).fechaInicioStr);
		// Concatenating with "" turns the value into a string, so a null field shows as the text
		// "null".
		nombre.setText(""+datos.get(position).nombre);
		descripcion.setText(""+datos.get(position).descripcion);
		lugar.setText(""+datos.get(position).lugar);

		return (item);
		
	}

	@Override
	public int getCount() {
		// The count follows datos, so it shrinks to the number of matches after a filter.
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

                 // A null datos becomes an empty list. The search below always reads tempArray.
                 if (datos == null) {
                	 datos = new ArrayList<Evento>();
                 }
                 //constraint is the result from text you want to filter against. 
                 // si el constraint no es igual a null y es mayor a 0"
                 if (constraint != null && constraint.length() != 0)
                 {
                   
                     String constraintString = constraint.toString().toLowerCase();

                     //for each item in el arreglo original del evento
                     for (int i =0; i<(tempArray.size());i++){
                         //hacemos el filter del arreglo con los datos originales que si contengan esta (concurrencia)
                    	 Evento evento = tempArray.get(i);
                         // Only the name is searched. Lowercasing both sides lets "card" match
                         // "Congreso de Cardiología".
                         if(evento.nombre.toLowerCase().contains(constraintString))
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
                     // A null or empty query returns the full list object, so clearing the search
                     // restores every event.
                     filterResults.values = tempArray;
                 }

                 return filterResults;
                                
            	
            }

             

            @Override
            protected void publishResults(CharSequence contraint, FilterResults results) {
            	
                // Both branches store an ArrayList, so this cast holds. datos now points at the
                // filtered or full list.
                datos = (ArrayList<Evento>) results.values;
                notifyDataSetChanged();
                
            }
        };
		return filtros;
		
	}

	
}
