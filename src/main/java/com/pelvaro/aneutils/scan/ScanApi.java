/*
 * Static helpers that change device settings by broadcasting intents, and none of them waits for a
 * reply. Most send the SERVIEC_SETTINGS action with extras named for the setting.
 * receiveGetPdaBrand sends its own action with no extras. The device number is read from the
 * telephony service instead of being broadcast.
 */
package com.pelvaro.aneutils.scan;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.pelvaro.aneutils.Constant;

public class ScanApi {
 public static String getDeviceNo(Context context)
  {
    return ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
  }

  public static void pdaScanStatic(Context context, boolean state)
  {
    Intent intent = new Intent(Constant.SERVIEC_SETTINGS);
    // Sound and continuous scanning are always sent as off, and only vibration follows state.
    intent.putExtra("scanner_sound_play", false);
    intent.putExtra("scanner_vibrate", state);
    intent.putExtra("scanner_scan_continue", false);
    context.sendBroadcast(intent);
  }

  public static void setDataTime(Context context, long timeInMillis)
  {
    Intent intent = new Intent(Constant.SERVIEC_SETTINGS);
    // The time is sent as a decimal string of milliseconds, so 1500 becomes "1500".
    intent.putExtra("pda_systime", timeInMillis + "");
    context.sendBroadcast(intent);
  }

  public static void pdaStatusBar(Context context, String state)
  {
    Intent intent = new Intent(Constant.SERVIEC_SETTINGS);
    intent.putExtra("pda_statusbar", state);
    context.sendBroadcast(intent);
  }

  public static void pdaShutDown(Context context)
  {
    Intent intent = new Intent(Constant.SERVIEC_SETTINGS);
    intent.putExtra("pda_shutdown", "shutdown");
    context.sendBroadcast(intent);
  }

  public static void receiveGetPdaBrand(Context context)
  {
    Intent intent = new Intent(Constant.RECEIVE_GET_PDA_BRAND);
    context.sendBroadcast(intent);
  }

  public static void ShieldHome(Context context, String shield)
  {
    Intent intent = new Intent(Constant.SERVIEC_SETTINGS);
    intent.putExtra("pda_key_home", shield);
    context.sendBroadcast(intent);
  }
}
