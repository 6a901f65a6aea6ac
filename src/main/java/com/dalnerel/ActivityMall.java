/*
 * Shows the points mall. A RadioGroup switches the fragment container between the product list
 * (FragmentMall) and the user's own exchanges (FragmentMallMyProduct), and a text line shows the
 * local user's points. The exchanges tab needs a signed-in user; without one, the listener moves
 * the check back to the product tab and opens LoginActivity. The points text is reloaded from
 * UserLocal on each onResume, so a score changed on another screen shows on return.
 */
package com.dalnerel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalnerel.activity.HeaderActivity;
import com.dalnerel.activity.LoginActivity;
import com.dalnerel.entities.User;
import com.dalnerel.local.UserLocal;

public class ActivityMall extends HeaderActivity {

	private TextView mScore;
	private int totalScore;
	private RadioGroup group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jifen_mall);
        getMyTitle().setText(R.string.score_store);
        
        String goTo = getIntent().getStringExtra("to");
        
        group = (RadioGroup) findViewById(R.id.scroe_group);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

        	// Set while the listener itself checks the product tab, so the nested onCheckedChanged
        	// that this check fires does nothing and the container keeps its current fragment.
        	boolean isAbort;
            
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            	if(!isAbort){
	                if (checkedId == R.id.radio_scroe1) {//跳转到我的兑换
	                    if (UserLocal.getInstance().getUser() != null) {
	                        getMyProductList();
					} else {
						isAbort = true;
						group.check(R.id.radio_scroe0);
						isAbort = false;
						startActivity(new Intent(ActivityMall.this, LoginActivity.class));
	                    }
	                } else {//跳转到商品列表
	                	getProductList();
	                }
            	}
            }
        });
        // An intent extra "to" equal to "my" opens on the user's exchanges, which the listener loads
        // (or, with no user, it opens the login and goes back to the product list); any other
        // value, or none, opens the product list.
        if("my".equals(goTo)){
        	group.check(R.id.radio_scroe1);
        }
        // Covers the usual start: if the exchanges tab is not checked (no "my" extra, or the user
        // was sent to log in), the product list is loaded here.
        if(group.getCheckedRadioButtonId() != R.id.radio_scroe1)
        	getProductList();
		// Found after any listener call above, but it is only used by refreshData from onResume,
		// which runs after onCreate returns.
		mScore = (TextView) findViewById(R.id.myScore);
	}

	@Override
	protected void onResume() {
		// refreshData runs before super.onResume; it reads only the local user and sets the text.
		refreshData();
		super.onResume();
	}
	
	private void refreshData() {
		User cUser = UserLocal.getInstance().getUser();
		if (cUser != null) {
			totalScore = cUser.getScore();
		} else {
			totalScore = 0;
		}
		mScore.setText("您当前的积分是：" + totalScore);
	}
	
	/**
	 * Replaces the container with a new FragmentMall whose "bigclass" argument is 0.
	 * commitAllowingStateLoss lets the change go through even after the activity's state has been
	 * saved, at the risk of the change being lost if that state is restored.
	 */
	private void getProductList() {
		try {

			FragmentMall fragmentMall = new FragmentMall();

			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			Bundle bundle = new Bundle();

			bundle.putInt("bigclass", 0);
			// 把参数传递给Fragment
			fragmentMall.setArguments(bundle);

			fragmentTransaction.replace(R.id.fragment_container, fragmentMall);
			fragmentTransaction.commitAllowingStateLoss();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Works like getProductList but with FragmentMallMyProduct and an empty argument Bundle.
	 */
	private void getMyProductList() {
		try {

			FragmentMallMyProduct fragmentMallMy = new FragmentMallMyProduct();

			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			Bundle bundle = new Bundle();

			fragmentMallMy.setArguments(bundle);

			fragmentTransaction.replace(R.id.fragment_container, fragmentMallMy);
			fragmentTransaction.commitAllowingStateLoss();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
