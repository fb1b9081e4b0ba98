/*
 * Loading dialog that can dismiss itself after a timeout counted in seconds. Each show() starts a
 * one-second repeating task if timeout is positive and no earlier task is still pending. When the
 * count reaches timeout, the task notifies the timeOutListner and dismisses the dialog. dismiss()
 * cancels the task and resets timeout to zero, so a later show() starts no new timer.
 */
package com.garleza.app.goute.Untils.Dialog.Loading;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.KeyEvent;

import com.garleza.app.goute.Untils.AppThreadPoolUntil;
import com.garleza.app.goute.Untils.logUntil;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class MyLoading extends Dialog
{
	private int                  timeout      = 0;
	private timeOutListner       timeOutListner;
	private Context              context;
	protected    Future          future;

	public MyLoading(Context context, int theme, int timeout, com.garleza.app.goute.Untils.Dialog.Loading.timeOutListner timeOutListner)
	{
		super(context, theme);
		this.context = context;
		this.timeout = timeout;
		this.timeOutListner = timeOutListner;
	}

	public MyLoading(Context context, int timeout, com.garleza.app.goute.Untils.Dialog.Loading.timeOutListner timeOutListner)
	{
		super(context);
		this.context = context;
		this.timeout = timeout;
		this.timeOutListner = timeOutListner;
	}
	/**
	 * Releases the context and listener and cancels any pending countdown. It is meant for when
	 * the owner is being torn down.
	 */
	public void ondestory(){
		this.context = null;
		this.timeOutListner = null;
		if ( this.future != null )
		{
			this.future.cancel(true);
		}
		this.future = null;
	}

	@Override
	public void show()
	{
		try
		{
			//判断activity是否存在
			if ( this.context instanceof Activity )
			{
				if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 )
				{
					if ( ( (Activity) this.context ).isFinishing() || ( (Activity) this.context ).isDestroyed() )
					{
						return;
					}
				}
				else
				{
					if ( ( (Activity) this.context ).isFinishing() )
					{
						return;
					}
				}
			}
			super.show();
			if(timeout > 0 && (future == null || future.isDone())){
				timeOut();
			}
		}
		catch ( Exception e )
		{
			logUntil.e(e.getMessage(),e);
		}

	}

	/**
	 * The task runs right away and then every second, with time starting at 1. For example, with
	 * timeout 3 it runs at about 0s, 1s and 2s, and the third run fires the timeout. The dialog
	 * dismisses itself only when a listener is set. If scheduling throws, the timeout is reported
	 * and the dialog is dismissed at once.
	 */
	private void timeOut()
	{
		try
		{
			Runnable timerun = new Runnable()
			{
				//执行次数标记
				private int time = 1;

				@Override
				public void run()
				{
					logUntil.i("倒数：" + time);
					if ( time == timeout )
					{
						if ( timeOutListner != null )
						{
							timeOutListner.onTimeOut("请求超时");
							logUntil.e("超时了");
							dismiss();
						}
					}
					time++;
				}
			};
			if(AppThreadPoolUntil.getINSTANCE().getScheduledExecutor()!=null){
			//每隔1s计时一次
			 future =  AppThreadPoolUntil.getINSTANCE().getScheduledExecutor().scheduleWithFixedDelay(timerun, 0, 1, TimeUnit.SECONDS);}
		}
		catch ( Exception e )
		{
			logUntil.e(e.getMessage(),e);
			if ( timeOutListner != null )
			{
				timeOutListner.onTimeOut("请求超时");
			}
			dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first back-key event dismisses, so held-key repeats are ignored. Returning
		// false leaves the event for other handlers.
		if ( keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 )
		{
			dismiss();
		}
		return false;
	}

	@Override
	public void dismiss()
	{
		super.dismiss();
		context = null;
		if(future !=null){
		future.cancel(true);
			}
		// With timeout reset to zero, a later show() on this instance starts no countdown.
		timeout = 0;
	}

}
