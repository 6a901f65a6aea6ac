/*
 * A category filter panel. It reads three ints from its arguments ("sp", "ep", "fc") and uses them
 * as main class, subclass and channel. From these it checks the matching radio button, scrolls the
 * ScrollView after layout, and paints the current choice red. Later selections are reported to the
 * ProductFiliter given to the constructor, as setClass(title, class, subclass, channel). The
 * women's entry is handled differently: clicking it toggles a sub-list, and each of the sub-list's
 * five text items reports its own subclass.
 */
package com.dalnerel;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalnerel.entities.ProductFiliter;

/**
 * Suppresses the lint check against fragment constructors that take arguments; here the filter is
 * passed through the constructor, not through the arguments Bundle.
 */
@SuppressLint("ValidFragment")
public class product_filterClass extends Fragment{
	private View gridView_layout;
	private int bigClass;
	private int smlClass;
	private int channel;	
	RelativeLayout nvList;
	private ScrollView rolls;
	/**
	 * leftData holds {bigClass, smlClass, channel} in that order, and the index checks below
	 * depend on that order.
	 */
	int[] leftData;
	
	/**
	 * rollHeight is a field because the posted Runnable reads it later.
	 */
	private int rollHeight = 0;
	private ProductFiliter myFiliter;
	
	public product_filterClass(){}
	public product_filterClass(ProductFiliter pFiliter){
		myFiliter = pFiliter;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		bigClass = getArguments().getInt("sp");
		smlClass = getArguments().getInt("ep");
		channel = getArguments().getInt("fc");
		leftData = new int[]{bigClass,smlClass,channel};
		
		gridView_layout = inflater.inflate(R.layout.category_top, container, false);
		gridView_layout.setEnabled(false);
		
		rolls = (ScrollView)gridView_layout.findViewById(R.id.rollPanel);
		// "All" is the default choice. A channel of 3 or 4 takes priority over any class and
		// checks its own button.
		RadioButton rbInit = (RadioButton) gridView_layout.findViewById(R.id.sel_all);
		if(leftData[2] == 3){
			rbInit= (RadioButton) gridView_layout.findViewById(R.id.sel_99);						
		}
		else if(leftData[2] ==4){
			rbInit= (RadioButton) gridView_layout.findViewById(R.id.sel_20);
		}
		else{
			if(leftData[0] == 1) {				
				if(leftData[1] == 16){
					rbInit = (RadioButton) gridView_layout.findViewById(R.id.sel_zln);
					// post defers scrollTo until the view has been attached and laid out, so the
					// ScrollView knows its content height when it scrolls.
					rolls.post(new Runnable() {					
						@Override
						public void run() {
							rolls.scrollTo(0,1500);
						}
					});
				}
				else{
					rbInit = (RadioButton) gridView_layout.findViewById(R.id.sel_nvzhuang);		
				}				
			}
			else {
				// Classes 2 to 10 each map to a button. Any other value leaves "all" checked, but
				// the scroll below still runs.
				switch (leftData[0]) {
				case 2:
					rbInit= (RadioButton) gridView_layout.findViewById(R.id.sel_nanzhuang);
					break;
				case 3:
					rbInit= (RadioButton) gridView_layout.findViewById(R.id.sel_jujia);
					break;
				case 4:
					rbInit= (RadioButton) gridView_layout.findViewById(R.id.sel_muying);
					break;
				case 5:
					rbInit= (RadioButton) gridView_layout.findViewById(R.id.sel_xiebao);					
					break;
				case 6:	
					rbInit= (RadioButton) gridView_layout.findViewById(R.id.sel_peishi);				
					break;
				case 7:
					rbInit= (RadioButton) gridView_layout.findViewById(R.id.sel_meishi);					
					break;
				case 8:
					rbInit= (RadioButton) gridView_layout.findViewById(R.id.sel_shumab);									
					break;
				case 9:
					rbInit= (RadioButton) gridView_layout.findViewById(R.id.sel_huazhuangpin);													
					break;
				case 10:
					rbInit= (RadioButton) gridView_layout.findViewById(R.id.sel_wenti);
					break;
				default:
					break;
				}
				// The offset grows by 100 px per class step from a base of 500. For example, class
				// 2 gives 400, class 5 gives 700, class 10 gives 1200, and class 0 gives 200.
				rollHeight = (leftData[0] - 3) * 100 + 500;
				rolls.post(new Runnable() {					
					@Override
					public void run() {
						rolls.scrollTo(0,rollHeight);
					}
				});
			}
		}
		
		// The listeners are attached after this call, so the initial selection is not reported to
		// myFiliter.
		rbInit.setChecked(true);
		
		// For a women's subclass other than 16, the sub-list text for subclass 11 to 14 is painted
		// red, and any other subclass (for example 0) paints the first item. In every other case
		// the checked radio button itself is painted red.
		if(leftData[0] ==1&& leftData[1] != 16){
			TextView tvNZ;
			switch (leftData[1]) {
			case 11:
				tvNZ= (TextView) gridView_layout.findViewById(R.id.nvzhang02);
				break;
			case 12:
				tvNZ= (TextView) gridView_layout.findViewById(R.id.nvzhang03);
				break;
			case 13:
				tvNZ= (TextView) gridView_layout.findViewById(R.id.nvzhang04);
				break;
			case 14:
				tvNZ= (TextView) gridView_layout.findViewById(R.id.nvzhang05);
				break;
			default:
				tvNZ= (TextView) gridView_layout.findViewById(R.id.nvzhang01);
				break;
			}
			tvNZ.setTextColor(Color.RED);
		}
		else{
			rbInit.setTextColor(Color.RED);			
		}
		
		nvList =(RelativeLayout) gridView_layout.findViewById(R.id.sel_nvzhuang_list);
		
		final RadioGroup group = (RadioGroup)gridView_layout.findViewById(R.id.radio_category);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// Each change builds its selection from scratch.
				int fClass = 0;
				int sClass = 0;
				int channelId = 0;
				String cTitle = "";				
				
				// This reads the checked id from the group instead of using arg1; both give the
				// same value.
				switch (group.getCheckedRadioButtonId()) {
				case R.id.sel_all:
					fClass = 0;
					sClass = 0;
					channelId = 0;
					cTitle = "全部";
					break;
				// This case only hides the sub-list and sets fClass to 1, which the check below
				// skips. For a women's subclass, the choice comes from the nvzhang text listeners.
				// CompoundButton.performClick toggles the button before calling the click
				// listener. So on the first click this callback hides the list, and the rbNV
				// listener then shows it again.
				case R.id.sel_nvzhuang:
					nvList.setVisibility(View.GONE);
					fClass = 1;
					break;
				case R.id.sel_nanzhuang:
					fClass = 2;
					sClass = 0;
					channelId = 0;	
					cTitle = "男装";
					break;
				case R.id.sel_jujia:
					fClass = 3;
					sClass = 0;
					channelId = 0;	
					cTitle = "居家";
					break;
				case R.id.sel_muying:
					fClass = 4;
					sClass = 0;
					channelId = 0;	
					cTitle = "母婴";					
					break;
				case R.id.sel_xiebao:
					fClass = 5;
					sClass = 0;
					channelId = 0;	
					cTitle = "鞋包";										
					break;
				case R.id.sel_peishi:
					fClass = 6;	
					sClass = 0;
					channelId = 0;	
					cTitle = "配饰";
					break;
				case R.id.sel_meishi:
					fClass = 7;
					sClass = 0;
					channelId = 0;	
					cTitle = "美食";										
					break;
				case R.id.sel_shumab:
					fClass = 8;
					sClass = 0;
					channelId = 0;	
					cTitle = "数码家电";													
					break;
				case R.id.sel_huazhuangpin:
					fClass = 9;
					sClass = 0;
					channelId = 0;	
					cTitle = "美妆个护";																		
					break;
				case R.id.sel_wenti:
					fClass = 10;
					sClass = 0;
					channelId = 0;																					
					cTitle = "文体";
					break;
				case R.id.sel_zln:
					fClass = 1;
					sClass = 16;
					channelId = 0;	
					cTitle = "中老年";
					break;
				case R.id.sel_99:
					fClass = 0;
					sClass = 0;
					channelId = 3;
					cTitle = "9.9包邮";
					break;
				case R.id.sel_20:
					fClass = 0;
					sClass = 0;
					channelId = 4;
					cTitle = "20元封顶";
					break;
				}
				
				// For example, sel_zln gives (1, 16), which is reported, while sel_nvzhuang gives
				// (1, 0), which is skipped.
				if(fClass == 1 && sClass != 16){
					//如果是1，则不起效果
				}
				else{
					myFiliter.setClass(cTitle, fClass, sClass, channelId);								
				}
			}
		});	
		
		((TextView)gridView_layout.findViewById(R.id.nvzhang01)).setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
				myFiliter.setClass("女装", 1, 0, 0);
			}
		});

		((TextView)gridView_layout.findViewById(R.id.nvzhang02)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				myFiliter.setClass("上衣", 1, 11, 0);
			}
		});
		
		((TextView)gridView_layout.findViewById(R.id.nvzhang03)).setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
				myFiliter.setClass("裤裙", 1, 12, 0);
			}
		});

		((TextView)gridView_layout.findViewById(R.id.nvzhang04)).setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
				myFiliter.setClass("内衣", 1, 13, 0);
			}
		});
		
		((TextView)gridView_layout.findViewById(R.id.nvzhang05)).setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
				myFiliter.setClass("套装", 1, 14, 0);
			}
		});
		
		// This listener runs on every click, including clicks on an already checked button, which
		// do not fire onCheckedChanged. It toggles the sub-list and swaps the right-hand arrow.
		// setCompoundDrawables uses the drawables' bounds as they are, so each bounds must be set
		// before the call.
		final RadioButton rbNV = (RadioButton) gridView_layout.findViewById(R.id.sel_nvzhuang);
		rbNV.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				Drawable nav_l = gridView_layout.getResources()
						.getDrawable(R.drawable.ic_category_nvzhuang);
				nav_l.setBounds(0, 0, nav_l.getMinimumWidth(),
						nav_l.getMinimumHeight());
				// A shown list is collapsed, with the down arrow.
				if (nvList.getVisibility() == View.VISIBLE) {
					nvList.setVisibility(View.GONE);
					Drawable nav_down = gridView_layout
							.getResources().getDrawable(
									R.drawable.ic_triangle_down_category);
					nav_down.setBounds(0, 0,
							nav_down.getMinimumWidth(),
							nav_down.getMinimumHeight());
					rbNV.setCompoundDrawables(nav_l, null,
							nav_down, null);
				}
				
				else {
					nvList.setVisibility(View.VISIBLE);
					Drawable nav_up = gridView_layout
							.getResources().getDrawable(
									R.drawable.ic_triangle_up_category);
					nav_up.setBounds(0, 0,
							nav_up.getMinimumWidth(),
							nav_up.getMinimumHeight());
					rbNV.setCompoundDrawables(nav_l, null,
							nav_up, null);					
				}
			}
		});
		
		return gridView_layout;
	}
}
