/*
 * Shows a brand's product page. It reads the brand id, title, header image URL and discount text
 * from the launching Intent and fills the header views with them. The header image is loaded
 * through Universal Image Loader. A WorthFragment is placed in the fragment container and receives
 * the brand id as an argument. Each resume and pause is reported to MobclickAgent.
 */
package com.dalnerel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

public class brandProduct extends FragmentActivity {
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	
	private DisplayImageOptions options;// DisplayImageOptions是用于设置图片显示的类
	private TextView title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brandprouct);
		fragmentManager = getSupportFragmentManager();
		
		Intent mintent = getIntent();
		// A missing "brandid" extra gives 0, and that 0 is passed to the fragment unchanged.
		int brandId = mintent.getIntExtra("brandid", 0);
		String cTitle = mintent.getStringExtra("ctitle");
		String imgUrl = mintent.getStringExtra("curl");
		String disCount = mintent.getStringExtra("disc");
		title = (TextView) findViewById(R.id.top_category);
		title.setText(cTitle);
		
		TextView tvDiscount = (TextView) findViewById(R.id.priceDistcount);
		tvDiscount.setText(disCount);
		
		ImageView img = (ImageView) findViewById(R.id.top_img);
		// One placeholder drawable covers loading, an empty URI and a failed load. Images are
		// cached in memory and on disk, are not scaled, and are decoded as RGB_565, which uses 2
		// bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.jky_bg)
				.showImageForEmptyUri(R.drawable.jky_bg)
				.showImageOnFail(R.drawable.jky_bg).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.NONE)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().displayImage(imgUrl, img, options);
		
		try{
			WorthFragment fragment = new WorthFragment();
			fragmentTransaction = fragmentManager.beginTransaction();
			Bundle bundle = new Bundle();
			bundle.putInt("brandid", brandId);
			// From this screen "bigclass" is always 0; only the brand id varies.
			bundle.putInt("bigclass", 0);
			fragment.setArguments(bundle);
			fragmentTransaction.replace(R.id.fragment_container, fragment);
			// commitAllowingStateLoss lets the commit proceed even after the activity state was
			// saved, at the cost that the transaction may not survive a state restore.
			fragmentTransaction.commitAllowingStateLoss();
		}catch (Exception e) {
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// onResume and onPause must be called in pairs so MobclickAgent can time each page
		// session.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
