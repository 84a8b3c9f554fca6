/*
 * Holds one menu item's id, price, name and a second id. The quantity counter starts at 0, and the
 * total is derived from quantity times price.
 */
package com.zalnoza.promarc.vidarbhaassociationofmedicalmicrobiologists.fwishlist;

public class fWishActor {

		String mid = null;
		Integer price = null;
		String menuname = null;
		String mmid = null;
		int mQuantity;
	int total;


		public fWishActor(String mid,Integer price,String menuname,
                          String mmid) {
			super();
			this.mid = mid;
			this.price = price;
			this.menuname = menuname;
			this.mmid = mmid;

		}

	public String getMid() {
		return mid;
	}

	public Integer getPrice() {
		return price;
	}

	public String getMenuname() {
		return menuname;
	}

	public String getMmid() {
		return mmid;
	}

	public int getmQuantity() {

		return mQuantity;
	}

	/**
	 * Recomputes and stores total on each call, e.g. quantity 3 at price 50 gives 150; price must
	 * be non-null or unboxing throws.
	 */
	public int gettotal() {
		this.total = (mQuantity * (price));

		return total;
	}
	public void addToQuantity(){
		mQuantity ++; //increment quantity
	}
	//decrement quantity
	public void removeFromQuantity(){
		if(mQuantity > 1){
			mQuantity --;
		}
	}

	}
