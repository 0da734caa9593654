/*
 * Runs the settings menu, where eight buttons share one click handler and one focus handler, both
 * registered in onCreateView. The buttons open the system Wi-Fi or Bluetooth settings, the data
 * download and query screens, an update check, a log upload, logout, and a password-guarded server
 * address screen. When a button gains focus, the fragment waits 200 ms on a pool thread and then
 * tells the host activity, through FocusListener, whether the focus is on the left or the right
 * side. The host is captured in onAttach. Logout and the result handler both end the host
 * activity, opening login first when a user is present.
 */
package com.pelvaro.expresspda.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvaro.aneutils.SPTools;
import com.pelvaro.expresspda.R;
import com.pelvaro.expresspda.app.App;
import com.pelvaro.expresspda.app.AppConfig;
import com.pelvaro.expresspda.app.AppData;
import com.pelvaro.expresspda.base.BaseFragment;
import com.pelvaro.expresspda.ui.DataDownloadActivity;
import com.pelvaro.expresspda.ui.DataQueryActivity;
import com.pelvaro.expresspda.ui.LoginActivity;
import com.pelvaro.expresspda.ui.ServerAddressActivity;
import com.pelvaro.expresspda.utils.DialogUtils;
import com.pelvaro.expresspda.utils.FileHandle;
import com.pelvaro.expresspda.utils.LogUtil;
import com.pelvaro.expresspda.utils.ToastTools;
import com.pelvaro.expresspda.utils.VersionUpdate;

