/*
 * Centered dialog wrapping a 24-hour TimePicker, built on MyLoading so it keeps the optional
 * timeout. Its view is inflated in onCreate, which Android runs on the first show(). setNowTIme
 * therefore takes effect only after the dialog has been shown. Each change the user makes to the
 * picker is forwarded to the OnTimeChangeListener.
 */
package com.garleza.app.goute.Untils.Dialog.Loading;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TimePicker;

import com.garleza.app.R;

public class TimePickDialog extends MyLoading implements TimePicker.OnTimeChangedListener
{
	private Context         context;
	private TimePicker      timePicker;
	private OnTimeChangeListener listener;

	/**
	 * Uses the app's NormalDialogStyle theme. The second constructor takes a caller-supplied
	 * theme.
	 */
	public TimePickDialog(Context context, int timeout, timeOutListner timeOutListner)
	{

		super(context, R.style.NormalDialogStyle, timeout, timeOutListner);
		this.context = context;

	}

	public TimePickDialog(Context context, int theme, int timeout, timeOutListner timeOutListner)
	{
		super(context, theme, timeout, timeOutListner);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		View root = LayoutInflater.from(context).inflate(R.layout.time_pick_dialog, null);
		timePicker = root.findViewById(R.id.time_pick);
		// Blocking descendant focus stops the picker's inner text fields from taking focus.
		// Without it the soft keyboard could open instead of the wheels being scrolled.
		timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
		timePicker.setIs24HourView(true);
		timePicker.setOnTimeChangedListener(this);
		setContentView(root);
		setCanceledOnTouchOutside(true);
		// The window is sized to wrap the picker and centered, not stretched across the screen.
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.CENTER;
		wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wl);
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute)
	{
		if ( listener != null )
		{
			listener.onTimeChange(hourOfDay, minute);
		}
	}

	/**
	 * Does nothing while timePicker is still null, that is before onCreate has run. API 23 added
	 * setHour and setMinute, so older devices use the deprecated setters. It returns this so calls
	 * can be chained with setListener.
	 */
	public TimePickDialog setNowTIme(int hour, int minute)
	{
		if(timePicker !=null){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				timePicker.setHour(hour);
				timePicker.setMinute(minute);
			} else {
				timePicker.setCurrentHour(hour);
				timePicker.setCurrentMinute(minute);
			}
		}

		return this;
	}

	public TimePickDialog setListener(OnTimeChangeListener listener)
	{
		this.listener = listener;
		return this;
	}

	@Override
	public void show()
	{
		super.show();
	}

	@Override
	public void dismiss()
	{
		super.dismiss();
	}

	public interface OnTimeChangeListener
	{
		void onTimeChange(int hour, int minute);
	}
}
