/*
 * Turns a list of ProductList entries into row views for a grid-style list. getItemView reuses a
 * recycled view's ViewHolder tag when it has one, or inflates a one- or two-column layout. It then
 * fills the view from the entry at that position and loads the image through Universal Image
 * Loader with shared options. The adapter keeps the caller's list by reference, and addItem
 * appends to it. setFllowBtn registers a panel whose visibility changes as rows are built.
 */
package com.dalnerel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnerel.comp.CFun;
import com.dalnerel.entities.ProductList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 利用GridView控件和GridView自定义分类之适配器
 *
 */
public class ProductGridviewAdapter extends ListAsGridBaseAdapter {

	/**
	 * Viewholder
	 */
	
	class ViewHolder{
		  	TextView ProducName; 
		  	TextView price; 
		  	ImageView imageView;
		  	ImageView TmImageView;     /*天猫店商品图标*/
			TextView priceDistcount; 
			TextView priceOld;
			TextView SaleTotal;    	   /*销售量*/ 
			TextView isBaoYou;    	   /*是否包邮*/ 
	  }
	
	/**
	 * 数据信息
	 */ 
	 List<ProductList> ProductArray;
	 
	/**
	 * 底层基础数据
	 */  
	 private Context context;
	 
	/**
	 * 加载布局文件的工具
	 */  
     private LayoutInflater mInflater;
     /**
      * Stays null until setFllowBtn is called, and while null getItemView leaves every panel
      * alone.
      */
     private LinearLayout showFllowBtn=null;
    
		
     /**
      * One options object is shared by every row. The jky_bg drawable shows while loading, for an
      * empty URI and on failure. Bitmaps are cached in memory and on disk, are not scaled, and are
      * decoded as RGB_565 (2 bytes per pixel).
      */
     private DisplayImageOptions options=new DisplayImageOptions.Builder()
     .showStubImage(R.drawable.jky_bg) 
     .showImageForEmptyUri(R.drawable.jky_bg)
     .showImageOnFail(R.drawable.jky_bg) 
     .cacheInMemory(true) 
     .cacheOnDisc(true) 
     .imageScaleType(ImageScaleType.NONE)
     .bitmapConfig(Bitmap.Config.RGB_565)
     .build();
     
     /**
      * Scratch values that getItemView overwrites on each two-column call, so they carry nothing
      * between rows.
      */
     private ViewGroup.LayoutParams para; 
     private int maxW;
     /**
      * Copied once when the adapter is constructed, so a later change to MApplication.mobileWidth
      * does not reach this adapter.
      */
     private int mobileWidth=MApplication.mobileWidth;
    

	/**
	 * The list is stored, not copied, so addItem and any change the caller makes go into the same
	 * list.
	 */
	public ProductGridviewAdapter(Context _context, List<ProductList> lists ) {

		super(_context);
		ProductArray=lists;
        context=_context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);    
	}
	
	@Override
	public int getItemCount() {
		return ProductArray.size();
	}
	 
	@Override
	public Object getItem(int position) {

		return ProductArray.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {

		 // The follow panel is shown only once an item past index 5 is being built, and hidden again
		 // when a low item is rebuilt.
		 if (showFllowBtn != null){
			 if (position >5)showFllowBtn.setVisibility(View.VISIBLE);
			 else showFllowBtn.setVisibility(View.GONE);
		 }

		 ViewHolder holder=null;
		 
			// A recycled view without a holder tag is treated like no view at all and gets a new
			// inflation.
			if ((convertView==null)||(convertView.getTag()==null))
			{
				holder = new ViewHolder();
				// A column count of exactly 2 picks the double layout, and any other value picks
				// the single one.
				if (getNumColumns()==2)
				 convertView = mInflater.inflate(R.layout.list_itemdouble, null);
				else
				 convertView = mInflater.inflate(R.layout.list_itemsingle, null);
				
                holder.ProducName =(TextView)convertView.findViewById(R.id.ProducName);
                holder.price=(TextView)convertView.findViewById(R.id.price);
                holder.imageView = (ImageView) convertView.findViewById(R.id.ProducImgUrl);
                holder.TmImageView =(ImageView) convertView.findViewById(R.id.ProdFromImg);
                holder.priceDistcount=(TextView)convertView.findViewById(R.id.priceDistcount);
                holder.priceOld=(TextView)convertView.findViewById(R.id.priceOld);
                holder.isBaoYou =(TextView)convertView.findViewById(R.id.isBaoYou);
                holder.SaleTotal=(TextView)convertView.findViewById(R.id.saleTotal);
                
                convertView.setTag(holder); 
			}
	 		else { 
				holder = (ViewHolder) convertView.getTag(); 
			} 
			
		    // Visibility is set in both branches because a recycled view may still carry the state
		    // of another product.
		    if (ProductArray.get(position).PFrom!=1)holder.TmImageView.setVisibility(View.GONE);
		    else holder.TmImageView.setVisibility(View.VISIBLE);
		    
			holder.ProducName.setText(ProductArray.get(position).Name);
		    holder.price.setText(CFun.GetMoney(ProductArray.get(position).NewPrice));
		    
		    ImageLoader.getInstance().displayImage(ProductArray.get(position).ProductImg1, holder.imageView, options);
		    
		    holder.priceDistcount.setText(CFun.GetMoney(ProductArray.get(position).Discount));
		    // The old price gets a ￥ prefix and strike-through text, while the new price and the
		    // discount are shown without the prefix.
		    holder.priceOld.setText("￥"+CFun.GetMoney(ProductArray.get(position).OldPrice)); 
		    holder.priceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		    // An empty string is set when IsBaoYou is not 1, so a recycled row does not keep an
		    // earlier label.
		    holder.isBaoYou.setText(ProductArray.get(position).IsBaoYou==1?"包邮":"");
		    // The count shows as 已售N件 only when it is positive, and it is made visible again
		    // because recycling may have hidden it.
		    if(ProductArray.get(position).SaleTotal>0) { 
		    	holder.SaleTotal.setText("已售"+ProductArray.get(position).SaleTotal+"件");
		    	holder.SaleTotal.setVisibility(View.VISIBLE);
		    }
		    else holder.SaleTotal.setVisibility(View.GONE);
		    
		    // In two columns the image is sized from the screen width: with mobileWidth 720, maxW
		    // = 720/2-20 = 340 and the height = 340*11/10 = 374.
		    if (getNumColumns()==2) {
		    	maxW=mobileWidth/2-20;
	        	    
			    para = holder.imageView.getLayoutParams();
				      
			    para.height = maxW*11/10; 
				para.width = maxW; 
				holder.imageView.setLayoutParams(para);
		    }
		return convertView;
	}
	
	/**
	 * Does not notify the list view, so the caller must call notifyDataSetChanged after adding.
	 */
	public  void addItem(ProductList it) {
		ProductArray.add(it);
	} 
	
    public void setFllowBtn(LinearLayout fllowPanel) {
    	showFllowBtn=fllowPanel;
    }
}
