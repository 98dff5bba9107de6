/*
 * Lists MarkerDtls entries as rows showing a start time, with the text tinted when the direction
 * is "1". The row at position 0 gets the selected background and is remembered as selectedView.
 * The nested RecyclerItemClickListener intercepts touches on the RecyclerView and uses a
 * GestureDetector to turn taps and long presses on a row into callbacks with that row's adapter
 * position.
 */
package com.bratador.astifleetmanagement.view.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.MarkerDtls;
import com.bratador.astifleetmanagement.others.utils.Commonutils;

import java.util.List;

public class ShuttlesMarkerAdapter extends RecyclerView.Adapter<ShuttlesMarkerAdapter.ViewHolder> {

	/**
	 * Raw list; each element is cast to MarkerDtls when a row is bound.
	 */
	private List markers;
	private Context context;
	/**
	 * The row last bound at position 0, set in onBindViewHolder and reset to null by
	 * clearSelectedView.
	 */
	private View selectedView;
	int position = 0;

	public ShuttlesMarkerAdapter(Context context, List markers) {
		this.context=context;
		this.markers = markers;
	}

	@Override
	public int getItemCount() {
		return markers.size();
	}

	public View getSelectedView() {
		return selectedView;
	}

	public class ViewHolder extends RecyclerView.ViewHolder{
		private TextView timeView;
		/**
		 * The layout's own text colours and background, captured per holder so a recycled holder
		 * can be restored after being tinted or highlighted.
		 */
		private ColorStateList defaultTextColors;
		private Drawable defaultBackground;

		public ViewHolder(@NonNull View itemView) {
			super(itemView);
		}
	}

	@NonNull
	@Override
	public ShuttlesMarkerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(context).inflate(R.layout.bus_stop_route, null);
		ViewHolder  viewHolder = new ViewHolder(itemView);
		viewHolder.timeView = (TextView) itemView.findViewById(R.id.tv_start_time);
		// Read right after inflation, before any bind has changed them, so they hold the layout's
		// original values.
		viewHolder.defaultTextColors = viewHolder.timeView.getTextColors();
		viewHolder.defaultBackground = itemView.getBackground();
		itemView.setTag(viewHolder);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(@NonNull ShuttlesMarkerAdapter.ViewHolder holder, final int position) {
		// Replaces the holder tag set in onCreateViewHolder with the Integer position, so after
		// the first bind the tag is the position.
		holder.itemView.setTag(position);
		// The start time text is set only when Commonutils.isNullObject rejects it as null;
		// otherwise the text is cleared.
		if(!Commonutils.isNullObject(((MarkerDtls) markers.get(position)).getStartTime())) {
			holder.timeView.setText(((MarkerDtls) markers.get(position)).getStartTime());
		} else {
			holder.timeView.setText("");
		}
		// Only a non-null direction equal to "1" (ignoring case) gets the direction colour;
		// everything else is reset to the saved defaults because the holder may be reused.
		if(!Commonutils.isNullString(((MarkerDtls)markers.get(position)).getDirection()) &&
				((MarkerDtls)markers.get(position)).getDirection().equalsIgnoreCase("1"))
		holder.timeView.setTextColor(ContextCompat.getColor(context, R.color.direction_text));
		else
		holder.timeView.setTextColor(holder.defaultTextColors);
		if(position==0) {
			// The default drawable is removed first so the plain selected colour fills the row;
			// other positions get their saved drawable back.
			holder.itemView.setBackground(null);
			holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.selected_item_background));
			selectedView = holder.itemView;
		} else {
			holder.itemView.setBackground(holder.defaultBackground);
		}
	}


	/**
	 * Always returns null after clearing the field.
	 */
	public View clearSelectedView() {
		this.selectedView=null;
		return this.selectedView;
	}

	/**
	 * Item touch listener that reports a tap on a row as onItemClick and a long press as
	 * onItemLongClick, each with the view under the touch and its adapter position.
	 */
	public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

		private OnItemClickListener listener;

		public interface OnItemClickListener {
			public void onItemClick(View view, int position);

			public void onItemLongClick(View view, int position);
		}

		GestureDetector gestureDetector;

		public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
			this.listener = listener;
			// onSingleTapUp returning true makes gestureDetector.onTouchEvent return true on a
			// tap's up event, which is the signal onInterceptTouchEvent uses to fire onItemClick.
			gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					return true;
				}
				@Override
				public void onLongPress(MotionEvent e) {
					// A long press is reported from the detector's callback, using the press
					// coordinates to find the row.
					View child = recyclerView.findChildViewUnder(e.getX(), e.getY());

					if (child != null && listener != null) {
						listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
					}

				}
			});
		}

		@Override
		public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {

			View child = view.findChildViewUnder(e.getX(), e.getY());

			// The event reaches the detector only when a row is under it and a listener is set;
			// returning true then intercepts the tap so the row's own views do not receive it.
			if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
				listener.onItemClick(child, view.getChildAdapterPosition(child));
				return true;
			}

			return false;
		}

		@Override
		public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {

		}

		@Override
		public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

		}
	}

}
