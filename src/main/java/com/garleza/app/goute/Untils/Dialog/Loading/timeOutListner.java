/*
 * Callback that receives a message when a loading dialog times out.
 */
package com.garleza.app.goute.Untils.Dialog.Loading;

/**
 * 超时监听器
 */
public
interface timeOutListner
{
	void onTimeOut(String out);
}
