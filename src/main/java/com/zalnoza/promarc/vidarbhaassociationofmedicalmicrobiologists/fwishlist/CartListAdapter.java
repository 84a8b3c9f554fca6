/*
 * Binds a list of BoardActor entries to RecyclerView rows, showing each entry's post name and user
 * name in Roboto-Regular. The adapter keeps the list passed to its constructor, so removeItem and
 * restoreItem change the caller's list directly. Each of them then tells the RecyclerView which
 * position changed, so it can animate the change.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.fwishlist;

import android.app.MediaRouteButton;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.R;
import com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.boardmembers.BoardActor;

import java.util.List;

public class CartListAdapter  extends RecyclerView.Adapter<CartListAdapter.MyViewHolder>{
	private List<BoardActor> cartList;
	/**
	 * Set on every bind to the holder just bound, so after a pass it refers to whichever row was
	 * bound last, not to a selected row.
	 */
	RecyclerView.ViewHolder lastHolder;
	BoardActor lastActor;
	MyViewHolder boundHolder;
	private Context context;

	public class MyViewHolder extends RecyclerView.ViewHolder {
		public TextView menuname, quantityText,
				tvPost,tvName;
		public  MediaRouteButton remove;


		public MyViewHolder(View itemView) {
			super(itemView);
			tvPost = itemView.findViewById(R.id.tvpost);
			tvName = itemView.findViewById(R.id.tvname);

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				}
			});

		}
	}


	public CartListAdapter(Context context, List<BoardActor> cartList) {
		this.context = context;
		this.cartList = cartList;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.wishlistrow1, parent, false);

		return new MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, final int position) {
		// Marks the holder as not reusable, so RecyclerView inflates fresh rows instead of
		// recycling this one for other positions.
		holder.setIsRecyclable(false);
		lastActor = cartList.get(position);

		BoardActor cart = cartList.get(position);
		boundHolder = holder;
		lastHolder = holder;

		holder.tvPost.setText(cart.getPostname());
		holder.tvName.setText(cart.getUname());
		// Loaded from the app's assets on each bind; createFromAsset throws if the font file is
		// not there.
		Typeface tf = Typeface. createFromAsset(context.getAssets(),"fonts/Roboto-Regular.ttf");

		holder.tvPost.setTypeface(tf);
		holder.tvName.setTypeface(tf);





	}

	@Override
	public int getItemCount() {
		return cartList.size();
	}

	/**
	 * position must lie in 0..size-1; the list shrinks before the notify call, so getItemCount
	 * already reflects the removal.
	 */
	public void removeItem(int position) {
		cartList.remove(position);
		// notify the item removed by position
		// to perform recycler view delete animations
		notifyItemRemoved(position);
	}

	/**
	 * Inserting shifts later items down by one; position may equal the current size to append at
	 * the end.
	 */
	public void restoreItem(BoardActor item, int position) {
		cartList.add(position, item);
		// notify item added by position
		notifyItemInserted(position);
	}
}
