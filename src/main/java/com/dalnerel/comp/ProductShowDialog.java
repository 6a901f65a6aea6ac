/*
 * Builds one of two filter dialogs over a product list. A classType of 0 gives a category picker
 * pinned to the top, and any other value gives a price and shop picker pinned to the right.
 * leftData carries the current filter so the matching controls start selected. The user's choices
 * go back through ProductFiliter, to setClass for categories or fromClass for prices. lastContext
 * keeps the latest context so the women's-wear toggle can load drawables after the method has
 * returned.
 */
package com.dalnerel.comp;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnerel.R;
import com.dalnerel.entities.ProductFiliter;

public class ProductShowDialog {
	/**
	 * Static, so it always holds the context of the most recent createFilterDialog call, and
	 * listeners of an earlier dialog read that one too.
	 */
	static Context lastContext;

	/**
	 * 得到分类筛选(classType=0)或价格筛选对话框
	 * 
	 * @param context
	 * @param classType
	 * @return
	 */
	public static Dialog createFilterDialog(Context context, int classType,
			int screenWidth, int screenHeigth, ProductFiliter myFiliter,
			int[] leftData) {
		LayoutInflater inflater = LayoutInflater.from(context);
		lastContext = context;
		Dialog filterDialog = null;
		// leftData means different things per mode. For categories, [0] is the big class, [1] the
		// women's subclass and [2] the channel. For prices, [0] is the minimum, [1] the maximum
		// and [2] the shop kind.
		if (classType == 0) {
			View v = inflater.inflate(R.layout.category_top, null);// 得到加载view
			LinearLayout layout = (LinearLayout) v
					.findViewById(R.id.dialog_view);// 加载布局

			filterDialog = new Dialog(context, R.style.product_dialog);// 创建自定义样式dialog

			filterDialog.setCancelable(true);// 可以用“返回键”取消
			filterDialog.setContentView(layout, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
			Window dialogWindow = filterDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
			// Full width and 80% of the height; the multiply runs before the divide, so a height
			// of 1920 gives 1536 rather than losing precision.
			lp.height = screenHeigth * 8 / 10;
			lp.width = screenWidth;
			dialogWindow.setAttributes(lp);

			// 分类筛选
			RadioButton rbInit = (RadioButton) v.findViewById(R.id.sel_all);
			// A channel of 3 or 4 takes precedence over the big class. Otherwise classes 1 to 10
			// pick their own button, and any other value keeps "all" checked.
			if (leftData[2] == 3) {
				rbInit = (RadioButton) v.findViewById(R.id.sel_99);
			} else if (leftData[2] == 4) {
				rbInit = (RadioButton) v.findViewById(R.id.sel_20);
			} else {
				if (leftData[0] == 1) {
					rbInit = (RadioButton) v.findViewById(R.id.sel_nvzhuang);

				} else {
					switch (leftData[0]) {
					case 2:
						rbInit = (RadioButton) v.findViewById(R.id.sel_nanzhuang);
						break;
					case 3:
						rbInit = (RadioButton) v.findViewById(R.id.sel_jujia);
						break;
					case 4:
						rbInit = (RadioButton) v.findViewById(R.id.sel_muying);
						break;
					case 5:
						rbInit = (RadioButton) v.findViewById(R.id.sel_xiebao);
						break;
					case 6:
						rbInit = (RadioButton) v.findViewById(R.id.sel_peishi);
						break;
					case 7:
						rbInit = (RadioButton) v.findViewById(R.id.sel_meishi);
						break;
					case 8:
						rbInit = (RadioButton) v.findViewById(R.id.sel_shumab);
						break;
					case 9:
						rbInit = (RadioButton) v
								.findViewById(R.id.sel_huazhuangpin);
						break;
					case 10:
						rbInit = (RadioButton) v.findViewById(R.id.sel_wenti);
						break;
					default:
						break;
					}

				}
			}
			// Checking here also fires the group listener only if it is already attached; it is
			// attached later, so this initial check does not call setClass.
			rbInit.setChecked(true);

			// For big class 1 the highlight goes on the subclass label instead of the radio
			// button. leftData[1] values 11 to 14 pick nvzhang02 to nvzhang05, and any other value
			// picks nvzhang01.
			if (leftData[0] != 1) {
				rbInit.setTextColor(Color.RED);
			} else {
				TextView tvNZ;
				switch (leftData[1]) {
				case 11:
					tvNZ = (TextView) v.findViewById(R.id.nvzhang02);
					break;
				case 12:
					tvNZ = (TextView) v.findViewById(R.id.nvzhang03);
					break;
				case 13:
					tvNZ = (TextView) v.findViewById(R.id.nvzhang04);
					break;
				case 14:
					tvNZ = (TextView) v.findViewById(R.id.nvzhang05);
					break;
				default:
					tvNZ = (TextView) v.findViewById(R.id.nvzhang01);
					break;
				}
				tvNZ.setTextColor(Color.RED);
			}

			// 女装小组
			final RelativeLayout nvList = (RelativeLayout) v
					.findViewById(R.id.sel_nvzhuang_list);

			RadioGroup group = (RadioGroup) v.findViewById(R.id.radio_category);
			group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup arg0, int arg1) {
					// These defaults stand when the checked id matches no case, so an unknown
					// button still calls setClass with an empty title and all zeros.
					int bClass = 0, sClass = 0, channelId = 0;
					String title = "";
					switch (group.getCheckedRadioButtonId()) {
					case R.id.sel_all:
						bClass = 0;
						sClass = 0;
						channelId = 0;
						title = "全部";
						break;
					case R.id.sel_99:
						bClass = 0;
						sClass = 0;
						channelId = 3;
						title = "9.9包邮";
						break;
					case R.id.sel_20:
						bClass = 0;
						sClass = 0;
						channelId = 4;
						title = "20元封顶";
						break;
					// Women's wear only collapses the sublist and sets bClass 1, which skips
					// setClass below; its filter is applied by the subclass labels instead.
					case R.id.sel_nvzhuang:
						nvList.setVisibility(View.GONE);
						bClass = 1;
						break;
					case R.id.sel_nanzhuang:
						bClass = 2;
						sClass = 0;
						channelId = 0;
						title = "男装";
						break;
					case R.id.sel_jujia:
						bClass = 3;
						sClass = 0;
						channelId = 0;
						title = "居家";
						break;
					case R.id.sel_muying:
						bClass = 4;
						sClass = 0;
						channelId = 0;
						title = "母婴";
						break;
					case R.id.sel_xiebao:
						bClass = 5;
						sClass = 0;
						channelId = 0;
						title = "鞋包";
						break;
					case R.id.sel_peishi:
						bClass = 6;
						sClass = 0;
						channelId = 0;
						title = "配饰";
						break;
					case R.id.sel_meishi:
						bClass = 7;
						sClass = 0;
						channelId = 0;
						title = "美食";
						break;
					case R.id.sel_shumab:
						bClass = 8;
						sClass = 0;
						channelId = 0;
						title = "数码家电";
						break;
					case R.id.sel_huazhuangpin:
						bClass = 9;
						sClass = 0;
						channelId = 0;
						title = "美妆个护";
						break;
					case R.id.sel_wenti:
						bClass = 10;
						sClass = 0;
						channelId = 0;
						title = "文体";
						break;
					default:
						break;
					}
					if (bClass != 1) {
						myFiliter.setClass(title, bClass, sClass, channelId);
					}
				}
			});

