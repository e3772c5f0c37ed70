/*
 * Wraps the device's default Bluetooth adapter for an activity. It starts and stops device
 * discovery, lists paired devices, looks up names by address, and stores one chosen address in the
 * activity's private preferences named by TAG. Discovery results arrive as broadcasts at a
 * receiver, which forwards each found device and the end of the scan to the Delegate. Each
 * startBluetoothDeviceDiscovery call is meant to be paired with stopBluetoothDeviceDiscovery,
 * which unregisters the receiver. A flag makes stop do nothing when no discovery was started
 * through this object.
 */
package com.elvolia.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import java.util.Set;

public class UtilPendo {

    public static final String TAG = "UtilPendo";

    private SharedPreferences sharedPreferences;

    private Activity activity;

    private Delegate mDelegate;

    /**
     * 配对完毕开启配对后的通讯服务
     */
    private boolean isStartedService = false;

    /**
     * 蓝牙适配器
     */
    private BluetoothAdapter mBluetoothAdapter;

    private boolean isStartDiscoveryBlueTooth = false;

    /**
     * 当前已连接的设备地址
     */
    private String currentConnectedAddress;

    /**
     * A null adapter means the device has no Bluetooth, and the constructor skips the cancel.
     * Otherwise, a scan already running when this object is made is cancelled.
     */
    public UtilPendo(Activity activity, Delegate delegate) {
        this.activity = activity;
        this.mDelegate = delegate;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        sharedPreferences = activity.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled() && mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
    }

    /**
     * Returns false without registering anything when there is no adapter or it is off. Otherwise
     * it cancels any running scan so the new one starts fresh. It registers the receiver for both
     * the found and the finished broadcasts before starting, then sets the flag that stop checks.
     */
    public synchronized boolean startBluetoothDeviceDiscovery() {
        boolean result = false;
        if (enableBluetoothDevice()) {
            if (mBluetoothAdapter.isDiscovering()) {
                mBluetoothAdapter.cancelDiscovery();
            }
            IntentFilter intentFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            activity.registerReceiver(mFindBlueToothReceiver, intentFilter);
            intentFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            activity.registerReceiver(mFindBlueToothReceiver, intentFilter);
            mBluetoothAdapter.startDiscovery();
            isStartDiscoveryBlueTooth = true;
            result = true;
        }
        return result;
    }

    /**
     * Clears the flag before unregistering, so a second stop does nothing. It also cancels a scan
     * still in progress.
     */
    public synchronized void stopBluetoothDeviceDiscovery() {
        if (isStartDiscoveryBlueTooth) {
            isStartDiscoveryBlueTooth = false;
            activity.unregisterReceiver(mFindBlueToothReceiver);
            if (mBluetoothAdapter != null && mBluetoothAdapter.isDiscovering()) {
                mBluetoothAdapter.cancelDiscovery();
            }
        }
    }

    /**
     * 获取蓝牙初始化状态和允许状态
     */
    public boolean enableBluetoothDevice() {
        return mBluetoothAdapter == null ? false : mBluetoothAdapter.isEnabled();
    }

    /**
     * Returns null until saveBluetoothAddress has stored an address.
     */
    public String getSaveBluetoothAddress() {
        return sharedPreferences.getString("SaveBluetoothAddress", null);
    }

    public void saveBluetoothAddress(String bluetoothAddress) {
        // commit() writes synchronously on the calling thread, so the value is stored by the time
        // this returns.
        sharedPreferences.edit().putString("SaveBluetoothAddress", bluetoothAddress).commit();
    }

    /**
     * 通过蓝牙地址获取蓝牙名称
     */
    public String getBluetoothName(String deviceAddress) {
        // Returns "" only when getRemoteDevice gives null; otherwise the device's name is passed
        // through as it is.
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(deviceAddress);
        return device == null ? "" : device.getName();
    }

    public BluetoothDevice[] getPairedBluetoothDevice() {
        // Get a set of currently paired devices
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
        // The array is sized from the bonded set, so no paired devices yields an empty array, not
        // null. Its order follows the set's iteration.
        BluetoothDevice[] mPairedDevicesArray = new BluetoothDevice[pairedDevices.size()];
        if (pairedDevices.size() > 0) {
            int index = 0;
            for (BluetoothDevice device : pairedDevices) {
                mPairedDevicesArray[index++] = device;
            }
        }

        return mPairedDevicesArray;
    }


    /**
     * 查找蓝牙设备的回调
     */
    private final BroadcastReceiver mFindBlueToothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two actions registered in startBluetoothDeviceDiscovery are handled, and a
            // missing delegate just drops the event.
            String action = intent.getAction();
            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (mDelegate != null) {
                    mDelegate.onSearchBluetoothDeviceFound(device);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                if (mDelegate != null) {
                    mDelegate.onSearchBluetoothDeviceFinish();
                }
            }
        }
    };

    /**
     * Receives discovery events from the receiver, which Android runs on the main thread. There is
     * one call per found-device broadcast, then one call when the scan finishes.
     */
    public interface Delegate {

        /**
         * 搜索蓝牙发现后回调
         */
        void onSearchBluetoothDeviceFound(BluetoothDevice device);

        /**
         * 搜索蓝牙结束后回调
         */
        void onSearchBluetoothDeviceFinish();
    }
}
