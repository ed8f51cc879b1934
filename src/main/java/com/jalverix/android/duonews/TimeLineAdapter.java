package com.jalverix.android.duonews;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.jalverix.android.slovar.R;

import java.util.ArrayList;

//Cette class sert d'adaptateur entre les donnees et l'affichage
// le constructeur prend deux arguments: un contexte (une Activity) et les donnees.
// chaque ligne est creee a partir de la "layout" row2 (articles) ou row (publicite)
class TimeLineAdapter extends ArrayAdapter<TimeLineEntry> {
	ArrayList<TimeLineEntry> model = new ArrayList<TimeLineEntry>();
	Activity context;
	View rowPub = null;
	TimeLineEntryWrapper wrapperPub = null;
	int positionPub = 0;
	
	TimeLineAdapter(Activity context, ArrayList<TimeLineEntry> model) {
		super(context, R.layout.row2, model);
		this.context = context;
		this.model = model;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View row = convertView;
		TimeLineEntryWrapper wrapper = null ;
			
		// pas de vue a recycler, ou vue de la pub proposee pour un article : on cree une nouvelle vue
		if(row==null ||(row!=null && row.getTag()==wrapperPub && getItem(position).idArticle != 0)) {
			LayoutInflater inflater = context.getLayoutInflater();
			// si l'objet en cours est la publicite
			if (getItem(position).idArticle == 0) {
				// Only one ad view is kept. Inflating a new one replaces rowPub and positionPub.
				rowPub = inflater.inflate(R.layout.row, null);
				wrapperPub = new TimeLineEntryWrapper(rowPub);
				rowPub.setTag(wrapperPub);
				wrapperPub.populateFrom(getItem(position));
				positionPub = position;
				row=rowPub;
			} else {
				row = inflater.inflate(R.layout.row2, null);
				wrapper = new TimeLineEntryWrapper(row);
				row.setTag(wrapper);
				wrapper.populateFrom(getItem(position));
			}
		// sinon si l'objet est la pub a sa position connue, on reutilise la vue de la pub
		} else if (getItem(position).idArticle == 0 && position==positionPub) {
			wrapperPub = (TimeLineEntryWrapper) rowPub.getTag();
			wrapperPub.populateFrom(getItem(position));
			row = rowPub;
		// sinon on recycle la vue avec un simple populate from
		} else {
			wrapper = (TimeLineEntryWrapper) row.getTag();
			wrapper.populateFrom(getItem(position));
		}
		return (row);
	}
}