			// The five labels apply women's wear with sClass 0, 11, 12, 13 or 14, where 0 stands
			// for the whole group, and channel 0.
			TextView tvw01 = (TextView) v.findViewById(R.id.nvzhang01);
			tvw01.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					myFiliter.setClass("女装", 1, 0, 0);
				}
			});
			TextView tvw02 = (TextView) v.findViewById(R.id.nvzhang02);
			tvw02.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					myFiliter.setClass("上衣", 1, 11, 0);
				}
			});
			TextView tvw03 = (TextView) v.findViewById(R.id.nvzhang03);
			tvw03.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					myFiliter.setClass("裤裙", 1, 12, 0);
				}
			});
			TextView tvw04 = (TextView) v.findViewById(R.id.nvzhang04);
			tvw04.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					myFiliter.setClass("内衣", 1, 13, 0);
				}
			});
			TextView tvw05 = (TextView) v.findViewById(R.id.nvzhang05);
			tvw05.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					myFiliter.setClass("套装", 1, 14, 0);
				}
			});

			final RadioButton rbNV = (RadioButton) v
					.findViewById(R.id.sel_nvzhuang);
			// Each click toggles the sublist and swaps the right-hand arrow between down and up;
			// the left icon is reloaded every time. setBounds is needed because
			// setCompoundDrawables draws nothing for a drawable without bounds.
			rbNV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Drawable nav_l = lastContext.getResources().getDrawable(
							R.drawable.ic_category_nvzhuang);
					nav_l.setBounds(0, 0, nav_l.getMinimumWidth(),
							nav_l.getMinimumHeight());
					if (nvList.getVisibility() == View.VISIBLE) {
						nvList.setVisibility(View.GONE);
						Drawable nav_down = lastContext.getResources().getDrawable(
								R.drawable.ic_triangle_down_category);
						nav_down.setBounds(0, 0, nav_down.getMinimumWidth(),
								nav_down.getMinimumHeight());
						rbNV.setCompoundDrawables(nav_l, null, nav_down, null);
					} else {
						nvList.setVisibility(View.VISIBLE);
						Drawable nav_up = lastContext.getResources().getDrawable(
								R.drawable.ic_triangle_up_category);
						nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
								nav_up.getMinimumHeight());
						rbNV.setCompoundDrawables(nav_l, null, nav_up, null);
					}
				}
			});

		} else {

			View v = inflater.inflate(R.layout.category_right, null);// 得到加载view
			LinearLayout layout = (LinearLayout) v
					.findViewById(R.id.dialog_view);// 加载布局

			filterDialog = new Dialog(context, R.style.product_dialog);// 创建自定义样式dialog

			filterDialog.setCancelable(true);// 可以用“返回键”取消
			filterDialog.setContentView(layout, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
			Window dialogWindow = filterDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.RIGHT | Gravity.TOP);
			// Full height and 80% of the width, pinned to the right; a width of 1080 gives 864.
			lp.height = screenHeigth;
			lp.width = screenWidth * 8 / 10;
			dialogWindow.setAttributes(lp);

			// 价格筛选

			EditText sPEdit = (EditText) v.findViewById(R.id.edit_min_price);
			EditText ePEdit = (EditText) v.findViewById(R.id.edit_max_price);
			RadioGroup fClassGroup = (RadioGroup) v.findViewById(R.id.radio_gp);
			// Only positive bounds are shown, so 0 means no bound and leaves the field empty for
			// its hint.
			if (leftData[0] > 0) {
				sPEdit.setText(String.valueOf(leftData[0]));
			}
			if (leftData[1] > 0) {
				ePEdit.setText(String.valueOf(leftData[1]));
			}
			// Shop kind 1 checks Tmall, 2 checks Taobao, and any other positive value checks
			// "all". A 0 leaves the group as the layout defines it.
			if (leftData[2] > 0) {
				if (leftData[2] == 1) {
					RadioButton rb1 = (RadioButton) v
							.findViewById(R.id.rbt_tianmao);
					rb1.setChecked(true);
				} else if (leftData[2] == 2) {
					RadioButton rb1 = (RadioButton) v
							.findViewById(R.id.rbt_taobao);
					rb1.setChecked(true);
				} else {
					RadioButton rb1 = (RadioButton) v
							.findViewById(R.id.rbt_all);
					rb1.setChecked(true);
				}
			}

			Button rBtn = (Button) v.findViewById(R.id.btn_submit);
			rBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// An empty field counts as 0, meaning no bound on that side.
					int sP = 0, eP = 0, fClass = 0;
					// 开始价格
					if (!sPEdit.getText().toString().equals("")) {
						sP = Integer.parseInt(sPEdit.getText().toString());
					}
					// 结束价格
					if (!ePEdit.getText().toString().equals("")) {
						eP = Integer.parseInt(ePEdit.getText().toString());
					}
					// 查询店铺 0=全部，1=天猫，2=淘宝
					if (fClassGroup.getCheckedRadioButtonId() == R.id.rbt_tianmao) {
						fClass = 1;
					} else if (fClassGroup.getCheckedRadioButtonId() == R.id.rbt_taobao) {
						fClass = 2;
					}
					// The shop kind goes first, then the minimum and maximum; for example, Taobao
					// with 10 to 50 calls fromClass(2, 10, 50).
					myFiliter.fromClass(fClass, sP, eP);
				}
			});

		}
		// Returned without being shown, so the caller must call show; classType 0 and all other
		// values each always produce a dialog.
		return filterDialog;

	}

}
