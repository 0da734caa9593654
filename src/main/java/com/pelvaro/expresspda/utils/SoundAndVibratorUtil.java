/*
 * Keeps a shared SoundPool with three loaded clips, and the system vibrator, in static fields.
 * init must run before any play or vibrate call, since those fields are null until then. Each play
 * call uses full volume on both channels, priority 0, no loop and normal rate.
 */
package com.pelvaro.expresspda.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import com.pelvaro.expresspda.R;

/**
 * 声音与震动工具
 */
public class SoundAndVibratorUtil {

	private static SoundPool pool = null;
	private static int himiOggId, scanNormalId, scanAbnormalId;
	private static Vibrator vibrator;

	public static void init(Context mContext) {

		// 播放声音
		pool = new SoundPool(4, AudioManager.STREAM_SYSTEM, 100); // 第一个参数为同时播放的最大数量
		// load is asynchronous and returns the sound IDs stored here; playing a clip before it has
		// finished loading produces no sound.
		himiOggId = pool.load(mContext, R.raw.himi_ogg, 1);
		scanNormalId = pool.load(mContext, R.raw.scan_new0, 1);
		scanAbnormalId = pool.load(mContext, R.raw.scan_abnormal, 1);
		vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
	}

	/**
	 * 播放提示音并震动
	 */
	public static void playHimiOgg() {
		pool.play(himiOggId, 1, 1, 0, 0, 1);
		// The prompt sound is paired with a one-second (1000 ms) vibration.
		vibrator.vibrate(1000);
	}

	/**
	 * 播放扫描正常提示音
	 */
	public static void playScanNormal() {
		pool.play(scanNormalId, 1, 1, 0, 0, 1);
	}

	/**
	 * 播放扫描异常提示音
	 */
	public static void playScanAbnormal() {

		pool.play(scanAbnormalId, 1, 1, 0, 0, 1);
	}

	/**
	 * 创建震动的方法
	 * 
	 * @param milliseconds
	 *            震动时间（毫秒）
	 */
	public static void Vibrate(int milliseconds) {
		vibrator.vibrate(milliseconds);
	}
}
