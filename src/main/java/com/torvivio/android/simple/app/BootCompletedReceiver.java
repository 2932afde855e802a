/*
 * Starts tztMsgService after device boot, or on any other broadcast this receiver gets, but only
 * when config.showTitle is set. It first loads the remote notice and push config if no notice is
 * held yet. Then it starts the service only if autoPushMsg is on and a notice exists. Non-boot
 * broadcasts return early when the service already runs.
 */
package com.torvivio.android.simple.app;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * 开机自动启动安装程序
 */
// 处理开机启动消息
public class BootCompletedReceiver extends BroadcastReceiver {
	/**
	 * Obtained when the receiver is created; loadPushConfig fills in the autoPushMsg read below.
	 */
	AppController settings = AppController.getInstance(); 

	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("TztPushMsg : getAction() : "+intent.getAction());
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))
		{
			
			if(AppController.config.showTitle)
			{
			// 该逻辑为开机启动的消息
				try {
					// Loading happens only when no notice is held, so an existing notice also
					// skips reloading push config.
					if(DataUtils.isNullOrEmpty(AppController.remoteNotice))
					{
						AppController.loadRemoteNotice();
						settings.loadPushConfig();
					}
				} catch (Exception e) {
				}			
				if (settings.autoPushMsg) {
					if (!DataUtils.isNullOrEmpty(AppController.remoteNotice)) {
						System.out.println("TztPushMsg BootCompletedReceiver.startService");
						AppController.startServiceIfNotRunning(context,
								tztMsgService.class);
					}
				}
			}
		}
		else
		{
			if(AppController.config.showTitle)
			{
			// 该逻辑为进程被杀后消息的恢复，在进程已死的情况下。启动程序。
			ActivityManager myManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> runningService = myManager
					.getRunningServices(Integer.MAX_VALUE);
			// The name is built from the package prefix, so a match means the service already
			// runs.
			for (int i = 0; i < runningService.size(); i++) {
				if (runningService.get(i).service.getClassName().equals(
						DataUtils.getPackagePrefix() +
						".android.simple.app.tztMsgService"))
				{		
					return;
				}
			}
			
			// Load failures are ignored, so remoteNotice may stay empty and the service is then
			// not started.
			try {
				if(DataUtils.isNullOrEmpty(AppController.remoteNotice))
				{
					AppController.loadRemoteNotice();
					settings.loadPushConfig();
				}
			} catch (Exception e) {
			}
			System.out.println("TztPushMsg Rc._sPushMsgUniqueFlag : "+AppController.remoteNotice);
			if (settings.autoPushMsg) {
				if (!DataUtils.isNullOrEmpty(AppController.remoteNotice)) {
					System.out
							.println("TztPushMsg BootCompletedReceiver.startService");
					AppController.startServiceIfNotRunning(context,
							tztMsgService.class);
				}
			}
		}
		
	}
}}
