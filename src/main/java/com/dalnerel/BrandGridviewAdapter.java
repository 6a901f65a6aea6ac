/*
 * Binds a list of brand sale entries to grid cells, each showing the brand logo, name, time left,
 * lowest discount and three product pictures with price and discount. getView inflates a cell only
 * when no holder is attached, sizes its three pictures once, then refills every field from the
 * entry at that position through GetMoney and GetLimitDate. A click on a cell's tab starts
 * brandProduct with that brand's id, name, logo URL and discount text. The entry list is shared
 * with the caller, and addItem appends to it.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnerel.comp.DateUtil;
import com.dalnerel.entities.ProductBrand;
import com.dalnerel.entities.ProductBrandProductInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Date;
import java.util.List;

public class BrandGridviewAdapter extends BaseAdapter {
	List<ProductBrand> contArray;
	private LayoutInflater mInflater;
	private Context context;
	private DisplayImageOptions options;
	private int mobileWidth;
	private ViewGroup.LayoutParams img1Params;
	private ViewGroup.LayoutParams img2Params;
	private ViewGroup.LayoutParams img3Params;

	public BrandGridviewAdapter(Context context, List<ProductBrand> cont) {
		// The same placeholder covers loading, an empty URI and a failed load. RGB_565 uses 2
		// bytes per pixel instead of 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.jky_bg)
				.showImageForEmptyUri(R.drawable.jky_bg)
				.showImageOnFail(R.drawable.jky_bg).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.NONE)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		contArray = cont;
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mobileWidth = MApplication.mobileWidth;
	}

	@Override
	public int getCount() {
		return contArray.size();
	}

	@Override
	public Object getItem(int position) {
		return contArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view without a holder tag is treated like a missing one and re-inflated.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.sale_item, null);

			holder.BrandZhe = (TextView) convertView
					.findViewById(R.id.priceDistcount);
			holder.BrandName = (TextView) convertView
					.findViewById(R.id.brand_name);
			holder.BrandLogo = (ImageView) convertView
					.findViewById(R.id.brand_logo);
			holder.Img1 = (ImageView) convertView.findViewById(R.id.brand_pic_1);
			holder.Img2 = (ImageView) convertView.findViewById(R.id.brand_pic_2);
			holder.Img3 = (ImageView) convertView.findViewById(R.id.brand_pic_3);
			holder.Price1 = (TextView) convertView.findViewById(R.id.productPrice1);
			holder.Price2 = (TextView) convertView.findViewById(R.id.productPrice2);
			holder.Price3 = (TextView) convertView.findViewById(R.id.productPrice3);
			holder.zhe1 = (TextView) convertView.findViewById(R.id.productZhe1);
			holder.zhe2 = (TextView) convertView.findViewById(R.id.productZhe2);
			holder.zhe3 = (TextView) convertView.findViewById(R.id.productZhe3);
			holder.BrandTime = (TextView) convertView.findViewById(R.id.salt_time);

			// Each picture is a square of half the screen width, e.g. 720 gives 360 by 360; this
			// runs only on inflation, so recycled cells keep their size.
			int edwidth = mobileWidth / 2;

			img1Params = holder.Img1.getLayoutParams();
			img1Params.height = edwidth;
			img1Params.width = edwidth;
			holder.Img1.setLayoutParams(img1Params);

			img2Params = holder.Img2.getLayoutParams();
			img2Params.height = edwidth;
			img2Params.width = edwidth;
			holder.Img2.setLayoutParams(img2Params);

			img3Params = holder.Img3.getLayoutParams();
			img3Params.height = edwidth;
			img3Params.width = edwidth;
			holder.Img3.setLayoutParams(img3Params);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(
				MApplication.ImgUrl + contArray.get(position).ImgUrlSml,
				holder.BrandLogo, options);

		 List<ProductBrandProductInfo> _tempPro = contArray.get(position).ProductInfo;
		 // A non-null product list must hold at least three entries, since indexes 0 to 2 are
		 // read.
		 if(_tempPro!=null){
			 holder.Price1.setText( "￥"+ GetMoney( _tempPro.get(0).NewPrice));
			 holder.Price2.setText( "￥"+ GetMoney( _tempPro.get(1).NewPrice));
			 holder.Price3.setText( "￥"+ GetMoney( _tempPro.get(2).NewPrice));
			 
			 holder.zhe1.setText( GetMoney( _tempPro.get(0).disCount) + "折");
			 holder.zhe2.setText( GetMoney( _tempPro.get(1).disCount) + "折");
			 holder.zhe3.setText( GetMoney( _tempPro.get(2).disCount) + "折");
			 
			 ImageLoader.getInstance().displayImage(_tempPro.get(0).ProductImg,
					 holder.Img1, options);
			 ImageLoader.getInstance().displayImage(_tempPro.get(1).ProductImg,
					 holder.Img2, options);
			 ImageLoader.getInstance().displayImage(_tempPro.get(2).ProductImg,
					 holder.Img3, options);
		 }
		
		holder.BrandName.setText(contArray.get(position).Name);
		holder.BrandTime.setText("剩"+GetLimitDate(contArray.get(position).EndDateStr));
		holder.BrandZhe.setText(GetMoney(contArray.get(position).DisCount) + "折起");
		
		
		final int  BrandId = contArray.get(position).brandId ;
		final String cTitle = contArray.get(position).Name;
		final String cUrl =  MApplication.ImgUrl + contArray.get(position).ImgUrlSml;
		// Read back after setText, so the extra carries the formatted value with its "折起" suffix.
		final String disc = holder.BrandZhe.getText().toString();
		
		LinearLayout itemtable = (LinearLayout) convertView
				.findViewById(R.id.brandTab);
		// The listener is set again on every bind so the captured values match the current
		// position, not the one the view was first built for.
		itemtable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("brandid", BrandId);
				intent.putExtra("ctitle", cTitle);
				intent.putExtra("curl", cUrl);
				intent.putExtra("disc", disc);
				intent.setClass(context, brandProduct.class);
				// Needed because the context may not be an Activity, and starting an activity from
				// such a context requires a new task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView BrandZhe;
		TextView BrandName;
		TextView BrandTime;
		ImageView BrandLogo;
		ImageView Img1;
		ImageView Img2;
		ImageView Img3;
		TextView Price1;
		TextView Price2;
		TextView Price3;
		//disCount
		TextView zhe1;
		TextView zhe2;
		TextView zhe3;
		
	}

	public void addItem(ProductBrand item) {

		contArray.add(item);
	}
	/**
	 * Rounds to one decimal and drops a trailing ".0": 8.46 gives 84.6, rounded to 85, then "8.5";
	 * 8.0 gives "8.0", then "8". A null price fails on unboxing and yields "".
	 */
	public String  GetMoney (Double price){
		 String _popNum = "";
		try {
			 
			 _popNum = String.valueOf(( java.lang.Math.round( price * 10 )  )/ 10.0);
			   
			 if( _popNum.indexOf(".0")>0 )
				 _popNum = _popNum.replace(".0", "");
			   			   
		} catch (Exception e) {
			_popNum = "";
		} 
		return _popNum;
	}
	/**
	 * Returns the time left as whole days with "天", or, when the day count is zero or less, as
	 * hours with "小时".
	 */
	public String  GetLimitDate( String dateStr){
		 Date _temp = DateUtil.GetParseDateTime(dateStr);
		 String langdate="";
		 Long _day = DateUtil.GetDay(_temp , new Date());
		   if(_day <= 0)
		   {
			   _day = DateUtil.GetHour(_temp , new Date());
			   // Clamps to one hour, so an end time already past still shows "1小时" instead of zero
			   // or a negative number.
			   if (_day <= 0) { _day = 1l; }
			   langdate = _day+"小时";
		   }
		   else{
			    langdate = _day+"天";
		   }
		   return langdate;
	}
}
