/*
 * A price and shop-type filter panel. It prefills the minimum and maximum price fields and a radio
 * button from its arguments ("sp", "ep", "fc"). On submit, it parses both fields and the checked
 * button and reports them to the ProductFiliter through fromClass(class, min, max). A value of 0
 * means unset for all three.
 */
package com.dalnerel;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalnerel.entities.ProductFiliter;

@SuppressLint("ValidFragment")
public class product_filterTT extends Fragment {
	private View gridView_layout;
	private int sPrice;
	private int ePrice;
	private int fClass;	
	RadioGroup fClassGroup;
	EditText sPEdit;
	EditText ePEdit;
	int[] leftData;
	
	private ProductFiliter myFiliter;	
	public product_filterTT(){}
	
	public product_filterTT(ProductFiliter pFiliter){
		myFiliter = pFiliter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		sPrice = getArguments().getInt("sp");
		ePrice = getArguments().getInt("ep");
		fClass = getArguments().getInt("fc");
		// leftData holds {min price, max price, shop class} in that order.
		leftData = new int[]{sPrice,ePrice,fClass};
		
		gridView_layout = inflater.inflate(R.layout.category_right, container, false);
		gridView_layout.setEnabled(false);

		sPEdit = (EditText) gridView_layout.findViewById(R.id.edit_min_price);
		ePEdit = (EditText) gridView_layout.findViewById(R.id.edit_max_price);
		fClassGroup = (RadioGroup) gridView_layout.findViewById(R.id.radio_gp);
	
		// Only positive prices are shown. A 0 leaves the field empty, and on submit an empty field
		// is read back as 0.
		if(leftData[0] >0 ){
			sPEdit.setText(leftData[0]+"");
		}
		if(leftData[1] > 0){
			ePEdit.setText(leftData[1]+"");
		}
		
		// An fc of 1 checks rbt_tianmao, 2 checks rbt_taobao, and any other positive value checks
		// rbt_all. An fc of 0 leaves the group as the layout defines it.
		if(leftData[2] >0 ){
			if(leftData[2] == 1){
				RadioButton rb1 = (RadioButton)gridView_layout.findViewById(R.id.rbt_tianmao);
				rb1.setChecked(true);
			}
			else if(leftData[2] == 2){
				RadioButton rb1 = (RadioButton)gridView_layout.findViewById(R.id.rbt_taobao);
				rb1.setChecked(true);
			}
			else{
				RadioButton rb1 = (RadioButton)gridView_layout.findViewById(R.id.rbt_all);
				rb1.setChecked(true);
			}
		}
		
		Button rBtn = (Button) gridView_layout.findViewById(R.id.btn_submit);
		rBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				int sP = 0;
				// An empty field counts as 0; otherwise the text goes through Integer.parseInt, so
				// "150" becomes 150.
				if(!(sPEdit.getText().toString().equals(""))) sP= Integer.parseInt(sPEdit.getText().toString());
				int eP = 0;
				if(!(ePEdit.getText().toString().equals(""))) eP= Integer.parseInt(ePEdit.getText().toString());
				// This local fClass hides the field of the same name. rbt_all, or no checked
				// button, gives 0.
				int fClass = 0;
				if(fClassGroup.getCheckedRadioButtonId() == R.id.rbt_tianmao){
					fClass = 1;
				}
				else if(fClassGroup.getCheckedRadioButtonId() == R.id.rbt_taobao){
					fClass = 2;
				}
				else{
					fClass = 0;
				}
				// The argument order is class first, then minimum, then maximum, unlike the order
				// of the Bundle keys.
				myFiliter.fromClass(fClass,sP, eP);
			}
		});
		
		return gridView_layout;
	}
}
