/*
 * Binds product entries to grid cells for NewWorthFragment. Each cell shows the name, rounded
 * price, discount, struck-through old price, a shipping label and an image loaded by Universal
 * Image Loader, and it opens ContentActivity when tapped. Cells reuse a ViewHolder stored in the
 * view tag. The image is sized from the product's picture dimensions to fit half the screen width.
 * The adapter holds the list it is given, and addItem appends to that same list, so the grid shows
 * new items once notifyDataSetChanged is called.
 */
package com.dalnerel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.dalnerel.entities.ProductList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class NewWorthGridViewAdapter extends BaseAdapter {
	List<ProductList> ProductArray;
	private LayoutInflater mInflater;

	private DisplayImageOptions options;
	private Context context;
	private int maxW,mobileWidth;
	private ViewGroup.LayoutParams para;
	private int pcount = 0;

	class ViewHolder {
		ImageView imageView;
		TextView ProducName, price, priceOld, priceDistcount, isBaoYou;
	}

	public NewWorthGridViewAdapter(Context context,
			List<ProductList> ProductArray,int mWidth) {
		mobileWidth = mWidth;
		// One drawable serves as the loading, empty-URI and failure image; images are cached in
		// memory and on disc, left unscaled, and decoded as RGB_565.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.jky_jzsbdv)
				.showImageForEmptyUri(R.drawable.jky_jzsbdv)
				.showImageOnFail(R.drawable.jky_jzsbdv).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.NONE)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		this.ProductArray = ProductArray;
		this.context = context;

		mInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return ProductArray.size();
	}

	public Object getItem(int position) {
		return ProductArray.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view without a ViewHolder tag is treated as new and inflated again.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.worth_item, null);
			holder.ProducName = (TextView) convertView
					.findViewById(R.id.ProducName);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.ProducImgUrl);
			holder.priceDistcount = (TextView) convertView
					.findViewById(R.id.priceDistcount);
			holder.priceOld = (TextView) convertView.findViewById(R.id.priceOld);
			// The strike-through flag is set only when a view is inflated; recycled views keep it.
			holder.priceOld.getPaint().setFlags(holder.priceOld.getPaint().getFlags()
					| android.graphics.Paint.STRIKE_THRU_TEXT_FLAG);

			holder.isBaoYou = (TextView) convertView.findViewById(R.id.isBaoYou);
			convertView.setTag(holder);
		}

		holder.ProducName.setText(ProductArray.get(position).Name);

		holder.price.setText(GetMoney(ProductArray.get(position).NewPrice));

		ImageLoader.getInstance().displayImage(
				ProductArray.get(position).ProductImg1, holder.imageView,
				options);

		holder.priceDistcount.setText(GetMoney(ProductArray.get(position).Discount));
		holder.priceOld.setText("￥"+GetMoney(ProductArray.get(position).OldPrice));

		// The label appears only when IsBaoYou is exactly 1; otherwise the text is cleared, so a
		// recycled cell drops a label left from an earlier product.
		holder.isBaoYou.setText(ProductArray.get(position).IsBaoYou == 1 ? "包邮"
				: "");

		final String Producturl = ProductArray.get(position).SpreadUrl;
		final String Productname = ProductArray.get(position).Name;
		final String imgUrl = ProductArray.get(position).ProductImgWX;
		final String webId = "goz.aspx?id="+ProductArray.get(position).Id;
		final String pId = ProductArray.get(position).Id+"";
		// pPrice is read back from the view after GetMoney formatting, so the extra carries the
		// rounded text.
		final String pPrice = holder.price.getText().toString();
		
		int wd = ProductArray.get(position).picWidth;
		int hd = ProductArray.get(position).picHeight;
		// The image is sized only when both picture dimensions are positive. Width is half the
		// screen less 20, and height keeps the aspect ratio: with mobileWidth 720 and a 400x600
		// picture, maxW is 340 and height is 340*600/400 = 510, or 520 for the last cell.
		// Otherwise the view keeps whatever size it was inflated or last bound with.
		if(wd>0&&hd>0)
		{
			
			maxW = mobileWidth/2-20;
			para = holder.imageView.getLayoutParams();
			if(position==ProductArray.size()-1)
			{
				para.height = maxW*hd/wd +10;
			}
			else
			{
				para.height = maxW*hd/wd ;
			}
			para.width =  maxW;
			holder.imageView.setLayoutParams(para);
		}
		
		
		// Products without a promotion pass "0" as showprice instead of the price.
		final String showprices = ProductArray.get(position).IsPromotion > 0?holder.price.getText().toString():"0";
		convertView.getResources();
		TableLayout itemtable = (TableLayout) convertView
				.findViewById(R.id.itemtable);
		// The listener is replaced on every bind, so a recycled cell opens the product now at its
		// position.
		itemtable.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("Productname", Productname);
				intent.putExtra("producturl", Producturl);
				intent.putExtra("showprice", showprices);
				intent.putExtra("webid", webId);
				intent.putExtra("imgurl", imgUrl);
				intent.putExtra("pid", pId);
				intent.putExtra("pprice", pPrice);
				intent.setClass(context, ContentActivity.class);
				// NewWorthFragment passes the application context, and starting an activity from a
				// non-activity context needs FLAG_ACTIVITY_NEW_TASK.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	public void addItem(final ProductList item) {
		ProductArray.add(item);
	}

	/**
	 * Rounds to one decimal and drops a trailing ".0": 12.34 becomes "12.3", and 12.96 rounds to
	 * 13.0 and becomes "13". A null price fails on unboxing, and the catch returns an empty
	 * string.
	 */
	public String GetMoney(Double price) {
		String text = "";
		try {
			Double rounded = Math.round(price * 10) / 10.0;

			text = String.valueOf(rounded);
			if (text.indexOf(".0") > 0) {
				text = text.replace(".0", "");
			}
		} catch (Exception e) {
		}
		return text;
	}


}