public class SettingFragment extends BaseFragment implements
        View.OnFocusChangeListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_setting, container,
                false);
        view.findViewById(R.id.wifi).setOnClickListener(this);
        view.findViewById(R.id.data_download).setOnClickListener(this);
        view.findViewById(R.id.data_query).setOnClickListener(this);
        view.findViewById(R.id.bluetooth).setOnClickListener(this);
        view.findViewById(R.id.logout).setOnClickListener(this);
        view.findViewById(R.id.app_update).setOnClickListener(this);
        view.findViewById(R.id.service_address).setOnClickListener(this);
        view.findViewById(R.id.send_message).setOnClickListener(this);

        // The same eight ids also get the focus listener, so a new button needs both registrations
        // and a case in both switches.
        view.findViewById(R.id.wifi).setOnFocusChangeListener(this);
        view.findViewById(R.id.data_download).setOnFocusChangeListener(this);
        view.findViewById(R.id.data_query).setOnFocusChangeListener(this);
        view.findViewById(R.id.bluetooth).setOnFocusChangeListener(this);
        view.findViewById(R.id.logout).setOnFocusChangeListener(this);
        view.findViewById(R.id.app_update).setOnFocusChangeListener(this);
        view.findViewById(R.id.service_address).setOnFocusChangeListener(this);
        view.findViewById(R.id.send_message).setOnFocusChangeListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // The base class's own click handling runs first, before the button-specific action below.
        super.onClick(v);
        Intent intent = null;
        switch (v.getId()) {
            case R.id.wifi:
                // Wi-Fi and Bluetooth use implicit platform settings intents rather than screens
                // of this app.
                intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
                break;
            case R.id.data_download:
                intent = new Intent(getActivity(), DataDownloadActivity.class);
                startActivity(intent);
                break;
            case R.id.service_address:
                openServerAddress();
                break;
            case R.id.bluetooth:
                intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                startActivity(intent);
                break;
            case R.id.app_update:
                // Passes true as the second argument, while AlarmReceiver uses the one-argument
                // overload.
                VersionUpdate.checkVersion(getActivity(), true);
                break;
            case R.id.data_query:
                intent = new Intent(getActivity(), DataQueryActivity.class);
                startActivity(intent);
                break;
            case R.id.send_message:
                // Uploading the log needs a logged-in user; without one, a toast is shown and
                // nothing else happens.
                if (AppData.getAppData().getUser() == null) {
                    LogUtil.toask(getActivity(), "请先登录");
                    break;
                }

                // The upload and the success toast run only after the confirm button of the dialog
                // is clicked. The toast is shown right after sendAbnormalLog is called and does
                // not depend on any result from it.
                DialogUtils.showMakeSureDialog(getActivity(), "确定要反馈问题吗？", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        FileHandle.sendAbnormalLog();
                        ToastTools.show(getActivity(), "反馈成功");

                    }
                });

                break;
            case R.id.logout:
                logout();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFocusChange(final View v, boolean hasFocus) {
        // Losing focus is ignored, and nothing is queued when no host listener is set.
        if (hasFocus) {
            if (focusListener != null) {
                // The 200 ms pause runs on the shared cache pool so the UI thread is not blocked.
                // As a result, focusListener is called from that worker thread, not from the main
                // thread.
                App.getCachePool().execute(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // wifi, service_address, app_update and send_message report the left side
                        // (true, false); bluetooth, data_query, data_download and logout report
                        // the right side (false, true).
                        switch (v.getId()) {
                            case R.id.wifi:
                                focusListener.onFocusChange(true, false);
                                break;
                            case R.id.bluetooth:
                                focusListener.onFocusChange(false, true);
                                break;
                            case R.id.data_query:
                                focusListener.onFocusChange(false, true);
                                break;
                            case R.id.data_download:
                                focusListener.onFocusChange(false, true);
                                break;
                            case R.id.service_address:
                                focusListener.onFocusChange(true, false);
                                break;
                            case R.id.logout:
                                focusListener.onFocusChange(false, true);
                                break;
                            case R.id.app_update:
                                focusListener.onFocusChange(true, false);
                                break;
                            case R.id.send_message:
                                focusListener.onFocusChange(true, false);
                                break;
                            default:
                                break;
                        }
                    }
                });

            }
        }
    }

    /**
     * 焦点监听接口，由宿主Activity实现
     */
    public interface FocusListener {
        public void onFocusChange(boolean isLeft, boolean isRight);
    }

    /**
     * Stays null until onAttach runs, which the null check in onFocusChange covers.
     */
    private FocusListener focusListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host activity implements FocusListener, so
        // every activity that hosts this fragment must implement it.
        focusListener = (FocusListener) activity;
    }

    private void logout() {
        DialogUtils.showMakeSureDialog(getActivity(), "是否注销?",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // With a user present, this starts the login screen, clears the bLogin
                        // flag and finishes the host. Without a user, it only finishes the host
                        // with RESULT_OK.
                        if (AppData.getAppData().getUser() != null) {
                            Intent intent = new Intent(getActivity(),
                                    LoginActivity.class);
                            startActivity(intent);
                            AppData.getAppData().bLogin = false;
                            getActivity().finish();
                        } else {
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }
                    }
                });
    }

    public void openServerAddress() {
        // The expected password is read from shared preferences under SERVER_ADDRESS_PASSWORD,
        // falling back to AppConfig.SERVER_ADDRESS_PASSWORD when none is stored.
        DialogUtils.showMakeSureDialog2(getActivity(), "请输入管理员密码",
                SPTools.getInstance().getStringValue("SERVER_ADDRESS_PASSWORD", AppConfig.SERVER_ADDRESS_PASSWORD), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The dialog reports its check through the clicked view's tag, read as a
                        // Boolean. True opens ServerAddressActivity; false shows a wrong-password
                        // toast.
                        if ((Boolean) v.getTag()) {
                            startActivity(new Intent(getActivity(),
                                    ServerAddressActivity.class));
                        } else {
                            LogUtil.toask(getActivity(), "密码错误");
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 0 is handled. It repeats the logout path, except that
        // the host also sets RESULT_OK when a user was logged in.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if (AppData.getAppData().getUser() != null) {
                        Intent intent = new Intent(getActivity(),
                                LoginActivity.class);
                        startActivity(intent);
                        AppData.getAppData().bLogin = false;
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    } else {
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                    break;

                default:
                    break;
            }
        }
    }

}
