/*
 * Shows the signed-in user's daily check-in state for the current month and lets them check in.
 * The current user is re-read on each resume, and their check-in info is loaded, reusing a copy
 * cached on MApplication if it is under an hour old. Network calls run on background threads and
 * post their results to a main-thread Handler, which updates the score text, the hint, the
 * check-in button and the selected dates on a display-only month calendar. A successful check-in
 * refreshes that cache and the locally stored score.
 */
package com.dalnerel.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnerel.ActivityCmdUser;
import com.dalnerel.ActivityMall;
import com.dalnerel.MApplication;
import com.dalnerel.R;
import com.dalnerel.comp.MainPreferences;
import com.dalnerel.comp.ShowDialog;
import com.dalnerel.comp.UserUtils;
import com.dalnerel.entities.User;
import com.dalnerel.entities.UserCheckInInfo;
import com.dalnerel.entities.UserDayCheckInItem;
import com.dalnerel.entities.ZheStatus;
import com.dalnerel.local.UserLocal;
import com.dalnerel.widget.InfoDialog;
import com.squareup.timessquare.CalendarPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CheckInActivity extends HeaderActivity {
	private static final int HANDLER_PARSE_GET_LIST = 1;
	private static final int HANDLER_PARSE_CHECK_IN = 2;
	
	private User user;
	private Dialog dialog;
	
	private Button btnCheck;
	private TextView btnScoreRemark, tvScore, tvHints;
	private RelativeLayout goShare, goLogin;
	
	private String mCode;

	private Context context;
	
	private InfoDialog infoDialog;
	
	/**
	 * Kept from the calendar setup so later results can mark checked-in days on the same picker.
	 */
	private CalendarPickerView.FluentInitializer fluentInitializer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_in);
		context = this;
		initViews();
	}
	
	private void initViews() {
		getMyTitle().setText(R.string.check_in);
		dialog = ShowDialog.loadingDialog(this);
	
		MainPreferences mainPreferences = new MainPreferences();
		mainPreferences.initPreferences(this);
		mCode = mainPreferences.getMCode();
		
		goShare = (RelativeLayout)findView(R.id.rShare);
		goLogin = (RelativeLayout)findView(R.id.rLogin);
		
		btnScoreRemark = (TextView)findView(R.id.tvScoreRemark);
		btnCheck = (Button)findView(R.id.btnCheck);
		tvHints = (TextView)findView(R.id.tvHints);
		tvScore = (TextView)findView(R.id.tvScore);
		
		// Shows a score of 0 until check-in info arrives.
		tvScore.setText(Html.fromHtml(getString(R.string.check_in_current_score, 0)));
		
		TextView tvDate = (TextView)findView(R.id.tvDate);
		Calendar minCalendar = Calendar.getInstance();
		int year = minCalendar.get(Calendar.YEAR);
		int month = minCalendar.get(Calendar.MONTH) + 1;
		int day = minCalendar.get(Calendar.DAY_OF_MONTH);
		tvDate.setText(String.format(getString(R.string.check_in_date_format), year, month, day));
		
		Time time = new Time();
		time.setToNow();
		// Moves back to the first of the month, e.g. on the 15th it adds 1 - 15 = -14 days.
		minCalendar.add(Calendar.DAY_OF_MONTH, 1 - minCalendar.get(Calendar.DAY_OF_MONTH));
		
		Calendar maxCalendar = Calendar.getInstance();
		// Moves forward to the first day of the next month, e.g. on the 15th of a 30-day month it
		// adds 30 - 15 + 1 = 16 days, so the picker spans the whole current month.
		maxCalendar.add(Calendar.DAY_OF_MONTH, maxCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) - maxCalendar.get(Calendar.DAY_OF_MONTH) + 1);
		
		CalendarPickerView calendarPickerView = (CalendarPickerView)findView(R.id.calendarPickerView);
		calendarPickerView.setHideTitle(true);
		
		fluentInitializer = calendarPickerView.init(minCalendar.getTime(), maxCalendar.getTime());
		// MULTIPLE mode lets several check-in days show as selected, and displayOnly keeps the
		// user from changing them.
		fluentInitializer.inMode(CalendarPickerView.SelectionMode.MULTIPLE).displayOnly();
		
		btnScoreRemark.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(context, ScoreExplainActivity.class));
			}
		});

		goShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(context, ActivityCmdUser.class));
			}
		});
		
		goLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens the login screen only when nobody is signed in.
				if (user == null) {
					startActivity(new Intent(context, LoginActivity.class));
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		// Read again on every resume, so returning from LoginActivity picks up the new user.
		user = UserLocal.getInstance().getUser();
		if (user != null) {
			loadCheckIn();
		}
		super.onResume();
	}
	
	public void onMall(View view) {
		Intent intent = new Intent(this, ActivityMall.class);
		intent.putExtra("to", "default");
		startActivity(intent);
	}
	
	private void loadCheckIn() {
		// A cached result younger than 3,600,000 ms (one hour) is reused without a network call or
		// loading dialog.
		if (MApplication.userCheckInInfo != null && (System.currentTimeMillis() - MApplication.userCheckInInfo.time) <  1000L * 60 * 60) {
			handler.sendMessage(handler.obtainMessage(HANDLER_PARSE_GET_LIST, MApplication.userCheckInInfo));
		} else {
			dialog.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Runs off the main thread; the result, which may be null, a ZheStatus error
					// or a UserCheckInInfo, goes to the handler.
					Object object = new UserUtils().getCheckinInfo(user.getId(), mCode);
					handler.sendMessage(handler.obtainMessage(HANDLER_PARSE_GET_LIST, object));
				}
			}).start();
		}
	}
	
	private void parseCheckinInfo(Object object) {
		if (object == null) {
			showToast(R.string.error_network);
		} else if (object instanceof ZheStatus) {
			@SuppressWarnings("unchecked")
			ZheStatus<Integer> zheStatus = (ZheStatus<Integer>)object;
			showToast(zheStatus.errRemark);
		} else {
			UserCheckInInfo info = (UserCheckInInfo)object;
			// A time of 0 marks a result fresh from the server: it gets stamped and its score
			// becomes the stored score. A cached result keeps its stamp, and its score is taken
			// from the user instead, so a score stored after a later check-in wins.
			if (info.time == 0) {
				info.time = System.currentTimeMillis();
				UserLocal.getInstance().setScore(info.TotalScore);
			} else {
				info.TotalScore = user.getScore();
			}
			MApplication.userCheckInInfo = info;
			
			tvScore.setText(Html.fromHtml(getString(R.string.check_in_current_score, info.TotalScore)));
			
			Calendar calendar = Calendar.getInstance();
			int current_day = calendar.get(Calendar.DATE);
			
			List<Date> dates = new ArrayList<Date>();
			// Only days flagged with CheckIned == 1 become selected dates.
			for (UserDayCheckInItem item : info.DayCheckIn) {
				if (item.CheckIned == 1) {
					if (item.Days == current_day) {
						checkinSuccess(info.PreScore);
					}
					// Moves the calendar to that day of the current month, e.g. on the 15th a Days
					// value of 3 adds 3 - 15 = -12. The offset is worked out from the calendar's
					// current day on each pass, so the earlier moves do not matter.
					calendar.add(Calendar.DATE, item.Days - calendar.get(Calendar.DAY_OF_MONTH));
					dates.add(calendar.getTime());
				}
			}
			
			if (!dates.isEmpty()) {
				try {
					fluentInitializer.withSelectedDates(dates);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Called on the cached path too, where the dialog was never shown.
		dialog.dismiss();
	}
	
	private void checkinSuccess(int preScore) {
		// The hint's number is 2 when PreScore is 0 and 3 otherwise.
		if (preScore == 0) {
			tvHints.setText(String.format(getString(R.string.check_in_hints_yes), 2));
		} else {
			tvHints.setText(String.format(getString(R.string.check_in_hints_yes), 3));
		}
		btnCheck.setText(R.string.check_in_success);
		btnCheck.setBackgroundResource(R.drawable.btn_circle_gray);
		// Greyed and made unclickable so the user cannot check in twice.
		btnCheck.setClickable(false);
	}

	public void onShowExplain(View view) {
		// The explanation dialog is built on first use and then reused.
		if (infoDialog == null) {
			infoDialog = new InfoDialog(this);
			infoDialog.setTitle(R.string.check_in_explain_title);
			infoDialog.setMessage(R.string.check_in_explain_content);
		}
		infoDialog.show();
		
	}
	
	public void onCheckIn(View view) {
		if (user == null) {
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			dialog.show();
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					Object object = new UserUtils().checkIn(user.getId());
					handler.sendMessage(handler.obtainMessage(HANDLER_PARSE_CHECK_IN, object));
				}
			}).start();
		}
	}
	
	private void parseCheckIn(Object object) {
		if (object == null) {
			showToast(R.string.error_network);
		} else if (object instanceof ZheStatus) {
			@SuppressWarnings("unchecked")
			ZheStatus<Integer> zheStatus = (ZheStatus<Integer>)object;
			showToast(zheStatus.errRemark);
		} else {
			UserCheckInInfo info = (UserCheckInInfo)object;
			// Stamped so the result counts as a fresh cache entry for the next hour.
			info.time = System.currentTimeMillis();
			MApplication.userCheckInInfo = info;
			UserLocal.getInstance().setScore(info.TotalScore);
			tvScore.setText(Html.fromHtml(getString(R.string.check_in_current_score, info.TotalScore)));
			checkinSuccess(info.PreScore);
			try {
				// Marks today on the calendar as checked in.
				fluentInitializer.withSelectedDate(new Date());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		dialog.dismiss();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// Once the activity is finishing, results are dropped and only the dialog is closed.
			if (isFinishing()) {
				dialog.dismiss();
			} else {
				switch (msg.what) {
				case HANDLER_PARSE_GET_LIST:
					parseCheckinInfo(msg.obj);
					break;
				case HANDLER_PARSE_CHECK_IN:
					parseCheckIn(msg.obj);
					break;
				}
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		dialog.dismiss();
		// A null token removes every pending message, so no late result reaches views that are
		// being destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
}
